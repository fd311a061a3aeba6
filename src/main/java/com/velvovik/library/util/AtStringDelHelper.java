package com.velvovik.library.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps "@name " mentions whole in a text field: deleting into a mention deletes all of it.
 */
public class AtStringDelHelper {

    private EditText mEditText;
    private boolean mChanging;
    /**
     * -1 means no single-character delete is pending.
     */
    private int mDeleteEnd = -1;

    private final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // One character deleted: remember where, to look for a mention that ended there.
            mDeleteEnd = !mChanging && count == 1 && after == 0 ? start + 1 : -1;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // mChanging skips the delete made below, which runs these callbacks again.
            if (mChanging || mDeleteEnd < 0) {
                return;
            }
            int deletedAt = mDeleteEnd - 1;
            mDeleteEnd = -1;
            // The text before the deleted character: a mention is "@" + name, up to the deleted
            // space or character.
            int at = s.toString().lastIndexOf('@', deletedAt - 1);
            if (at < 0) {
                return;
            }
            // Example: deleting the space at index 7 of "hi @tom x" gives deletedAt 7 and "@" at
            // 3. between is "@tom", so "hi x" is left.
            String between = s.subSequence(at, deletedAt).toString();
            // A lone "@" or a span that holds a space is not a mention and is left as it is.
            if (between.length() > 1 && !between.contains(" ")) {
                mChanging = true;
                s.delete(at, deletedAt);
                mChanging = false;
            }
        }
    };

    public AtStringDelHelper(Context context) {
    }

    public void registerRemindEditText(EditText editText) {
        // Detaches from any earlier field first, so the watcher serves one field at a time.
        removeCopyEventListener();
        mEditText = editText;
        mEditText.addTextChangedListener(mWatcher);
    }

    /** Stops watching the text field. */
    public void removeCopyEventListener() {
        if (mEditText != null) {
            mEditText.removeTextChangedListener(mWatcher);
            mEditText = null;
        }
    }
}
