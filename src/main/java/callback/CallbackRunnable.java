/*
 * Carries one deferred action as a Runnable. kind chooses the action, and first and second are
 * cast to whatever that kind needs, such as a callback and its value or a dispatcher and its task.
 */
package callback;

import app.task.ResultCallback;
import app.tasks2.Continuation;
import app.tasks2.OnCompleteListener;
import app.tasks2.Task;
import app.tasks2.TaskDispatcher;
import app.tasks2.TaskExecutors;
import app.tasks2.TaskFailureListener;
import app.tasks2.TaskForwarder;
import consent.FormCache;

// Hands a value to a callback; kind picks the callback and what it is told.
public final class CallbackRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public CallbackRunnable(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    // The boolean only selects this overload.
    public CallbackRunnable(Object first, Object second, int kind, boolean flag) {
        this(first, kind, second);
    }

    @Override
    public void run() {
        // Any kind other than 5, 11, 17 and 18 runs a continuation. Inside continueWith, any kind
        // but 15 follows the kind 16 path.
        switch (kind) {
            case 5:
                ((ResultCallback) first).onResult(second);
                return;
            case 11:
                ((FormCache) first).form = second;
                return;
            case 17:
                ((OnCompleteListener) ((TaskDispatcher) first).listener).onComplete((Task) second);
                return;
            case 18:
                ((TaskFailureListener) ((TaskDispatcher) first).listener).onFailure(((Task) second).exception);
                return;
            default:
                continueWith((TaskDispatcher) first, (Task) second);
        }
    }

    // Kind 15 completes the dispatcher's task with the continuation's value; kind 16 with the
    // outcome of the task the continuation returns.
    private void continueWith(TaskDispatcher dispatcher, Task task) {
        // For continuations, the dispatcher's listener field holds the task to complete and its
        // lock field holds the Continuation.
        Task target = (Task) dispatcher.listener;
        // Only cancellation skips the continuation. A failed source task still runs it, so the
        // continuation decides what the failure means.
        if (task.canceled) {
            target.cancel();
            return;
        }
        Object value;
        try {
            value = ((Continuation) dispatcher.lock).then(task);
        } catch (Exception e) {
            target.fail(e);
            return;
        }
        if (kind == 15) {
            target.setResult(value);
        } else if (value == null) {
            target.fail(new NullPointerException("Continuation returned null"));
        } else {
            Task next = (Task) value;
            // If next is already complete, addListener tells each of these listeners at once, on
            // this thread.
            next.addListener(new TaskForwarder(TaskExecutors.directExecutor, dispatcher, 1));
            next.addListener(new TaskForwarder(TaskExecutors.directExecutor, dispatcher, 0));
            next.addListener(new TaskDispatcher(TaskExecutors.directExecutor, dispatcher));
        }
    }
}
