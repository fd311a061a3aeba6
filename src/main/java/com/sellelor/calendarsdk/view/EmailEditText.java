package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 输入外部联系人（邮箱、电话）的输入框：删除键交给 OnKeyEventListener 处理（整块删除已输入的联系人），
 * 联系人个数变化时通知 AddedExternalsUpdateListener。
 */
public class EmailEditText extends EditText {

    public interface OnKeyEventListener {
        void onDelClick();
    }

    public interface AddedExternalsUpdateListener {
        void onAddCountUpdate(int count);
    }

    protected OnKeyEventListener onKeyEventListener;
    protected AddedExternalsUpdateListener externalsUpdateListener;

    public EmailEditText(Context context) {
        super(context);
    }

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.onKeyEventListener = listener;
    }

    public void setExternalsUpdateListener(AddedExternalsUpdateListener listener) {
        this.externalsUpdateListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a listener is set, the hardware delete key never deletes text by itself;
        // onDelClick must do any removal.
        if (keyCode == KeyEvent.KEYCODE_DEL && onKeyEventListener != null) {
            onKeyEventListener.onDelClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // If super gives no connection, there is nothing to wrap.
        if (ic == null) {
            return null;
        }
        // 软键盘的删除也走 onDelClick
        return new InputConnectionWrapper(ic, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a single backward delete (1, 0) is redirected. Longer or forward deletions
                // use the default behaviour.
                if (beforeLength == 1 && afterLength == 0 && onKeyEventListener != null) {
                    onKeyEventListener.onDelClick();
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
