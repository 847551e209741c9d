/*
 * Runs submitted tasks on a single lazily created worker thread shared by the whole app.
 * getInstance builds the one TaskExecutor with double-checked locking on a volatile field. Each
 * execute call makes sure a pool exists before handing it the task.
 */
package com.rallarex.passportreader.upload;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools
{
	private static volatile TaskExecutor executor;

	public static TaskExecutor getInstance()
	{
		if (executor == null)
		{
			synchronized (ThreadPools.class)
			{
				if (executor == null)
				{
					// Core size 0 with a maximum of 1 means at most one thread runs tasks, taking
					// them in queue order. The keep-alive is Integer.MAX_VALUE milliseconds.
					executor = new TaskExecutor(0, 1, Integer.MAX_VALUE);
				}
			}
		}
		return executor;
	}

	public static class TaskExecutor
	{
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAlive;

		TimeUnit unit = TimeUnit.MILLISECONDS;
		/**
		 * Holds up to five waiting tasks. With DiscardPolicy, a task that arrives while one runs
		 * and five wait is dropped without error. A pool rebuilt after shutdown reuses this same
		 * queue object.
		 */
		BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(5);
		ThreadFactory factory = Executors.defaultThreadFactory();
		RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.DiscardPolicy();
		private ThreadPoolExecutor pool;

		public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAlive)
		{
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAlive = keepAlive;
		}

		// Creates the pool lazily and again after a shutdown; synchronized, so concurrent callers
		// build one pool
		private synchronized void ensurePool()
		{
			if (pool == null || pool.isShutdown())
				pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAlive, unit, queue, factory, rejectHandler);
		}

		public void execute(Runnable task)
		{
			ensurePool();
			pool.execute(task);
		}
	}

}
