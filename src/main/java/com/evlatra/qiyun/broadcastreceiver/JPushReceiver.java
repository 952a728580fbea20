/*
 * On each broadcast, looks up the notification manager, caches it in a field and reads the
 * intent's extras into a local variable.
 */
package com.evlatra.qiyun.broadcastreceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JPushReceiver extends BroadcastReceiver {

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lookup runs only while the field is still null, so this receiver instance fetches
        // the service once.
        if(null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
    }
}
