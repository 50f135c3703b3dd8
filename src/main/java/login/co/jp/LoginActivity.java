/*
 * Login screen that takes an id and password, runs a background login, and saves the credentials
 * on success. onClick disables the login button and starts a Login whose worker later posts
 * rannable back to the UI thread. rannable reads the result: on success it inserts or updates
 * database row 1 and closes the screen. On failure it re-enables the button and shows errorDialog,
 * whose texts come from the shared SnsStatus singleton that LoginThread fills in. The other two
 * buttons open localized web pages in a browser.
 */
package login.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.Url;

import java.util.Locale;

import velroro.blue_sky.co.jp.R;

public class LoginActivity extends Activity implements View.OnClickListener{

	private EditText inputIdText;
	private EditText inputPassText;
	private Button LoginButton;
	private Button LostPassButton;
	private Button SnsButton;
	
	// Progress
	private ProgressDialog progress;
	
	/**
	 * Same singleton instance LoginThread writes into, so after a login it holds the uid, name and
	 * dialog texts for that attempt.
	 */
	private SnsStatus sns = SnsStatus.getInstance();
	
	private Login login;
	
	private MySound mySound;
	
	private String inputId;
	private String inputPass;
	
	private Context context;
	/**
	 * Set only after a Login has been started, so rannable does nothing unless an attempt is in
	 * flight.
	 */
	private boolean threadIsAlive;
	
	/**
	 * Read from the "BootSplash" intent extra, false when absent.
	 */
	private boolean bootflg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN );  
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		setContentView(R.layout.login);
		
		inputIdText = (EditText)findViewById(R.id.InputIdEditText);
		inputPassText = (EditText)findViewById(R.id.InputPassWordEditText);
		LoginButton = (Button)findViewById(R.id.LoginButton);
		LoginButton.setOnClickListener(this);
		LostPassButton = (Button)findViewById(R.id.LostPassButton);
		LostPassButton.setOnClickListener(this);
		SnsButton = (Button)findViewById(R.id.SnsButton);
		SnsButton.setOnClickListener(this);
		
		// The application context is passed to the DAO and the login thread, which outlive
		// individual views.
		context = getApplicationContext();
		
		Intent intent = getIntent();
		bootflg = intent.getBooleanExtra( "BootSplash", false );
		
	}
	
	// 画面に戻った時
	@Override
	protected void onResume() {
		super.onResume();
		buttonBackgroundSet();
		// Recreated on every resume, so a sound object exists before any click can reach onClick.
		mySound = new MySound( LoginActivity.this );
	}

	@Override
	public void onClick(View v) {
		
		mySound.play( 2 );
		
		// ログインボタンが押された場合
		if(v == LoginButton){
			// Disabling the button blocks a second concurrent attempt; only the failure branch of
			// rannable re-enables it.
			LoginButton.setEnabled(false);
			LoginButton.setBackgroundResource( R.drawable.icon_common_001 );
			
			inputId = inputIdText.getText().toString();
			inputPass = inputPassText.getText().toString();

			// A fresh Login per attempt, so callLoginResult reads the thread started by this click
			// rather than an earlier one.
			login = new Login();
			login.startLoginThread( 
					inputId, inputPass, rannable, context );
			threadIsAlive = true;
		} 
		// パスワードを忘れた方が押された場合
		else if(v == LostPassButton){
				LostPassButton.setBackgroundResource( R.drawable.icon_common_001 );
				// Url.setMlLangURL adapts the page address to the device's default locale before
				// it is handed to the browser.
				Uri uri = Uri.parse(Url.setMlLangURL(
									Locale.getDefault(),"http://www.app-portal.example/lostpass.php"));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
		} 
		// 新規登録の方が押された場合
		else if(v == SnsButton){
				SnsButton.setBackgroundResource( R.drawable.icon_common_001 );
				Uri uri = Uri.parse(Url.setMlLangURL(
						Locale.getDefault(), "http://www.app-portal.example/register.php"));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
		}
	}
	
	// ログイン処理の待ち時間(プログレス表示)
	private void progressDialog(){
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.login_wait));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();	
	}
	
	// 画面遷移の時にアイコンの色を戻す
	private void buttonBackgroundSet(){
		LoginButton.setBackgroundResource( R.drawable.icon_common_000 );
		LostPassButton.setBackgroundResource( R.drawable.icon_common_000 );
		SnsButton.setBackgroundResource( R.drawable.icon_common_000 );
	}
	
	/**
	 * Title and message come from SnsStatus, set by LoginThread either to the network-error texts
	 * or the login-error texts. OK only closes the dialog, while No also finishes the activity.
	 */
	private void errorDialog(){
		new AlertDialog.Builder(this)
		.setTitle( sns.getErrorDialogMsg() )
		.setMessage( sns.getMassege() )
		.setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener () {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				dialog.cancel();
			}
		})
		.setNegativeButton( getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				dialog.cancel();
				LoginActivity.this.finish();
			}
		})
		.show().
		setCancelable(false);
	}
	
	// Threadの完了を実行
	Runnable rannable = new Runnable(){
		@Override
		public void run() {
			if( threadIsAlive ){
				// ログインに成功した場合
				if( login.callLoginResult() ) {
					
					// データベースからAutoLoginの有無を確認し値がnullの場合だったらインサートする
					SnsStatusDao ssd = new SnsStatusDao( context );
					// Row 1 holds the single saved account; selecting first decides between insert
					// and update, so repeated logins never add a second row.
					SnsStatus snsdata = ssd.selectById( 1 );
					sns.setLoginId( inputId );
					sns.setPassword( inputPass );
					if ( snsdata == null ) {
						ssd.insert( sns );
					} else {
						ssd.update( sns );
					}
					activityFinish();
				// ログインに失敗した場合
				} else {
					LoginButton.setBackgroundResource( R.drawable.icon_common_000 );
					LoginButton.setEnabled(true);
					errorDialog();
				}
			}
		}
	};
	
	// ログインに成功したので画面を閉じる
	private void activityFinish(){
		finish();
	}
	
	
}
