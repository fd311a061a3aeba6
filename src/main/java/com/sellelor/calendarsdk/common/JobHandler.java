/*
 * Dispatches job messages on the handler's looper thread to hooks that subclasses override: start,
 * succeed, failed and progress. otherHandleMessage then sees every message, including unknown what
 * values. Workers post a JOB_* code with a payload in obj, or call sendProgressMsg.
 */
package com.sellelor.calendarsdk.common;

import android.os.Handler;
import android.os.Message;

import com.sellelor.calendarsdk.util.LogUtil;

public class JobHandler extends Handler
{
    public final static int JOB_START = 0;
    public final static int JOB_ERROR = 1;
    public final static int JOB_SUCCEED = 2;
    public final static int JOB_PROGRESS = 3;
    public final static int JOB_FAILED = 4;
    
    private static final String TAG = JobHandler.class.getSimpleName();
    
    protected void start(Object j){}
    protected void succeed(Object j){}
    protected void failed(Object j){}
    protected void progress(Object j){}
    
    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
        case JOB_START:
            start(msg.obj);
            break;
        case JOB_ERROR:
            // JOB_ERROR passes failed only the exception's message string, not the exception. A
            // missing or non-Exception obj becomes the message "JOB_ERROR", while JOB_FAILED
            // passes obj through unchanged.
            Exception e;
            if(msg.obj != null && msg.obj instanceof Exception){
                e = (Exception) msg.obj;
            }else{
                e = new Exception("JOB_ERROR");
            }
            failed(e.getMessage());
            LogUtil.d(TAG, "JOB_ERROR error="+e.getMessage());
            break;
        case JOB_SUCCEED:
            succeed(msg.obj);
            break;
        
        case JOB_PROGRESS:
            progress(msg.obj);
            break;
            
        case JOB_FAILED:
            failed(msg.obj);
            break;
            
        default:
            break;
        }
        otherHandleMessage(msg);
    }
    
    protected void otherHandleMessage(Message msg){}
    
    public void sendProgressMsg(int progress){
    	Message jobMsg = obtainMessage(JOB_PROGRESS);
        // The int is autoboxed to an Integer, which progress receives as its Object argument.
        jobMsg.obj = progress;
        sendMessage(jobMsg);
    }
}
