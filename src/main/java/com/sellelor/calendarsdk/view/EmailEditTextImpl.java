package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import com.sellelor.calendarsdk.activity.select.ExternalContactsActivity;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人输入框的实现：文字是以 ExternalContactsActivity.ITEM_SEPARATOR 分隔的若干联系人，
 * 分隔符前已完成的每个联系人标成一块（底色），最后一块可处于"待删除"状态（红底），再按删除键即删掉。
 */
public class EmailEditTextImpl extends EmailEditText {
    /**
     * Every finished contact ends with SEP; only text after the last SEP is still being typed.
     */
    private static final String SEP = ExternalContactsActivity.ITEM_SEPARATOR;
    private static final int CHIP_COLOR = Color.rgb(0xE3, 0xF2, 0xFD);
    private static final int CHIP_DELETE_COLOR = Color.rgb(0xFF, 0xCD, 0xD2);

    /**
     * When true, refreshSpans paints the final chip red and removeSpan is allowed to delete it.
     */
    private boolean lastSpanDeleteMode;

    public EmailEditTextImpl(Context context) {
        super(context);
    }

    public EmailEditTextImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailEditTextImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getLastSpanDeleteMode() {
        return lastSpanDeleteMode;
    }

    public void setLastSpanDeleteMode(boolean mode) {
        lastSpanDeleteMode = mode;
    }

    /**
     * 显示已添加的联系人，每个后面跟分隔符。
     */
    public void initExternalList(List<ExternalContact> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ExternalContact e : list) {
                // Because every entry gets a trailing SEP, all loaded contacts become chips and no
                // pending text remains.
                sb.append(e.getContent()).append(SEP);
            }
        }
        setText(sb.toString());
        setSelection(length());
        refreshSpans(false, false);
    }

    /**
     * 输入框中所有有效的联系人（邮箱为类型 2，电话为类型 3），无效的忽略。
     */
    public List<ExternalContact> getAllExternalContactList() {
        List<ExternalContact> result = new ArrayList<ExternalContact>();
        // String.split reads SEP as a regular expression and drops trailing empty tokens.
        for (String token : getText().toString().split(SEP)) {
            String t = token.trim();
            if (t.length() == 0) {
                continue;
            }
            ExternalContact e = toContact(t);
            // Duplicates are skipped through ExternalContact.equals, and the first occurrence
            // keeps its place.
            if (e != null && !result.contains(e)) {
                result.add(e);
            }
        }
        return result;
    }

    private ExternalContact toContact(String text) {
        // Email is tried first, so text that passes both checks is stored as an email.
        if (VerifyUtil.isEmailValid(getContext(), text) == 0) {
            return new ExternalContact(ExternalContact.TYPE_EMAIL, text);
        }
        if (VerifyUtil.isTelephoneNumber(text)) {
            return new ExternalContact(ExternalContact.TYPE_PHONE, text);
        }
        return null;
    }

    /**
     * 重新标出各联系人块并通知个数。
     *
     * @param deleteOneChar 先删掉末尾一个字符（正在输入的联系人）
     * @param isJustDeleted 刚删除了最后一块（只影响是否通知个数变化，总会通知）
     * @return 末尾正在输入的内容不是有效的邮箱或电话时为 false（不标块）
     */
    public boolean refreshSpans(boolean deleteOneChar, boolean isJustDeleted) {
        Editable text = getText();
        // Nothing is removed when the text ends with SEP, so a finished chip is never shortened
        // one character at a time.
        if (deleteOneChar && text.length() > 0 && !text.toString().endsWith(SEP)) {
            text.delete(text.length() - 1, text.length());
        }
        String s = text.toString();
        int lastSep = s.lastIndexOf(SEP);
        String pending = lastSep >= 0 ? s.substring(lastSep + SEP.length()) : s;
        // Empty pending text counts as valid because there is nothing to check.
        boolean valid = pending.trim().length() == 0 || toContact(pending.trim()) != null;
        // Old background spans are cleared first so repainting does not stack colors. Other span
        // types are left alone.
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            text.removeSpan(span);
        }
        int start = 0;
        int count = 0;
        int idx;
        while ((idx = s.indexOf(SEP, start)) >= 0) {
            // Two separators in a row produce no chip and are not counted.
            if (idx > start) {
                // True only when this separator ends the whole text. If pending text follows it,
                // the final chip keeps the normal color even in delete mode.
                boolean last = s.indexOf(SEP, idx + SEP.length()) < 0 && idx + SEP.length() == s.length();
                int color = last && lastSpanDeleteMode ? CHIP_DELETE_COLOR : CHIP_COLOR;
                text.setSpan(new BackgroundColorSpan(color), start, idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                count++;
            }
            start = idx + SEP.length();
        }
        setSelection(text.length());
        if (externalsUpdateListener != null) {
            externalsUpdateListener.onAddCountUpdate(count + (valid && pending.trim().length() > 0 ? 1 : 0));
        }
        return valid;
    }

    /**
     * 删除最后一块联系人（处于待删除状态时）；返回是否删除了一块。
     */
    public boolean removeSpan() {
        if (!lastSpanDeleteMode) {
            return false;
        }
        String s = getText().toString();
        // Without a trailing SEP the last item is still pending text, not a chip, so delete mode
        // is cleared instead.
        if (!s.endsWith(SEP)) {
            lastSpanDeleteMode = false;
            return false;
        }
        String body = s.substring(0, s.length() - SEP.length());
        int prev = body.lastIndexOf(SEP);
        // "a SEP b SEP" becomes "a SEP"; a single chip leaves "".
        String kept = prev >= 0 ? body.substring(0, prev + SEP.length()) : "";
        lastSpanDeleteMode = false;
        // This method neither repaints chips nor notifies the count listener.
        setText(kept);
        return true;
    }

    /**
     * 取消最后一块的待删除状态。
     */
    public void createNormalSpanFromDeleteSpan() {
        lastSpanDeleteMode = false;
        refreshSpans(false, false);
    }
}
