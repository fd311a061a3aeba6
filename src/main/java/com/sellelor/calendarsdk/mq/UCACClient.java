/*
 * Keeps a long-lived HTTPS stream open to a push server and runs a separate batching sender for
 * outgoing messages. The receive thread loops: it connects, reads newline-delimited JSON, inflates
 * base64 payloads and hands each one to MessageProcessor, retrying with a growing delay when a
 * connect fails. The deliver thread drains a queue filled by sendMsg, frames up to five messages
 * per POST, compresses them, and turns the server's JSON reply into per-message acks for
 * onMessageSend. The static lock guards the two task references, and channelState is shared by
 * everything through updateChannelState. startUCAC must run before sendMsg will queue anything,
 * and releaseUCAC stops both threads.
 */
package com.sellelor.calendarsdk.mq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Base64;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.TripRemindMgr;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.mq.msgprocessor.MessageProcessor;
import com.sellelor.calendarsdk.mq.msgsender.MessageDeliver;
import com.sellelor.calendarsdk.msgmgr.MessageSender;
import com.sellelor.calendarsdk.msgmgr.SessionMgr;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.TimerUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通道连接，包括连接、发送、接收处理，断开释放
 */
public class UCACClient {
    private static final String TAG = "UCACClient";

    /**
     * Guards recvTask and deliverTask only while startUCAC and releaseUCAC swap them; sendMsg
     * reads deliverTask without taking it.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Holds at most one live receive task; startUCAC replaces it once it reports stopped, and
     * releaseUCAC sets it to null.
     */
    private static MessageRecvTask recvTask = null;
    private static MessageDeliverTask deliverTask = null;

    // 0: 断开, 1: 连接中, 2: 已连接
    private static volatile int channelState = 0;
    /**
     * Written only inside updateChannelState on every change to state 2, and read through
     * getLastOnlineTimestamp; it stays 0 until the first connect.
     */
    private static volatile long fistLoginOrReconnectTime = 0;// 最近一次连接成功时间
    /**
     * A nonzero value makes the next change to state 2 count as a reconnect; reset() sets it back
     * to 0.
     */
    private static volatile long lastDisconnectTime = 0;// 最后一次断开连接时间

    /**
     * Runs on its own thread and owns conn. stopFlag is volatile so that stop() called from
     * another thread ends both the retry loop and the read loop.
     */
    static class MessageRecvTask implements Runnable {
        private HttpsURLConnection conn;
        private volatile boolean stopFlag = false;
        /**
         * Counts consecutive failed connects. A success sets it to 0, and so does startUCAC when
         * the task is still alive.
         */
        private volatile int retrys = 0;
        /**
         * Monitor for the retry wait, so stop() can end the wait early instead of letting it time
         * out.
         */
        private final Object reTryLock = new Object();

        /**
         * notify only ends a pending retry wait. A blocked readLine keeps waiting until a line
         * arrives or the 80 s read timeout fires, and the loop then sees the flag.
         */
        public void stop() {
            stopFlag = true;
            notifyContinue();
        }

        public boolean isStoped() {
            return stopFlag;
        }

        public void resetRetrys() {
            retrys = 0;
        }

