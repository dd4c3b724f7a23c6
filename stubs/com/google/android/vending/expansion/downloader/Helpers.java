// Stand-in for the APK expansion downloader library: expansion file names and paths, the file check,
// and the texts a download screen shows. The library's strings ship in the app's res/values/download.xml.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.pelvatix.wi_fi.R;

import java.io.File;
import java.util.Locale;

public class Helpers {
    /** "main.28.com.example.obb" for the main file of version 28, "patch..." for a patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    /** True when the expansion file is in place with exactly the given size. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
        case IDownloaderClient.STATE_IDLE:
            return R.string.state_idle;
        case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
            return R.string.state_paused_by_request;
        case IDownloaderClient.STATE_FAILED_UNLICENSED:
            return R.string.state_failed_unlicensed;
        // Every other state falls to state_unknown here, while the library gives each of its
        // states its own text.
        default:
            return R.string.state_unknown;
        }
    }

    /** Kilobytes per second from bytes per millisecond. */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** "H:MM" from an hour on, "M:SS" below. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d", seconds / 3600, seconds / 60 % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
