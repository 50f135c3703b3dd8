/*
 * Downloads a pipe-separated payload from infomation_url, validates it, and replaces the stored
 * InfomationData rows with its HTML and percent pairs. run holds lock for the whole download, and
 * threadWait blocks on the same lock until endFlag is set. A caller waiting in threadWait
 * therefore resumes only after run has stored the data, rejected it or failed. getFlg becomes true
 * only after a successful store, and lookWait tells run whether anyone is waiting to be notified.
 */
package message_app.co.jp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import velroro.blue_sky.co.jp.R;

public class GetInfomationThread implements Runnable {

	private boolean endFlag;
	private boolean lookWait;

	private final int EVEN_NUMBER = 2;

	private Object lock = new Object();

	// アプリ
	private Context context;
	private boolean getFlg = false;

	public GetInfomationThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {

		HttpClient httpclient = new DefaultHttpClient();
		HttpParams params = httpclient.getParams();
		HttpGet httpget = new HttpGet(context.getString(R.string.infomation_url));
		// Connects give up after 5000 ms and reads after 8000 ms, which bounds how long threadWait
		// can block.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 8000);

		HttpResponse response = null;
		int status = 0;

		synchronized (lock) {
			try {
				response = httpclient.execute(httpget);
				status = response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 成功
			if (status == HttpStatus.SC_OK) {
				InfomationData info = new InfomationData();

				DBHelper dbh = new DBHelper(context);
				SQLiteDatabase sql = dbh.getReadableDatabase();
				InfomationDataDao idd = new InfomationDataDao(sql);

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
					response.getEntity().writeTo(os);
				} catch (IOException e) {
					e.printStackTrace();
					// 途中までの内容は使わない(データ確認で不正となる)
					os.reset();
				}

				String htmlstr = os.toString();

				// *WARNING*
				// 値がおかしいときはデータを残したまま終了する
				// 衝突が起こり一瞬データが０になるかも
				String[] html = htmlstr.split("\\|");

				// データ確認
				boolean checkFlg = dataCheak(html);

				// データが正しくなければ終了
				if (!checkFlg) {
					// The rejection path must also wake waiters, or threadWait would wait forever;
					// threadRestart runs here while lock is still held, as notifyAll requires.
					sql.close();
					dbh.close();
					Log.d("92", "Nocheck");
					endFlag = true;
					threadRestart();

					return;
				}

				List<InfomationData> list = idd.selectAll();

				// 値の衝突を考えて、データがあるときだけ取る
				if (list.size() != 0) {
					// データ削除
					idd.deleteAll();
				}

				// Example: the parts html1, 30, html2, 70, x give (5 - 1) / 2 = 2 rows with ids 1
				// and 2, and the final part is never stored.
				for (int i = 0; i < ((html.length - 1) / EVEN_NUMBER); i++) {
					info.setId(i + 1);
					info.setHtml(html[i * EVEN_NUMBER]);
					info.setPercent(Integer
							.valueOf(html[i * EVEN_NUMBER + 1]));
					idd.insert(info);
				}

				sql.close();
				dbh.close();
				Log.d("106", "close");
				this.setGetFlg(true);
			}

			endFlag = true;
			if (lookWait) {
				threadRestart();
			}
		}
	}

	/** 待機中のスレッドを再開する */
	private void threadRestart() {
		lookWait = false;
		// Callers must hold lock, since notifyAll outside the monitor throws
		// IllegalMonitorStateException.
		lock.notifyAll();
		Log.d("UNLOOK", "UNLOCK");
	}

	public void threadWait() {
		synchronized (lock) {
			while (!endFlag) {
				try {
					lookWait = true;
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Accepts an odd number of parts greater than one, with digits at every odd index. Because
	 * split drops trailing empty strings, a payload ending in a bare pipe fails the length test.
	 */
	private boolean dataCheak(String[] html) {

		// ！！！データ確認！！！
		if (1 < html.length) {

			// HTMLと数字が交互に並んでいるかで判断
			if ((html.length - 1) % EVEN_NUMBER == 0) {

				for (int i = 0; i < ((html.length - 1) / EVEN_NUMBER); i++) {

					if (!html[i * EVEN_NUMBER + 1].matches("^[0-9]+$")) {

						return false;

					}

				}

				return true;
			}
		}
		return false;
	}

	public void setGetFlg(boolean getFlg) {
		this.getFlg = getFlg;
	}

	public boolean isGetFlg() {
		return getFlg;
	}
}
