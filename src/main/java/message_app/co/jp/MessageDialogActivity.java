/*
 * Opens a portrait, title-less activity that keeps the screen on and hands itself to CreateDialog,
 * whose dialog finishes it on dismiss; with no stored information no dialog is shown and the
 * activity stays open.
 */
package message_app.co.jp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import velroro.blue_sky.co.jp.R;

public class MessageDialogActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// スクリーンを常にタテ固定
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// タイトルバーを非表示にする設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// スリープさせない
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.message_dialog);

		CreateDialog create = new CreateDialog();
		create.InfomationDialog(this);
	}
}
