// Working replacement for the advancedasynctask library's AdvancedAsyncTask: onPreExecute on the
// calling thread, doInBackground on an executor, onPostExecute on the main thread.
package net.sjava.advancedasynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AdvancedAsyncTask<Params, Progress, Result> {

    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    private volatile AdvancedAsyncTaskStatus status = AdvancedAsyncTaskStatus.PENDING;
    private volatile boolean cancelled;
    // The thread running doInBackground, so cancel(true) can interrupt it; null outside it.
    private Thread worker;

    public static Executor getThreadPoolExecutor() {
        return THREAD_POOL;
    }

    protected void onPreExecute() {}

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {}

    protected void onPostExecute(Result result) {}

    /**
     * A task runs once; a second call throws. If doInBackground throws, onPostExecute is skipped,
     * the status still becomes FINISHED and the exception goes on to the worker thread.
     */
    @SafeVarargs
    public final AdvancedAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (status != AdvancedAsyncTaskStatus.PENDING) {
            throw new IllegalStateException("The task has already been executed");
        }
        status = AdvancedAsyncTaskStatus.RUNNING;
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                boolean done = false;
                try {
                    synchronized (AdvancedAsyncTask.this) {
                        worker = Thread.currentThread();
                    }
                    if (!cancelled) {
                        result = doInBackground(params);
                        done = true;
                    }
                } finally {
                    synchronized (AdvancedAsyncTask.this) {
                        worker = null;
                        // A late interrupt must not reach the pool's next task.
                        Thread.interrupted();
                    }
                    finish(result, done);
                }
            }
        });
        return this;
    }

    private void finish(final Result result, final boolean done) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (done && !cancelled) {
                    onPostExecute(result);
                }
                status = AdvancedAsyncTaskStatus.FINISHED;
            }
        });
    }

    /**
     * onPostExecute is skipped once cancelled; mayInterruptIfRunning interrupts doInBackground.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        synchronized (this) {
            if (mayInterruptIfRunning && worker != null) {
                worker.interrupt();
            }
        }
        if (status == AdvancedAsyncTaskStatus.PENDING) {
            status = AdvancedAsyncTaskStatus.FINISHED;
        }
        return true;
    }

    public final AdvancedAsyncTaskStatus getStatus() {
        return status;
    }
}
