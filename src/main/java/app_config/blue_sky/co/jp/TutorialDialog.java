/*
 * Shows the how-to-play dialog over the given activity, with the tutorial text and an OK button
 * whose null listener simply closes it.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;

import velroro.blue_sky.co.jp.R;

/**
 * 機能：遊び方ダイアログクラス
 */

public class TutorialDialog {

	private Activity activity;

	/*
	 * コンストラクタ
	 */
	public TutorialDialog(Activity activity) {
		this.activity = activity;
	}

	/*
	 * 遊び方ダイアログ表示
	 */
	public void tutorialDialogShow() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.how_to_play)
				.setMessage(R.string.tutorial)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
