/*
 * Creates one MediaPlayer for each of three raw tracks and starts one by index when the BGM
 * setting is on. release() frees all three, so a new instance is needed to play again.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.media.MediaPlayer;

import velroro.blue_sky.co.jp.R;

/**
 * 機能：サウンドクラス
 */

public class MyMediaPlayer {
	int MAX_MP_COUNT = 3;

	MediaPlayer mediaPlayer;
	MediaPlayer[] mps = new MediaPlayer[MAX_MP_COUNT];
	Context context;
	private MyPreference myPreference;

	/* コンストラクタ
	 *
	 */
	MyMediaPlayer(Context context) {
		this.context = context;
		this.myPreference = new MyPreference(context);
	    mps[0] = MediaPlayer.create(context, R.raw.midi_00);
        mps[1] = MediaPlayer.create(context, R.raw.midi_01);
        mps[2] = MediaPlayer.create(context, R.raw.midi_02);
 	}

	/*
	 * リリース
	 */
	public void release() {
	    for (MediaPlayer mp : mps)
	        mp.release();
	}

	/*
	 * プレイ
	 */
	public void play(int no) {
       if (myPreference.getBgm()) {
           // no must be 0, 1 or 2.
           mps[no].start();
       }
	}
}
