/*
 * Creates the ad-status database on its first open. In one transaction it creates the table and
 * inserts a single row with the flag at IS_BY_ADV_FALSE; as the first AUTOINCREMENT key, that row
 * gets id 1. SQLiteOpenHelper calls onCreate only when the database does not exist yet, so the
 * default row is written once.
 */
package admaker.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper
        extends SQLiteOpenHelper
{

    private static final String DATABASE_NAME = "adv_status";
    private static final int DATABASE_VERSION = 1;

    private static final String ADV_TEBLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + AdvStatusDao.TABLE_NAME + " (" + AdvStatusDao.COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + " " + AdvStatusDao.COLUMN_IS_BY_ADV+ " INTEGER not null)";

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
            // If the insert throws, endTransaction runs without setTransactionSuccessful, so the
            // table creation is rolled back too.
            db.beginTransaction();
            try
            {
                db.execSQL(ADV_TEBLE_CREATE);
                creatAdvStatus(db);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
    }

    /**
     * 広告購入状態を未購入で初期化
     * @param db
     */
    private void creatAdvStatus(SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put(AdvStatusDao.COLUMN_IS_BY_ADV, AdvStatus.IS_BY_ADV_FALSE);
        // The id is left out so SQLite assigns the key.
        db.insert(AdvStatusDao.TABLE_NAME, null, values);
    }

    /**
     * SQLiteOpenHelper calls this only when DATABASE_VERSION is raised above the stored version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 今回は特に何もしない
    }
}