        @Override
        public void run() {
            // Each failed attempt waits retryDelay and then adds 1000 ms. The waits run 3 s, 4 s,
            // and so on up to 13 s, so after 11 failures (about 88 s of waiting) the thread exits.
            int retryDelay = 3000;
            while (!stopFlag) {
                // updateConnectionState does nothing once this task is stopped, so a task being
                // shut down cannot overwrite the state that a newer task sets.
                updateConnectionState(1);
                // A partial wake lock keeps the CPU running through the connect attempt and the
                // retry wait. Every branch releases it before the next iteration, and the success
                // path releases it before the long blocking read.
                PowerManager pm = (PowerManager)MyApplication.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wlock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UCACClient");
                wlock.acquire();

                LogUtil.i(TAG, "MessageRecvTask->connecting, curRetry = %d", retrys);
                int resultCode = connect();
                // Result 0 means HTTP 200. The task stays in receiveMessage until the stream ends,
                // then sets state 0 and reconnects at once with no delay.
                if (resultCode == 0) {
                    wlock.release();
                    retryDelay = 3000;
                    LogUtil.i(TAG, "MessageRecvTask->connect success, curRetry = %d", retrys);
                    retrys = 0;
                    updateConnectionState(2);
                    receiveMessage();
                    updateConnectionState(0);
                    continue;
                } else if (resultCode == 9) {
                    wlock.release();
                    updateConnectionState(0);
                    UserMgr.getInstance().executeLoginTask(MyApplication.getInstance().getContext());
                    break;
                } else {
                    synchronized (reTryLock) {
                        try {
                            reTryLock.wait(retryDelay);
                        } catch (Exception e) {
                            LogUtil.i(TAG, "MessageRecvTask startUCAC->interrupt exception when ucac wait for net connect: %s", e.getMessage());
                        }
                    }
                    retrys++;
                    retryDelay += 1000;
                    if (retrys > 10) {
                        wlock.release();
                        updateConnectionState(0);
                        break;
                    }
                }
                wlock.release();
            }
            // Marks the task finished on every exit path so that isStoped() returns true and
            // startUCAC will replace it.
            stopFlag = true;
        }

        private void notifyContinue() {
            synchronized (reTryLock) {
                try {
                    reTryLock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void updateConnectionState(int state) {
            if (!isStoped()) {
                UCACClient.updateChannelState(state);
            }
        }

        /**
         * Returns 0 on success, with conn left open for receiveMessage; 7 when there is no
         * network; 9 when no user is logged in; and 16 for any exception or non-200 reply, with
         * conn closed and cleared.
         */
        private int connect() {
            int result = 16;
            try {
                if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getContext())) {
                    LogUtil.i(TAG, "MessageRecvTask->network not available, cancel connect task");
                    return 7;
                }

                UserInfo user = MyApplication.getInstance().getUser();
                if (user == null || !user.isLogined()) {
                    LogUtil.e(TAG, "init->not login user info exist");
                    return 9;
                }

                // Only the scheme, host and port of ucasAddress are kept, and its path is dropped.
                // getPort() returns -1 when no port is given, so no ":port" is appended. urlPath
                // always contains '?', so the substring in the log below never gets an index of
                // -1.
                Uri uri = Uri.parse(user.ucasAddress);
                String ucasIp = uri.getHost();
                String ucasProtocol = uri.getScheme();
                int ucasPort = uri.getPort();
                String urlPath = "/stream?cname=" + user.channelName + "&token=" + user.token;
                String serverURL  = ucasProtocol + "://" + ucasIp + (ucasPort > 0 ? (":" + ucasPort) : "") + urlPath;

                // 日志中不输出token等查询参数
                LogUtil.i(TAG, "connect->ucas url: %s", serverURL.substring(0, serverURL.indexOf('?')));
                URL url = new URL(serverURL);
                conn = (HttpsURLConnection)url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                // If no line arrives for 80 s, readLine throws and receiveMessage returns, so the
                // run loop treats that silence as a dropped connection and reconnects.
                conn.setReadTimeout(80 * 1000);
                UCSSLSocketFactory ucsf = new UCSSLSocketFactory(NetworkUtil.createUCSSLSocketFactory(MyApplication.getInstance().getContext()));
                conn.setSSLSocketFactory(ucsf);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
                conn.setRequestProperty("Accept-Encoding","zip");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoInput(true);
                conn.connect();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    result = 0;
                } else {
                    LogUtil.e(TAG, "connect->invalid responseCode : %d", responseCode);
                    // A non-200 reply leaves result at 16, which sends the run loop into its retry
                    // wait.
                    conn.disconnect();
                    conn = null;
                }
            } catch (Exception e1) {
                LogUtil.e(TAG, "MessageRecvTask->openConnection error: %s", e1.getMessage());
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
            return result;
        }

        /**
         * Each line of the stream is one JSON message. Reading stops on stop(), end of stream, a
         * read error or timeout, or when procRecvMessage returns false, and conn is always
         * disconnected and cleared afterward.
         */
        private void receiveMessage() {
            if (conn == null) {
                LogUtil.w(TAG, "receiveMessage->invalid conn null");
            } else {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String sCurrentLine = null;
                    // stopFlag is checked before the blocking read and again after it, so a line
                    // that arrives after stop() is dropped and never processed.
                    while (!stopFlag && (sCurrentLine = reader.readLine()) != null) {
                        if (stopFlag) {
                            break;
                        }
                        if (!procRecvMessage(sCurrentLine)) {
                            LogUtil.w(TAG, "recvRun->procRecvMessage failure, will disconnect");
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "MessageRecvTask->run error: %s", e.getMessage());
                } finally{
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "MessageRecvTask->inStream exception: %s", e.getMessage());
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                }
                LogUtil.save();
            }
        }

