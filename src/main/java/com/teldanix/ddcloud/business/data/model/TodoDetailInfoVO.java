package com.teldanix.ddcloud.business.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题中待办的详情（Gson 解析）
 */
public class TodoDetailInfoVO implements Serializable {

    public String todoId;
    public String todoTitle;
    /**
     * Starts empty, so a new object never returns null from getOptionList. Only a later assignment
     * of null can change that.
     */
    public List<TodoOptionInfoVO> optionList = new ArrayList<TodoOptionInfoVO>();

    public String getTodoId() {
        return todoId;
    }

    public List<TodoOptionInfoVO> getOptionList() {
        return optionList;
    }

    /**
     * 待办的一项
     */
    public static class TodoOptionInfoVO implements Serializable {
        public String optionName;
        /** S 已完成，其他为未完成 */
        public String optionStat;

        /**
         * Use "S".equals(optionStat) so that a null status reads as unfinished instead of
         * throwing.
         */
        public String getOptionStat() {
            return optionStat;
        }
    }
}
