/*
 * Describes one custom profile attribute. equals and hashCode use only tagId, while the natural
 * order sorts by tag_order.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.thrift.InputType;

import java.io.Serializable;

/**
 * 自定义标签
 */
public class CustomTag implements Serializable, Comparable<CustomTag>
{

    public int tagId;

    public int userId;

    public String tagName;

    public int tagType; // 类型：1 同事可搜索，2同事可见， 3上级可见

    public int tagFlag; // 功能标志位,如果为0，则可编辑

    public int state;

    public int tagScope; // 作用域，1用户级标签，2部门级标签，3 公司级标签

    public int tag_order;

    public String tagValue;

    public int value_length;

    public String tag_code;

    public int is_edit;
    
    public boolean dialout_able;
    
    public InputType inputType;
    
    @Override
    public int hashCode()
    {
        // tagId plus 31, so equal tagIds always give equal hashes, consistent with equals.
        return this.tagId + 31;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        if(obj == null)
            return false;

        if(this.getClass() != obj.getClass())
            return false;

        CustomTag other = (CustomTag) obj;

        if(this.tagId != other.tagId)
        {
            return false;
        }
        return true;

    }
    
    public boolean isEditAble(){
        return 1 == is_edit;
    }

    public boolean notNull()
    {
        // True for any scope other than 1, the user-level scope.
        return 1 != tagScope;
    }
    
    @Override
    public int compareTo(CustomTag another)
    {
        // Sorts ascending by tag_order. Two tags with the same order compare as 0 even if their
        // tagIds differ, and a null argument throws.
        if (tag_order > another.tag_order)
        {
            return 1;
        }
        else if (tag_order < another.tag_order)
        {
            return -1;
        }
        return 0;
    }
}
