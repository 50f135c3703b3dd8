/*
 * Fetches a version page over HTTP on a background thread and, when the number in it is higher
 * than the installed app's versionCode, shows a dialog that cannot be cancelled; its OK button
 * opens the market page and finishes the activity. run() stores the response in versionCode while
 * holding lock, and versionCodeCheck() waits on the same lock until flag is set, then parses the
 * text with stringFormat() and compares the two numbers. Because run() keeps the lock until the
 * assignment is done, the checker never reads versionCode before it is written, and the checker
 * may be called before or after the thread starts. The checker can block, so it belongs on a
 * thread other than the UI thread.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import velroro.blue_sky.co.jp.R;

/**
 * 機能：バージョンコード取得クラス
 */

public class GetVersionCode implements Runnable {

	/*
	 * インスタンス変数
	 */
	//バージョンコードのURL
	private static final String TEST_VERSION_CODE_URL = "http://app-test.example/version.html";
	private static final String VERSION_CODE_URL = "http://app.example/version.html";
	/**
	 * Indexed by Url.getUrlIndex(): 0 selects the test URL and 1 the release URL.
	 */
	public static final String VERSION_CODE[] = {TEST_VERSION_CODE_URL,VERSION_CODE_URL};
	//マーケットのアプリページURL
	private final String MARKET_URL = "http://market.android.com/search?q=pname:velroro.blue_sky.co.jp";
	//バージョンコード格納変数
	private String versionCode = null;
	//取得開始フラグ
	private boolean flag;
	/**
	 * Set only on an HTTP 200 response; versionCodeCheck compares versions only when it is true.
	 */
	private boolean GetFlg = false;
    /**
     * Guards versionCode, flag and GetFlg, and carries the wait/notify handshake between run() and
     * versionCodeCheck().
     */
    private Object lock = new Object();

	/**
	 * 機能：バックグラウンドスレッドの開始時に行う処理
	 * 引数：なし
	 * 戻り値：なし
	 */
	@Override
	public void run() {
		//URLからバージョンコードを文字列形式で取得
		// 代入が済むまでロックを持ち、versionCodeCheckに待たせる
		synchronized (lock) {
			versionCode = httpRequest(VERSION_CODE[Url.getUrlIndex()]);
		}
	}

