/*
 * Turns call broadcasts into state changes on the application's phone state listener. Outgoing
 * calls are reported with code 4 and the dialled number; every other broadcast passes the current
 * TelephonyManager state and the incoming number.
 */
package com.iflytek.mobiwallet.base.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.iflytek.mobiwallet.MainApp;

public class CallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The cast requires the application class to be MainApp.
        MainApp mainApp = (MainApp) context.getApplicationContext();

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
        {
            String name = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            // 4 表示去电
            mainApp.getPhoneStateListener().onCallStateChanged(4, name);
        }
        else
        {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager reports 0, 1 or 2 here, so the outgoing code 4 never collides with
            // these states.
            int callState = mgr.getCallState();

            String name = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            mainApp.getPhoneStateListener().onCallStateChanged(callState, name);
        }
    }
}
