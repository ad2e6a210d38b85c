/*
 * Runs doInBackground on a shared cached pool and hands its result to onPostExecute through a
 * Handler on the main looper.
 */
package com.landatia.library.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务: onPreExecute在调用线程执行, doInBackground在线程池中并行执行,
 * onPostExecute回到主线程执行
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
	/**
	 * Pool threads are daemons, so idle threads do not keep the process alive; the pool grows as
	 * needed, so tasks run in parallel.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTaskEx");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 执行任务
	 * @param params 参数
	 */
	@SafeVarargs
	public final void execute(final Params... params) {
		// The Handler is bound to the main looper, not to the calling thread's looper, so execute
		// works from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// If doInBackground throws, nothing is posted and onPostExecute is never called.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}
}