        /**
         * Returns false only when a "data" message has content that cannot be decoded, which ends
         * the connection. JSON errors and exceptions from the processor are only logged, and the
         * stream goes on. Messages of any other type are passed on with null bytes and a length of
         * 0.
         */
        private boolean procRecvMessage(String msg) {
            try {
                JSONObject obj = new JSONObject(msg);
                String type = obj.getString("type");

                byte[] ds = null;
                if (type.compareToIgnoreCase("data") == 0) {
                    String content = obj.getString("content");
                    ds = decodeData(content);
                    if (ds == null) {
                        LogUtil.e(TAG, "procRecvMessage->not found data in ucas msg : %s", msg);
                        return false;
                    }
                } else {
                    LogUtil.i(TAG, "procRecvMessage->not data msg from ucas: %s", msg);
                }

                // Wrapped in a one-element list because processMessage takes a list.
                MessageRecv recv = new MessageRecv(ds, ds != null ? ds.length : 0, type);
                List<MessageRecv> msgList = new ArrayList<>();
                msgList.add(recv);
                MessageProcessor.processMessage(msgList);
            } catch (Exception e) {
                LogUtil.e(TAG, "MessageRecvTask->procRecvMessage error: %s", e.getMessage());
            }
            return true;
        }

        /**
         * The content is base64 that holds raw deflate data: the Inflater is created with nowrap
         * true, so it expects no zlib header or checksum. Returns the inflated bytes, or null on
         * any decoding error.
         */
        private byte[] decodeData(String content) {
            InflaterInputStream is = null;
            ByteArrayOutputStream os = null;
            try {
                byte[] data = Base64.decode(content, Base64.DEFAULT);
                Inflater inflater = new Inflater(true);

                is = new InflaterInputStream(new ByteArrayInputStream(data), inflater);

                os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                byte[] decodeData = os.toByteArray();
                inflater.end();
                return decodeData;
            } catch (Exception e) {
                LogUtil.e(TAG, "decodeData->decode error: %s", e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (os != null) {
                        os.close();
                    }
                }catch (Exception e) {
                    LogUtil.e(TAG, "decodeData->close stream error: %s", e.getMessage());
                }
            }
            return null;
        }
    }

    /**
     * Owns the outgoing queue and a single sender thread. pushMsg may be called from any thread,
     * while run, getDeliverData and send run only on the task's own thread.
     */
    static class MessageDeliverTask implements Runnable {
        /**
         * This lock is static, so it is shared by every instance. It guards the messages list
         * between pushMsg callers and the sender thread.
         */
        private static Lock sendlock = new ReentrantLock();
        private volatile boolean stopFlag = false;
        private final Object waiteLock = new Object();
        /**
         * FIFO queue; getDeliverData removes messages from the front in batches.
         */
        private List<DeliverMessage> messages = new ArrayList<>();
        /**
         * Built once, on the first send, from the user id and token current at that moment, and
         * reused for the life of this task instance.
         */
        private String serverURL = null;

        public void stop() {
            stopFlag = true;
            notifyContinue();
        }

        public boolean isStoped() {
            return stopFlag;
        }

