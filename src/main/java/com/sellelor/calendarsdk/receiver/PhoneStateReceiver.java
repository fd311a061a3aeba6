/*
 * Watches telephony broadcasts and re-broadcasts call events through BroadcastUtil: dialled
 * numbers, ringing incoming numbers and answered calls. Dialling and ringing are reported straight
 * from the broadcast. The answered state comes from the PhoneStateListener field, which onReceive
 * registers with TelephonyManager. Listener callbacks use the application context because the
 * receiver does not keep the context it was given.
 */
package com.sellelor.calendarsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

public class PhoneStateReceiver extends BroadcastReceiver {
    
    private String TAG = PhoneStateReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        
        // Outgoing calls are forwarded at once; every other action registers the call-state
        // listener and reports an incoming call while the phone is ringing.
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            BroadcastUtil.sendOutGoingPhoneBroadcast(context,phoneNumber);
        }
        else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
                BroadcastUtil.sendIncomingPhoneBroadcast(context, phoneNumber);
        }
    }
    
    /**
     * Kept in a field so the same listener instance is passed to TelephonyManager.listen on every
     * broadcast that is not an outgoing call.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtil.d(TAG, "onCallStateChanged->state=%d,incomingNumber=%s", state,
                    incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    // An off-hook state is only reported when it carries a non-empty number.
                    // Ringing and idle are ignored here because ringing is already reported from
                    // onReceive.
                    if(!StringUtil.isEmpty(incomingNumber))
                       BroadcastUtil.sendAcceptPhoneBroadcast(MyApplication.getInstance().getContext(),incomingNumber);
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    };

}
