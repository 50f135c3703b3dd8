/*
 * Vibrates for the requested milliseconds only while the vibration setting in MyPreference is on,
 * and does nothing otherwise. The setting is read again on every call.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.os.Vibrator;

/**
 * 機能：バイブレーションクラス
 */

public class Vibrate {

	private Vibrator vibrator;
	private MyPreference myPreference;

	/*
	 * コンストラクタ
	 */
	public Vibrate(Context context, Vibrator vibrator) {
		this.vibrator = vibrator;
		this.myPreference = new MyPreference(context);
	}

	/*
	 * バイブレーション(設定が有効な時のみ)
	 */
	public void vibrator(int ms) {
		if (myPreference.isVibrate()) {
			vibrator.vibrate(ms);
		}
	}
}
