/*
 * Shows a title and text in a centered popup: the title/content constructor inflates the layout,
 * fills both text views and wraps the view in a separate inner Dialog with a transparent frame
 * style, and show() sizes and displays that inner dialog rather than this one. The close icon and
 * any touch outside cancel the inner dialog. Only the three-argument constructor builds the inner
 * dialog and views, so show() needs an instance made that way.
 */
package com.teldanix.ddcloud.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.common.Util;

public class MyInfoDialog extends Dialog {
    private Context context;
    /**
     * Inner dialog that actually appears on screen; it is assigned only in initView.
     */
    Dialog dialog;
    ImageView iv_show_info_dialog_close;
    TextView tv_show_info_dialog_title;
    TextView tv_show_info_dialog_content;
    ScrollView sv_show_info_dialog;
    private String title;
    private String content;


    public MyInfoDialog(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        initView();
    }

    public MyInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MyInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.show_info_dialog, null);
        iv_show_info_dialog_close = (ImageView) v.findViewById(R.id.iv_show_info_dialog_close);
        tv_show_info_dialog_title = (TextView) v.findViewById(R.id.tv_show_info_dialog_title);
        tv_show_info_dialog_content = (TextView) v.findViewById(R.id.tv_show_info_dialog_content);
        sv_show_info_dialog = (ScrollView) v.findViewById(R.id.sv_show_info_dialog);

        tv_show_info_dialog_title.setText(title);
        tv_show_info_dialog_content.setText(content);

        iv_show_info_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the inner dialog, which is the visible window, not this outer Dialog.
                dialog.cancel();
            }
        });

        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Offsets the window 100 pixels vertically from the center set by the gravity above.
        wl.y = -100;

        int screen_width = Util.getScreenInfo(true, context);
        // Width is nine tenths of the screen value in integer math, e.g. 1080 gives 972.
        wl.width = screen_width * 9 / 10;

        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes to the inner dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        int screen_height = Util.getScreenInfo(false, context);
        // The scroll area's height is set after showing, to two fifths of the screen height (e.g.
        // 1920 gives 768), so long content scrolls inside it; these params assume its parent is a
        // LinearLayout.
        sv_show_info_dialog.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_height * 2 / 5));
    }
}
