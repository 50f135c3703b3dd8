/*
 * Reads and writes the information table through a database passed in by the caller. The caller
 * keeps ownership of that database and must close it, because no method here does. To replace the
 * whole stored set, call deleteAll and then insert each row.
 */
package message_app.co.jp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * お知らせメッセージテーブルの読み書き
 */
public class InfomationDataDao {

	static final String TABLE_NAME = "infomation_table";

	private SQLiteDatabase db;

	public InfomationDataDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<InfomationData> selectAll() {
		List<InfomationData> list = new ArrayList<InfomationData>();
		Cursor cursor = db.rawQuery("select id, html, percent from " + TABLE_NAME + " order by id", null);
		while (cursor.moveToNext()) {
			InfomationData info = new InfomationData();
			info.setId(cursor.getInt(0));
			info.setHtml(cursor.getString(1));
			info.setPercent(cursor.getInt(2));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public int deleteAll() {
		return db.delete(TABLE_NAME, null, null);
	}

	public long insert(InfomationData info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("html", info.getHtml());
		values.put("percent", info.getPercent());
		// The id is written as given, so inserting an id that already exists fails and returns -1.
		return db.insert(TABLE_NAME, null, values);
	}
}