	/**
	 * 機能：バージョンコードが記載されたURLにアクセス
	 * 引数：url urlアドレス
	 * 戻り値：String responseBody バージョンコード(String型)
	 */
	private String httpRequest(String url) {
		//Httpクライアントの生成
		final HttpClient client = new DefaultHttpClient();
		final HttpParams httpParams = client.getParams();
		final HttpGet get = new HttpGet(url);
		String responseBody;

		//タイムアウト設定
    	HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    	// Connect timeout is 5 s and read timeout 8 s; a timeout takes the catch path, which
    	// returns an empty string.
    	HttpConnectionParams.setSoTimeout(httpParams, 8000);

        //リクエスト処理
        synchronized (lock) {
            // Set before the request, so a waiting checker is released even when the request
            // fails.
            flag = true;
            try {
            	//Httpクライアントに文字列型レスポンスハンドラを指定
            	responseBody = client.execute(get, new ResponseHandler<String>() {
            	@Override
            	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            		switch(response.getStatusLine().getStatusCode()) {
            		case HttpStatus.SC_OK: {
            			GetFlg = true;
            		    //HttpEntityから文字列型レスポンスボディを取得
            			return EntityUtils.toString(response.getEntity());
            		}
            		// Any status other than 200 throws, so the catch below turns it into an empty
            		// response and GetFlg stays false.
            		case HttpStatus.SC_NOT_FOUND:
            			//例外発生
            			throw new RuntimeException("Not_found");
            		default:
            			//例外発生
            			throw new RuntimeException("Exception!!");
            		}
            	}
            	});
            }
            catch(Exception e) {
            	//例外発生時は空の文字列を返す
            	responseBody = "";
            } finally {
            	//Httpクライアントをシャットダウン
            	client.getConnectionManager().shutdown();
            	// Wakes versionCodeCheck, which resumes only after run() gives up the lock once
            	// versionCode has been stored.
            	lock.notifyAll();
            }
        }
        return responseBody;
	}

	/**
	 * 機能：バージョンコードの比較と結果の通知
	 * 引数：act 呼び出し元アクティビティ
	 * 戻り値：true 最新でない false 最新
	 */
	public boolean versionCodeCheck(Activity act) {
		boolean retFlg = false;
		int vw = getPackageVersionCode(act.getApplicationContext());

        synchronized (lock) {
            // The loop also covers spurious wakeups; an interrupt is logged and the wait
            // continues.
            while (!flag) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (GetFlg) {
            	//String型versionCodeを整形しint型へ
    			int vm = stringFormat();
    			// A zero on either side means the installed code or the page value could not be
    			// read, so no dialog appears. Example: installed 5 and page 7 gives true and shows
    			// the dialog.
    			if(vw < vm && vm != 0 && vw != 0) {
    				retFlg = true;
    				//最新versionCodeが取得した値より大きければ更新ダイアログの表示
    				// 呼び出し元は待機用のスレッドなので、ダイアログはUIスレッドで、画面が残っていれば出す
    				act.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						if (!act.isFinishing()) {
    							versionCheckErrorDialog(act.getString(R.string.hope), act.getString(R.string.update), act);
    						}
    					}
    				});
    			}

            }
            return retFlg;
        }
	}

	/**
	 * 機能：アクティビティのパッケージからバージョンコードの取得
	 * 引数：システムコンテキスト
	 * 戻り値：int packageVersionCode バージョンコード
	 */
	private int getPackageVersionCode(Context context) {
	    // Any lookup failure leaves 0, which versionCodeCheck treats as unknown.
	    int packageVersionCode = 0;
	    String packageName = context.getPackageName();
	    try {
	        PackageManager pm = context.getPackageManager();
	        PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        packageVersionCode = packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    } catch (Exception e) {
	    }
	    return packageVersionCode;
	}

	/**
	 * 機能：version=urlで取得されたString型versionCodeを整形しint型へ
	 * 引数：なし
	 * 戻り値：int型の取得したurlのバージョンコード
	 */
	private int stringFormat() {
		//無効文字の削除
		versionCode = versionCode.replaceAll("\r", "");
		versionCode = versionCode.replaceAll("\n", "");
		versionCode = versionCode.trim();
		//"="で分割
		String[] temp = versionCode.split("=");
		//返す変数
		int ret = 0;
		// Example: "version=12\r\n" becomes "version=12", splits into ["version", "12"] and yields
		// 12; text with no "=" or a non-numeric second part yields 0.
		try {
			//代入
			ret = Integer.valueOf(temp[1]);
		} catch (NumberFormatException e) {
			//例外発生時は更新しない
			ret = 0;
		} catch (ArrayIndexOutOfBoundsException e) {
			//例外発生時は更新しない
			ret = 0;
		}
		//返す
		return ret;
	}

	/**
	 * 機能：バージョンコードが異なるときのダイアログ表示
	 * 引数：title ダイアログのタイトル文字列
	 * 		message ダイアログのメッセージ文字列
	 * 		activity 呼び出し元アクティビティ
	 * 戻り値：なし
	 */
	private void versionCheckErrorDialog(String title, String message, final Activity activity) {
		// ダイアログの作成
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		// タイトル設定
		ad.setTitle(title);
		// メッセージ設定
		ad.setMessage(message);
		// ボタンの設定
		ad.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			// OK is the only way to close the dialog because it cannot be cancelled; the button
			// opens MARKET_URL and finishes the calling activity.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//URLの設定
				Uri uri = Uri.parse(MARKET_URL);
				//インテントの設定
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				//インテントの起動
				activity.startActivity(i);
				//home遷移
				activity.finish();
				dialog.dismiss();
			}
		});
		// キャンセル不可
		ad.setCancelable(false);
		// アラートダイアログを表示
		ad.show();
	}
}
