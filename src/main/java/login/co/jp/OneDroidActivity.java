/*
 * Launcher-style menu screen that leads to the game's top screen, a web page, or the login screen.
 * Returning to this screen after a successful login skips straight to TopActivity, because
 * onRestart checks SnsStatus.loginCheck(). Starting the game also saves popFlg under the key "pop"
 * in the "config_pop" preferences. Every click plays sound 2, and onResume recreates the sound
 * object and resets the button backgrounds.
 */
package login.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.TopActivity;
import app_config.blue_sky.co.jp.Url;

import java.util.Locale;

import velroro.blue_sky.co.jp.R;

public class OneDroidActivity extends Activity implements View.OnClickListener{
	
	// ゲーム開始ボタン
	private Button btnGame;
	
	// OneDroid情報ボタン
	private Button btnOneDroid;
	
	// SNSログインボタン
	private Button SnsLoginButton;
	
	// チェックボックス
	private CheckBox chkAdvertisment;
	
	private MySound mySound;
	
	// 広告が表示されるフラグ
	private boolean popFlg;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // タイトル非表示、フルスクリーン指定
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN );
				
        setContentView( R.layout.wandroid );
        
        btnOneDroid = (Button)findViewById(R.id.wandroidButton01);
        btnOneDroid.setOnClickListener(this);
        
        btnGame = (Button)findViewById(R.id.wandroidButton02);
        btnGame.setOnClickListener(this);
        
        SnsLoginButton = (Button) findViewById(R.id.SnsLoginButton);
        SnsLoginButton.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	buttonBackgroundSet();
    	mySound = new MySound( OneDroidActivity.this );
    }
    
    /**
     * onRestart runs when this activity comes back from a stopped state, for example after
     * LoginActivity finishes. A logged-in status then moves on to the top screen without a button
     * press.
     */
    @Override
	protected void onRestart() {
		super.onRestart();
		
		SnsStatus snsStatus = SnsStatus.getInstance();
		if ( snsStatus.loginCheck() ) {
			topActiviy();
		}
	}
    
	@Override
	public void onClick( View v ) {
		
		// mySound is created in onResume, which always runs before any click can arrive.
		mySound.play( 2 );
		
		// SNSログインのボタンが押されたとき
		if ( v == SnsLoginButton) {
			SnsLoginButton.setBackgroundResource( R.drawable.icon_common_001 );
			Intent i = new Intent( getApplicationContext(), LoginActivity.class);
			startActivity(i);
			
		} else if( v == btnOneDroid ){							//　OneDroid情報のボタンが押されたとき
			
			btnOneDroid.setBackgroundResource( R.drawable.icon_common_001 );
			Uri uri = Uri.parse(Url.setMlLangURL(
							Locale.getDefault(),"http://www.app-portal.example" ));
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		
		} else if( v == btnGame ){ 								//　ゲームスタートボタンが押されたとき
			
			btnGame.setBackgroundResource( R.drawable.icon_common_001 );
			
			// トップ画面へ
			topActiviy();
			
			// finish() inside topActiviy does not end this method, so the flag is still written
			// after TopActivity is started.
			writePreferences();
		
		} else if( v == chkAdvertisment ){						// 広告チェックボックスが押されたとき
			
			if(popFlg){
				popFlg = false;
			}
			else{
				popFlg = true;
			}
		}
	}
	
	/**
	 * Finishing this activity after starting TopActivity removes it from the back stack, so Back
	 * does not return to this menu.
	 */
	private void topActiviy() {
		Intent game = new Intent(
				getApplication(),
				TopActivity.class );
		startActivity( game );
		finish();
	}
	
	private void buttonBackgroundSet(){
		btnOneDroid.setBackgroundResource( R.drawable.icon_common_000 );
		btnGame.setBackgroundResource( R.drawable.icon_common_000 );
		SnsLoginButton.setBackgroundResource( R.drawable.icon_common_000 );
	}
	
	// ファイルへの書き込み
	private void writePreferences(){

		// SharedPreferenceの生成
        SharedPreferences sp = getSharedPreferences("config_pop", Activity.MODE_WORLD_READABLE);
        
        SharedPreferences.Editor dataEditor = sp.edit();
        dataEditor.putBoolean("pop", popFlg);
        
        // commit writes synchronously and returns whether the write succeeded, but the result is
        // ignored here.
        dataEditor.commit();
	}
	
	
}
