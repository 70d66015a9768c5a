/*
 * Single-method callback that receives a Task and returns any Object.
 */
package app.tasks2;

public interface Continuation {

    Object then(Task task);
}
