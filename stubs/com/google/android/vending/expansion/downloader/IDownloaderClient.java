// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader),
// which no package registry serves: only the members the app calls, with the state numbers it uses.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** What a screen that follows a download implements. */
public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_PAUSED_BY_REQUEST = 7;
    int STATE_FAILED_UNLICENSED = 15;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
