// Stand-in for the APK expansion downloader library's download service
// (com.google.android.vending.expansion.downloader.impl). The real service asks Google Play's licence
// server for the files to fetch; this stand-in's licence check always refuses, so every download
// that needs the server ends in STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

public abstract class DownloaderService extends Service implements IDownloaderService {
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private int state = IDownloaderClient.STATE_IDLE;
    private Messenger client;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
        switch (msg.what) {
        case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
            requestPauseDownload();
            break;
        case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
            requestContinueDownload();
            break;
        case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
            setDownloadFlags(msg.arg1);
            break;
        case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
            onClientUpdated((Messenger) msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER));
            break;
        }
        return true;
    }));

    /**
     * Starts the service unless the files are known to be complete. Without the licence server the
     * files to fetch are never known, so a download is always needed.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }

    /** The same, started from an alarm whose Intent carries the screen's PendingIntent. */
    public static int startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        PendingIntent notificationClient = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, notificationClient, serviceClass);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        // Runs at once on the main thread. The library's DownloaderService does its work on a
        // worker thread instead.
        download();
        return START_NOT_STICKY;
    }

    /** The licence server, which names the files to fetch, always refuses here. */
    private void download() {
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void setState(int newState) {
        state = newState;
        if (client != null) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                client = null;
            }
        }
    }

    public void requestPauseDownload() {
        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
    }

    public void requestContinueDownload() {
        download();
    }

    /** The stand-in never downloads, so the flags (download over mobile data) change nothing. */
    public void setDownloadFlags(int flags) {
    }

    public void onClientUpdated(Messenger clientMessenger) {
        client = clientMessenger;
        setState(state);
    }
}
