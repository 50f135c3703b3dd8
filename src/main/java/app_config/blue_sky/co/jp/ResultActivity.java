/*
 * Shows the result of a run. It reads the elapsed time from the intent extra "tickcount"; if that
 * time beats the stored best, it saves it, plays track 2 and shows a flash image with a submit
 * option, otherwise it shows a text message. getMessage picks each image or message so that it has
 * not yet been shown in the current cycle and differs from the last one shown, keeping check flags
 * through ClearMessageDao and the last index in the "Message" preferences. onPause releases the
 * sound objects and later onResume calls recreate them. The BaseGameActivity sign-in callbacks
 * swap the sign-in button with button2, and submit sends the time to a leaderboard.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import jp.co.renravia.ad.AdController;

import velroro.blue_sky.co.jp.R;
import velroro.blue_sky.co.jp.VelroRoActivity;

/**
 * 機能：リザルトクラス
 */

public class ResultActivity extends BaseGameActivity implements
        View.OnClickListener {
    /**
     * Ten entries indexed by getMessage(0), whose index runs from 0 to the good-message list size
     * minus one.
     */
    private final int[] GOOD_MESSAGE_RESID = {R.drawable.flash_00, R.drawable.flash_01, R.drawable.flash_02, R.drawable.flash_03, R.drawable.flash_04, R.drawable.flash_05, R.drawable.flash_06, R.drawable.flash_07, R.drawable.flash_08, R.drawable.flash_09};
	/**
	 * Indexed by getMessage(1) in the same way; these are text resources set on
	 * badMessageTextView.
	 */
	private final int[] BAD_MESSAGE_RESID = {R.string.result_message_00, R.string.result_message_01, R.string.result_message_02, R.string.result_message_03, R.string.result_message_04, R.string.result_message_05, R.string.result_message_06, R.string.result_message_07, R.string.result_message_08, R.string.result_message_09};

	private TextView result_textview;
	private TextView tickcount_textview;
	private TextView message_textview;
	private TextView badMessageTextView;
	private TextView submitTextView;
	private ImageView goodMessageImageView;
	private LinearLayout linearlayout;
	private SignInButton mSignInButton;

	/**
	 * Loaded in gameResult. It is BESTTIME_INIT when nothing has been saved, so the first finished
	 * run counts as a record.
	 */
	long bestTime;
	/**
	 * Elapsed time in milliseconds, shown as seconds and submitted as the leaderboard score.
	 */
	private long tickcount;
	/**
	 * gameResult runs on the first onResume only; later resumes create the players again, since
	 * onPause releases them.
	 */
	private boolean isLayoutSet;

	public AdController mAdController;

	MySound mySound;
	MyMediaPlayer myMediaPlayer;
	MyMenu myMenu;
	MyPreference myPreference;

	Runnable splashHandler = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // 音量ボタンをメディア音量制御に設定
		setContentView(R.layout.result);
		result_textview = (TextView) findViewById(R.id.result_textview);
		message_textview = (TextView) findViewById(R.id.message_textview);
		badMessageTextView = (TextView) findViewById(R.id.badMessageTextView);
		goodMessageImageView = (ImageView) findViewById(R.id.goodMessagIimageView);
		submitTextView = (TextView) findViewById(R.id.submitTextView);

		mAdController = new AdController(1, FirebaseRemoteConfig.getInstance(), getString(R.string.ad_unit_id), findViewById(R.id.adMobView), getString(R.string.amazon_app_key), (LinearLayout) findViewById(R.id.amazonMobileAdsView), getApplicationContext(), null, null);

		myMenu = new MyMenu(this);

		mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        // onClick starts sign-in only for this button.
        mSignInButton.setOnClickListener(this);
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
	public void onDestroy() {
		super.onDestroy();
		mAdController.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdController.onResume();

		if (!isLayoutSet) {
			isLayoutSet = true;
			gameResult();
		} else {
			// onPauseで解放した効果音とBGMを作り直す
			mySound = new MySound(this);
			myMediaPlayer = new MyMediaPlayer(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdController.onPause();
		//解放前に待機する
		try {
		  // Blocks the UI thread for one second so a sound started just before leaving, such as
		  // the one in skip, is not released mid-play.
		  Thread.sleep(1000);
		} catch (InterruptedException e) {
		  e.printStackTrace();
		}
		// Both objects exist here because the first onResume created them in gameResult.
		mySound.release();
		myMediaPlayer.release();
	}

    private void gameResult() {
	    mySound = new MySound(this);
	    myMediaPlayer = new MyMediaPlayer(this);
	    myPreference = new MyPreference(this);

	    bestTime = myPreference.getBestTime();

		Intent intent = getIntent();
		tickcount = 0;
		// Without the extra the time is 0, which beats any stored best above 0.
		tickcount = intent.getLongExtra("tickcount", tickcount);

		// Only a strictly lower time is a record, so a tie gets the ordinary message. Example:
		// best 12000 and tick 11500 is a record.
		if(bestTime > tickcount) {
		    myMediaPlayer.play(2);
		    badMessageTextView.setVisibility(View.INVISIBLE);
		    int index = getMessage(0);
		    int resId = GOOD_MESSAGE_RESID[index];
		    goodMessageImageView.setImageResource(resId);

		    // putBestTime also notifies backup.
		    myPreference.putBestTime(tickcount);
			result_textview.setText(R.string.newRecord);
			message_textview.setText(R.string.result_message_1);
			ImageButton button1 = (ImageButton) findViewById(R.id.button1);
			// button1 is hidden and submitTextView shown only for a new record.
			button1.setVisibility(View.GONE);
			submitTextView.setVisibility(View.VISIBLE);
		} else {
		    goodMessageImageView.setVisibility(View.INVISIBLE);
		    int index = getMessage(1);
		    int resId = BAD_MESSAGE_RESID[index];
		    badMessageTextView.setText(resId);
		}
		tickcount_textview = (TextView) findViewById(R.id.tickcount_textview);
		// Example: 12345 shows as 12.345 and 5007 as 5.007; the remainder is zero-padded to three
		// digits.
		tickcount_textview.setText((tickcount / 1000)+"."+String.format("%1$03d",(tickcount % 1000)));
	}

	/**
	 * 機能:メッセージの取得
	 * 引数:messageType メッセージ種別 0:Good,1:Bad
	 * 戻り値:index メッセージ配列のインデックス
	 */
	private int getMessage(int messageType) {
	    List<ClearMessage> clearMessageList = getMessageList(messageType);
	    int index = findMessageNotCheckAll(messageType, clearMessageList);
	    return index;
	}

	/**
	 * 機能:メッセージリスト取得
	 * 引数:messageType メッセージ種別 0:Good,1:Bad
	 * 戻り値:clearMessageList メッセージリスト
	 */
	private List<ClearMessage> getMessageList(int messageType) {
	    ClearMessageDao clearMessageDao = new ClearMessageDao(getApplicationContext());
	    List<ClearMessage> clearMessageList = clearMessageDao.selectAll(messageType);
	    return clearMessageList;
	}

	/**
	 * 機能:メッセージ取得(未チェックメッセージ)
	 * 引数:messageType メッセージ種別 0:Good,1:Bad
	 *      clearMessageList メッセージリスト
	 * 戻り値:index メッセージ配列のインデックス
	 */
	private int findMessageNotCheckAll(int messageType, List<ClearMessage> clearMessageList) {
        // A flag is true where message_check is 1; the loop below marks both this array and the
        // database row.
        boolean[] randomCheck = randomCheck(clearMessageList);
        // -1 when nothing has been shown yet, which excludes no index.
        int lastReadIndex = readPreferences(messageType);
        int index;
        do {
            // The clock value modulo the size serves as the draw, and the loop redraws until the
            // index is unchecked and differs from the last one shown; an empty list makes the
            // modulo throw ArithmeticException. Example: size 10, last 3, checked {0, 1, 3}: a
            // time ending in 3 is rejected, and one ending in 4 picks index 4.
            index = (int)(System.currentTimeMillis() % clearMessageList.size()); // ランダム値
            ClearMessage clearMessage = clearMessageList.get(index);
            if (!randomCheck[index] && index != lastReadIndex) {
                randomCheck[index] = true;
                clearMessage.setMessage_check(1);
                ClearMessageDao clearMessageDao = new ClearMessageDao(getApplicationContext());
                clearMessageDao.update(clearMessage);
                break;
            }
        } while (true);
        // Stored before any reset so the next draw excludes this index.
        writePreferences(messageType, index);
        // When this pick checked the last open entry, every flag is cleared and the shown one
        // re-marked, so the next cycle starts with it already used.
        if (!findNoCheck(randomCheck)) {

                checkResetAll(clearMessageList);
                ClearMessage clearMessage = clearMessageList.get(index);
                clearMessage.setMessage_check(1);
                ClearMessageDao clearMessageDao = new ClearMessageDao(getApplicationContext());
                clearMessageDao.update(clearMessage);
        }

        return index;
	}

	/**
	 * 機能:抽選結果を書き込む
	 * 引数:messageType メッセージ種別 0:Good,1:Bad
	 *      index メッセージ配列のインデックス
	 * 戻り値:なし
	 */
	private void writePreferences(int messageType, int index) {
	    SharedPreferences sp = getSharedPreferences("Message", Context.MODE_PRIVATE);
	    SharedPreferences.Editor dataEditor = sp.edit();
        // Type 0 writes the good key; any other type writes the bad key.
        if (messageType == 0) {
            dataEditor.putInt("goodMessageIndex", index);
        } else {
            dataEditor.putInt("badMessageIndex", index);
        }
        dataEditor.commit();
	}

	/**
	 * 機能:抽選結果を読み込む
	 * 引数:messageType メッセージ種別 0:Good,1:Bad
	 * 戻り値:メッセージ配列のインデックス
	 */
	private int readPreferences(int messageType) {
	    SharedPreferences sp = getSharedPreferences("Message", Context.MODE_PRIVATE);
	    int index;
	    if (messageType == 0) {
	        index = sp.getInt("goodMessageIndex", -1);
        } else {
            index = sp.getInt("badMessageIndex", -1);
	    }
        return index;
	}

	/**
	 * 機能:メッセージに対するチェック状態配列取得
	 * 引数:clearMessageList メッセージリスト
	 * 戻り値:randomCheck[index] チェック状態配列
	 */
    private boolean[] randomCheck(List<ClearMessage> clearMessageList) {
        // Only a value of 1 counts as checked; any other value is treated as unchecked.
        boolean[] randomCheck = new boolean[clearMessageList.size()];
        for (int i = 0; i < clearMessageList.size(); i++) {
            ClearMessage clearMessage = clearMessageList.get(i);
            if (clearMessage.getMessage_check() == 1) {
                randomCheck[i] = true;
            }
        }
        return randomCheck;
    }

    /**
     * 機能:チェックされていないものが有るかをチェック
     * 引数:randomCheck チェック状態配列
     * 戻り値:true 存在する false 存在しない
     */
    private boolean findNoCheck(boolean[] randomCheck) {
        // True as soon as one entry is unchecked; an empty array gives false.
        boolean returnValue = false;
        for (boolean check : randomCheck) {
            if (!check) {
            	returnValue = true;
                break;
            }
       }
        return returnValue;
    }

    /**
     * 機能:メッセージリストのチェック状態リセット
     * 引数:clearMessageList メッセージリスト
     * 戻り値:なし
     */
    private void checkResetAll(List<ClearMessage> clearMessageList) {
        // Each row is written back with check 0 through a separate DAO update.
        ClearMessageDao clearMessageDao = new ClearMessageDao(getApplicationContext());
        for (int i = 0; i < clearMessageList.size(); i++) {
            ClearMessage clearMessage = clearMessageList.get(i);
            clearMessage.setMessage_check(0);
            clearMessageDao.update(clearMessage);
        }
    }

    /**
     * 機能:リーダーボードにスコアを登録する
     * 引数:v ビューオブジェクト
     * 戻り値:なし
     */
    public void submit(View v) {
        // The score is sent before the sign-in check; the leaderboard list opens only when signed
        // in, with request code 5001.
        mySound.play(2);
        // submit the high score to leaderboard:
        Games.Leaderboards.submitScore(getApiClient(),
                                       getString(R.string.leaderboard_ranking),
                                       tickcount);

        if (isSignedIn()){
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),5001);
        }
        else{
            showAlert("Please sign in to view leaderboards.");
        }
    }

    /**
     * 機能:スキップ
     * 引数:v ビューオブジェクト
     * 戻り値:なし
     */
    public void skip(View v) {
        mySound.play(2);
        // Returns to VelroRoActivity and finishes this screen so it does not stay on the back
        // stack.
        Intent intent = new Intent(getApplicationContext(), VelroRoActivity.class);
        startActivity(intent);
        finish();
    }

    /*
     * メニュー構築
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);

        // Sets the toggle titles from the saved preferences after inflating the menu.
        myMenu.setTitle(menu);

        return true;
    }

    /*
     *  メニュー選択時
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!myMenu.push_menu(item)) {
            finish();
        }
        return true;
    }

    @Override
    public void onSignInFailed() {
        // ログイン処理に失敗するとこのメソッドが呼び出される
    	mSignInButton.setVisibility(View.VISIBLE);
    	// A failed sign-in shows the sign-in button and hides button2; onSignInSucceeded does the
    	// opposite.
    	findViewById(R.id.button2).setVisibility(View.GONE);
    }

    @Override
    public void onSignInSucceeded() {
        // ログイン処理に成功するとこのメソッドが呼び出される
    	mSignInButton.setVisibility(View.GONE);
    	findViewById(R.id.button2).setVisibility(View.VISIBLE);
    }

    /**
     * 機能:サインインボタンが押された時にログインを行う
     * 引数:view 押されたボタン
     * 戻り値:なし
     */
    @Override
    public void onClick(View view) {
        // Compared by reference, so only the button stored in onCreate triggers sign-in.
        if (view == mSignInButton) {
            beginUserInitiatedSignIn();
        }
    }
}
