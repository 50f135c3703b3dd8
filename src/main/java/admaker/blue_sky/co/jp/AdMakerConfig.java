/*
 * Builds an ad banner for a host Activity and ties the ad's start, stop and teardown to that
 * Activity's lifecycle. The banner is a MasAdView with a shop button below it, stacked in a
 * vertical LinearLayout. Each lifecycle call first asks AdvStatusDao whether the stored flag is
 * set, and drives the ad view only while it is not, whereas Billing's hooks run either way.
 * adMakerCreate must run before setAdMakerListener, reStart, pause, destroy or getAdMaker, because
 * it creates the ad view, the layout and billing that those use. With the blink option on, a
 * Handler-posted runnable toggles the ad view's visibility until pause clears the loop flag.
 */
package admaker.blue_sky.co.jp;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import mediba.ad.sdk.android.openx.MasAdView;

import shop.blue_sky.co.jp.Billing;

import velroro.blue_sky.co.jp.R;

public class AdMakerConfig
{
    //AdMaker広告のIDなど
    public static final String ADMAKER_URL = "http://images.ad-maker.info/apps/YOUR_APP_ID.html";
    /**
     * Passed to the ad view by startAdMaker before each start.
     */
    public static final String AUID = "YOUR_AUID";
    public static final String SITEID = "YOUR_SITE_ID";
    public static final String ZONEID = "YOUR_ZONE_ID";

    //アドメーカーのView作成用
    private MasAdView AdMaker;
    /**
     * Container returned by getAdMaker; null until adMakerCreate builds it.
     */
    private LinearLayout adMakerLinearLayout;

    /**
     * Nothing in this class sets it; the host's ad listener flips it once it has attached the
     * banner, so the banner is attached only once.
     */
    private boolean isSetAdMaker;
    private AnimationSet animationSet;
    private Activity activity;
    /**
     * Cleared by destroy on the unpurchased path; the host listener checks it so late ad callbacks
     * are ignored.
     */
    private boolean activityAlive = true;
    private Billing billing;

    /**
     * Read by the runnable on every tick: true keeps it reposting, and false (set by pause) ends
     * the loop.
     */
    private boolean isHandlerLoop;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the visibility
     * toggles run on that thread.
     */
    private Handler adMakerHandler = new Handler();
    public static final int HANDLER_INTERVAL = 100; //milliseconds
    /**
     * With 100 ms ticks, a count of 50 toggles the ad about every 5 s. The first run is posted
     * immediately and the 51st run, 5000 ms later, does the first flip.
     */
    public static final int START = 50; // 表示切り替えまでのカウント数
    private adMakerRunnable adMakerRunnable;

    /**
     * Fixed at construction; enables the blink loop in callAdMakerHandler.
     */
    private boolean isAdMakerVisibleChange;

    /**
     * コンストラクター
     * @param activity
     */
    public AdMakerConfig(Activity activity)
    {
        // Blinking is off with this constructor.
        init(activity, false);
    }

    /**
     * コンストラクター
     * @param activity
     * @param isAdMakerVisibleChange
     */
    public AdMakerConfig(Activity activity, boolean isAdMakerVisibleChange)
    {
        init(activity, isAdMakerVisibleChange);
    }

    /**
     * 初期処理
     * @param activity
     * @param isAdMakerVisibleChange
     */
    private void init(Activity activity, boolean isAdMakerVisibleChange){
        setActivity(activity);
        this.isAdMakerVisibleChange = isAdMakerVisibleChange;
    }

    /**
     * アクティビティーの型セット
     * @param activity
     */
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * アクティビティーの型返却
     * @return activity
     */
    public Activity getActivity(){
        return activity;
    }

    public void adMakerFind(){

    }

    public void adMakerCreate(){
        // Entry animation is on by default.
        adMakerCreate(true);
    }

    /**
     * 広告作成
     * @param isAnimationStart
     */
    public void adMakerCreate(boolean isAnimationStart){
        //広告の設定
        setAdMaker(new MasAdView(activity));

        // Needs the ad view assigned on the line above; it sets the AUID and starts the ad before
        // the view is placed in any layout.
        startAdMaker();

        adMakerLinearLayout = new LinearLayout(activity.getApplicationContext());

        //縦に表示
        adMakerLinearLayout.setOrientation(LinearLayout.VERTICAL);

        //幅いっぱいに
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adMakerLinearLayout.setLayoutParams(lp);

        ImageButton shopImageButton = new ImageButton(activity.getApplicationContext());

        //幅いっぱいに
        LinearLayout.LayoutParams imageButtonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        shopImageButton.setLayoutParams(imageButtonLp);

        // Creates the Billing instance that reStart, pause and destroy later forward to.
        shopActionInit(shopImageButton);
        shopImageButton.setImageResource(R.drawable.shop_button);

        // The ad view is added first, so the shop button sits below it.
        adMakerLinearLayout.addView(AdMaker);
        adMakerLinearLayout.addView(shopImageButton);

        setAdMakerView(isAnimationStart);
    }

    /**
     * 広告枠アニメーション
     * @param isAnimationStart
     */
    private void setAdMakerView(boolean isAnimationStart){
        // When false, the banner appears with no entry animation.
        if(isAnimationStart){
            animationSet = AnimationPatternAbstract.getAnimationPatternInstance(adMakerLinearLayout);
            adMakerLinearLayout.startAnimation(animationSet);
        }
    }

