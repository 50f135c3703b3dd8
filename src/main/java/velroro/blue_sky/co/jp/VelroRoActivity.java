/*
 * Runs a timed tap-in-order picture game. Once the ad controller reports success or failure,
 * sixteen distinct picture indices are drawn and each is shown twice: once as a picture in two
 * rows of eight, and once as a button in a four-by-four grid, with the two orders shuffled
 * separately. The start button swaps in that built layout and starts a timer that refreshes the
 * elapsed-time label every 10 ms through a UI-thread Handler. A press counts only when it matches
 * the next picture in the top rows; after all sixteen, the timer stops and the end of the last
 * fade opens ResultActivity with the elapsed milliseconds. The sound player is created in onResume
 * and released in onPause.
 */
package velroro.blue_sky.co.jp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app_config.blue_sky.co.jp.MyMenu;
import app_config.blue_sky.co.jp.MySound;
import app_config.blue_sky.co.jp.ResultActivity;
import app_config.blue_sky.co.jp.TutorialDialog;
import app_config.blue_sky.co.jp.Vibrate;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.renravia.ad.AdController;
import jp.co.renravia.ad.AdControllerListener;
import jp.co.renravia.ad.AdInterstitialController;

public class VelroRoActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {

	//------------------------//
	// 動物画像数
	//------------------------//
	private static final int ANIMAL_IMAGES = 19;

	/**
	 * Spinner shown from onCreate until init() has built the game layout.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Makes init() build the layout once, even though both ad callbacks call it.
	 */
	private boolean inited = false;

	/**
	 * Number of LinearLayouts: index 0 is the root, 1 holds the time label, 2–3 are question rows,
	 * 4–7 are answer rows and 8 holds the ad banner.
	 */
	private final int t_row = 9;

	//------------------------//
	// 画像のリソース数
	//------------------------//
	private final int image_num = 16;

	//------------------------//
	// 画面表示用
	//------------------------//
	private final int q_t_row = 2;
	private final int q_row = 2;
	/**
	 * Pictures per question row; q_t_row rows of this width give 2 × 8 = 16 cells, one per entry
	 * of question.
	 */
	private final int q_col = 8;
	private final int a_t_row = 4;
	private final int a_row = 4;
	/**
	 * Buttons per answer row; a_t_row rows of this width give 4 × 4 = 16 cells, one per entry of
	 * answer.
	 */
	private final int a_col = 4;

	//------------------------//
	// 開始するスタートボタン
	//------------------------//
	private ImageButton GameStartButton;

	//------------------------//
	// TextView
	//------------------------//
	TextView elapsedTime_textview;
	/**
	 * Milliseconds since game_start, recomputed on each timer tick and passed to ResultActivity.
	 */
	long tickcount;
	long tickcount_start;

	//------------------------//
	// タイマー
	//------------------------//
	Timer timer = null;

	//------------------------//
	// レイアウト
	//------------------------//
	LinearLayout[] linearlayout = new LinearLayout[t_row];

	//------------------------//
	// 画面表示用
	//------------------------//
	int[] question = new int[image_num];
	/**
	 * question holds the order in which picture slots are displayed and must be matched;
	 * question_image[k] shows picture images[k].
	 */
	ImageView[] question_image = new ImageView[image_num];
	/**
	 * Position in question of the next picture the player must match; reaching image_num ends the
	 * game.
	 */
	int q_count=0;

	//------------------------//
	// 回答用
	//------------------------//
	int[] answer = new int[image_num];
	/**
	 * answer_image[k] shows the same picture as question_image[k]; answer only sets the on-screen
	 * order of the buttons.
	 */
	ImageButton[] answer_image = new ImageButton[image_num];

	//------------------------//
	// レイアウトサイズ
	//------------------------//
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	//------------------------//
	// vibrate
	//------------------------//
	private final int VIBRATE_TIME = 100;

	MySound mySound;
	private Vibrate vibrate;
	MyMenu myMenu;

	public AdController mAdController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//------------------------//
		// Activity画面設定
		//------------------------//
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Volume keys adjust the music stream, and the screen stays on while this activity is
        // shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.velroro);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.wait));
        mProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        // The spinner stays up until an ad callback runs init().
        mProgressDialog.show();

