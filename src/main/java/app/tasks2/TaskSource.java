package app.tasks2;

import java.util.Objects;

// Owns a task and completes it
public final class TaskSource {

    public final app.tasks2.Task task = new app.tasks2.Task();

    public final void setException(Exception exception) {
        app.tasks2.Task task2 = task;
        task2.getClass();
        Objects.requireNonNull(exception, "Exception must not be null");
        synchronized (task2.lock) {
            // Only the first completion takes effect. Later calls return quietly, so dispatch
            // happens once at most.
            if (task2.completed) {
                return;
            }
            task2.completed = true;
            task2.exception = exception;
        }
        // Dispatch runs after the lock is released, so listener code never holds it.
        task2.dispatcher.dispatch(task2);
    }
}
