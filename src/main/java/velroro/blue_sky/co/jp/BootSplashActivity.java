/*
 * Splash screen that starts the version check and the information fetch on their own threads as
 * soon as it is created, shows a hidden next button after 3000 ms, and asks the backup service to
 * restore saved data. A worker thread runs the version check and then the information step; only
 * when no version-up is reported and information was fetched does it start the message dialog
 * activity. Clicking the next button plays a sound, opens the top screen and finishes the splash.
 * The sound player is created in onResume, so onClick depends on onResume having run.
 */
package velroro.blue_sky.co.jp;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app_config.blue_sky.co.jp.GetVersionCode;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.TopActivity;

import message_app.co.jp.GetInfomationThread;
import message_app.co.jp.MessageDialogActivity;

/*************************************************************
 *                      BootSplashActivity.java
 *                   	 SplashActivity  
 *************************************************************
 * アプリ起動時に、最初に表示される画面（スプラッシュ画面）
 * 起動時3000ms後に、次の画面へ行くボタンを表示する。    
 * バックグランドでバージョンチェックを行い、
 * 必要があれば、メッセージダイアログを表す。  
 *************************************************************
 */
public class BootSplashActivity extends Activity implements
        View.OnClickListener
{

    /**
     * Created during construction on the main thread, so runnables posted here, such as
     * splashHandler, run on the UI thread.
     */
    private Handler hdl = new Handler();
    
    private Button nextbtn;

    // バージョンチェック
    private GetVersionCode getVersionCode;
    /**
     * Set in getInfomationMessage and read by the worker thread in getInfomaitonDialogCreat, so it
     * must exist before that thread starts.
     */
    private GetInfomationThread getInfomationThread;

	/* SharedPreferenceバックアップ用 */
    private BackupManager backupManager;
    
	/* 効果音 */
	private MySound mySound;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		// バックアップ初期化
		backupManager = new BackupManager(this);

        // バージョンチェック、お知らせ取得をバックグラウンドで開始
        getVersionCodeStart();   
        // Both fetch threads start here, before the worker thread further down, so getVersionCode
        // and getInfomationThread are already set when it reads them.
        getInfomationMessage();  

        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバーを非表示にする
        // ボリュームボタンでメディアのボリュームをコントロールする為設定
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.bootsplash);

        // After 3000 ms splashHandler reveals the button; until then it stays INVISIBLE, so the
        // splash cannot be left early.
        hdl.postDelayed( splashHandler, 3000 );

        // 取得レイアウト
        nextbtn = (Button) findViewById(R.id.button1); 
        // リスナ登録
        nextbtn.setOnClickListener(this); 
        // 設定
        nextbtn.setVisibility(View.INVISIBLE);                          

        // The results are awaited on a thread of their own, so onCreate does not wait for the
        // network; threadWait is called there before isGetFlg is read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // バージョンチェック
                boolean versionUpDialog = getVersionCode.versionCodeCheck(BootSplashActivity.this);
                // The flag from versionCodeCheck decides whether the message dialog may be opened.
                getInfomaitonDialogCreat(versionUpDialog);
            }
        }).start();
        
        // バックアップからのリストアを要求する
        try {
    		// Restore is requested on every launch; the observer only logs its progress.
    		backupManager.requestRestore(new RestoreObserver() {
    			public void restoreStarting(int numPackages) {
    				// リストア開始時に通知されるイベント
    				Log.d("restoreStarting",""+numPackages); 
    			}
    			public void restoreFinished(int error) {
    				// リストア終了時に通知されるイベント
    				Log.d("restoreFinished",""+error); 
    			}
    			public void onUpdate(int nowBeingRestored, String currentPackage) {
    				// リストア更新時に通知されるイベント
    				Log.d("onUpdate",nowBeingRestored+" "+currentPackage); 
    			}
    		});
        } catch (SecurityException e) {
        	// requestRestoreの発行に失敗すると、SecurityExceptionが返ってくる
    		Log.d("Android2.2 Bug","http://code.google.com/p/android/issues/detail?id=10094"); 
        }
        
    }


    
	/****************************************************************
	 * Activityが可視状態になる直前に呼び出される
	 ****************************************************************/
    @Override
    public void onStart()
    {
        super.onStart();
    }
    

    
    @Override
   	protected void onResume() {
   		super.onResume();
   		// onClick plays through this player, so it must exist before the button can be pressed.
   		mySound = new MySound(this);
   	}



	/****************************************************************
	 * Activityが非可視状態になる直前に呼び出される
	 ****************************************************************/	
    @Override
    public void onStop()
    {
        super.onStop();
    }
   
        
    
	/****************************************************************
	 * 次の画面へ行くボタンを表示する
	 ****************************************************************/
    Runnable splashHandler = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs through hdl on the UI thread, where view visibility may be changed.
            nextbtn.setVisibility(View.VISIBLE);            
        }
    };
    
	
	/****************************************************************
	 *  画面のボタンをクリックした時に呼ばれる
	 ****************************************************************/
	@Override
	public void onClick(View v) {

		// The sound plays for any clicked view, before the target check.
		mySound.play(2);
			
		if (v == nextbtn) {
			nextbtn.setBackgroundResource(R.drawable.icon_common_001);
			// アクティビティ遷移
			Intent i = new Intent(getApplication(), TopActivity.class);
			startActivity(i);
			// finish removes the splash from the back stack, so Back from the top screen does not
			// return here.
			finish();
		}
	}
    

	/**
	 * *************************************************************************************************
	 * <pre>
	 * [概要] バージョンのチェック　スレッド開始
	 * </pre>
	 * ***************************************************************************************************
	 */
	private void getVersionCodeStart() {
		// Runs in its own thread. versionCodeCheck reads the outcome on the thread onCreate starts.
		getVersionCode = new GetVersionCode();
		// GetVersionCode runs as a Runnable on its own thread.
		Thread thread = new Thread(getVersionCode);
		thread.start();
	}

	/**
	 * *************************************************************************************************
	 * <pre>
	 * [概要] インフォメーション取得　スレッド開始
	 * </pre>
	 * *******************************************************************************************************
	 */

	private void getInfomationMessage() {
		// The application context is handed to the fetch thread rather than this activity.
		getInfomationThread = new GetInfomationThread(getApplicationContext());
		Thread mthred = new Thread(getInfomationThread);
		mthred.start();
	}
	
	/**
	 * *******************************************************************************************************
	 * <pre>
	 * [概要] インフォメーションダイアログ作成
	 * </pre>
	 * @param versionUpDialog  ( true,バージョンアップが有り )
	 * ******************************************************************************************************
	 */
	private void getInfomaitonDialogCreat(boolean versionUpDialog) {
		// Runs on the worker thread started in onCreate, not the UI thread, so waiting here does
		// not hold up the splash screen.
		getInfomationThread.threadWait();
		// バージョンアップ有り　または　お知らせが無ければ、お知らせダイアログボックス出さない
		if (versionUpDialog || (!getInfomationThread.isGetFlg())) {
			
		} else {
			
			// アクティビティ遷移(メッセージ用ダイアログ)
			Intent i = new Intent(getApplication(), MessageDialogActivity.class);
			// Reached only when versionUpDialog is false and isGetFlg is true.
			startActivity(i);
		}
	}
}
