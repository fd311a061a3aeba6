/*
 * Loads one contact in the background and shows that contact's avatar in an ImageView. The
 * constructor tags the view with the contact id, and onPreExecute shows the default portrait.
 * doInBackground reads the local contact cache and asks the server for that single id only when
 * the cache has no entry. onPostExecute hands the contact to the listener. It draws into the view
 * only if the view's tag still equals the contact's userID, so a view that has since been given to
 * another contact keeps its own image.
 */
package com.sellelor.calendarsdk.activity.select.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.List;

/**
 * Function：联系人头像读取AsyncTask
 */
public class ContacterAvatarTask extends AsyncTask<Object, Integer, Contacter> {
    private static final String TAG = ContacterAvatarTask.class.getSimpleName();
    private ImageView avatarIV;
    private int contactId;
    private OnTaskFinishListener<Contacter> listener;

    public ContacterAvatarTask(ImageView avatarIV, int contactId, OnTaskFinishListener<Contacter> listener) {
        this.avatarIV = avatarIV;
        this.contactId = contactId;
        this.listener = listener;

        // 设置tag标记
        if (this.avatarIV != null) {
            // The tag records which contact this view was last requested for. onPostExecute
            // compares against it before drawing, because the same ImageView may have been handed
            // to a newer task in the meantime.
            this.avatarIV.setTag(Integer.valueOf(contactId));
        }
    }

    @Override
    protected Contacter doInBackground(Object... params) {
        Contacter contacter = null;

        // 从本地联系人缓存中获取联系人信息
        contacter = ContacterMgr.getInstance().getContacter(contactId);
        if (contacter == null) {
            // 从服务器获取联系人，然后刷新缓存联系人信息
            ReturnMessage rm = ContacterMgr.getInstance().getContacterList(MyApplication.getInstance().getContext(), new int[]{contactId});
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
        // A null avatarUrl is handled like a missing contact: neither the listener nor the view is
        // touched, so the view keeps the portrait set in onPreExecute. An empty string instead
        // reaches the listener and then the default bitmap below.
        if (contacter == null || contacter.avatarUrl == null) {
            LogUtil.w(TAG, "doInBackground->not found contacter or contact.avatarUrl from local and server");
        } else {
            if (this.listener != null) {
                this.listener.onFinish(contacter);
            }

            if (!TextUtils.isEmpty(contacter.avatarUrl)) {
                if (avatarIV != null && Integer.valueOf(contacter.userID).equals(avatarIV.getTag())) {
                    AvatarUtil.setContacterAvatar(avatarIV, null, contacter.avatarUrl);
                }
            } else {
                if (avatarIV != null && Integer.valueOf(contacter.userID).equals(avatarIV.getTag())) {
                    avatarIV.setImageBitmap(AvatarUtil.getDefaultBitmap(avatarIV.getContext()));
                }
            }
        }

    }

    protected void onPreExecute() {
        // 设置loading状态
        if (this.avatarIV != null) {
            this.avatarIV.setVisibility(View.VISIBLE);
            this.avatarIV.setImageResource(R.mipmap.im_contacter_default_portrait);
        }
    }
}
