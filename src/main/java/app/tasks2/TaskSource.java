/*
 * Completes its task with an exception at most once: the completed flag is checked and set under
 * task.lock. Dispatch then runs outside the lock, and a second call returns early.
 */
package app.tasks2;

import java.util.Objects;

// Owns a task and completes it
public final class TaskSource {

    public final Task task = new Task();

    public final void setException(Exception exception) {
        Objects.requireNonNull(exception, "Exception must not be null");
        synchronized (task.lock) {
            if (task.completed) {
                return;
            }
            task.completed = true;
            task.exception = exception;
        }
        task.dispatcher.dispatch(task);
    }
}
