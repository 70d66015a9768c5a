/*
 * Callback told when a task completes, whatever the outcome.
 */
package app.tasks2;

public interface TaskListener {
    void onComplete(Task task);
}
