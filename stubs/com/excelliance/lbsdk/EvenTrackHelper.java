package com.excelliance.lbsdk;

import android.content.Context;

/**
 * Stand-in for the Lebian (乐变) update event tracker, which is not available: only the members the
 * program calls. This stand-in runs no update, so the registered callback is never called.
 */
public class EvenTrackHelper {

    private static EvenTrackHelper instance;

    public static synchronized EvenTrackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EvenTrackHelper();
        }
        return instance;
    }

    public void setUpdateEventTrack(UpdateCallBack callBack) {
    }

    public void release() {
    }

    public interface UpdateCallBack {

        void onStart();

        void onDownloadProgress(int progress);

        void onError(String msg);

        void onDownloadSize(long downloaded, long total);

        void onMergeStart();

        void onMergeProgress(float progress);
    }
}
