/*
 * Re-registers the repeating alarm on any broadcast it receives, whatever the intent's action.
 */
package com.bririlia.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AbsAlarmReceiver.Register(context);
    }
}
