/*
 * Shows a fullscreen splash screen while two background threads check the app version and download
 * information messages, then reveals a next button after 3000 ms that opens TopActivity. A
 * separate worker thread waits for the version check result and then blocks on the information
 * thread. It opens MessageDialogActivity only when no version-up dialog was signaled and the
 * download succeeded. The threads share the getVersionCode and getInfomationThread fields, so both
 * start methods must run before that worker starts.
 */
package message_app.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app_config.blue_sky.co.jp.GetVersionCode;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.TopActivity;

import login.co.jp.Login;
import login.co.jp.LoginActivity;
import login.co.jp.SnsStatus;
import login.co.jp.SnsStatusDao;

import velroro.blue_sky.co.jp.R;

public class BootSplashActivity extends Activity implements OnClickListener {

	// スプラッシュ終了Handler
	private Handler hdl = new Handler();
	// スプラッシュ終了処理Runnable
	Runnable splashHandler = new Runnable() {
		// Runs on the UI thread because it is posted through hdl, which was created on that
		// thread; nextbtn is assigned after the post but well before the 3000 ms delay runs out.
		public void run() {
			// 次へボタンの表示
			nextbtn.setVisibility(View.VISIBLE);
		}
	};

	private Button nextbtn;
	private Context context;
	private MySound mySound;
	private GetInfomationThread getInfomationThread;
	private GetVersionCode getVersionCode;
	private Login login;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		// バージョン情報確認
		getVersionCodeStart();

		// インフォメーション処理スタート
		getInfomationMessage();

		// ウィンドウのタイトルを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ステータスバーを非表示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ボリュームキーを活かす
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// レイアウトを読み込む
		setContentView(R.layout.bootsplash);

		// ディレイ処理
		hdl.postDelayed(splashHandler, //
				3000); // ミリ秒後にスプラッシュを終了します。

		nextbtn = (Button) this.findViewById(R.id.button1);
		nextbtn.setOnClickListener(this);

		// デフォルトは非表示にします
		nextbtn.setVisibility(View.INVISIBLE);

		// 通信の結果はUIスレッドを止めないよう別スレッドで待つ
		new Thread(new Runnable() {
			public void run() {
				// Kept off the UI thread because versionCodeCheck and the later threadWait may
				// block; a true result suppresses the information dialog.
				boolean versionUpDialog = getVersionCode.versionCodeCheck(BootSplashActivity.this);

				// インフォメーション確認
				getInfomaitonDialogCreat(versionUpDialog);
			}
		}).start();

	}

	protected void onResume() {
		super.onResume();
		// MySound is rebuilt on every resume, so onClick can rely on it existing once the activity
		// is visible.
		mySound = new MySound(this);

	}

	public void onClick(View v) {

		mySound.play(2);

		if (v == nextbtn) {
			nextbtn.setBackgroundResource(R.drawable.icon_common_001);
			Intent i = new Intent(getApplication(), TopActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * 通信エラーを受け取ったときに表示するダイアログ
	 * 
	 */
	private void errorDialog(SnsStatus snsStarus) {
		// Uses the login field, which only login() assigns, so this dialog needs login() to have
		// run first. On OK it opens LoginActivity with the BootSplash extra only when
		// callNetWorkResult is false, and finishes the splash in both cases.
		new AlertDialog.Builder(this).setMessage(snsStarus.getMassege())
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

								// 通信失敗したときにログインアクティビティを表示する
								if (!login.callNetWorkResult()) {
									Intent i = new Intent(getApplication(),
											LoginActivity.class);
									i.putExtra("BootSplash", true);
									startActivity(i);
								}

								finish();
							}
						}).create().show();
	}

	/**
	 * 
	 * ログイン
	 */
	private void login() {
		// 自動ログインをするか
		SnsStatus sns = new SnsStatusDao(getApplicationContext())
				.selectById(1);
		// A stored SnsStatus row with id 1 means auto-login is set up and autoLogin receives
		// splashHandler; otherwise the button is revealed after the usual 3000 ms.
		if (sns != null) {
			// ログイン
			login = new Login();
			login.autoLogin(splashHandler, context);
		} else {
			hdl.postDelayed(splashHandler, //
					3000); // ミリ秒後にスプラッシュを終了します。
		}
	}

	/**
	 * SharedPreferencesからデータを読み込むメソッド
	 * 
	 * @return boolean
	 * */
	private boolean readPreferences() {
		// 読み出し
		SharedPreferences in = getSharedPreferences("config_pop", MODE_WORLD_READABLE);
		// Falls back to false when the pop key has never been written.
		boolean pop = in.getBoolean("pop", false);
		return pop;

	}

	private void getVersionCodeStart() {
		// インスタンス生成
		getVersionCode = new GetVersionCode();
		Thread thread = new Thread(getVersionCode);

		// スレッド起動
		thread.start();
	}

	private void getInfomationMessage() {
		// インスタンス生成
		getInfomationThread = new GetInfomationThread(getApplicationContext());
		Thread mthred = new Thread(getInfomationThread);

		// 保存スレッド起動
		mthred.start();
	}

	private void getInfomaitonDialogCreat(boolean versionUpDialog) {

		// Blocks until the information download has finished or failed, which is why this method
		// is only called from the worker thread.
		getInfomationThread.threadWait();

		if (!versionUpDialog) {

			if (getInfomationThread.isGetFlg()) {
				Intent i = new Intent(getApplication(),
						MessageDialogActivity.class);
				startActivity(i);
			}
		}
	}
}
