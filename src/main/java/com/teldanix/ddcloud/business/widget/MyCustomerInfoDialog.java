/*
 * Shows a customer's name, position, company, department, phone and email in a centered popup with
 * a close button and a call button. show() is overridden to build a separate Dialog with a
 * transparent frame style on each call, so the content lives in that inner dialog rather than in
 * this one. The inner dialog is kept in a field so that the close button can cancel it.
 */
package com.teldanix.ddcloud.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.bean.CustomerResourceBean;

public class MyCustomerInfoDialog extends Dialog {
    private final Context context;
    private final CustomerResourceBean.ClientListBean clientListBean;

    public MyCustomerInfoDialog(Context context,  CustomerResourceBean.ClientListBean clientListBean) {
        super(context);
        this.context=context;
        this.clientListBean=clientListBean;
    }

    protected MyCustomerInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, CustomerResourceBean.ClientListBean clientListBean) {
        super(context, cancelable, cancelListener);
        this.context=context;
        this.clientListBean=clientListBean;
    }
    /**
     * Holds the dialog from the most recent show(); the close handler cancels whichever dialog is
     * stored here at the moment of the tap.
     */
    Dialog dialog;
    private void initView() {
        View v=LayoutInflater.from(context).inflate(R.layout.show_main4_customer_info_dialog,null);
        TextView dialog_m4_tv_user_name=(TextView)v.findViewById(R.id.dialog_m4_tv_user_name);
        TextView dialog_m4_tv_user_postion=(TextView)v.findViewById(R.id.dialog_m4_tv_user_postion);
        TextView dialog_m4_tv_user_company=(TextView)v.findViewById(R.id.dialog_m4_tv_user_company);
        TextView dialog_m4_tv_user_bumen=(TextView)v.findViewById(R.id.dialog_m4_tv_user_bumen);
        TextView dialog_m4_tv_user_phone=(TextView)v.findViewById(R.id.dialog_m4_tv_user_phone);
        TextView dialog_m4_tv_user_email=(TextView)v.findViewById(R.id.dialog_m4_tv_user_email);
        dialog_m4_tv_user_name.setText(clientListBean.getMyName());
        dialog_m4_tv_user_postion.setText(clientListBean.getMyDutyName());
        dialog_m4_tv_user_company.setText(clientListBean.getMyComName());
        dialog_m4_tv_user_bumen.setText(clientListBean.getMyDeptName());
        dialog_m4_tv_user_phone.setText(clientListBean.getMyMp());
        dialog_m4_tv_user_email.setText(clientListBean.getMyEmail());
        v.findViewById(R.id.dialog_m4_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        v.findViewById(R.id.dialog_m4_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the customer's phone number filled in, without placing the
                // call. FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:"+clientListBean.getMyMp()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With centered gravity, y is an offset from the middle, so -100 lifts the popup 100 px
        // above center.
        wl.y = -100;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void show() {
        // super.show() is not called; each call inflates the layout again and shows a new inner
        // dialog built from the customer bean.
        initView();
    }
}
