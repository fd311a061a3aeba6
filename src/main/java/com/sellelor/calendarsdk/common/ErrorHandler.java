/*
 * Turns numeric error codes into fewer codes and into user prompts. mergeDBError collapses
 * database failures into one code. mergeNetError collapses server results into one code, except
 * for a short keep list. The handle methods pick a string resource for a code and show it as a
 * toast through PromptUtil; handleDBErrorCode can instead store a recheck flag and open a dialog,
 * and handleErrorCode can start a login task. The two BBS handlers cover their own codes and hand
 * any other code to handleErrorCode, so the generic messages act as their fallback.
 */
package com.sellelor.calendarsdk.common;

import android.content.Context;
import android.content.DialogInterface;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.calendarsdk.util.PromptUtil;

public class ErrorHandler {
    private static final String TAG = ErrorHandler.class.getSimpleName();

    /**
     * 合并数据库相关错误码
     */
    public static int mergeDBError(int dbErrorCode) {
        // Each listed database code, the target code itself among them, maps to
        // DATABASE_SQLEXCEPTION_ERRORCODE. Any code not listed is returned unchanged, so callers
        // can still match it on its own.
        int errorCode = dbErrorCode;
        switch (dbErrorCode) {
            // 数据库操作类错误统一合并为156
            case ErrorCodeConstants.DATABASE_CONNECTION_ERRORCODE:
            case ErrorCodeConstants.DATABASE_NOCOLUMN_ERRORCODE:
            case ErrorCodeConstants.DATABASE_CONSTRAINT_ERRORCODE:
            case ErrorCodeConstants.DATABASE_LOCKED_ERRORCODE:
            case ErrorCodeConstants.DATABASE_SQLEXCEPTION_ERRORCODE:
            case ErrorCodeConstants.DATABASE_CURSOR_ERRORCODE:
                errorCode = ErrorCodeConstants.DATABASE_SQLEXCEPTION_ERRORCODE;
                break;
            
            default:
                break;
        }
        return errorCode;
    }
    
    /**
     * 合并网络请求相关错误码
     */
    public static int mergeNetError(int resultCode) {
        // The keep list works the other way round from mergeDBError: 1010 and the two member-limit
        // codes pass through unchanged, and every other value becomes
        // UCC_SERVER_RESPONSE_ERRORCODE.
        int errorCode = resultCode;
        switch (resultCode) {
            case 1010:
            case ErrorCodeConstants.RESULT_GROUP_MEMBERCOUNT_REACH_LIMIT:
            case ErrorCodeConstants.RESULT_SMALL_GROUP_MEMBERCOUNT_REACH_LIMIT:
                break;
            
            default:
                errorCode = ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE;
                break;
        }
        return errorCode;
    }
    
