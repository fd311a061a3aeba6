/*
 * An EditText that, after a copy or cut from its text context menu, rewrites the clipboard's first
 * item as plain text with every match of the stored tag pattern removed. Other menu actions go to
 * the superclass unchanged.
 */
package com.sellelor.calendarsdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DeviceEditText extends EditText {
    /**
     * Passed to replaceAll as a regular expression, so pattern characters in it are not matched
     * literally.
     */
    private String tag = "";

    public DeviceEditText(Context context) {
        super(context);
    }

    public DeviceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overloads View.setTag(Object); a String argument picks this version, so the value is kept
     * here and not as the view's tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The superclass does the copy or cut first, so the clipboard already holds the selection when
     * it is read back. Its return value is ignored and copy or cut is reported as consumed.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;

        if (id == android.R.id.copy || id == android.R.id.cut) {
            super.onTextContextMenuItem(id);

            // strip the tag from the copied text before it stays on the clipboard
            ClipboardManager clipboard = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only item 0 is rewritten, and the replacement clip is built with a null label.
                String txt = clip.getItemAt(0).getText().toString().replaceAll(tag, "");
                clipboard.setPrimaryClip(ClipData.newPlainText(null, txt));
            }
            consumed = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }
}