        @Override
        public void run() {
            List<DeliverMessage> sends = new ArrayList<>();
            while (!stopFlag) {
                sends.clear();
                byte[] data = getDeliverData(sends);
                if (data == null) {
                    synchronized (waiteLock) {
                        try {
                            sendlock.lock();
                            // Emptiness is checked under sendlock while waiteLock is held. A
                            // pushMsg that runs after getDeliverData then blocks in notifyContinue
                            // until this thread is waiting, so its notify is not lost. The wait
                            // lasts up to 5 minutes (300000 ms) unless a push or stop() wakes it.
                            boolean empty = messages.isEmpty();
                            sendlock.unlock();
                            if (empty) {
                                waiteLock.wait(300000L);
                            }
                        } catch (InterruptedException e) {

                        }
                    }
                    continue;
                }

                List<MessageAck> sucessList = new ArrayList<>();
                List<MessageAck> failList = new ArrayList<>();
                // send returns null when every attempt failed, and "" when the network is down or
                // no user is logged in. An empty string fails JSON parsing below, so the whole
                // batch ends up in failList through the reconciliation in finally.
                String rsp = send(data);
                // Every message in the batch is reported as failed, and each ack carries only its
                // msgId.
                if (rsp == null) {
                    for (int i = 0; i < sends.size(); i++) {
                        failList.add(new MessageAck(0, 0, sends.get(i).msgId, 0, 0, 0));
                    }
                    onMessageSend(sucessList, failList);
                    continue;
                }

                LogUtil.i(TAG, "send->response: %s", rsp);
                try {
                    {
                        // The reply is expected to be a JSON object with "success_data" and
                        // "failed_data" arrays of per-message acks.
                        JSONObject obj = new JSONObject(rsp);
                        getResponseList(obj.getJSONArray("success_data"), sucessList);
                        getResponseList(obj.getJSONArray("failed_data"), failList);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "MessageDeliverTask->getResponseList error: %s", e.getMessage());
                } finally {
                    // If the two lists do not account for the whole batch, failList is rebuilt as
                    // every sent id not found in sucessList. For example, a batch with ids 7, 8
                    // and 9 whose reply lists only 8 as a success gives a failList of 7 and 9.
                    if (sucessList.size() + failList.size() != sends.size()) {
                        LogUtil.e(TAG, "MessageDeliverTask->Response decod error: %s", rsp);
                        failList.clear();
                        for (int i = 0; i < sends.size(); i++) {
                            int id = sends.get(i).msgId;
                            boolean sucessed = false;
                            for (int j = 0; j < sucessList.size(); j++) {
                                if (sucessList.get(j).msgId == id) {
                                    sucessed = true;
                                    break;
                                }
                            }

                            if(sucessed) {
                                continue;
                            }
                            failList.add(new MessageAck(0, 0, id, 0, 0, 0));
                        }
                    }
                    // Each batch is reported exactly once, whether or not parsing succeeded.
                    onMessageSend(sucessList, failList);
                }
            }
            stopFlag = true;
        }

        /**
         * length is stored but never read; framing uses buffer.length.
         */
        class DeliverMessage {
            public byte[] buffer;
            public int length;
            public int msgId;
            public DeliverMessage(byte[] b, int l, int id) {
                msgId = id;
                buffer = b;
                length = l;
            }
        }

        /**
         * Adds under sendlock and only then wakes the sender, so the message is in the queue by
         * the time run checks it.
         */
        public void pushMsg(byte[] buffer, int len, int msgId) {
            sendlock.lock();
            messages.add(new DeliverMessage(buffer, len, msgId));
            sendlock.unlock();
            notifyContinue();
        }