    /**
     * 根据数据库错误码自动提示错误信息，需要在主线程中使用
     */
    public static void handleDBErrorCode(Context context, int errorCode) {
        switch (errorCode) {
            case ErrorCodeConstants.DATABASE_NOSPACE_ERRORCODE: //磁盘容量不足
                PromptUtil.showToastMessage(context, context.getString(R.string.common_disk_full_msg), true);
            break;
            
            // The recheck flag is written before the dialog opens, so it is kept however the
            // dialog ends. Both button listeners are empty, so neither button triggers anything
            // further here.
            case ErrorCodeConstants.DATABASE_FILEACCESS_ERRORCODE:
                LogUtil.w(TAG, "database need check!!!");
                //本地数据库需要重新检测
                PreferenceMgr.getInstance(context).setBooleanConfigValue("check_user_database", true);
                PromptUtil.showAlertMessage(context.getString(R.string.common_prompt_dialog_title), context.getString(R.string.common_db_access_error), context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }, false);
            break;
            
            case ErrorCodeConstants.DATABASE_NODATA_ERRORCODE: //无相关数据，不需要提示错误
            break;
            
            default: //其他操作错误
                LogUtil.w(TAG, "db operate error, errorCode = %d", errorCode);
                PromptUtil.showToastMessage(context, context.getString(R.string.common_db_operate_error), true);
            break;
        }
    }
    
    /**
     * 根据错误码自动提示错误信息，需要在主线程中使用
     */
    public static void handleErrorCode(Context context, int errorCode, DialogInterface.OnDismissListener onDismissListener) {
        // errMsg stays null only on the re-login branch, which is the one path that shows no
        // toast.
        String errMsg = null;
        switch (errorCode) {
            case ErrorCodeConstants.DATABASE_NODATA_ERRORCODE: //无数据
                errMsg = context.getString(R.string.common_load_empty_msg);
                break;

            case ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE: //数据请求失败
            // A plain -1 is treated like a failed server response and gets the same message.
            case -1: //操作失败
                errMsg = context.getString(R.string.common_server_errorresponse_msg);
                break;
            
            case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE: //无网络连接
                errMsg = context.getString(R.string.common_nonetwork_msg);
                break;
            
            case ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE:
            case ErrorCodeConstants.UCC_HTTP_RESPONSE_ERROR:
                errMsg = context.getString(R.string.common_network_error_msg);
                break;
            
            // The login task gets the application context, not the caller's context, and no toast
            // is shown for this code.
            case 10101: //需要重新登录
                LogUtil.i(TAG, "mergeNetError->errorCode = %d, will logout", errorCode);
                UserMgr.getInstance().executeLoginTask(MyApplication.getInstance().getContext());
                break;
            
            default:
                // Unlisted codes are logged and then get the generic server error message, so
                // every code except 10101 ends in a toast.
                LogUtil.w(TAG, "unknown resultCode = %d", errorCode);
                errMsg = context.getString(R.string.common_server_errorresponse_msg);
            break;
        }
        
        if (errMsg != null) {
            PromptUtil.showToastMessage(context, errMsg, true);
        }
    }

    /**
     * Two message codes get their own text; any other code goes to handleErrorCode.
     */
    public static void handleBBSMsgErrorCode(Context context, int errorCode, DialogInterface.OnDismissListener onDismissListener) {
        String errMsg = null;
        switch (errorCode) {
            case ErrorCodeConstants.BBS_MSG_NOT_EXIST_OR_DELETED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_msg_not_exist_or_deleted_alert);
                break;
            case ErrorCodeConstants.BBS_MSG_DELETE_FAILED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_msg_deleted_failed_alert);
                break;
            default:
                // handleErrorCode shows its own toast and errMsg stays null here, so the user sees
                // one message, not two.
                handleErrorCode(context, errorCode, onDismissListener);
                break;
        }

        if (errMsg != null) {
            PromptUtil.showToastMessage(context, errMsg, true);
        }
    }

    /**
     * Each task code maps to one string resource, with the same fallback to handleErrorCode as
     * handleBBSMsgErrorCode.
     */
    public static void handleBBSTaskErrorCode(Context context, int errorCode, DialogInterface.OnDismissListener onDismissListener) {
        String errMsg = null;
        switch (errorCode) {
            case ErrorCodeConstants.BBS_TASK_EXPIRED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_expired);
                break;

            case ErrorCodeConstants.BBS_TASK_CLOSED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_closed);
                break;

            case ErrorCodeConstants.BBS_TASK_NOT_EXIST_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_not_exist);
                break;

            case ErrorCodeConstants.BBS_TASK_FEED_FAILED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_feed_failed);
                break;

            case ErrorCodeConstants.BBS_TASK_FEED_REPEAT_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_feed_repeat);
                break;

            case ErrorCodeConstants.BBS_TASK_FEED_NOT_EXIST_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_feed_not_exist);
                break;

            case ErrorCodeConstants.BBS_TASK_FEED_HANDLED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_feed_handled);
                break;

            case ErrorCodeConstants.BBS_TASK_AUDIT_STATUS_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_audit_status);
                break;

            case ErrorCodeConstants.BBS_TASK_CLOSE_FAILED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_close_failed);
                break;

            case ErrorCodeConstants.BBS_TASK_FEED_NOT_EXIST_CANNOT_EDIT_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_feed_not_exist_cannot_edit);
                break;

            case ErrorCodeConstants.BBS_TASK_FEED_CANNOT_EDIT_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_feed_cannot_edit);
                break;

            case ErrorCodeConstants.BBS_TASK_SUBTASK_NOT_EXIST_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_subtask_not_exist);
                break;

            case ErrorCodeConstants.BBS_TASK_SUBMMIT_FAILED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_submmit_failed);
                break;

            case ErrorCodeConstants.BBS_TASK_NUM_INCORRECT_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_num_incorrect);
                break;

            case ErrorCodeConstants.BBS_TASK_TXT_NUM_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_txt_num);
                break;

            case ErrorCodeConstants.BBS_TASK_SUBTASK_SAVE_FAILED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_subtask_save_failed);
                break;

            case ErrorCodeConstants.BBS_TASK_IS_SBUMMITED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_is_sbummited);
                break;

            case ErrorCodeConstants.BBS_TASK_IS_AUDITED_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_is_audited);
                break;

            case ErrorCodeConstants.BBS_TASK_NO_DATA_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_no_data);
                break;

            case ErrorCodeConstants.BBS_TASK_INCORRECT_DATA_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_incorrect_data);
                break;

            case ErrorCodeConstants.BBS_TASK_NO_IMG_DESC_ERROR:
                errMsg = context.getString(R.string.uc_bbs_task_no_img_desc);
                break;

            default:
                // Delegated codes leave errMsg null, so the toast below fires only for the task
                // codes matched above.
                handleErrorCode(context, errorCode, onDismissListener);
                break;
        }

        if (errMsg != null) {
            PromptUtil.showToastMessage(context, errMsg, true);
        }
    }
}
