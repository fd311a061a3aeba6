/*
 * JNI bindings to the same native filetransport library for peer-to-peer file transfer. They cover
 * init and uninit, file analysis, and starting and stopping send or receive tasks keyed by a task
 * id, plus a listener interface for per-task result, percent and speed. Loading the library here
 * as well as in FileTransportFS does no harm, since repeat loadLibrary calls with the same name
 * are ignored.
 */
package com.sellelor.uc.base.file;

import android.content.ContentValues;

public class FileTransportP2P {
    private static final String TAG = FileTransportP2P.class.getSimpleName();

    static {
        System.loadLibrary("filetransport");
    }

    public interface P2PTransportCallBack {
        public void callBack(long taskId, short result, int percent, int speed, String msg);
    }

    public static native long p2pInit(long sid, String logPath, int logSwitch, String localIp);

    public static native void p2pUnInit();

    public static native ContentValues p2pAnalyzeFile(String filename);

    public static native ContentValues p2pStartReceiveFile(long taskId, long fileId, String transid, String localPath, long fileSize,
            long userId, byte sendMode, String transIP, short transPort, String transMsg, long offset);

    public static native long p2pStartSendFile(long taskId, long fileId, long fileSize, String localPath, short LocalPort, String transIP, short transPort,
            String transMsg, long userId);

    public static native long p2pStopReceiveFile(long taskId);

    public static native long p2pStopSendFile(long taskId);
}
