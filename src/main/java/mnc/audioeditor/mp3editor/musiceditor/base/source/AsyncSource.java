/*
 * Wraps one AdvancedAsyncTask at a time. execute cancels any running task and builds a new one
 * whose callbacks forward to this object's onStart, onBackground, onProgress and onFinish, then
 * runs it on the library's thread pool. Subclasses supply the background work in onBackground. An
 * optional AsyncSourceListener receives start, progress, finish and error notices. The listener is
 * read at each callback, so it must be set before execute for onStart to reach it.
 */
package mnc.audioeditor.mp3editor.musiceditor.base.source;

import mnc.audioeditor.mp3editor.musiceditor.common.CommonException;

import net.sjava.advancedasynctask.AdvancedAsyncTask;
import net.sjava.advancedasynctask.AdvancedAsyncTaskStatus;

public abstract class AsyncSource<P, R> {

    private AsyncSourceListener<R> asyncSourceListener;
    /**
     * Holds only the most recently started task; it is null before the first execute and after
     * cancel.
     */
    private AdvancedAsyncTask<P, Integer, R> asyncTask;

    public void execute(P... params) {
        try {
            // Cancelling first keeps a single task tracked at a time when execute is called again.
            cancel();
            asyncTask = new AdvancedAsyncTask<P, Integer, R>() {

                @Override
                public void onPreExecute() {
                    AsyncSource.this.onStart();
                }

                @Override
                public R doInBackground(P... params) {
                    return AsyncSource.this.onBackground(params);
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    AsyncSource.this.onProgress(values);
                }

                @Override
                public void onPostExecute(R result) {
                    AsyncSource.this.onFinish(result);
                }
            };
            asyncTask.executeOnExecutor(AdvancedAsyncTask.getThreadPoolExecutor(), params);
        } catch (Exception e) {
            // onError is reported only when building or starting the task throws; exceptions
            // thrown inside onBackground run on another thread and are not caught here.
            onError();
            CommonException.crash(e);
        }
    }

    public void cancel() {
        try {
            if (asyncTask != null) {
                asyncTask.cancel(true);
                asyncTask = null;
            }
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    public boolean isFinished() {
        // Also true when nothing was started or the task was cancelled, because cancel clears the
        // field.
        return asyncTask == null || AdvancedAsyncTaskStatus.FINISHED == asyncTask.getStatus();
    }

    public void onStart() {
        if (asyncSourceListener != null) {
            asyncSourceListener.onStart();
        }
    }

    public abstract R onBackground(P... params);

    public void onProgress(Integer... values) {
        try {
            // Only the first progress value is forwarded; a null or empty array is ignored.
            if (asyncSourceListener != null && values != null && values.length > 0) {
                asyncSourceListener.onProgress(values[0]);
            }
        } catch (Exception e) {
            CommonException.crash(e);
        }
    }

    public void onFinish(R result) {
        if (asyncSourceListener != null) {
            asyncSourceListener.onFinish(result);
        }
    }

    public void onError() {
        if (asyncSourceListener != null) {
            asyncSourceListener.onError();
        }
    }

    public void setAsyncSourceListener(AsyncSourceListener<R> listener) {
        this.asyncSourceListener = listener;
    }

    /**
     * Empty default bodies let a listener override only the callbacks it needs.
     */
    public static abstract class AsyncSourceListener<R> {

        public void onStart() {}

        public void onFinish(R result) {}

        public void onProgress(int progress) {}

        public void onError() {}
    }
}
