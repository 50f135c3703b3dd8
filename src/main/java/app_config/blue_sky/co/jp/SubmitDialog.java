/*
 * Shows the score-submission dialog: a nickname field filled from MyPreference, a submit button,
 * and a text link to SNS login. Submitting checks the name and the connection, then starts
 * RankingThread on a new thread, saves the name, closes the dialog and replaces the host Activity
 * with RankingActivity. Without a connection it shows an error dialog and leaves the form open.
 * submitDialogShow must run first, since it creates submitDialog and inputNameEditText.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import login.co.jp.LoginActivity;

import velroro.blue_sky.co.jp.R;

public class SubmitDialog implements View.OnClickListener, DialogInterface.OnCancelListener
{

    private Activity activity;
    private long score;
    private int uid;

    /**
     * Tracks whether the form is open: set on show, cleared on dismiss or cancel.
     */
    private boolean dialogShow;
    private boolean login;

    private AlertDialog submitDialog;
    private EditText inputNameEditText;
    private MyPreference myPreference;


    public SubmitDialog(Activity activity, long score, int uid)
    {
        this.activity = activity;
        this.score = score;
        this.uid = uid;
        myPreference = new MyPreference(activity);
    }

    public void submitDialogShow()
    {

        View submitDialogView = LayoutInflater.from(activity).inflate(R.layout.submit, null);
        TableLayout tableLayout1 = (TableLayout) submitDialogView.findViewById(R.id.tableLayout1);
        // Lets column 2 shrink so that long content wraps instead of widening the table.
        tableLayout1.setColumnShrinkable(2, true);

        inputNameEditText = (EditText) submitDialogView.findViewById(R.id.inputNameEditText);

        //SharedPreferencesに登録名前を表示
        inputNameEditText.setText(myPreference.getNickName());

        Button submitButton = (Button) submitDialogView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        TextView submitTextView = (TextView) submitDialogView
                .findViewById(R.id.submitMessage4TextView);
        // This object handles both clicks; onClick tells them apart by view id.
        submitTextView.setOnClickListener(this);

        // -- ダイアログの生成

        submitDialog = new AlertDialog.Builder(activity).setView(submitDialogView).create();
        submitDialog.show();

        // Cancelling by back key or an outside touch goes through onCancel, which clears
        // dialogShow.
        submitDialog.setOnCancelListener(this);

        setDialogShow(true);

    }


    public void dismiss()
    {
        submitDialog.dismiss();
        setDialogShow(false);
    }

    /**
     * ランキング送信後にランキング画面に移動する処理
     */
    private void moveRankingActivity()
    {
        Intent i = new Intent(activity.getApplicationContext(), RankingActivity.class);
        // With "ResultActivity", next_button in RankingActivity opens VelroRoActivity instead of
        // just closing.
        i.putExtra("prevActivity", "ResultActivity");
        activity.startActivity(i);

        // Finishing the host keeps back navigation from returning to the result screen.
        activity.finish();
    }


    /**
     * ランキング送信スレッドの開始処理
     */
    private void startThread(){
        //スレッドの開始
        String name = inputNameEditText.getText().toString();
        // The name goes out exactly as typed. The thread is not joined and keeps sending after
        // this Activity finishes.
        RankingThread rankingThread = new RankingThread(activity, score, name, uid);
        Thread rankingSubmitThread = new Thread(rankingThread);
        rankingSubmitThread.start();

        // Saved as soon as the thread starts, before the send has any result.
        myPreference.putNickName(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitMessage4TextView:
                startLoginActivy();
                break;

            // Only a name that passes checkStringFormat, with a live connection, leads to sending.
            case R.id.submitButton:
                //文字列チェック
                if(checkStringFormat(inputNameEditText.getText().toString())) {
                    //ネットワーク通信ができるかチェック
                    if(networkCheck()){
                        //スレッドを起動
                        startThread();
                        //ダイアログを閉じる
                        dismiss();
                        //ランキング画面に遷移
                        moveRankingActivity();
                    }
                    else{
                        //ネットワーク不能状態表示
                        StringBuffer message = new StringBuffer();
                        message.append(activity.getString(R.string.netErr));
                        message.append("\n");
                        message.append(activity.getString(R.string.network_again));

                        AlertDialog netErrDialog =
                                new AlertDialog.Builder(activity)
                                        .setMessage(message.toString())
                                        .setPositiveButton(R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Closes only the error dialog; the submission form
                                                        // stays open for another try.
                                                        dialog.cancel();
                                                    }
                                                }).create();
                        netErrDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * 入力した文字列のフォーマット管理
     * @param submitMessage
     * @return
     */
    private boolean checkStringFormat(String submitMessage){
        submitMessage.trim();
        // "" and "   " give false; " a " gives true.
        boolean checkCmtFlg = true;

        //空文字列かの判断基準
        if (submitMessage.equals("")){
            checkCmtFlg = false;
        }

        //スペースのみにマッチ
        if (submitMessage.matches("[\\s]+")){
            checkCmtFlg = false;
        }
        return checkCmtFlg;
    }

    /**
     * ネットワークの状態をチェック
     * @return ネットワークに接続しているときはtrue それ以外はfalse
     */
    private boolean networkCheck(){
        ConnectivityManager conMan = (ConnectivityManager)this.activity.getSystemService(Activity.CONNECTIVITY_SERVICE);

        //端末に存在しない回線の情報はnullになる
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Only mobile and Wi-Fi are checked; any other connection type counts as offline.
        if (mobile == NetworkInfo.State.CONNECTED) {
            return true;
        }
        else if (wifi == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * SnsログインActivityに遷移する処理
     */
    private void startLoginActivy()
    {
        // The submission dialog and its Activity stay open under the login screen.
        Intent i = new Intent(activity.getApplication(), LoginActivity.class);
        activity.startActivity(i);
    }

    public void setDialogShow(boolean dialogShow)
    {
        this.dialogShow = dialogShow;
    }

    public boolean isDialogShow()
    {
        return dialogShow;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        setDialogShow(false);
    }

    public void setLogin(boolean login)
    {
        this.login = login;
    }

    public boolean isLogin()
    {
        return login;
    }

}
