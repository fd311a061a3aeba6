package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.state.LoginContext;

/**
 * 试用用户申请开通正式账号（开通后可用电话语音）
 */
public class ApplyDialog extends Dialog {

    public ApplyDialog(final Context context) {
        // Reuses the shared alert layout with the title hidden.
        super(context, R.style.GnetQsDialog);
        setContentView(R.layout.gnet_layout_qs_alert_dialog);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.meeting_apply_msg);
        TextView cancel = (TextView) findViewById(R.id.negativeButton);
        cancel.setText(R.string.tangsdk_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView apply = (TextView) findViewById(R.id.positiveButton);
        apply.setText(R.string.meeting_apply_ok);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the applied flag in LoginContext and confirms with a toast; no
                // request is sent from here.
                LoginContext.getInstance().setApplyed(true);
                QsToast.show(context, context.getString(R.string.meeting_apply_done));
                dismiss();
            }
        });
    }
}
