package com.sellelor.calendarsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.util.DimenUtil;

/**
 * 提示对话框：标题、内容、一个确定按钮和若干其他按钮（按钮可指定文字颜色）。
 * 点任一按钮先关闭对话框再回调监听者，which 为 BUTTON_POSITIVE 或其他按钮的下标。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private int positiveColor;
        private DialogInterface.OnClickListener positiveListener;
        private String[] otherTexts;
        private int[] otherColors;
        private DialogInterface.OnClickListener[] otherListeners;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            // Color 0 means the button keeps its default text color.
            return setPositiveButton(context.getString(textResId), 0, listener);
        }

        public Builder setPositiveButton(String text, int color, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveColor = color;
            this.positiveListener = listener;
            return this;
        }

        public Builder setOtherBtns(String[] texts, DialogInterface.OnClickListener[] listeners) {
            return setOtherBtns(texts, null, listeners);
        }

        public Builder setOtherBtns(String[] texts, int[] colors, DialogInterface.OnClickListener[] listeners) {
            this.otherTexts = texts;
            this.otherColors = colors;
            this.otherListeners = listeners;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must come before setContentView; requesting a window feature after content is
            // added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = DimenUtil.dp2px(context, 16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView titleTv = new TextView(context);
                titleTv.setText(title);
                titleTv.setTextSize(18);
                titleTv.setTextColor(Color.BLACK);
                root.addView(titleTv);
            }
            TextView msgTv = new TextView(context);
            // The message view is always added, even when message is null.
            msgTv.setText(message);
            msgTv.setTextColor(Color.DKGRAY);
            msgTv.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(msgTv);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            root.addView(buttons);
            // Other buttons are added first, so with END gravity the positive button ends up
            // rightmost.
            if (otherTexts != null) {
                for (int i = 0; i < otherTexts.length; i++) {
                    final int which = i;
                    // The texts array decides how many buttons appear. A missing listener or color
                    // at an index means no callback or the default color.
                    final DialogInterface.OnClickListener l = otherListeners != null && i < otherListeners.length ? otherListeners[i] : null;
                    // 0 stands for "default", so a fully transparent color cannot be chosen.
                    int color = otherColors != null && i < otherColors.length ? otherColors[i] : 0;
                    buttons.addView(button(dialog, otherTexts[i], color, l, which));
                }
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveColor, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            dialog.setContentView(root);
            // Defaults to true; false stops the back key from closing the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private Button button(final CustomDialog dialog, String text, int color, final DialogInterface.OnClickListener listener, final int which) {
            Button btn = new Button(context);
            btn.setText(text);
            if (color != 0) {
                btn.setTextColor(color);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, so the listener can open
                    // another dialog. which is BUTTON_POSITIVE (-1) or a zero-based index, so the
                    // two never clash.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return btn;
        }
    }
}
