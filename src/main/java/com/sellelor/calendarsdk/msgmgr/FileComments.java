package com.sellelor.calendarsdk.msgmgr;

import java.io.Serializable;

/**
 * 文件评论：评论ID、评论人、内容、创建时间，以及所评论的文件ID和文件类型。
 */
public class FileComments implements Serializable {
    private static final long serialVersionUID = 1L;

    public long commentId;
    public int userId;
    public String userName;
    public String content;
    public long time;
    public int fileId;
    public int fileType;
}
