/*
 * Stores one saved login id and password in its own SQLite table, and every write goes to the row
 * with id 1. Each method creates a helper, opens the database and closes it before returning.
 * insert creates that row and update overwrites it, so insert must run first. A second insert hits
 * the primary key and returns -1, and an update before any insert changes nothing.
 */
package login.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AutoLogin用のログインIDとパスワード(1行目)の読み書き
 */
public class SnsStatusDao {

	private static final String DATABASE_NAME = "sns_status";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "sns_status_table";
	// AutoLoginの行
	private static final int LOGIN_ROW_ID = 1;

	private Context context;

	public SnsStatusDao(Context context) {
		this.context = context;
	}

	public SnsStatus selectById(int id) {
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select loginId, password from " + TABLE_NAME + " where id = ?",
				new String[] { String.valueOf(id) });
		SnsStatus snsStatus = null;
		// Returns null when no row has this id, for example before the first insert.
		if (cursor.moveToNext()) {
			snsStatus = new SnsStatus();
			snsStatus.setId(id);
			snsStatus.setLoginId(cursor.getString(0));
			snsStatus.setPassword(cursor.getString(1));
		}
		cursor.close();
		db.close();
		return snsStatus;
	}

	public long insert(SnsStatus snsStatus) {
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		ContentValues values = loginValues(snsStatus);
		values.put("id", LOGIN_ROW_ID);
		long rowId = db.insert(TABLE_NAME, null, values);
		db.close();
		return rowId;
	}

	public int update(SnsStatus snsStatus) {
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		// Returns 0 when row 1 does not exist yet, because update never creates a row.
		int count = db.update(TABLE_NAME, loginValues(snsStatus), "id = ?",
				new String[] { String.valueOf(LOGIN_ROW_ID) });
		db.close();
		return count;
	}

	private ContentValues loginValues(SnsStatus snsStatus) {
		ContentValues values = new ContentValues();
		values.put("loginId", snsStatus.getLoginId());
		values.put("password", snsStatus.getPassword());
		return values;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both text columns are NOT NULL, so saving a SnsStatus whose login id or password is
			// null makes the insert or update fail.
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (id INTEGER PRIMARY KEY, loginId TEXT not null, password TEXT not null)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
