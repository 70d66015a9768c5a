/*
 * Forwards the outcome of a source task to the Task held by a TaskDispatcher. In mode 0, a
 * canceled source cancels that task. In any other mode, a successful source passes its result
 * through setResult. Each path checks the dispatcher under the lock and calls guard.getClass(),
 * which throws if guard is null. It then checks again under the lock before forwarding.
 */
package app.tasks2;

import guard.TaskGuard;

public final class TaskForwarder implements TaskListener {
	public final Object lock;
	public final TaskGuard guard;
	public final TaskDispatcher listener;
	public final int mode;
	
	public TaskForwarder(TaskGuard taskGuard, TaskDispatcher taskDispatcher, int mode) {
		this.mode = mode;
		switch (mode) {
			case 1:
				lock = new Object();
				guard = taskGuard;
				listener = taskDispatcher;
				return;
			default:
				lock = new Object();
				guard = taskGuard;
				listener = taskDispatcher;
				return;
		}
	}
	@Override // TaskListener
    public final void onComplete(Task task) {
		switch (mode) {
			case 0:
				if (task.canceled) {
					synchronized (lock) {
						if (listener == null) {
							return;
						}
					}
					guard.getClass();
					synchronized (lock) {
						if (listener != null) {
							((Task) listener.listener).cancel();
						}
					}
				}
				return;
			default:
				if (task.isSuccessful()) {
					synchronized (lock) {
						if (listener == null) {
							return;
						}
					}
					guard.getClass();
					synchronized (lock) {
						if (listener != null) {
							((Task) listener.listener).setResult(task.getResult());
						}
					}
				}
				return;
		}
    }
}
