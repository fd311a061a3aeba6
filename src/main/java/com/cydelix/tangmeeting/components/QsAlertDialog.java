/*
 * Provides a Dialog with a chainable Builder. Each setter stores a title, message, button text and
 * listener, or a custom content view, and returns the same builder. create() inflates a fixed
 * layout into a new dialog with the GnetQsDialog style. It then hides the title, either button and
 * the divider lines according to which values were set, wires each present listener to report the
 * dialog and its button constant, and fills the body with the message or else the custom view.
 * Nothing is shown by create(); the caller receives the dialog and decides when to show it.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 自定义dialog，用法和 AlertDialog 一致
 */

public class QsAlertDialog extends Dialog {

    public QsAlertDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor so the dialog gets the GnetQsDialog theme.
     */
    public QsAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * References into the layout from the most recent create(); each call overwrites them with
         * the new dialog's views.
         */
        private TextView mTitle, mContent, mPostiveBtn, mNegativeBtn;

        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence, so the resource must be plain text for this String
            // cast to succeed.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Same plain-text requirement as the resource form of setMessage.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            // When used, the view replaces all children of the content container and is sized to
            // fill it.
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // Same plain-text requirement; a null listener still shows the button but clicks do
            // nothing.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call from the current builder fields; a later call rebinds
         * mTitle and the other view fields to the newer dialog.
         */
        public QsAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final QsAlertDialog dialog = new QsAlertDialog(context,
                    R.style.GnetQsDialog);
            View layout = inflater.inflate(R.layout.gnet_layout_qs_alert_dialog, null);
            // The layout is attached at full width with wrapped height before its views are looked
            // up.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mTitle = ((TextView) layout.findViewById(R.id.tv_title));
            mContent = ((TextView) layout.findViewById(R.id.tv_content));
            mPostiveBtn = ((TextView) layout.findViewById(R.id.positiveButton));
            mNegativeBtn = ((TextView) layout.findViewById(R.id.negativeButton));

            // A null title is passed straight to setText; the title row is then hidden when the
            // title is null or empty, and the content text switches to gnet_fontBlack.
            mTitle.setText(title);
            if (title == null || title.equals("")) {
                mTitle.setVisibility(View.GONE);
                mContent.setTextColor(ContextCompat.getColor(context, R.color.gnet_fontBlack));
            }

            // set the confirm button
            if (positiveButtonText != null) {
                mPostiveBtn.setText(positiveButtonText);
                // Clicking does not dismiss the dialog here, so a listener that should close it
                // must call dismiss itself.
                if (positiveButtonClickListener != null) {
                    mPostiveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog is captured as final so the listener receives the same
                            // instance that create() returns.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                mPostiveBtn.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                mNegativeBtn.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                mNegativeBtn.setVisibility(View.GONE);
            }

            // 缺少任一按钮时，不显示两个按钮之间的线
            if (positiveButtonText == null || negativeButtonText == null) {
                // Example: with only a positive button, split_line is hidden but split_line_2
                // stays visible above the single button.
                layout.findViewById(R.id.split_line).setVisibility(View.GONE);
            }
            // 没有正负按钮，不显示一条内容区域和按钮区域的线
            if (positiveButtonText == null && negativeButtonText == null) {
                // INVISIBLE keeps the line's space in the layout, while GONE would collapse it;
                // with at least one button the line is forced VISIBLE.
                layout.findViewById(R.id.split_line_2).setVisibility(View.INVISIBLE);
            } else {
                layout.findViewById(R.id.split_line_2).setVisibility(View.VISIBLE);
            }

            // set the content message
            if (message != null) {
                // A message always wins over a content view; if both are null, the content
                // TextView keeps whatever the layout defines.
                mContent.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The layout becomes the dialog's content, and the dialog is returned without being
            // shown.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
