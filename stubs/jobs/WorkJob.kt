// Stand-in for a WorkManager internal (not served) named by MultiTaskRunnable kind 3.
package jobs

class WorkJob
