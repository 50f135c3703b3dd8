/*
 * Reads every stored InfomationData row, picks one by weighted chance using each row's percent and
 * the current time, and shows its HTML in a WebView inside an OriginalDialog as wide as the
 * screen. InfomationDialog drives the steps: getInfomation fills list, setData calls
 * dicideInfomation to set printMsg, and dismissing the dialog finishes the host activity. When the
 * table is empty no dialog appears and the activity is left open.
 */
package message_app.co.jp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.List;

import velroro.blue_sky.co.jp.R;

public class CreateDialog {

	private DBHelper dbh;
	private SQLiteDatabase sql;
	private InfomationDataDao idd;

	private List<InfomationData> list;

	// 出すメッセージの番号
	private int printMsg;

	public void InfomationDialog(final Activity activity) {

		getInfomation(activity.getApplicationContext());

		if (list.size() != 0) {

			// ①インスタンス生成
			LinearLayout layout = new LinearLayout(
					activity.getApplicationContext());
			// ②レイアウト設定
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);

			// ③データの設定
			layout = setData(layout, activity);

			// ダイアログ作成
			final OriginalDialog od = new OriginalDialog(activity, R.style.MyDialog);
			od.setTitle(activity.getString(R.string.info));
			od.setView(layout);
			// ダイアログキャンセル時
			od.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			// ダイアログを閉じたらアクティビティも終了
			od.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.finish();
				}
			});

			// ダイアログ表示
			od.show();
		}
	}

	private void getInfomation(Context context) {
		// DBHelperオブジェクトを作成
		dbh = new DBHelper(context);
		sql = dbh.getReadableDatabase();
		idd = new InfomationDataDao(sql);
		list = idd.selectAll();
		sql.close();
		dbh.close();
	}

	private LinearLayout setData(LinearLayout layout, Activity activity) {

		// WebViewを作成
		WebView wv = new WebView(activity);

		wv.getSettings().setJavaScriptEnabled(true);

		// 表示するメッセージを決める
		dicideInfomation();

		// 値をセット
		InfomationData id = list.get(printMsg);

		// WebViewでHTMLを表示します
		wv.loadData(id.getHtml(), "text/html", "UTF-8");

		// スクリーン幅を設定
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				metrics.widthPixels, LinearLayout.LayoutParams.FILL_PARENT);

		wv.setLayoutParams(param);

		// WebViewをレイアウトに貼り付け
		layout.addView(wv);

		return layout;
	}

	private void dicideInfomation() {

		int[] percentage = new int[list.size()];

		for (InfomationData id : list) {
			// Rows are placed by id minus one, so ids must run from 1 to n without gaps, as
			// GetInfomationThread inserts them; an id above the row count throws.
			percentage[id.getId() - 1] = id.getPercent();
		}

		if (1 < percentage.length) {

			// 現在時刻から0~100の数字を取り出す
			long localTime = System.currentTimeMillis() % 101;

			// localTime is 0 to 100, and each entry claims the range from the running sum up to
			// sum plus its percent. With percents 30, 50, 20 and localTime 45, entry 0 fails and
			// sum becomes 30, then 30 <= 45 < 80 picks entry 1. The last entry takes every value
			// no earlier range covered, whatever its own percent.
			int sum = 0;
			// パーセンテージ処理
			for (int i = 0; i < percentage.length; i++) {

				// 一番最後
				if (i == percentage.length - 1) {
					printMsg = i;
					break;

				}
				// 一番最初
				else if (i == 0) {
					if (0 <= localTime && localTime < percentage[i]) {
						printMsg = i;
						break;
					} else {
						sum = sum + percentage[i];
					}
				} else {
					if (sum <= localTime
							&& localTime < percentage[i] + sum) {
						printMsg = i;
						break;
					}else{
						sum = sum + percentage[i];
					}
					
				}

			}

		} else {
			// 一つしかメッセージがない場合
			printMsg = 0;
		}
	}

}
