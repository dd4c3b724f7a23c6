// Stand-in for the APK expansion downloader library: sends a client's requests to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 4;
    public static final String PARAM_MESSENGER = "EMH";

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, int arg, Messenger messenger) {
                Message m = Message.obtain(null, what, arg, 0);
                if (messenger != null) {
                    Bundle data = new Bundle();
                    data.putParcelable(PARAM_MESSENGER, messenger);
                    m.setData(data);
                }
                try {
                    service.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void requestPauseDownload() {
                send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null);
            }

            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
            }

            public void setDownloadFlags(int flags) {
                // This stub sends the flags as the message's arg1, whereas the library's proxy
                // puts them in the message's Bundle under its flags key.
                send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
            }

            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_REQUEST_CLIENT_UPDATE, 0, clientMessenger);
            }
        };
    }
}
