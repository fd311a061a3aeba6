package com.velvovik.cloud.udpbroadcast;

import android.os.Handler;
import android.os.Message;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.SendData;
import com.velvovik.library.data.UdpData;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Listens on UDP port 8080 for broadcast discovery and "send" messages from other devices, answers
 * discovery, and hands "send" messages to the listener on the thread that called start.
 */
public class Client {
    private static final String LOG_TAG = "UdpbroadcastClient";

    private static final int MSG_SEND_DATA = 1;

    /**
     * Static, so the port-8080 socket is bound once per process.
     */
    private static DatagramSocket mReceiveSocket = null; //接收用

    private UdpClientDataListener mlistener;
    private Handler mHandler;
    private volatile boolean mRunning = false;

    public interface UdpClientDataListener {
        public void onUdpClientReceivedData(Object data);
    }

    public void start(UdpClientDataListener listener) {
        mlistener = listener;

        // Handler is bound to the calling thread's looper, so start must be called from a looper
        // thread and listener callbacks run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SEND_DATA:
                        if (mlistener != null) {
                            mlistener.onUdpClientReceivedData(msg.obj);
                        }
                        break;
                }
            }
        };

        // The receive loop runs until destroy, which closes the socket and ends the thread.
        mRunning = true;
        Thread thread = new Thread(mRunnable);
        thread.start();
    }

    /**
     * Clearing the listener first means a message already in the queue is dropped instead of
     * delivered.
     */
    public void destroy() {
        mRunning = false;
        mlistener = null;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SEND_DATA);
        }

        if (mReceiveSocket != null) {
            mReceiveSocket.close();
            mReceiveSocket = null;
        }
    }

    /**
     * Lazily binds port 8080, again once it has been closed; if binding fails, the error is logged
     * and null is returned, and the receive loop then throws and retries on the next pass.
     */
    public static DatagramSocket getReceiveSocket() {
        if (mReceiveSocket == null || mReceiveSocket.isClosed()) {
            try {
                mReceiveSocket = new DatagramSocket(8080);
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG,"error:" + e.toString());
            }
        }

        return mReceiveSocket;
    }

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Every failure, including receive on a closed socket, is caught inside the loop, so
            // the loop keeps running until destroy.
            while (mRunning) {
                try {
                    DatagramSocket socket = getReceiveSocket();
                    if (!mRunning) {
                        if (socket != null) {
                            socket.close();
                            mReceiveSocket = null;
                        }
                        break;
                    }
                    // Datagrams longer than 1024 bytes are silently truncated to the buffer size
                    // before parsing.
                    byte[] inbuf = new byte[1024];
                    DatagramPacket dp = new DatagramPacket(inbuf, inbuf.length);
                    socket.receive(dp);

                    String host = dp.getAddress().getHostAddress();
                    // Skips packets whose source address matches this device's Wi-Fi IP, so it
                    // ignores its own broadcasts.
                    if (host.equals(Util.intToIp(Util.getWifiIp()))) {
                        continue;
                    }

                    String str = new String(dp.getData(), 0, dp.getLength());
                    UdpData data = UdpData.create(str, host);

                    if (data.getActor().equals("broadcast")) {
                        DebugFlag.logInfo(LOG_TAG, "ACTOR_BROADCAST\n" + data.toString());
                        InetAddress serverAddress = InetAddress.getByName(host);
                        // The reply goes back to the port the broadcast came from with actor
                        // "receive", which Server's loop picks up.
                        SendData sendData = new SendData("receive", 8080, YKConfig.getPhoneName(), 22579);
                        Gson gson = new Gson();
                        byte[] sendDataByte = gson.toJson(sendData).getBytes();
                        DatagramPacket dpReceive = new DatagramPacket(sendDataByte, sendDataByte.length, serverAddress, dp.getPort());
                        socket.send(dpReceive);
                    } else if (data.getActor().equals("send")) {
                        DebugFlag.logInfo(LOG_TAG, "ACTOR_SEND\n" + data.toString());
                        if (mHandler != null) {
                            // Delivered through the handler because the listener must run on the
                            // start thread, not this receive thread.
                            Message message = new Message();
                            message.what = MSG_SEND_DATA;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        }
                    }


                } catch (Exception e) {
                    DebugFlag.logException(LOG_TAG,"receive: error:" + e.toString());
                }
            }
        }
    };
}
