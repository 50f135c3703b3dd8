/*
 * Full-screen screen that shows the ranking page in a WebView, with a spinner until the page has
 * loaded, and hosts the AdMakerConfig banner. The banner's pause, reStart and destroy follow this
 * Activity's lifecycle. The inner listener attaches the banner to linearLayout1 once the first ad
 * arrives. The next button either just closes or opens VelroRoActivity, depending on the
 * prevActivity extra.
 */
package app_config.blue_sky.co.jp;

import admaker.blue_sky.co.jp.AdMakerConfig;
import admaker.blue_sky.co.jp.adListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Locale;

import login.co.jp.SnsStatus;

import velroro.blue_sky.co.jp.R;
import velroro.blue_sky.co.jp.VelroRoActivity;

public class RankingActivity extends Activity {

    private WebView webview;
    private ProgressDialog mProgressDialog;
    MyMenu myMenu;
    String prevActivity;
    SnsStatus snsStatus;

    private static int HM = 10;
    MySound mySound;

    /**
     * The field has the same name as its type; in expressions such as AdMakerConfig.destroy() the
     * name resolves to this field.
     */
    public AdMakerConfig AdMakerConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView on the next lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // フルスクリーンに設定
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //ボリュームコントロールキー設定
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.ranking);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(this.getString(R.string.wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Dismissed in onPageFinished, or in onDestroy if the screen closes first.
        mProgressDialog.show();

        AdMakerConfig = new AdMakerConfig(this);
        AdMakerConfig.adMakerCreate();
        // The listener is set after adMakerCreate because it attaches to the ad view that
        // adMakerCreate creates; the one-argument constructor leaves blinking off.
        AdMakerConfig.setAdMakerListener(new adMakerListener());

        myMenu = new MyMenu(this);

        //ログインしているかチェック
        snsStatus = SnsStatus.getInstance();

        if (snsStatus.loginCheck()) {
            snsStatus.getUid();
        }

        int page = 1;

        // The page number is appended as text to the base chosen by Url.getUrlIndex(), so page 1
        // adds "1".
        String url = Url.setMlLangURL(Locale.getDefault(), Url.RANKING_INDEX[Url.getUrlIndex()] + page);

        webview = (WebView) findViewById(R.id.webView1);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                mProgressDialog.dismiss();
            }
        });
        webview.loadUrl(url);

        Intent intent = getIntent();
        // SubmitDialog passes "ResultActivity" here; next_button compares this value with
        // "TopActivity".
        prevActivity = intent.getStringExtra("prevActivity");

    }

    @Override
    public void onDestroy() {
        // 読み込み中に閉じられてもスピナーを残さない
        mProgressDialog.dismiss();
        AdMakerConfig.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new MySound on each resume, released in onPause, so that play works between the two.
        mySound = new MySound(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        AdMakerConfig.pause();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mySound.release();
    }

    protected void onRestart() {
        super.onRestart();

        // onRestart runs only when the screen comes back from the stopped state, not on its first
        // start.
        AdMakerConfig.reStart();
    }

    public void next_button(View v){
        mySound.play(2);
        // Coming from "TopActivity", finishing returns there; from anywhere else the game screen
        // is opened first.
        if(prevActivity.equals("TopActivity")){

            finish();
        }else{
            Intent i = new Intent(getApplicationContext(), VelroRoActivity.class);
            startActivity(i);

            finish();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        myMenu.setTitle(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // When MyMenu reports false the screen closes; returning true marks the item as handled
        // either way.
        if (!myMenu.push_menu(item)) {
            finish();
        }
        return true;
    }

    /**
     * AdMaker用
     */
    private class adMakerListener extends adListener {
        @Override
        public void onReceiveAd() {

            //アクティビティーが終了していれば何もしない
            if(!AdMakerConfig.isActivityAlive()){
                return;
            }

            //広告をセット済みかの判断
            if(!AdMakerConfig.isSetAdMaker()){
                AdMakerConfig.setSetAdMaker(true);
                LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linearLayout1);
                linearlayout.addView(AdMakerConfig.getAdMaker());
            }
        }

        @Override
        public void onFailedToReceiveAd() {
        }
        @Override
        public void onReceiveRefreshedAd() {
        }
        @Override
        public void onFailedToReceiveRefreshedAd() {
        }

    }
}