        // The listener calls init() from both onAdOk and onAdNg, so the game is built whether or
        // not the ad loads; until then no game layout exists.
        mAdController = new AdController(
			1,
			FirebaseRemoteConfig.getInstance(),
			getString( R.string.ad_unit_id ),
			getString( R.string.amazon_app_key ),
			getApplicationContext(),
			null,
			new adControllerListener());
		myMenu = new MyMenu( this );
		vibrate = new Vibrate( getApplicationContext(), (Vibrator)getSystemService(VIBRATOR_SERVICE) );
    }

	@Override public void onStart(){
		super.onStart();
	}

	@Override public void onDestroy(){

		// An interstitial controller is built with this activity as context during destroy; the
		// instance is not kept.
		AdInterstitialController aic = new
			AdInterstitialController(
				1,
				FirebaseRemoteConfig.getInstance(),
				getString( R.string.ad_unit_id_interstitial ),
				getString( R.string.amazon_app_key ),
				this,
				null);

		mAdController.onDestroy();

		// Stops the tick task so it no longer posts label updates once the activity is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override public void onResume(){
		super.onResume();
    	mAdController.onResume();
		// A new sound player on every resume, matched by release() in onPause.
		mySound = new MySound(this);
	}

	@Override public void onPause(){
		super.onPause();
		mAdController.onPause();
		mySound.release();
	}

	@Override public void onStop(){
		super.onStop();
	}

	private void init(){
		if( !inited ){
			inited = true;

        //------------------------//
        // 画像配列
        //------------------------//
			int[] images = getImages();

        //------------------------//
        // 問題画像セット
        //------------------------//
        for(int i=0; i<images.length; i++){
            question_image[i] = new ImageView( this );
            // Drawable looked up by name from the picture index, e.g. index 7 gives
            // "question_0_0_7"; getIdentifier returns 0 when no such drawable exists.
            int resourceid = getResources().getIdentifier( "question_0_0_" + images[i], "drawable", "velroro.blue_sky.co.jp" );
            question_image[i].setImageResource( resourceid );
        }

        //------------------------//
        // 回答画像セット
        //------------------------//
        for(int i=0; i<images.length; i++){
            answer_image[i] = new ImageButton( this );
            int resourceid = getResources().getIdentifier( "answer_0_0_" + images[i], "drawable", "velroro.blue_sky.co.jp" );
            answer_image[i].setImageResource( resourceid );
            // All buttons share this activity's onClick, which tells them apart by reference.
            answer_image[i].setOnClickListener( this );
            // The system click sound is off; mySound plays the feedback instead.
            answer_image[i].setSoundEffectsEnabled( false );
        }

        //------------------------//
        // 問題配列シャッフル
        //------------------------//
        question = shuffle( question );

        //------------------------//
        // 回答配列シャッフル
        //------------------------//
        answer = shuffle( question );

        //------------------------//
        // レイアウトセット
        //------------------------//
        for( int i=0; i<linearlayout.length; i++ ){
            linearlayout[i] = new LinearLayout( this );
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
        linearlayout[0].setLayoutParams( layoutParams );
        linearlayout[0].setOrientation( LinearLayout.VERTICAL );
				linearlayout[1].setGravity(Gravity.CENTER);
				elapsedTime_textview = new TextView(this);
				linearlayout[1].addView(elapsedTime_textview);
        linearlayout[0].addView( linearlayout[1] );

        int cell_count=0;
        for( int i=0; i < q_t_row; i++ ){
            for( int j=0; j<q_col; j++ ){
                // Cell c goes to layout 2 + c / 8; e.g. cell 9 sits second in layout 3 and shows
                // slot question[9].
                linearlayout[i+2].addView( question_image[question[cell_count]] );
                cell_count++;
            }
        }
				linearlayout[2].setGravity(Gravity.CENTER);
        linearlayout[0].addView( linearlayout[2] );

				linearlayout[3].setGravity(Gravity.CENTER);
        linearlayout[0].addView( linearlayout[3] );

        cell_count=0;
        for( int i=0; i < a_t_row; i++ ){
            for( int j=0; j<a_col; j++ ){
                // Cell c goes to layout 4 + c / 4; e.g. cell 6 sits third in layout 5.
                linearlayout[i+4].addView( answer_image[answer[cell_count]] );
                cell_count++;
            }
        }
				linearlayout[4].setGravity(Gravity.CENTER);
        linearlayout[0].addView(linearlayout[4]);

				linearlayout[5].setGravity(Gravity.CENTER);
        linearlayout[0].addView(linearlayout[5]);

				linearlayout[6].setGravity(Gravity.CENTER);
				linearlayout[0].addView( linearlayout[6] );

				linearlayout[7].setGravity(Gravity.CENTER);
				linearlayout[0].addView( linearlayout[7] );

        linearlayout[8].addView( mAdController.getAdLinearLayout() );
				linearlayout[8].setGravity( Gravity.CENTER_HORIZONTAL );
        linearlayout[0].addView( linearlayout[8] );

				// The layout is complete, so the spinner can close.
				mProgressDialog.dismiss();

				// init
				GameStartButton = (ImageButton) findViewById(R.id.gamestart_IM1);
				// The start button belongs to R.layout.velroro, which is still on screen; the
				// built layout replaces it only in game_start.
				GameStartButton.setVisibility( View.VISIBLE );

				// tutorial dialog
				callTutorialDialogCheck();

		}
    }

	//------------------------//
	// 使用する画像をランダムにとる
	//------------------------//
	private int[] getImages(){
		int[] images = new int[image_num];
		int animal_int;
		boolean[] images_use_check = new boolean[ANIMAL_IMAGES];
		// i advances only on an unused index, so this loop finishes only while ANIMAL_IMAGES ≥
		// image_num (19 ≥ 16).
		for( int i=0; i<images.length; ){
			animal_int = getRandomValue( ANIMAL_IMAGES );
			if( !images_use_check[animal_int] ){
				images_use_check[animal_int] = true;
				images[i] = animal_int;
				i++;
			}
		}
		return images;
	}

	//------------------------//
	// ランダムに値を取得
	//------------------------//
	public int getRandomValue( int bound ){
		// Mixes the clocks with three Random draws in 1..bound; e.g. bound 19, millis % 5 = 3,
		// nano % 7 = 4, ran = 2 gives (6 + 8) % 19 = 14.
		int random_x = (int) (System.currentTimeMillis() % randamCreate( bound ));
		int random_y = (int) (System.nanoTime() % randamCreate( bound ));
		int ran = randamCreate( bound );
		int randomValue = ( random_x * ran + random_y * ran ) % bound;
		return randomValue;
	}

	private int randamCreate(int max){

		Random random = new Random();
		int ran = random.nextInt(max);
		// Shifted to 1..max so it is never zero when used as a divisor in getRandomValue.
		return ran + 1;

	}

	//------------------------//
	// ゲームスタート
	//------------------------//
	public void game_start( View v ){

		mySound.play(3);

		// Replaces the start screen with the layout built in init().
		setContentView( linearlayout[0] );

		//------------------------//
		// スレッドタイマー生成/スタート
		//------------------------//

		tickcount_start = System.currentTimeMillis();
		// Daemon timer whose first tick comes after 100 ms, then every 10 ms; each tick only posts
		// to the Handler made here on the UI thread, where the label may be changed.
		timer = new Timer(true);
		final Handler handler = new Handler();
		timer.schedule(
				new TimerTask(){
					@Override
					public void run() {
						// handlerを通じてUI Threadへ処理をキューイング
						handler.post(
								new Runnable(){
									// ここに定周期で実行したい処理を記述します
									public void run() {
										tickcount = System.currentTimeMillis() - tickcount_start;
										long d = tickcount / 1000L;
										long m = tickcount % 1000L;
										StringBuffer buff = new StringBuffer();
										buff.append("Time：");
										// e.g. 12345 ms becomes "Time：12.345"; %03d pads the
										// milliseconds to three digits.
										buff.append(d + "." + String.format("%1$03d", m));
										elapsedTime_textview.setText(buff.toString());
									}
								});
					}
				}
				, 100, 10);

	}

	@Override
	public void onClick( View v ){
		boolean isVirate = true;
		int judg = 1;
		// Presses before game_start or after the last match are ignored, because the timer is null
		// then.
		if(timer != null) {
			for (int i = 0; i < image_num; i++) {

				if (v == answer_image[i]) {
					// Correct only if the pressed button's slot is the next one in question order;
					// re-pressing an already matched button counts as wrong.
					if (i == question[q_count]) {
						// AlphaAnimationオブジェクト生成
						judg = 0;
						float alpha_from = Float.parseFloat( "0.8" );
						float alpha_to = Float.parseFloat( "0.3" );
						AlphaAnimation anim = new AlphaAnimation( alpha_from, alpha_to );
						anim.setDuration( 1000 );
						anim.setFillAfter( true );

						v.startAnimation( anim );
						// Fades the matching picture too, since the same slot i indexes both
						// arrays.
						question_image[i].startAnimation( anim );
						isVirate = false;
						q_count++;

						//------------------------//
						// 問題数に達した時
						//------------------------//
						if( q_count >= image_num ){
							timer.cancel();
							timer = null;
							// Only the final correct fade gets the listener, so onAnimationEnd
							// opens the results once its 1 s fade ends.
							anim.setAnimationListener( this );
						}
					}
				}
			}

			// judg is 0 for a correct press and 1 otherwise, and selects the sound played.
			mySound.play(judg);

			//-------------------------//
			// 不正解時にバイブレーション
			//-------------------------//
			if( isVirate ){
				vibrate.vibrator( VIBRATE_TIME );
			}

		}//end of if
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
				// tickcount holds the last value the timer computed before it was cancelled at the
				// final match.
				intent.putExtra("tickcount",tickcount);
				startActivity(intent);
				// Finishing keeps Back from returning to a completed game.
				finish();
	}

	//------------------------//
	// 配列シャッフル
	//------------------------//
	public int[] shuffle(int[] data) {
		// Input whose first two entries sum to 0 is replaced by 0..n-1, otherwise it is copied;
		// 201 swaps of random positions, which may coincide, then scramble the copy. The input
		// array itself is left unchanged, and it needs at least two entries.
		int[] ret = new int[data.length];
		Random rnd1 = new Random();
		Random rnd2 = new Random();
		if( data[0] + data[1] == 0 ){
			for(int i=1; i<=data.length; i++){
				ret[i-1] = i-1;
			}
		}else{
			for(int i=1; i<=data.length; i++){
				ret[i-1] = data[i-1];
			}
		}

		int buff, ran1, ran2;
		for(int i=0; i<=200; i++){
			ran1 = rnd1.nextInt(ret.length);
			ran2 = rnd2.nextInt(ret.length);
			buff = ret[ran1];
			ret[ran1] = ret[ran2];
			ret[ran2] = buff;
		}

		return ret;
	}
	@Override
	public boolean onCreateOptionsMenu(final Menu menu){
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		myMenu.setTitle(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
		// The activity closes when push_menu returns false; the item is reported as handled either
		// way.
		if( !myMenu.push_menu(item) ) {
			finish();
		}
		return true;
	}

	/**
	 * 広告の読み込み結果を受けて画面を初期化
	 */
	private class adControllerListener extends AdControllerListener {

		@Override
		public void onAdOk( int messageNo ) {
			// Runs on ad success; init() ignores any call after the first.
			VelroRoActivity.this.init();
		}

		@Override
		public void onAdNg( ) {
			VelroRoActivity.this.init();
		}
	}

	//-----
	// callTutorialDialog
	//-----
	private void callTutorialDialogCheck( ) {
		// The flag is saved before the dialog opens, so the tutorial appears only while no saved
		// flag exists.
		if (!getTutorialDialog()) {
			putTutorialDialog(true);

			// tutorial Dialog
			callTutorialDialog();
		}
	}

	//-----
	// TutorialDialog call
	//-----
	private void callTutorialDialog( ){
		TutorialDialog tutorialDialog = new TutorialDialog( this );
		tutorialDialog.tutorialDialogShow();
	}

	//-----
	// TutorialDialogCheck
	//-----
	private boolean getTutorialDialog( ){

		SharedPreferences pref = getSharedPreferences("TutorialDialog",Context.MODE_PRIVATE);
		// Defaults to false, so a first run shows the tutorial.
		boolean bln = pref.getBoolean("TutorialDialog", false);

		return bln;

	}

	//-----
	// TutorialDialogInit
	//-----
	private  void putTutorialDialog(boolean tutorialDialog ) {
		SharedPreferences sp = getSharedPreferences("TutorialDialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("TutorialDialog", tutorialDialog );
		// commit() writes synchronously before returning.
		editor.commit();
	}

}
