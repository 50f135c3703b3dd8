/*
 * Backup agent that registers three SharedPreferences files, for best time, BGM switch and
 * vibrate, with one helper under a single key, so they are saved and restored together.
 */
package velroro.blue_sky.co.jp;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MyBackupAgent extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    static final String MY_PREFS_BACKUP_KEY = "velroro_prefs";
    
    /**
     * These must match the names the preferences are opened with, or those files are not backed
     * up.
     */
    static final String PREFS_BESTTIME = "BestTime";
    static final String PREFS_BGMSW = "BGMSW";
    static final String PREFS_VIBRATE = "Vibrate";
    
    @Override
    public void onCreate() {
    	// SharedPreferencesのバックアップ対象を登録
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, 
        		PREFS_BESTTIME, PREFS_BGMSW, PREFS_VIBRATE);
        // Backup data is stored under this key, so changing it stops restores from matching
        // earlier backups.
        addHelper(MY_PREFS_BACKUP_KEY, helper);
    }
}
