// Stand-in for the APK expansion downloader library: the requests a client sends to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /** Tells the service where to send state updates; it answers with the current state. */
    void onClientUpdated(Messenger clientMessenger);
}
