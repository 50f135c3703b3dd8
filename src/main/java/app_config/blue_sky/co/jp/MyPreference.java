/*
 * Stores each setting in its own private SharedPreferences file, named the same as its key:
 * nickname, server ID, best time, BGM switch and vibration switch. The two switches toggle by
 * reading the current value and writing the opposite. Saving the best time or flipping either
 * switch also calls dataChanged(), which notifies the BackupManager created in the context
 * constructor.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 機能：MyPreferenceクラス
 */

public class MyPreference extends Activity {
	/**
	 * Any first recorded time is lower, so it counts as a new record.
	 */
	public static final long     BESTTIME_INIT = Integer.MAX_VALUE;

	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves context and
	 * backupManager null, and every accessor needs one of them.
	 */
	Context context;
    private BackupManager backupManager;
	private RestoreObserver observer;

	/*
	 * デフォルトコンストラクタ
	 */
	public MyPreference() {
	}

	/*
	 * コンストラクタ
	 */
	public MyPreference(Context context) {
		this.context = context;
		backupManager = new BackupManager(context);
	}

	/*
	 * ニックネーム取得
	 */
    public String getNickName() {
        SharedPreferences data = context.getSharedPreferences("NickName", Context.MODE_PRIVATE);
        return data.getString("NickName", "");
    }

    /*
     * ニックネーム保存
     */
    public void putNickName(String nickName) {
        SharedPreferences data = context.getSharedPreferences("NickName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("NickName", nickName);
        // commit writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }

	/*
	 * サーバ側ID取得
	 */
    public String getSer_id() {
        SharedPreferences data = context.getSharedPreferences("Ser_id", Context.MODE_PRIVATE);
        // Defaults to the string "0" when no server ID has been saved.
        return data.getString("Ser_id", "0");
    }

    /*
     * サーバ側ID保存
     */
    public void putSer_id(String se_r_id) {
        SharedPreferences data = context.getSharedPreferences("Ser_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("Ser_id", se_r_id);
        editor.commit();
    }

	/*
	 * ベストタイム取得
	 */
    public long getBestTime() {
        SharedPreferences data = context.getSharedPreferences("BestTime", Context.MODE_PRIVATE);
        return data.getLong("BestTime", BESTTIME_INIT);
    }

    /*
     * ベストタイム保存
     */
    public void putBestTime(long bestTime) {
        SharedPreferences data = context.getSharedPreferences("BestTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putLong("BestTime", bestTime);
        editor.commit();
        // Only best-time, BGM and vibration changes notify backup; nickname and server-ID saves do
        // not.
        dataChanged();
    }

    /*
     * BGMスイッチ取得
     */
    public boolean getBgm() {
        SharedPreferences data = context.getSharedPreferences("BGMSW", Context.MODE_PRIVATE);
        // This switch also gates the sound effects in MySound, not only the music in
        // MyMediaPlayer.
        return data.getBoolean("BGMSW", true);
    }

    /*
     * BGMスイッチ保存
     */
    public void putBgm() {
        SharedPreferences data = context.getSharedPreferences("BGMSW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Because the default is true, the first call turns BGM off.
        boolean sw = getBgm();
        if (!sw) {
            sw = true;
        } else {
            sw = false;
        }
        editor.putBoolean("BGMSW", sw);
        editor.commit();
        dataChanged();
    }

    /**
     * 機能:バイブレーションフラグ取得
     * 引数:なし
     * 戻り値:true 有効 false 無効
     */
    public boolean isVibrate() {
        SharedPreferences sp = context.getSharedPreferences("Vibrate", Context.MODE_PRIVATE);
        return sp.getBoolean("Vibrate", true);
    }

    /**
     * 機能:バイブレーションフラグ切り替え
     * 引数:なし
     * 戻り値:なし
     */
    public void putVibrate() {
        SharedPreferences data = context.getSharedPreferences("Vibrate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Same toggle as putBgm: the default is true, so the first call disables vibration.
        boolean vibrate = isVibrate();
        if (!vibrate) {
        	vibrate = true;
        } else {
        	vibrate = false;
        }
        editor.putBoolean("Vibrate", vibrate);
        editor.commit();
        dataChanged();
    }

    //---------------------------------------------------------------------------------------------------
    // バックアップ
    //---------------------------------------------------------------------------------------------------
    /**
     * 機能:設定更新・バックアップ
     * 引数:なし
     * 戻り値:なし
     */
    public void dataChanged() {
        // 設定変更をBackupManagerに通知
        backupManager.dataChanged();
    }
}
