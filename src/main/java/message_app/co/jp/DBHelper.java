/*
 * Opens the information database and, when it is first created, makes the table InfomationDataDao
 * works on. The table has an explicit integer id, the message HTML and an integer percent, and
 * none of them may be null.
 */
package message_app.co.jp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * お知らせメッセージのデータベース
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "infomation";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + InfomationDataDao.TABLE_NAME
				+ " (id INTEGER PRIMARY KEY, html TEXT not null, percent INTEGER not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
