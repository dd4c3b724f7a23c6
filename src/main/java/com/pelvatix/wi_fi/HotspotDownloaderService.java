package com.pelvatix.wi_fi;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the hotspot database's expansion file for HotspotsDownloadActivity; DownloadAlarmReceiver
 * restarts it.
 */
public class HotspotDownloaderService extends DownloaderService {
}
