/*
 * Keeps a few app flags and counters in the application's default SharedPreferences behind a
 * single instance created lazily. It stores whether the storage permission prompt is suppressed,
 * whether the rating prompt was accepted, whether a first process finished, when the rating dialog
 * was shown and how often the app was opened. Each getter returns a fixed default when no value is
 * stored, and each setter saves with commit, which writes synchronously.
 */
package mnc.audioeditor.mp3editor.musiceditor.common;

import android.content.SharedPreferences;

import mnc.audioeditor.mp3editor.musiceditor.MusicEditorApplication;

public class PreferenceManager {

    private static PreferenceManager instance;
    /**
     * Set once by the constructor on the first getInstance call; while it is null, getters return
     * their defaults and setters do nothing.
     */
    private static SharedPreferences sharedPreferences;
    private static final String SHARED_PREFERENCE_DO_NOT_ASK_STORAGE_PERMISSION_AGAIN = "DO_NOT_ASK_STORAGE_PERMISSION_AGAIN";
    private static final String SHARED_PREFERENCE_RATING_OK_CLICKED = "RATING_OK_CLICKED";
    private static final String SHARED_PREFERENCE_FIRST_PROCESS_FINISH = "FIRST_PROCESS_FINISH";
    private static final String SHARED_PREFERENCE_RATING_DIALOG_SHOW_TIME = "RATING_DIALOG_SHOW_TIME";
    private static final String SHARED_PREFERENCE_APP_OPEN_COUNT = "APP_OPEN_COUNT";

    private PreferenceManager() {
        sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(MusicEditorApplication.applicationContext());
    }

    /**
     * Created on first use, so the application context must already be available, because the
     * constructor reads it.
     */
    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public boolean doNotAskStoragePermissionAgain() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(SHARED_PREFERENCE_DO_NOT_ASK_STORAGE_PERMISSION_AGAIN, false);
        }
        return false;
    }

    public void setDoNotAskStoragePermissionAgain(boolean doNotAskAgain) {
        if (sharedPreferences != null) {
            // The boolean result of commit is ignored, so a failed write goes unreported.
            sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_DO_NOT_ASK_STORAGE_PERMISSION_AGAIN, doNotAskAgain).commit();
        }
    }

    public boolean isRatingOkClicked() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(SHARED_PREFERENCE_RATING_OK_CLICKED, false);
        }
        return false;
    }

    public void setRatingOkClicked(boolean isClicked) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_RATING_OK_CLICKED, isClicked).commit();
        }
    }

    public boolean isFirstProcessFinish() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(SHARED_PREFERENCE_FIRST_PROCESS_FINISH, false);
        }
        return false;
    }

    public void setFirstProcessFinish(boolean isFinish) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_FIRST_PROCESS_FINISH, isFinish).commit();
        }
    }

    public long getRatingDialogShowTime() {
        if (sharedPreferences != null) {
            // Returns -1 when no time has been stored.
            return sharedPreferences.getLong(SHARED_PREFERENCE_RATING_DIALOG_SHOW_TIME, -1);
        }
        return -1;
    }

    public void setRatingDialogShowTime(long time) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(SHARED_PREFERENCE_RATING_DIALOG_SHOW_TIME, time).commit();
        }
    }

    public int getAppOpenCount() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(SHARED_PREFERENCE_APP_OPEN_COUNT, 0);
        }
        return 0;
    }

    /**
     * Stores the value exactly as given; counting up means reading getAppOpenCount and writing it
     * back plus one.
     */
    public void setAppOpenCount(int count) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(SHARED_PREFERENCE_APP_OPEN_COUNT, count).commit();
        }
    }
}
