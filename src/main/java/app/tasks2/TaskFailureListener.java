/*
 * Callback handed the exception stored on a completed task.
 */
package app.tasks2;

public interface TaskFailureListener {
    void onFailure(Exception exception);
}
