/*
 * Forwards a conference to the selected recipients while a progress dialog is shown, then reports
 * the outcome. onPreExecute opens the dialog. doInBackground either builds a local failure for an
 * empty selection or calls the conference manager with the login user, the share user, the
 * selection, the conference and the forward type. onPostExecute dismisses the dialog and maps the
 * error code to a prompt. On success, and for one error code treated the same way, the prompt's
 * dismissal opens the conference message screen and finishes the current screen, so the Context
 * passed in must be an Activity.
 */
package com.sellelor.calendarsdk.activity.select.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.conf.ConferenceMsgActivity;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.PromptUtil;

import java.util.ArrayList;

public class ForwardConfTask extends AsyncTask<Void, Void, ReturnMessage> {
    private Dialog dialog;
    private Context instance;
    private int forwardType = 0;// Forward Type
    private Conference conference;
    private int shareUserId;
    private ArrayList<Object> selectedList;

    public ForwardConfTask(Context context, int forwardType, Conference conference, int shareUserId, ArrayList<Object> selectedList) {
        this.instance = context;
        this.conference = conference;
        this.shareUserId = shareUserId;
        this.selectedList = selectedList;
        this.forwardType = forwardType;
    }

    @Override
    protected ReturnMessage doInBackground(Void... arg0) {
        int userId = MyApplication.getInstance().getLoginUserId();
        ReturnMessage message;
        // A null or empty selection never reaches the server. A local message carrying error code
        // -7028 is returned instead and goes through the same switch as server failures.
        if (selectedList == null || selectedList.size() == 0) {
            message = new ReturnMessage();
            message.errorCode = -7028;
        } else {
            message = ConferenceMgrImpl.getInstance().forwardConf(userId, shareUserId, selectedList, conference, forwardType);
        }
        return message;
    }

    @Override
    protected void onPostExecute(ReturnMessage result) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // A null result stops here without any prompt, after the dialog has already been
        // dismissed.
        if(result == null) {
        	return;
        }

        if (result.isSuccessFul()) {
            forwardCongSuccess();
        } else {
            switch (result.errorCode) {
                // Each recognised code chooses its own message string. Only the 1010 case passes a
                // non-default third argument to showProgressResult; any unlisted code gets the
                // generic forward-error message.
                case ErrorCodeConstants.CONFERENCE_GROUPMEM_ALL_PATLIST:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.conference_groupmem_all_patlist), -1, null);
                    break;
                case 1010:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.chat_forward_paramempty_msg), 1010, null);
                    break;
                case ErrorCodeConstants.ERROR_CANNOT_ADD_OUTCONTACTER:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.conf_forward_outcontacter_limit), -1, null);
                    break;
                case ErrorCodeConstants.ERROR_START_TIME_ERROR:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.common_forward_startime_msg), -1, null);
                    break;
                // Code 4051 takes the same path as success and leads to the conference message
                // screen.
                case 4051:
                    forwardCongSuccess();
                    break;
                default:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.conf_forward_error), -1, null);
                    break;
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = PromptUtil.showProgressMessage(instance.getString(R.string.conf_forward_prompt), instance, null);
    }

    /**
     * Shows the success prompt and delays navigation until that prompt is dismissed. The intent
     * carries the event id, the original start time, the share user and the forward type.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a ConferenceMsgActivity already in the task and closes the
     * screens above it. The cast to Activity fails if the task was built with a non-Activity
     * Context.
     */
    private void forwardCongSuccess() {
        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(instance, ConferenceMsgActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_event_id", conference.eventID);
                intent.putExtra("extra_ori_start_time", conference.oriStartTime);
                intent.putExtra("extra_share_id", shareUserId);
                intent.putExtra("extra_send_forward_type", forwardType);
                instance.startActivity(intent);
                ((Activity) instance).finish();
            }
        };

        PromptUtil.showProgressResult(instance, instance.getString(R.string.conf_forward_success), 0, listener);
    }
}
