/*
 * Discovers peers on the local network over UDP. A timer broadcasts a "broadcast" packet to port
 * 8080 every ten seconds, and a background thread listens on the same static socket the broadcast
 * goes out from, passing each "receive" reply to the listener through a Handler. send posts a
 * single "send" packet to one host's port 8080. Both sockets and the timer are static and shared
 * by every Server instance, including the one each timer tick creates, so destroy on any instance
 * stops them for all.
 */
package com.velvovik.cloud.udpbroadcast;

import android.os.AsyncTask;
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
import java.util.Timer;
import java.util.TimerTask;

public class Server {
    private static final String LOG_TAG = "UdpbroadcastService";

    private static final int MSG_RECEIVE_DATA = 1;
    /**
     * Limited broadcast address; sending to it needs setBroadcast(true), which broadcastData sets
     * on each call.
     */
    private static final String SOCKET_HOST = "255.255.255.255";

    private static DatagramSocket mBroadcastSocket = null; //广播用
    private static DatagramSocket mReceiveSocket = null; //接收用

    /**
     * Static, so destroy on any instance cancels the timer started by the latest start.
     */
    private static Timer mTimer;

    static class SendTask extends TimerTask {

        @Override
        public void run() {
            // Each tick builds a throwaway Server only to reach broadcastData; it shares the
            // static socket, and its own listener and handler stay unset.
            Server server = new Server();
            try {
                server.broadcastData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private UdpServerDataListener mlistener;
    private Handler mHandler;
    /**
     * The loop runs only while this matches its own thread, so setting it to null in destroy, or
     * to a new thread in a later start, ends the old loop after its current receive returns or
     * fails.
     */
    private volatile Thread mReceiveThread;

    public interface UdpServerDataListener {
        public void onUdpServerReceivedData(Object data);
    }

    public void start(UdpServerDataListener listener) {
        mlistener = listener;

        // Created on the thread that calls start and bound to that thread's Looper, so the
        // listener runs there and not on the receive thread; start therefore needs a thread with a
        // Looper, such as the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_RECEIVE_DATA:
                        if (mlistener != null) {
                            mlistener.onUdpServerReceivedData(msg.obj);
                        }
                        break;
                }
            }
        };

        // First broadcast one second after start, then one every ten seconds.
        mTimer = new Timer();
        mTimer.schedule(new SendTask(), 1000, 10000);

        // Receives the replies on the broadcast socket, which they are sent back to, so a Client in
        // the same process keeps port 8080 to itself.
        Thread thread = new Thread(mRunnable);
        // Set before thread.start so the loop's first identity check already sees its own thread.
        mReceiveThread = thread;
        thread.start();
    }

    /**
     * A Client at host hands this "send" packet to its listener; the work runs on an AsyncTask
     * because network I/O is not allowed on the main thread.
     */
    public void send(final String host) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // A fresh socket on an ephemeral port, closed after the single send; no reply
                    // is read from it.
                    DatagramSocket socket = new DatagramSocket();
                    SendData sendData = new SendData("send", 8080, YKConfig.getPhoneName(), 22579);
                    InetAddress serverAddress = InetAddress.getByName(host);
                    Gson gson = new Gson();
                    byte[] data = gson.toJson(sendData).getBytes();
                    DatagramPacket dp = new DatagramPacket(data, data.length, serverAddress, 8080);
                    socket.send(dp);
                    socket.close();

                    DebugFlag.logInfo(LOG_TAG, "ACTOR_SEND");
                } catch (Exception e) {
                    DebugFlag.logException(LOG_TAG,"send: error:" + e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.execute();
    }

    public void destroy() {
        mlistener = null;
        // Clearing this makes the receive loop's identity check fail, so the thread exits once the
        // socket close below breaks its pending receive.
        mReceiveThread = null;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RECEIVE_DATA);
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // mBroadcastSocket and mReceiveSocket normally hold the same socket, so the second close
        // repeats the first, which DatagramSocket allows.
        if (mBroadcastSocket != null) {
            mBroadcastSocket.close();
            mBroadcastSocket = null;
        }

        if (mReceiveSocket != null) {
            mReceiveSocket.close();
            mReceiveSocket = null;
        }
    }

    /**
     * Lazily opened, again once the receive loop has closed it. Returns null if the socket cannot
     * be created, and the exception is swallowed without logging.
     */
    private static DatagramSocket getBroadcastSocket() {
        if (mBroadcastSocket == null || mBroadcastSocket.isClosed()) {
            try {
                mBroadcastSocket = new DatagramSocket();
            } catch (Exception e) {
            }
        }

        return mBroadcastSocket;
    }

    /**
     * 广播
     */
    public void broadcastData() {
        try {
            // The same socket the receive loop listens on, so replies to this packet come back to
            // that loop.
            DatagramSocket socket = getBroadcastSocket();
            // Actor "broadcast" makes a Client answer with "receive"; 8080 is the port Client
            // listens on.
            SendData sendData = new SendData("broadcast", 8080, YKConfig.getPhoneName(), 22579);
            InetAddress serverAddress = InetAddress.getByName(SOCKET_HOST);
            Gson gson = new Gson();
            byte[] data = gson.toJson(sendData).getBytes();
            DatagramPacket dp = new DatagramPacket(data, data.length, serverAddress, 8080);
            // Set on every call since the socket may have been reopened since the last one.
            socket.setBroadcast(true);
            socket.send(dp);

            DebugFlag.logInfo(LOG_TAG, "ACTOR_BROADCAST");
        } catch (Exception e) {
            DebugFlag.logException(LOG_TAG,"broadcastData: error:" + e.toString());
        }
    }

    /**
     * 接收
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Ends once destroy or a later start replaces mReceiveThread.
            while (Thread.currentThread() == mReceiveThread) {
                try {
                    // Kept in mReceiveSocket, so that destroy closes it and ends a receive in
                    // progress.
                    DatagramSocket socket = getBroadcastSocket();
                    mReceiveSocket = socket;
                    // Rechecked after getBroadcastSocket, which may have reopened a socket after
                    // destroy closed it; such a socket is closed again here before exiting.
                    if (Thread.currentThread() != mReceiveThread) {
                        socket.close();
                        break;
                    }
                    // A datagram longer than 1024 bytes is cut to the buffer length by receive.
                    byte[] inbuf = new byte[1024];
                    DatagramPacket dp = new DatagramPacket(inbuf, inbuf.length);
                    socket.receive(dp);

                    String host = dp.getAddress().getHostAddress();
                    // Skips the reply of this device's own Client to its own broadcast.
                    if (host.equals(Util.intToIp(Util.getWifiIp()))) {
                        continue;
                    }

                    // Decoded with the platform default charset, as getBytes() on the sending side
                    // encodes it.
                    String str = new String(dp.getData(), 0, dp.getLength());
                    UdpData data = UdpData.create(str, host);

                    // Only replies are forwarded; any other actor is ignored.
                    if (data.getActor().equals("receive")) {
                        DebugFlag.logInfo(LOG_TAG, "ACTOR_RECEIVE\n" + data.toString());
                        if (mHandler != null) {
                            Message message = new Message();
                            message.what = MSG_RECEIVE_DATA;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    // A close from destroy lands here as a SocketException and the loop condition
                    // then stops the thread; other failures just move on to the next packet.
                    DebugFlag.logException(LOG_TAG,"receive: error:" + e.toString());
                }
            }
        }
    };
}
