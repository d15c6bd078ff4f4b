/*
 * Runs submitted Runnables on one shared fixed thread pool, created eagerly with four threads per
 * available processor (for example, 8 processors give 32 threads); extra tasks wait in the pool's
 * queue.
 */
package com.app.renrenzhui.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 *
 */
public class TaskExecutor {

	private ExecutorService executor;
	private static final TaskExecutor INSTANCE = new TaskExecutor();

	private TaskExecutor() {
		int cores = Runtime.getRuntime().availableProcessors();
		executor = Executors.newFixedThreadPool(cores * 4);
	}

	public static TaskExecutor getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