        private void notifyContinue() {
            synchronized (waiteLock) {
                try {
                    waiteLock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Produces zlib-format deflate output at the best compression level, drained in 1 KB
         * chunks until the deflater reports it is finished. Returns null on error, and the
         * deflater is always ended.
         */
        private byte[] compressData(byte[] data) {
            Deflater compressor = new Deflater();
            ByteArrayOutputStream bos = null;
            try {
                compressor.setLevel(Deflater.BEST_COMPRESSION);
                compressor.setInput(data, 0, data.length);
                compressor.finish();
                byte[] buf = new byte[1024];
                int count;
                bos = new ByteArrayOutputStream();
                while (!compressor.finished()) {
                    count = compressor.deflate(buf);
                    bos.write(buf, 0, count);
                }
                byte[] output =  bos.toByteArray();
                return output;
            } catch (Exception e) {
                LogUtil.e(TAG, "MessageDeliverTask->compressData error: %s", e.getMessage());
            } finally {
                compressor.end();
                if(bos != null){
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Removes up to the five oldest messages from the queue, adds them to sends, and frames
         * each one as a 4-byte little-endian length followed by its bytes. For example, messages
         * of 3 and 10 bytes give body_len (3+4)+(10+4)=21, and the data starts with 03 00 00 00.
         * The early return of null still unlocks in finally.
         */
        private byte[] getDeliverData(List<DeliverMessage> sends) {
            try {
                sendlock.lock();
                if (messages.size() <= 0) {
                    return null;
                }

                int sum = 0;
                int body_len = 0;
                Iterator<DeliverMessage> sListIterator = messages.iterator();
                while (sListIterator.hasNext()) {
                    if (sum >= 5) {
                        break;
                    }
                    sum++;
                    DeliverMessage msg = sListIterator.next();
                    sends.add(msg);
                    // The length used is buffer.length, not the len that was passed to pushMsg.
                    body_len += msg.buffer.length + 4;
                    sListIterator.remove();
                }

                // 每条消息前加4字节小端长度
                int len;
                int npos = 0;
                byte[] data = new byte[body_len];
                for (int i = 0; i < sends.size(); i++) {
                    DeliverMessage msg = sends.get(i);
                    len = msg.buffer.length;
                    data[npos++] = (byte) (len & 0xFF);
                    data[npos++] = (byte) ((len >> 8) & 0xFF);
                    data[npos++] = (byte) ((len >> 16) & 0xFF);
                    data[npos++] = (byte) ((len >> 24) & 0xFF);
                    System.arraycopy(msg.buffer, 0, data, npos, msg.buffer.length);
                    npos += msg.buffer.length;
                }
                return compressData(data);
            } catch (Exception e) {
                LogUtil.e(TAG, "MessageDeliverTask->popDeliverData error: %s", e.getMessage());
            } finally {
                sendlock.unlock();
            }
            return null;
        }

        /**
         * Makes at most two attempts, with no delay between them. Returns the reply body, with
         * lines joined and no newlines, on HTTP 200. Returns "" at once when offline or when no
         * user is logged in. Returns null when both attempts fail or when stop() was called first.
         */
        private String send(byte[] data) {
            int retrys = 2;
            String response = "";

            while(!stopFlag && retrys > 0) {
                retrys--;

                HttpsURLConnection conn = null;
                DataOutputStream outStream = null;
                BufferedReader reader = null;
                try {
                    if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getContext())) {
                        LogUtil.i(TAG, "MessageDeliverTask->network not available, cancel connect task");
                        return "";
                    }

                    // Uses only the scheme, host and port of the cluster server URL; the user id
                    // and session token go into the query string.
                    if (serverURL == null) {
                        UserInfo user = MyApplication.getInstance().getUser();
                        if (user == null || !user.isLogined()) {
                            LogUtil.e(TAG, "MessageDeliverTask->not login user info exist");
                            return "";
                        }
                        Uri uri = Uri.parse(Constants.getClusterServerUrl());
                        String webIp = uri.getHost();
                        String webProtocol = uri.getScheme();
                        int webPort = uri.getPort();
                        String urlPath = "/uccserver/uccapi/message/send?user_id=" + user.userID + "&session_id=" + user.token;
                        serverURL = webProtocol + "://" + webIp + (webPort > 0 ? (":" + webPort) : "") + urlPath;
                    }
                    // 日志中不输出session_id等查询参数
                    LogUtil.i(TAG, "send->msg send url: %s, datalength: %d, retry: %d", serverURL.substring(0, serverURL.indexOf('?')), data.length, retrys);
                    URL url = new URL(serverURL);
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setSSLSocketFactory(new UCSSLSocketFactory(NetworkUtil.createUCSSLSocketFactory(MyApplication.getInstance().getContext())));
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
                    conn.setRequestProperty("Accept-Encoding", "zip");
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    outStream = new DataOutputStream(conn.getOutputStream());
                    outStream.write(data, 0, data.length);
                    // The body stream is closed before getResponseCode so that the request is
                    // complete. finally closes it again, and errors from that second close are
                    // only logged.
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, "MessageDeliverTask->outStream close exception: %s", e.getMessage());
                    }

                    int responseCode = conn.getResponseCode();
                    // continue still runs finally, so the connection is disconnected before the
                    // next attempt.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        LogUtil.e(TAG, "send->invalid msg send responseCode :%d", responseCode);
                        continue;
                    }

                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String sCurrentLine = null;
                    while ((sCurrentLine = reader.readLine()) != null) {
                        response += sCurrentLine;
                    }

                    return response;
                } catch (Exception e) {
                    LogUtil.e(TAG, "MessageDeliverTask->openConnection error: ", e);
                } finally{
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "MessageDeliverTask->reader close exception: %s", e.getMessage());
                        }
                    }

                    if (outStream != null) {
                        try {
                            outStream.close();
                        }catch (IOException e) {
                            LogUtil.e(TAG, "MessageDeliverTask->outStream close exception: %s", e.getMessage());
                        }
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return null;
        }

        /**
         * Clears lst first. Each field must be present, because a missing one makes getInt or
         * getLong throw. The exception is logged, and lst keeps only the acks read before the bad
         * entry, which then triggers the reconciliation in run.
         */
        private void getResponseList(JSONArray obj, List<MessageAck> lst) {
            try {
                lst.clear();
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject o = obj.getJSONObject(i);
                    MessageAck ack = new MessageAck();
                    ack.code = (o.optInt("code", -1) == -1) ? o.getInt("code") : Integer.parseInt(o.getString("code"));
                    ack.appId = (o.optInt("app_id", -1) == -1) ? o.getInt("app_id") : Integer.parseInt(o.getString("app_id"));
                    ack.msgId = (o.optInt("msg_id", -1) == -1) ? o.getInt("msg_id") : Integer.parseInt(o.getString("msg_id"));
                    ack.conversation = (o.optInt("conversation", -1) == -1) ? o.getInt("conversation") : Integer.parseInt(o.getString("conversation"));
                    ack.seq = (o.optLong("seq", -1) == -1) ? o.getLong("seq") : Long.parseLong(o.getString("seq"));
                    ack.timestamp = (o.optLong("timestamp", -1) == -1) ? o.getLong("timestamp") : Long.parseLong(o.getString("timestamp"));
                    lst.add(ack);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "MessageDeliverTask->json decode error: %s", e.getMessage());
            }
        }
    }

