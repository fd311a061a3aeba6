/*
 * Fetches one contact off the UI thread and delivers it to a listener, together with an optional
 * holder object stamped with the contact id. doInBackground reads the local cache unless
 * queryLocalFirst has been cleared, and otherwise or on a miss queries the server for the single
 * id. onPostExecute calls the failure listener on null. Otherwise it calls the finish listener
 * and, if needNotify is set, sends a broadcast. queryLocalFirst, errListener and needNotify are
 * read while the task runs, so they take effect only if set before those steps.
 */
package com.sellelor.calendarsdk.activity.select.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.List;

/**
 * 联系人读取AsyncTask
 */
public class ContacterTask<T extends Tag> extends AsyncTask<Object, Integer, Contacter> {
    private static final String TAG = ContacterTask.class.getSimpleName();
    private OnFailureListener errListener;
    /**
     * When true, each successful lookup also sends the querycontacter broadcast action after the
     * finish listener has run.
     */
    public boolean needNotify;
    private T t = null;
    private int contactId;
    private boolean queryLocalFirst = true;// 是否优先从本地查询，默认是优先从本地查询
    private OnAsyncTaskFinishListener<Contacter> listener;

    public ContacterTask(int contactId, OnAsyncTaskFinishListener<Contacter> listener) {
        this.contactId = contactId;
        this.listener = listener;
    }

    public ContacterTask(T t, int contactId, OnAsyncTaskFinishListener<Contacter> listener) {
        this.t = t;
        // The holder is stamped with the requested contact id and is handed back to the finish
        // listener along with the contact.
        if (this.t != null)
            this.t.setTag(contactId);
        this.contactId = contactId;
        this.listener = listener;
    }

    @Override
    protected Contacter doInBackground(Object... params) {
        Contacter contacter = null;

        // With queryLocalFirst false the cache is skipped, so every run goes to the server.
        if (queryLocalFirst) {
            // 从本地联系人缓存中获取联系人信息
            contacter = ContacterMgr.getInstance().getContacter(contactId);
        }

        if (contacter == null) {
            // 从服务器获取联系人，然后刷新缓存联系人信息
            ReturnMessage rm = ContacterMgr.getInstance().getContacterList(MyApplication.getInstance().getContext(), new int[]{contactId}, 1);
            if (rm.isSuccessFul()) {
                @SuppressWarnings("unchecked") List<Contacter> contacters = (List<Contacter>) rm.body;
                if (contacters != null && contacters.size() > 0) {
                    contacter = contacters.get(0);
                }
            }
        }

        return contacter;
    }

    @Override
    protected void onPostExecute(Contacter contacter) {
        if (contacter == null) {
            if (this.errListener != null) {
                this.errListener.onErr();
            }
            LogUtil.w(TAG, "doInBackground->not found contacter or contact.avatarUrl from local and server");
        } else {
            if (this.listener != null) {
                this.listener.onFinish(contacter, t);
            }
            if (this.needNotify) {
                Intent notify = new Intent("com.sellelor.uc.action.querycontacter");
                BroadcastUtil.sendBroadcast(notify);
            }
        }
        // The holder and listener references are dropped once delivery is done, so the finished
        // task no longer keeps them reachable.
        t = null;
        listener = null;
        super.onPostExecute(null);
    }

    public boolean isQueryLocalFirst() {
        return queryLocalFirst;
    }

    /**
     * @param queryLocalFirst the queryLocalFirst to set
     */
    public void setQueryLocalFirst(boolean queryLocalFirst) {
        this.queryLocalFirst = queryLocalFirst;
    }

    public OnFailureListener getErrListener() {
        return errListener;
    }

    public void setErrListener(OnFailureListener errListener) {
        this.errListener = errListener;
    }

    /**
     * Callback used when neither the cache nor the server yields the contact.
     */
    public interface OnFailureListener {
        public void onErr();
    }
}
