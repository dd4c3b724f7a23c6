/*
 * When the alarm broadcast arrives, asks the expansion downloader library to start
 * HotspotDownloaderService if a download is still required. A NameNotFoundException from the
 * package lookup is only printed, and nothing is retried.
 */
package com.pelvatix.wi_fi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloadAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderService.startDownloadServiceIfRequired(context, intent, HotspotDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
