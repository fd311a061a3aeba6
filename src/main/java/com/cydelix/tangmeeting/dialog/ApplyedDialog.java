package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 试用用户已申请开通，等待开通
 */
public class ApplyedDialog extends Dialog {

    public ApplyedDialog(Context context) {
        super(context, R.style.GnetQsDialog);
        // Reuses the shared alert layout with the title hidden.
        setContentView(R.layout.gnet_layout_qs_alert_dialog);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.meeting_applyed_msg);
        // A single-button notice: the negative button and its divider are hidden, and OK only
        // dismisses.
        findViewById(R.id.negativeButton).setVisibility(View.GONE);
        findViewById(R.id.split_line).setVisibility(View.GONE);
        TextView ok = (TextView) findViewById(R.id.positiveButton);
        ok.setText(R.string.tangsdk_i_know_it);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
