/*
 * Base for member-like records that holds the display name and an index letter; when no letter was
 * set, the letter is computed from the name on first read.
 */
package com.velvovik.cloud.data;

import android.text.TextUtils;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.Checkable;
import com.velvovik.library.data.LetterDefaultLoadAble;
import com.velvovik.library.data.Selectable;
import com.velvovik.library.util.FirstLetterUtil;

public abstract class MemberFilterData extends BaseData implements MemberAbleData, Checkable, Selectable, LetterDefaultLoadAble {

    protected String name;

    protected String memberLetter = "";

    /**
     * The derived letter is cached in memberLetter, so a later setName does not change it; if both
     * the letter and the name are empty, the stored letter value is returned unchanged.
     */
    public String getMemberLetter() {
        // Derive the letter from the name when none was provided
        if (TextUtils.isEmpty(memberLetter) && !TextUtils.isEmpty(name)) {
            memberLetter = FirstLetterUtil.getFirstLetter(name);
        }
        return memberLetter;
    }

    public void setMemberLetter(String memberLetter) {
        this.memberLetter = memberLetter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
