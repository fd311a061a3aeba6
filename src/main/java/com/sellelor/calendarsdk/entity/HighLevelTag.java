package com.sellelor.calendarsdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 高级标签（可按标签值筛选联系人）：标签ID、名称、代码名和可选的值。
 */
public class HighLevelTag implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String code_name;
    public List<Value> valueList;

    /**
     * 标签的一个可选值。
     */
    public class Value implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String value;

        public HighLevelTag getTag() {
            return HighLevelTag.this;
        }
    }
}
