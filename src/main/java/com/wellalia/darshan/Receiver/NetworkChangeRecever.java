/*
 * On each delivery, asks Common.isInternet whether a connection exists and, only if it does, sends
 * a broadcast with action "network_on"; when offline it sends nothing.
 */
package com.wellalia.darshan.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellalia.darshan.Utilities.Common;

public class NetworkChangeRecever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent){

        boolean netwtorkState = Common.isInternet(context);

        if (netwtorkState) {
            Intent network = new Intent();
            network.setAction("network_on");
            context.sendBroadcast(network);
        }
    }
}