    /**
     * 1アド購入アクション
     * @param imageButton
     */
    private void shopActionInit(ImageButton imageButton){
        // onCreate is called right after construction, before any click can start a purchase.
        billing = new Billing(activity);
        billing.onCreate();
        imageButton.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        //購入処理
                        billing.inAppBilling("adv_1_001");
                    }
                }
        );
    }

    /**
     * 広告のView返却
     * @return view
     */
    public View getAdMaker(){
        return adMakerLinearLayout;
    }

    /**
     * 広告を出す処理を実行するか
     * @return
     */
    public boolean callIsByAdvMethod(){
        // Opens a fresh DAO and database read on every call. true means the stored flag equals 1,
        // which every caller here treats as "do not run ads".
        AdvStatusDao advStatusDao = new AdvStatusDao(activity.getApplicationContext());
        boolean isByAdv =  advStatusDao.isByAdv();
        return isByAdv;
    }

    /**
     * 広告のスタート処理
     */
    public void startAdMaker(){
        AdMaker.setAuid(AUID);

        //広告のスタート処理
        adMekerStart();
    }

    /**
     * 広告のイベントリスナーセット
     * @param adMakerListener
     */
    public void setAdMakerListener(adListener adMakerListener){
        // Only valid after adMakerCreate, since the ad view is null before then.
        AdMaker.setAdListener(adMakerListener);
    }

    /**
     * リスタート
     */
    public void reStart(){
        //広告を出す処理
        if(!callIsByAdvMethod()){
            // adMekerStart checks the flag again before restarting the ad and the blink loop.
            adMekerStart();
            //広告を隠す処理
        }else{
            // Hides the whole banner, shop button included; INVISIBLE keeps the space it takes in
            // the layout.
            adMakerLinearLayout.setVisibility(View.INVISIBLE);
        }

        //billingのonRestart呼び出し
        billing.onRestart();
    }

    /**
     * 中断
     */
    public void pause(){
        //広告を出す処理
        if(!callIsByAdvMethod()){
            AdMaker.stop();
            // The running runnable sees this on its next tick and stops reposting itself.
            isHandlerLoop = false;
        }

        //billingのonPause呼び出し
        billing.onPause();
    }

    /**
     * 終了
     */
    public void destroy(){
        //広告を出す処理
        if(!callIsByAdvMethod()){
            AdMaker.destroy();
            // Lets the host listener drop ad callbacks that arrive after teardown.
            setActivityAlive(false);
            //アドメーカーのインスタンス削除
            setAdMaker(null);
        }

        //billingのonDestroy呼び出し
        billing.onDestroy();
    }

    /**
     * お金を払った判断をするかどうか
     */
    private void adMekerStart(){
        //自身が払ったお金なら広告を表示しない
        if(!callIsByAdvMethod()){
            // The ad is started before the blink loop so that the loop toggles a running view.
            AdMaker.start();
            callAdMakerHandler();
        }
    }

    /**
     * アドメーカーの点滅メソッド
     */
    private void callAdMakerHandler(){
        //広告の点滅判断
        if(isAdMakerVisibleChange){
            isHandlerLoop = true;
            // The blink starts hidden, and the first toggle makes it visible after about 5 s.
            AdMaker.setVisibility(View.INVISIBLE);
            adMakerRunnable = new adMakerRunnable();
            // Posted with no delay; the runnable reschedules itself through the adMakerRunnable
            // field.
            adMakerHandler.post(adMakerRunnable);
        }
    }

    /**
     * アドメーカーのインスタンスをセット
     * @param adMaker
     */
    public void setAdMaker(MasAdView adMaker){
        // Accepts null; destroy uses that to drop the view.
        AdMaker = adMaker;
    }

    /**
     * アクティビティーが生きているかをセット
     * @param activityAlive
     */
    public void setActivityAlive(boolean activityAlive){
        this.activityAlive = activityAlive;
    }

    /**
     * 生きているかどうか
     * @return boolean
     */
    public boolean isActivityAlive(){
        return activityAlive;
    }

    /**
     * AdMakerをセットしたかどうか
     * @param isSetAdMaker
     */
    public void setSetAdMaker(boolean isSetAdMaker){
        this.isSetAdMaker = isSetAdMaker;
    }

    /**
     * AdMakerをセットした状態か
     * @return ture or false
     */
    public boolean isSetAdMaker(){
        return isSetAdMaker;
    }

    /**
     * アドメーカーの表示非表示処理
     */
    private class adMakerRunnable implements Runnable {

        /**
         * Per-instance tick counter; it starts at 0 for each new runnable.
         */
        private int startCount;

        public void run(){

            //ハンドラーのループを終了するかどうかの判断
            if(!isHandlerLoop){
                startCount = 0;
                // Clearing the field and not reposting ends the loop; callAdMakerHandler creates a
                // new runnable the next time.
                adMakerRunnable = null;
            }
            else
            {
                //指定カウントに達したので、広告の表示を切り替える
                if (startCount >= START){
                    // Reset before the increment below, so after a flip the count resumes at 1 and
                    // the next flip comes 50 runs later.
                    startCount = 0;

                    //広告の表示非表示処理
                    if(AdMaker.getVisibility() == View.VISIBLE){
                        AdMaker.setVisibility(View.INVISIBLE);
                    }
                    else{
                        AdMaker.setVisibility(View.VISIBLE);
                    }
                }
                startCount++;

                //ハンドラーの設定
                adMakerHandler.postDelayed(adMakerRunnable, HANDLER_INTERVAL);
            }
        }
    }
}
