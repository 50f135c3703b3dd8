/*
 * Loads four sound effects into a SoundPool limited to four streams and plays one by index when
 * the BGM setting in MyPreference is on. release() frees the pool, so a new instance is needed
 * afterwards.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import velroro.blue_sky.co.jp.R;

/**
 * 機能：サウンドクラス
 */

public class MySound {
	int MAX_SOUND_COUNT = 4;

	SoundPool soundPool;
	int[] sounds = new int[MAX_SOUND_COUNT];
	Context context;
	private MyPreference myPreference;

	/* コンストラクタ
	 *
	 */
	public MySound(Context context) {
		this.context = context;
		this.myPreference = new MyPreference(context);
		soundPool = new SoundPool(MAX_SOUND_COUNT, AudioManager.STREAM_MUSIC, 0);
		// load returns sound IDs at once, while the audio itself finishes loading in the
		// background.
		sounds[0] = soundPool.load(context, R.raw.se_01, 1);
		sounds[1] = soundPool.load(context, R.raw.se_00, 1);
		sounds[2] = soundPool.load(context, R.raw.se_02, 1);
		sounds[3] = soundPool.load(context, R.raw.se_03, 1);
	}

	/*
	 * リリース
	 */
	public void release() {
		soundPool.release();
	}

	/*
	 * プレイ
	 */
	public void play(int no) {
       if (myPreference.getBgm()) {
           // Plays at full volume on both channels with priority 0, no loop and normal rate; no
           // must be 0 to 3.
           soundPool.play(sounds[no], 1F, 1F, 0, 0, 1F);
       }
	}
}
