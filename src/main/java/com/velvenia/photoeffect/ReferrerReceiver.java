/*
 * Logs the "referrer" extra of an incoming broadcast and, when it is present, sends it on as a new
 * "referral" broadcast for other receivers to pick up.
 */
package com.velvenia.photoeffect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.w("InstallReferrer", "Referral:" + referrer);
        // A missing extra stops here after being logged, and nothing is broadcast.
        if (referrer != null) {
            Intent broadcast = new Intent("referral");
            broadcast.putExtra("referral", referrer);
            context.sendBroadcast(broadcast);
            Log.e("PlayReferral", "InstallReceiver_refer_code ==> " + referrer);
        }
    }
}
