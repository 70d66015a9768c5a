/*
 * setResult, fail and cancel race through complete, where only the first to take the lock wins.
 * Listeners wait on the dispatcher, and each one runs once after completion, called outside the
 * lock.
 */
package app.tasks2;

import java.util.ArrayDeque;
import java.util.concurrent.CancellationException;

// Completes once, with a result, an exception or a cancel; later completions are ignored.
public final class Task {
    public final Object lock = new Object();
    public boolean completed;
    public boolean canceled;
    public Exception exception;
    private Object result;
    public final Dispatcher dispatcher = new Dispatcher();

    public boolean isSuccessful() {
        synchronized (lock) {
            return completed && !canceled && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            // Checks run in this order: not complete, canceled, then a stored exception wrapped as
            // unchecked. Only success returns the result, which may be null.
            if (!completed) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new CancellationException("Task is canceled");
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public boolean setResult(Object value) {
        return complete(value, null, false);
    }

    public boolean fail(Exception error) {
        return complete(null, error, false);
    }

    public boolean cancel() {
        return complete(null, null, true);
    }

    private boolean complete(Object value, Exception error, boolean cancel) {
        synchronized (lock) {
            // A later setResult, fail or cancel returns false and leaves the first outcome in
            // place.
            if (completed) return false;
            completed = true;
            result = value;
            exception = error;
            canceled = cancel;
        }
        dispatcher.dispatch(this);
        return true;
    }

    // A listener added after completion is told at once.
    public Task addListener(TaskListener listener) {
        // The listener is queued before completed is read. A racing completion therefore either
        // finds it in the queue or leaves it for the dispatch below, and poll hands it to only one
        // of the two.
        dispatcher.add(listener);
        synchronized (lock) {
            if (!completed) return this;
        }
        dispatcher.dispatch(this);
        return this;
    }

    // Tells each waiting listener once, outside the task's lock.
    public static final class Dispatcher {
        private final ArrayDeque<TaskListener> listeners = new ArrayDeque<>();

        synchronized void add(TaskListener listener) {
            listeners.add(listener);
        }

        public void dispatch(Task task) {
            while (true) {
                TaskListener next;
                synchronized (this) {
                    next = listeners.poll();
                }
                if (next == null) return;
                // If a listener adds another listener while its task is complete, the new one is
                // served either by this loop or by its own dispatch, never by both.
                next.onComplete(task);
            }
        }
    }
}
