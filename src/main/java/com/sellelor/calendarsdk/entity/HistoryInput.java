package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 历史输入（表 history_input 的一行）：输入项的键、输入的值、使用次数和最后更新时间(毫秒)。
 */
public class HistoryInput implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String key;
    public String value;
    public int count;
    /**
     * Milliseconds, as from System.currentTimeMillis.
     */
    public long updatetimestamp;

    @Override
    public String toString() {
        // Leaves out updatetimestamp.
        return "HistoryInput[id=" + id + ", key=" + key + ", value=" + value + ", count=" + count + "]";
    }
}
