/*
 * Wraps a MaterialDialog.Builder behind a chainable API. Most setters write straight into the
 * builder. Button texts, button listeners and the list click listener are kept in fields and are
 * applied or consulted only when create() runs, so create() must come after all configuration, and
 * getDialog() returns null until then. A positive or negative button appears only if its listener
 * setter was called. List selections pass through the shared listItem callback to
 * ItemClickListener. getInputAreaView() adds a reply text box whose positive button tracks a
 * length limit once the dialog is shown.
 */
package com.velvovik.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.velvovik.library.R;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

public class DialogHelper {
    /**
     * Collects every setting; each create() call builds a fresh dialog from whatever it holds at
     * that moment.
     */
    private MaterialDialog.Builder mBuilder;
    /**
     * Null until create() runs; listItem ignores selections while it is null.
     */
    private MaterialDialog mDialog;
    private String mOkBtnStr;
    private String mCancelBtnStr;
    private DialogBtnListener mPositiveListener;
    private DialogBtnListener mNegativeListener;
    private ItemClickListener mItemClickListener;
    private Context mContext;
    /**
     * Set only by setOnPositiveListener, so the OK button shows even if that listener is null.
     */
    private boolean isOkEnable;
    private boolean isCancelEnable;

    /**
     * Used only when the positive button is enabled; null or empty falls back to R.string.ok
     * inside create().
     */
    public DialogHelper setOkBtnStr(String okBtnStr) {
        this.mOkBtnStr = okBtnStr;
        return this;
    }

    public DialogHelper setCancelBtnStr(String cancelBtnStr) {
        mCancelBtnStr = cancelBtnStr;
        return this;
    }

    public DialogHelper(Context context) {
        this.mContext = context;
        this.mBuilder = new MaterialDialog.Builder(context);
    }

    /**
     * Static factory, so a chain can start without writing "new".
     */
    public static DialogHelper build(Context context) {
        return new DialogHelper(context);
    }

