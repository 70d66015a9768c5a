/*
 * Turns task completion into callbacks queued on an executor, with the mode fixed by the
 * constructor. In modes 0 and 1, onComplete casts the executor to ExecutorService or TaskExecutor
 * and queues a CallbackRunnable tagged 15 or 16. Mode 2 queues tag 17 while a listener is present.
 * Mode 3 queues tag 18 only for a task that neither succeeded nor was canceled. onFailure fails
 * the Task stored in listener.
 */
package app.tasks2;

import callback.CallbackRunnable;
import concurrent.TaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskDispatcher implements TaskListener, TaskFailureListener {
	/**
	 * The first constructor stores the Continuation here. Modes 2 and 3 use a fresh Object as
	 * their monitor.
	 */
	public final Object lock;
	public final int mode;
	public final Executor executor;
	/**
	 * Holds a Task, an OnCompleteListener or a TaskFailureListener, depending on which constructor
	 * ran.
	 */
	public final Object listener;
	
	public TaskDispatcher(Executor executor, Continuation continuation, Task task, int mode) {
		this.mode = mode;
		this.executor = executor;
        lock = continuation;
        listener = task;
	}

    public TaskDispatcher(Executor executor, OnCompleteListener onCompleteListener) {
		mode = 2;
        lock = new Object();
        this.executor = executor;
        listener = onCompleteListener;
    }

    public TaskDispatcher(Executor executor, TaskFailureListener taskFailureListener) {
		mode = 3;
        lock = new Object();
        this.executor = executor;
        listener = taskFailureListener;
    }

    @Override // TaskListener
    public final void onComplete(Task task) {
		switch (mode) {
			case 0:
				((ExecutorService) executor).execute(new CallbackRunnable(this, task, 15, false));
				return;
			case 1:
				((TaskExecutor) executor).execute(new CallbackRunnable(this, task, 16, false));
				return;
			case 2:
				// listener is final, so this check catches only a null passed to the constructor.
				// Returning skips queuing the callback.
				synchronized (lock) {
					if (listener == null) {
						return;
					}
				}
				executor.execute(new CallbackRunnable(this, task, 17, false));
				return;
			default:
				// Returns early when the task succeeded or was canceled. Otherwise the listener
				// is re-checked under the lock before a callback is queued.
				if (task.isSuccessful() || task.canceled) {
					return;
				}
				synchronized (lock) {
					if (listener == null) {
						return;
					}
				}
				executor.execute(new CallbackRunnable(this, task, 18, false));
				return;
		}
    }

    /**
     * Casts listener to Task, so it needs a dispatcher made by the first constructor. Any other
     * dispatcher throws ClassCastException here.
     */
    @Override // TaskFailureListener
    public void onFailure(Exception exception) {
		((Task) listener).fail(exception);
    }
}
