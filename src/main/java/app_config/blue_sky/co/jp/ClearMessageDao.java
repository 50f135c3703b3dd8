/*
 * Reads and updates the result-message table, which lives in its own SQLite database. Each call
 * builds a new helper, opens the database, runs one query and closes it again, so no connection is
 * kept between calls. On the first open, the nested helper creates the table with ten unshown rows
 * for each of the two types. selectAll returns one type's rows in id order, so a row's list
 * position matches the message index.
 */
package app_config.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 機能：リザルトメッセージテーブルの読み書き
 * 種別(0:Good,1:Bad)ごとに10件。リストの位置がメッセージ配列のインデックスになる。
 */

public class ClearMessageDao {

	private static final String DATABASE_NAME = "clear_message";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "clear_message_table";
	private static final int MESSAGE_COUNT = 10;

	private Context context;

	public ClearMessageDao(Context context) {
		this.context = context;
	}

	/*
	 * 種別のメッセージ一覧(id順)
	 */
	public List<ClearMessage> selectAll(int type) {
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		// On a new database AUTOINCREMENT numbers the rows in insert order, so type 0 gets ids 1
		// to 10 and type 1 gets ids 11 to 20.
		Cursor cursor = db.rawQuery("select id, message_check from " + TABLE_NAME
				+ " where type = ? order by id", new String[] { String.valueOf(type) });
		List<ClearMessage> list = new ArrayList<ClearMessage>();
		while (cursor.moveToNext()) {
			ClearMessage clearMessage = new ClearMessage();
			clearMessage.setId(cursor.getInt(0));
			clearMessage.setMessage_check(cursor.getInt(1));
			list.add(clearMessage);
		}
		cursor.close();
		db.close();
		return list;
	}

	/*
	 * 表示済み状態の更新
	 */
	public int update(ClearMessage clearMessage) {
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("message_check", clearMessage.getMessage_check());
		// The match is on id alone, so the type column is never changed here; the count is 0 when
		// no row has that id.
		int count = db.update(TABLE_NAME, values, "id = ?",
				new String[] { String.valueOf(clearMessage.getId()) });
		db.close();
		return count;
	}

	/*
	 * メッセージテーブル(種別ごとに10件、未表示で作成)
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER not null, message_check INTEGER not null)");
			for (int type = 0; type <= 1; type++) {
				for (int i = 0; i < MESSAGE_COUNT; i++) {
					ContentValues values = new ContentValues();
					values.put("type", type);
					values.put("message_check", 0);
					db.insert(TABLE_NAME, null, values);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
