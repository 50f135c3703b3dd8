/*
 * Top screen of the game: onCreate wires the image buttons, the sign-in button and the ad
 * controller, and onResume shows the stored best time and creates the sound player that onPause
 * releases. Clicks on those buttons go through onClick, which plays a sound, waits one second,
 * then starts the game, opens the leaderboards (only when signed in), opens the developer store
 * page, starts sign-in or shows the rule dialog. The base game activity reports sign-in results
 * through onSignInSucceeded and onSignInFailed, which hide or show the sign-in button. MyMenu
 * builds and handles the options menu.
 */
package app_config.blue_sky.co.jp;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import jp.co.renravia.ad.AdController;
import jp.co.renravia.commonlib.Sns;

import velroro.blue_sky.co.jp.R;
import velroro.blue_sky.co.jp.VelroRoActivity;

/*
 * ----------------------------------------------------------
 *                     TopActivity.java
 *                  トップ画面Activity
 * ----------------------------------------------------------
 * ベストタイムを表示し、ゲーム開始・ランキング・ルール説明・
 * 開発者ページ・サインインの各ボタンを扱う。
 * オプションメニューの処理も行う。
 * ----------------------------------------------------------
 */
public class TopActivity extends BaseGameActivity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "TopActivity";
	/**
	 * Reference to this activity, passed where an explicit Context is wanted, as in the analytics
	 * lookup.
	 */
	private final TopActivity self = this;

	/* 画像ボタン */
	private ImageButton GameStartButton;

	/* 画像ボタン */
	private ImageButton RankingButton;

	/* 画像ボタン */
	private ImageButton OnedroidButton;

	private ImageButton ruleImageButton;

	/* 効果音 */
	MySound mySound;

	/* オプションメニュー */
	MyMenu myMenu;

	private SignInButton mSignInButton;
	private TextView bestTimeTextView;
	
	private FirebaseAnalytics mAnalytics;

	// 広告制御クラス
	public AdController mAdController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ボリュームボタンでメディアのボリュームをコントロールする為設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.top);

		mAnalytics = FirebaseAnalytics.getInstance(self);

		/* ゲーム開始ボタンの設定 + リスナ登録 */
		GameStartButton = (ImageButton) findViewById(R.id.GameStartButton);
		GameStartButton.setOnClickListener(this);

		/* ランキングボタンの設定 + リスナ登録 */
		RankingButton = (ImageButton) findViewById(R.id.RankingButton);
		RankingButton.setOnClickListener(this);

		OnedroidButton = (ImageButton) findViewById(R.id.OnedroidButton);
		OnedroidButton.setOnClickListener(this);

		ruleImageButton = (ImageButton) findViewById(R.id.ruleImageButton);
		ruleImageButton.setOnClickListener(this);

		// Amazon,AdMob制御ユニットのインスタンス化
		mAdController = new AdController(
				1, 
				FirebaseRemoteConfig.getInstance(), 
				getString(R.string.ad_unit_id),
				findViewById(R.id.adMobView), 
				getString(R.string.amazon_app_key),
				(LinearLayout) findViewById(R.id.amazonMobileAdsView),
				getApplicationContext(), 
				null, 
				null);

		// オプションメニュークラス
		myMenu = new MyMenu(this);

		// onSignInSucceeded and onSignInFailed later switch this button's visibility, so it must
		// be looked up here.
		mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
		mSignInButton.setOnClickListener(this);
	}

	/****************************************************************
	 * Activityが破棄される際に呼び出される
	 ****************************************************************/
	@Override
	public void onDestroy() {
		// 広告制御系のクリーンナップ
		mAdController.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 広告制御
		mAdController.onResume();

		/* ベストタイムの表示（未記録なら "No Data."） */
		String bestTimeString = "No Data.";

		// The best time is read fresh on every resume, so a record set in the game screen shows on
		// return.
		MyPreference myPreference = new MyPreference(this);
		long bestTime = myPreference.getBestTime();

		bestTimeTextView = (TextView) findViewById(R.id.bestTimeText);

		// Integer.MAX_VALUE marks "no record yet", leaving the default text in place.
		if (bestTime != Integer.MAX_VALUE) {
			// The value is split as milliseconds: 83045 gives "83." plus "045"; the zero padding
			// makes 5007 show as "5.007", not "5.7".
			bestTimeString = bestTime / 1000 + "."
					+ String.format("%1$03d", bestTime % 1000);
		}

		bestTimeTextView.setText(bestTimeString);
		// A new player is made on each resume because onPause releases the previous one; onClick
		// plays through it.
		mySound = new MySound(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 広告制御
		mAdController.onPause();
		// Pairs with the creation in onResume.
		mySound.release();
	}

	/**
	 * クリックイベントハンドラ
	 */
	@Override
	public void onClick(View v) {
		// Every button plays sound 2 and then pauses one second before its own action runs.
		mySound.play(2);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Intent i;

		// Buttons are told apart by reference against the stored fields; a view that matches none
		// gets only the sound and the pause.
		if (v == GameStartButton) {
			i = new Intent(getApplicationContext(),
					VelroRoActivity.class);
			startActivity(i);
		} else if (v == RankingButton) {
			if (isSignedIn()) {
				// The leaderboard screen is started for a result with request code 5001.
				startActivityForResult(
						Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 5001);
			}else{
				// Without sign-in, an alert with the ranking_error text is shown instead.
				showAlert(getString(R.string.ranking_error));
			}
		} else if (v == OnedroidButton) {
			// 開発者ページを開く
			Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
			i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} else if (v == mSignInButton) {
			// Sign-in is handled by the base game activity; its outcome arrives in
			// onSignInSucceeded or onSignInFailed.
			beginUserInitiatedSignIn();
		} else if (v == ruleImageButton) {
			TutorialDialog tutorialDialog = new TutorialDialog(this);
			tutorialDialog.tutorialDialogShow();
		}
	}

	/**************************************************************************************************
	 * @brief 主にユーザーがメニューボタンを押下したときに呼ばれる。
	 * @param メニュー
	 **************************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// レイアウトを指定
		getMenuInflater().inflate(R.menu.menu, menu);

		// 各種メニューに対するクリックリスナーを設定
		myMenu.setTitle(menu);

		// Returning true makes the inflated menu visible.
		return true;
	}

	/**************************************************************************************************
	 * @brief オプションメニューが押された際に呼び出される
	 * @param MenuItem
	 *            : 各アイテム情報
	 **************************************************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A false result from push_menu closes this activity.
		if (!myMenu.push_menu(item)) {
			finish();
		}

		// The item counts as handled in every case, including when the activity is closing.
		return true;
	}

	@Override
	public void onSignInFailed() {
		mSignInButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSignInSucceeded() {
		mSignInButton.setVisibility(View.GONE);
	}

	/**
	 * The public View handlers below are not registered in onCreate and do not pass through
	 * onClick, so they get no sound or pause.
	 */
	public void reviewImageButtonOnClick(View v) {
		Sns.review(this);
	}

	public void logoFaceBookImageButtonOnClick(View v) {
		// Facebookアプリへのリンクを作成
		Sns.button_facebook(this, getString(R.string.introduce_facebook));
	}

	public void logoTwitterImageButtonOnClick(View v) {
		Sns.button_twitter(this, getString(R.string.introduce_line));
	}

	public void logoLineImageButtonOnClick(View v) {
		Sns.button_line(this, getString(R.string.introduce_line));
	}
}
