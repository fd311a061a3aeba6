/*
 * Keeps a static queue of PostTask requests and sends them one at a time, head first, while the
 * device reports an available network. A background thread polls once a second. When the network
 * is up, the queue has items and nothing is in flight, it posts a message whose handler runs
 * next(false) to execute the head task. The task's listener then calls next again, so tasks chain
 * until the queue empties or the network drops. Network state is read at creation and again on
 * each connectivity broadcast.
 */
package com.teldanix.ddcloud.business.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.api.PostTask;

import java.util.ArrayList;

/**
 * 检查是否有待发送的请求
 * 如果有网络 则发送 没网 就不发送
 */

public class RequestQueueService extends Service {
    /**
     * Three failures drop the head task: retryCount goes from 1 to 2 to 3, and at 3 the task is
     * removed with a toast.
     */
    private static final int MAX_RETURY_COUNT = 3;
    private static ArrayList<PostTask> mQueue = new ArrayList<>();
    /**
     * Counts failures of the current head task; it is reset to 0 when a task succeeds or is
     * dropped.
     */
    private static int retryCount = 0;
    private static boolean isStop = false;
    QueueThread queueT;
    private PostTask mCurTask;
    static boolean isNetWorkConnected = false;
    /**
     * True from the moment a task is executed until its listener reports while offline or the
     * queue empties; the poller skips dispatch while it is set.
     */
    static boolean isQueueRunning = false;
    serviceBroadcastReceiver receiver;
    @Override
    public void onCreate() {
        super.onCreate();
        setNetWorkStatus();
        isStop=false;
        receiver=new serviceBroadcastReceiver();
        registerReceiver(receiver,registerAction());
        queueT = new QueueThread();
        queueT.start();
    }

    private IntentFilter registerAction() {
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isStop is set before the interrupt, which breaks the one-second sleep; the while check
        // then ends the loop.
        isStop=true;
        unregisterReceiver(receiver);
        queueT.interrupt();
        queueT=null;
    }

    class QueueThread extends Thread{
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            while (!isStop){
                if(isNetWorkConnected){//队列     要同步
                    synchronized (mQueue){
                        if(isQueueRunning||mQueue.size()<=0){
                        }else{
                            // next(false) adds one to retryCount, so this decrement cancels it and
                            // a fresh dispatch, or a resume after reconnecting, is not counted as
                            // a failure.
                            retryCount--;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 添加任务
     */
    public static void addTask(PostTask mTask){
        mQueue.add(mTask);
        System.out.println(mQueue.size());
    }

    /**
     * If the network is gone when a result arrives, the chain stops with isQueueRunning false, and
     * the poller later restarts the same head task.
     */
    private NetworkTaskListner tempListener = new NetworkTaskListner() {
        @Override
        public void onSuccess(Object data) {
            retryCount=0;
            if(isNetWorkConnected)
                next(true);
            else
                isQueueRunning = false;
        }

        @Override
        public void onFail(int errorNum, String errInfo) {
            if(isNetWorkConnected)
                next(false);
            else
                isQueueRunning=false;
        }

        @Override
        public void onTokenTimeOut(boolean isRefresh) {

        }
    };
    /**
     * Created with the service on the main thread, so next() and task execution run there rather
     * than on the poller.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            next(false);
            return false;
        }
    });
    /**
     * Once the head is removed or kept, the next head gets the shared listener and runs; the
     * following step starts only from that listener's callback.
     */
    private void next(boolean isSuccess){
        if(isSuccess){
            mQueue.remove(0);
        }else{
            retryCount++;
            if(retryCount>=MAX_RETURY_COUNT){
                ToastUtil.showToast(BaseApplication.getInstance(),R.string.request_queue_upload_fail,Toast.LENGTH_LONG);
                mQueue.remove(0);
                retryCount = 0;
            }
        }
        if(mQueue == null || mQueue.isEmpty()){
            mCurTask=null;
            RequestQueueService.isQueueRunning = false;
        }else {
            mCurTask = mQueue.get(0);
            mCurTask.setListener(tempListener);
            RequestQueueService.isQueueRunning = true;
            mCurTask.excute();
        }
    }

    /**
     * 获取网络状态
     */
    private static void setNetWorkStatus(){
        ConnectivityManager connectionManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(BaseApplication.getInstance().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            isNetWorkConnected = true;
        }else {
            isNetWorkConnected = false;
        }
    }
    private class serviceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetWorkStatus();
        }
    }
}