    //配置
    public MaterialDialog create() {
        // The fallback text is written back into mOkBtnStr, so a later create() reuses it instead
        // of looking it up again.
        if (isOkEnable) {
            if (TextUtils.isEmpty(mOkBtnStr)) {
                mOkBtnStr = mContext.getString(R.string.ok);
            }
            mBuilder.positiveText(mOkBtnStr);
            mBuilder.positiveColor(mContext.getResources().getColorStateList(R.color.alert_button_text_selector));
        }
        if (isCancelEnable) {
            if (TextUtils.isEmpty(mCancelBtnStr)) {
                mCancelBtnStr = mContext.getString(R.string.cancel);
            }
            mBuilder.negativeText(mCancelBtnStr);
            mBuilder.negativeColor(mContext.getResources().getColorStateList(R.color.alert_button_text_selector));
        }
        // The positive path does not dismiss here; whether it closes depends on the builder's
        // auto-dismiss setting.
        mBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(dialog);
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                //默认点击了取消就dismiss
                dialog.dismiss();
                // Cancel is dismissed explicitly before the listener runs, so the listener sees an
                // already dismissed dialog even when setAutoDismiss(false) was used.
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(dialog);
                }
            }

        });
        // Installed on every create(), even when no items were set; the adapter setters register
        // the same callback.
        mBuilder.itemsCallback(listItem);
        mBuilder.theme(Theme.LIGHT);
        // Replaces any earlier dialog reference, so getDialog() returns the most recently built
        // dialog.
        mDialog = mBuilder.build();

        return mDialog;
    }

    /**
     * A field initializer, so it already exists before any setter passes it to the builder. It
     * forwards only the zero-based index; the row view and text are dropped.
     */
    MaterialDialog.ListCallback listItem = new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            if (mDialog != null && null != mItemClickListener) {
                mItemClickListener.onItemClick(which);
            }
        }
    };


    /**
     * Delegates to setItems() with no check; the resource id goes straight to the builder.
     */
    public DialogHelper setList(int arrResId) {
        setItems(arrResId);
        return this;
    }

    /**
     * A null array is skipped, so the builder keeps any items set earlier.
     */
    public DialogHelper setList(String[] arr) {
        if (arr != null) {
            setItems(arr);
        }
        return this;
    }

    /**
     * Calls with an ArrayAdapter resolve to this overload, which skips null. The ListAdapter
     * overload passes its argument on unchecked.
     */
    public DialogHelper setAdapter(ArrayAdapter adapter) {
        if (adapter != null) {
            mBuilder.adapter(adapter, listItem);
        }
        return this;
    }

    public MaterialDialog getDialog() {
        return mDialog;
    }

    /**
     * Turns the OK button on even with a null listener; the button then only does the builder's
     * default action.
     */
    public DialogHelper setOnPositiveListener(DialogBtnListener listener) {
        isOkEnable = true;
        mPositiveListener = listener;
        return this;
    }

    /**
     * Same rule as the positive side: the call alone makes the cancel button appear.
     */
    public DialogHelper setOnNegativeListener(DialogBtnListener listener) {
        isCancelEnable = true;
        mNegativeListener = listener;
        return this;
    }

    public DialogHelper setListItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }


    /**
     * 监听弹出框显示出来 哪在这里设置别的监听
     *
     * @param listener
     * @return
     */
    public DialogHelper setOnShowListener(DialogInterface.OnShowListener listener) {
        // getInputAreaView() registers its own setup through this same method.
        mBuilder.showListener(listener);
        return this;
    }

    /**
     * The layout root is cast to EditText, so alert_dialog_input_area must have an EditText as its
     * root. Setup waits for onShow because the action button can only be fetched from a shown
     * dialog.
     */
    public DialogHelper getInputAreaView(final int lengthLimit, final String initContent, final String hintContent, final boolean isCursorFirstOfAll) {
        final EditText inputView = (EditText) LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_input_area, null);
        this.setTitle(R.string.reply);
        this.setView(inputView);

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final View button = ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE);
                // Starting state: enabled only when lengthLimit is 0. The watcher is added before
                // setText, so a non-empty initContent recomputes this through onTextChanged.
                button.setEnabled(lengthLimit == 0);
                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Needs non-blank text within the limit. With a limit of 5: "   "
                        // disables, "hello" enables, and "hello!" disables until the truncation
                        // below trims it back.
                        button.setEnabled(s.length() > 0 && !TextUtils.isEmpty(s.toString().trim()) && s.length() <= lengthLimit);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Over-long input, such as 150 pasted characters with a limit of 140, is
                        // cut to the limit after a toast. The delete fires the watcher again, but
                        // the length then equals the limit, so it does not loop.
                        if (s.length() > lengthLimit) {
                            UtilDialog.showTopToast(mContext, String.format(mContext.getString(R.string.tip_content_limit), lengthLimit));
                            s.delete(lengthLimit, s.length());
                        }
                    }
                });
                inputView.setHint(hintContent);
                inputView.setText(initContent);
                // Placed after setText, so the cursor is moved to the start after the text is
                // filled in.
                if (isCursorFirstOfAll) {
                    inputView.requestFocus();
                    inputView.setSelection(0);
                }
                Util.showSoftKeyBoard(mContext, inputView);
            }
        });

        return this;
    }

    //--------------------------------------------------------以下为可直接使用的方法---------------------------------------------------

    /**
     * Set title of the dialog.
     *
     * @param titleId
     * @return
     */
    public DialogHelper setTitle(int titleId) {
        mBuilder.title(titleId);
        return this;
    }


    public DialogHelper setTitle(CharSequence title) {
        mBuilder.title(title);
        return this;
    }

    /**
     * Set message of the dialog.
     *
     * @param messageId
     * @return
     */
    public DialogHelper setMessage(int messageId) {
        mBuilder.content(messageId);
        return this;
    }


    /**
     * Set message of the dialog.
     *
     * @return
     */
    public DialogHelper setMessage(CharSequence message) {
        mBuilder.content(message);
        return this;
    }

    /**
     * Set setIcon of the dialog resourceId
     *
     * @param iconId
     * @return
     */
    public DialogHelper setIcon(int iconId) {
        // The drawable is resolved from the helper's context when this is called, not when the
        // dialog is built.
        mBuilder.icon(mContext.getResources().getDrawable(iconId));
        return this;
    }

    /**
     * Set setIcon of the dialog Drawable
     *
     * @param icon
     * @return
     */
    public DialogHelper setIcon(Drawable icon) {
        mBuilder.icon(icon);
        return this;
    }


    /**
     * Whether the dialog can be cancelled.
     *
     * @param cancelable
     * @return
     */
    public DialogHelper setCancelable(boolean cancelable) {
        mBuilder.cancelable(cancelable);
        return this;
    }

    /**
     * @param onCancelListener
     * @return
     */
    public DialogHelper setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mBuilder.cancelListener(onCancelListener);
        return this;
    }

    /**
     * @param onDismissListener
     * @return
     */
    public DialogHelper setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mBuilder.dismissListener(onDismissListener);
        return this;
    }


    /**
     * @param itemsId
     * @return
     */
    public DialogHelper setItems(int itemsId) {
        mBuilder.items(itemsId);
        return this;
    }

    /**
     * @param items
     * @return
     */
    public DialogHelper setItems(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    public DialogHelper setAdapter(ListAdapter adapter) {
        mBuilder.adapter(adapter, listItem);
        return this;
    }


    /**
     * Set custom view
     *
     * @param layoutResId
     * @return
     */
    public DialogHelper setView(int layoutResId) {
        // Passing false keeps the custom view out of a scroll wrapper.
        mBuilder.customView(layoutResId, false);
        return this;
    }

    /**
     * Set custom view
     *
     * @param view
     * @return
     */
    public DialogHelper setView(View view) {
        mBuilder.customView(view, false);
        return this;
    }


    /**
     * 是否自动消失
     *
     * @param autoDismiss
     * @return
     */
    public DialogHelper setAutoDismiss(boolean autoDismiss) {
        // Affects button clicks; the cancel button still closes because create() dismisses it
        // explicitly.
        mBuilder.autoDismiss(autoDismiss);
        return this;
    }


    /**
     * Receives the MaterialDialog that create() built, typed as DialogInterface.
     */
    public interface DialogBtnListener {
        public void onClick(DialogInterface dialog);
    }

    /**
     * position is the zero-based index of the selected row, as given by the builder's list
     * callback.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
