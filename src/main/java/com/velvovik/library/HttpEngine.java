package com.velvovik.library;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Base of the API clients: runs a request off the main thread and hands its parsed answer to a
 * listener on the main thread, with the id of the API that answered.
 */
public class HttpEngine {

    /** The error id handed to a listener when the server could not be reached. */
    public static final int ERROR_NET_UNAVAILABLE = 1;

    public interface DataListener {
        /**
         * @param apiId   which API answered
         * @param object  the parsed answer (null when it could not be read)
         * @param errorId ERROR_NET_UNAVAILABLE when the server could not be reached, else 0
         */
        void onReceivedData(int apiId, Object object, int errorId);
    }

    public interface DownloadListener {
        /** statusCode is ERROR_NET_UNAVAILABLE when the server could not be reached. */
        void onFileDownload(boolean success, int statusCode);

        /** The part received so far, in percent. */
        void onProgress(int prog);
    }

    /** A request that gives its parsed answer; NetUnavailableException when nothing came back. */
    protected interface ApiRequest {
        /**
         * This is called on a background thread.
         */
        Object run() throws NetUnavailableException;
    }

    /** The server could not be reached. */
    protected static class NetUnavailableException extends Exception {

        public NetUnavailableException() {
        }
    }

    /**
     * Throws NetUnavailableException when a request's Bundle says nothing came back.
     */
    protected static Bundle checkNet(Bundle bundle) throws NetUnavailableException {
        // Any bundle that carries a "code" passes, whatever that code is.
        if (bundle == null || !bundle.containsKey("code")) {
            throw new NetUnavailableException();
        }
        return bundle;
    }

    /**
     * Runs the request in the background; the listener (may be null) hears the answer on the
     * main thread. The returned task can be cancelled, and then the listener hears nothing.
     */
    protected AsyncTask<Void, Void, Object> execute(final int apiId, final ApiRequest request,
                                                    final DataListener listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes writes in
            // doInBackground visible to onPostExecute.
            private int mErrorId;

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return request.run();
                } catch (NetUnavailableException e) {
                    mErrorId = ERROR_NET_UNAVAILABLE;
                    // The listener then gets a null object together with ERROR_NET_UNAVAILABLE.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute is not called for a cancelled task, so a cancelled request reaches
                // no listener.
                if (listener != null) {
                    listener.onReceivedData(apiId, result, mErrorId);
                }
            }
        };
        // The thread pool lets requests run side by side instead of queuing on AsyncTask's default
        // serial executor.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