    /**
     * Starts a new thread only for a task that is missing or already stopped, so repeated calls do
     * not create extra threads. For a receive task that is still alive, it only resets the retry
     * count, which gives that task its full set of attempts again.
     */
    public static void startUCAC() {
        LogUtil.i(TAG, "startUCAC->start");
        lock.lock();

        NetworkUtil.trustAllHosts(MyApplication.getInstance().getContext());
        if (recvTask == null || recvTask.isStoped()) {
            recvTask = new MessageRecvTask();
            new Thread(recvTask).start();
            LogUtil.i(TAG, "startUCAC->start recv task");
        } else {
            recvTask.resetRetrys();
        }

        if (deliverTask == null || deliverTask.isStoped()) {
            deliverTask = new MessageDeliverTask();
            new Thread(deliverTask).start();
            LogUtil.i(TAG, "startUCAC->start deliver task");
        }
        lock.unlock();
        LogUtil.i(TAG, "startUCAC->end");
    }

    /**
     * State 0 is published before the tasks are stopped. The threads end on their own afterward,
     * and once stopped they can no longer change channelState.
     */
    public static void releaseUCAC() {
        LogUtil.i(TAG, "releaseUCAC->start");
        updateChannelState(0);

        lock.lock();
        if (recvTask != null) {
            recvTask.stop();
            recvTask = null;
        }

        if (deliverTask != null) {
            deliverTask.stop();
            deliverTask = null;
        }
        lock.unlock();
        LogUtil.i(TAG, "releaseUCAC->end");
    }

