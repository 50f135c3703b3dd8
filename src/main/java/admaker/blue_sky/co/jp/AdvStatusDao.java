/*
 * Reads and writes the ad-status row through DBHelper; each method opens its own database handle
 * and closes it before returning. isByAdv reads the row with id 1 and reports whether its flag
 * equals 1. AdMakerConfig uses that answer to decide whether ads run.
 */
package admaker.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AdvStatusDao
{
	public final static String TABLE_NAME = "adv_status_table";
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_IS_BY_ADV = "isByAdv";

	private Context context;


	/**
	 * コンストラクタ
	 *
	 * @param con
	 *            コンテキスト
	 */
	public AdvStatusDao(Context con)
	{
		super();

		this.context = con;
	}

	/**
	 * SQLiteDatabaseを取得する
	 *
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase getSQLiteDatabase()
	{
		DBHelper databaseHelper = new DBHelper(context);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		return db;
	}


    /**
     * 広告の状態を更新する
     * @param advStatus
     * @return 更新の結果
     */
    public int update(AdvStatus advStatus){
        SQLiteDatabase db = getSQLiteDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, advStatus.getId());
        values.put(COLUMN_IS_BY_ADV, advStatus.getIsByAdv());

        // The id is matched directly; the return value is the number of rows changed, so 0 means
        // no row had that id.
        String whereClause = COLUMN_ID + " = " + advStatus.getId();
        int queryResut = db.update(TABLE_NAME, values, whereClause, null);
        db.close();
        return queryResut;
    }

    /**
	 * 広告のステータスを取得する
	 *
	 * @param id
	 *            主キー
	 * @return 取得したデータ
	 */
	public AdvStatus findById(int id)
    {
        AdvStatus advStatus = null;
        SQLiteDatabase db = getSQLiteDatabase();
		String sqlstr = "select * from " + TABLE_NAME + " where " + COLUMN_ID + " = " + id;
		Cursor cursor = db.rawQuery(sqlstr, null);
		// The first moveToNext on a new cursor goes to the first row. Columns are read by
		// position, 0 for id and 1 for the flag, following the column order of the CREATE TABLE in
		// DBHelper. With no match the method returns null.
		if (cursor.moveToNext())
		{
            advStatus = new AdvStatus();
			advStatus.setId(cursor.getInt(0));
			advStatus.setIsByAdv(cursor.getInt(1));

            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }
		return advStatus;
	}

    /**
     * advが広告を払った人の状態か
     * @return boolean
     */
    public boolean isByAdv(){
        // Id 1 is the row that DBHelper inserts first when it creates the table.
        AdvStatus advStatus = findById(1);
        return (advStatus.getIsByAdv() == 1);
    }
}
