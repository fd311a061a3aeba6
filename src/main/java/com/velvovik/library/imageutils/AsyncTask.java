package com.velvovik.library.imageutils;

/**
 * The library's background task: the work runs on a thread pool, the results on the main thread
 * (Android's AsyncTask inside); execute gives back this task so that it can be kept and
 * cancelled.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * The class wraps the platform task instead of extending it, so execute can return this type
     * and run on the shared pool.
     */
    private final android.os.AsyncTask<Params, Progress, Result> mTask = new android.os.AsyncTask<Params, Progress, Result>() {
        @Override
        protected void onPreExecute() {
            AsyncTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params) {
            return AsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            AsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            AsyncTask.this.onCancelled();
        }
    };

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    /**
     * A task runs only once; the platform task throws IllegalStateException on a second execute.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // Without parameters none are handed on: a call through the raw type makes an Object[]
        // that doInBackground(Void...) could not take.
        mTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params.length == 0 ? null : params);
        return this;
    }

    /**
     * After cancelling, the main thread gets onCancelled instead of onPostExecute.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mTask.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mTask.isCancelled();
    }
}