    public static int getChannelState() {
        return channelState;
    }

    /**
     * Synchronizing on TAG makes state changes happen one at a time. Every change sends the
     * connState broadcast. A change to 2 announces presence, sends a heartbeat, restarts the
     * heartbeat timer and records the time. It is treated as a reconnect when any disconnect has
     * been recorded since the last reset(), even by state 0 set during startup. A change to 1 only
     * broadcasts.
     */
    public static void updateChannelState(int state) {
        synchronized(TAG) {
            channelState = state;
            LogUtil.i(TAG, "updateChannelState->current ucas connection state: %d", state);
            BroadcastUtil.sendBroadcast(new Intent("com.sellelor.uc.action.connState"));

            if (channelState == 2) {
                MessageDeliver.sendStatusMessage(PresenceType.Online, "");
                MessageDeliver.sendHeatMessage();
                Context context = MyApplication.getInstance().getContext();

                // 重启心跳任务
                TimerUtil.endHeatbeatTask(context);
                TimerUtil.startHeatbeatTask(context);

                fistLoginOrReconnectTime = System.currentTimeMillis();
                ConferenceMgrImpl.getInstance().updateConfLocalUpdateTime();

                if (lastDisconnectTime > 0) {// 重新连接时
                    TripRemindMgr.getInstance().clearRemindInfos();
                    SessionMgr.getInstance().clearSyncFlag();
                    BroadcastUtil.sendBroadcast(new Intent("com.sellelor.uc.action.ucasReconnect"));
                }
            } else if (channelState == 0){
                lastDisconnectTime = System.currentTimeMillis();// 断开连接时刻
            }
        }
    }

    /**
     * Returns the time of the most recent change to state 2, or 0 if the channel has never
     * connected.
     */
    public static long getLastOnlineTimestamp() {
        return fistLoginOrReconnectTime;
    }

    /**
     * After this call, the next connect is handled as a first login: reminders and sync flags are
     * kept, and no reconnect broadcast is sent.
     */
    public static void reset() {
        lastDisconnectTime = 0;
    }

    /**
     * Returns 1 when the message is queued and -1 otherwise. When the channel is down, a pending
     * send is failed straight away, under a key with the user id in the high 32 bits and msgId in
     * the low bits. For example, user 5 and msgId 7 give 5*2^32+7 = 21474836487.
     */
    public static int sendMsg(byte[] buffer, int len, int msgId){
        int ret = -1;
        if (channelState != 2 || deliverTask == null || deliverTask.isStoped()) {
            int userId = MyApplication.getInstance().getLoginUserId();
            long localKey = (((long)userId) << 32) | msgId;
            boolean isSending = MessageSender.isMsgSending(localKey);
            if (isSending) {
                LogUtil.w(TAG, "sendMsg->ucas not connected, send failure, msgId = %d", msgId);
                MessageSender.notifyFailTask(localKey);
            }
        } else {
            ret = 1;
            deliverTask.pushMsg(buffer, len, msgId);
        }
        return ret;
    }

    /**
     * Either list may be null, but not both. Acks are processed on MSG_THREAD_POOL, so the deliver
     * thread does not wait for them.
     */
    public static void onMessageSend(List<MessageAck> successList, List<MessageAck> failList) {
        if (successList == null && failList == null) {
            return;
        }

        LogUtil.i(TAG, "sendCallBack->receive successList->count = %d, failList->count = %d", successList != null ? successList.size() : 0, failList != null ? failList.size() : 0);
        ThreadPool.executeAsyncTask(new AckProcessTask(successList, failList), ThreadPool.MSG_THREAD_POOL);
    }

    /**
     * Only the connected flag is used; both network types are ignored.
     */
    public static void processNetworkChange(boolean connected, int oldNetType, int netType) {
        if (connected) {
            startUCAC();
        } else {
            releaseUCAC();
        }
    }
}
