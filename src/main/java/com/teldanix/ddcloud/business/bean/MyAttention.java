/*
 * Holds a result status, a message and a list of label entries with id, concern flag and name, all
 * as strings.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class MyAttention {
    public String transStat;           // 处理结果代码
    public String resMsg;             // 错误信息

    public List<QueryConcerResults> queryConcerResults;

     /**
      * Not static, so each instance needs an enclosing MyAttention and is created as outer.new
      * QueryConcerResults().
      */
     public class QueryConcerResults{
        public String labelId;            // 标签Id
        public String isConcern ;         // 是否关注
        public String lableName;           // 标签名称
    }
}
