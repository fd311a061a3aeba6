/*
 * Plain holder of a file transfer's sender and receiver IDs, task IDs, message key, file facts and
 * state codes, with no behaviour of its own.
 */
package com.sellelor.calendarsdk.file;

/**
 * 
 * 文件传输基本信息
 */
public class FTInfo {
    public int sendUserId;
    public int receiveUserId;
    public long sendTaskId;
    public long receiveTaskId;

    public long msgLocalKey;

    public String localSavePath;
    public String fileName;
    public long fileSize;
    public String fileMD5;

    public boolean isZip;// 是否是压缩包
    public int transState;// 相互通知传输状态
    public int inviteState; //文件协议的当前状态

}
