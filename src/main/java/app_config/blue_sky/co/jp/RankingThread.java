/*
 * Sends one score to the ranking server as an HTTP GET whose query holds the nickname and score,
 * plus ser_id and uid when they are present. SubmitDialog runs it on its own Thread. The
 * constructor reads the stored ser_id from MyPreference once. When that value is "0" the request
 * leaves it out and the reply is parsed for a new id, which is saved back. Exceptions are printed
 * and swallowed, and the connection manager is shut down in finally.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * ランキングの送信を行うクラス
 *
 */
public class RankingThread implements Runnable{

    private String nickName;
    private long score;
    private int uid;

    /**
     * "0" stands for "no ser_id stored yet" in both setSer_idParam and run.
     */
    private String ser_id;
    /**
     * Used as a split pattern; it has no regex special characters, so it matches literally.
     */
    private final static String SER_ID = "ser_id = ";

    private MyPreference myPreference;

    /**
     * コンストラクタ
     */
    public RankingThread(Activity activity, long score, String nickName, int uid){
        submitDataSet(activity, score, nickName, uid);
    }

    private void submitDataSet(Activity activity, long score, String nickName, int uid){
        this.score = score;
        this.nickName = nickName;
        this.uid = uid;
        myPreference = new MyPreference(activity);
        ser_id = myPreference.getSer_id();
    }

    /**
     * スレッドの開始処理
     */
    public void run() {
        HttpClient httpclient;
		HttpGet httpget;
		HttpResponse response;
		httpclient = new DefaultHttpClient();
        httpget = new HttpGet();

        String level_array = "";

        // The query always starts with the nickname. With nickname "ab", ser_id "7", score 120 and
        // uid 0, it becomes "?nickname=ab&ser_id=7&score=120".
        level_array += "?nickname="+ urlEncode(nickName);

        level_array += setSer_idParam();

        level_array += "&score="+score;

        level_array += setUidParam();

        try {
            // An invalid combined address throws URISyntaxException, which is caught below, so no
            // request is sent.
            httpget.setURI(new URI(Url.RANKING[Url.getUrlIndex()] + level_array));

            response = httpclient.execute(httpget);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // The whole reply body is buffered in memory before it is parsed.
            response.getEntity().writeTo(outputStream);

            // Only a submission with no ser_id stored reads an id from the reply.
            if(ser_id.equals("0")){
                getSe_r_id(outputStream);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each run uses its own client, and this releases its connections whether or not the
            // request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * SharedPreferenceからser_idを取っていなかった時の処理
     * @return ser_idParam
     */
    private String setSer_idParam(){
        //-- ser_id の登録
        StringBuffer result = new StringBuffer("");
        if(!ser_id.equals("0")){
            result.append("&ser_id=");
            result.append(ser_id);
        }
        return result.toString();
    }

    /**
     * ログインユーザーのuidセット
     * @return
     */
    private String setUidParam(){
        //登録している人だけ uid を渡す
        StringBuffer result = new StringBuffer("");
        // A uid of 0 leaves the parameter out.
        if(uid != 0){
            result.append("&uid=");
            result.append(uid);
        }
        return result.toString();
    }

    /**
     * ser_idの取得方法
     * @param outputStream
     */
    private void getSe_r_id(ByteArrayOutputStream outputStream){
        // toString() decodes the bytes with the platform default charset.
        String outRankingScore = outputStream.toString();
        String[] rankingToScore = outRankingScore.split(SER_ID);
        // Keeps the text between the first marker and the next one, trimmed. For example, "rank 3
        // ser_id = 42\n" gives "42". A reply without the marker, such as an error page, stores nothing.
        if (rankingToScore.length > 1) {
            saveSe_r_id(rankingToScore[1].trim());
        }
    }

    /**
     * ser_idを保存する
     * @param se_r_id
     */
    private void saveSe_r_id(String se_r_id){
        myPreference.putSer_id(se_r_id);
    }

    /**
     * ニックネームのエンコード
     * @param str
     * @return
     */
    private String urlEncode(String str){
        try {
            // Form encoding: "a b" becomes "a+b". If encoding fails, the nickname is returned
            // unchanged.
            str = URLEncoder.encode(str,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
