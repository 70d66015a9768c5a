/*
 * Shared static executors: one TaskExecutor and one TaskGuard built with 3.
 */
package app.tasks2;

import guard.TaskGuard;
import concurrent.TaskExecutor;

public abstract class TaskExecutors {
    public static final TaskExecutor mainExecutor = new TaskExecutor();
    public static final TaskGuard directExecutor = new TaskGuard(3);
}
