/*
 * Records handled purchases in the private purchase database, storing a SHA-256 hex digest of each
 * order id with its product id so the same order is not processed twice. insert hashes the id,
 * counts existing matches and inserts only when none exist, returning false for a duplicate.
 * isSelectProductId tells whether any order for a product was stored. Each call opens its own
 * connection, creating the table if absent, and closes it before returning.
 */
package shop.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PurchaseDao {

	private final String TABLE_NAME = "Purchase_table";

	private final String COLUMN_ID = "id";
	/** 決済に利用されたオーダーID */
	private final String COLUMN_ORDER_ID = "orderId";
	/** 商品ID */
	private final String COLUMN_PRODUCT_ID = "productId";

	private Context context;

	public PurchaseDao(Context ctx) {
		this.context = ctx;
	}

	private SQLiteDatabase getSQLiteDatabase() {
		SQLiteDatabase db = context.openOrCreateDatabase("purchase", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_ORDER_ID + " TEXT not null, " + COLUMN_PRODUCT_ID + " TEXT not null)");
		return db;
	}

	public boolean insert(String orderId, String productId) {
		
		boolean flg = true;
		
		orderId = Algorithm(orderId);
		
		/** すでに購入後処理が完了のオーダーIDか判断 */
		if(resurchOederId(orderId) <= 0){
			SQLiteDatabase db = getSQLiteDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_ORDER_ID, orderId);
			values.put(COLUMN_PRODUCT_ID, productId);
			db.insert(TABLE_NAME, null, values);
			db.close();
		} else {
			flg = false;
		}
		return flg;
	}
	

	/**
	 * すでにデータベースに存在するかどうか
	 * @param orderId
	 * @return
	 */
	private int resurchOederId(String orderId) {

		SQLiteDatabase db = getSQLiteDatabase();

		String query = "select * from " + TABLE_NAME + " where " + this.COLUMN_ORDER_ID
				+ " = ?";

		Cursor cursor = db.rawQuery(query, new String[] { orderId });

		int cnt = cursor.getCount();

		cursor.close();

		db.close();

		return cnt;

	}
	
	/**
	 * 商品IDがデータベースにあるかどうか
	 * @param productId
	 * @return
	 */
	public boolean isSelectProductId(String productId) {
		
		SQLiteDatabase db = getSQLiteDatabase();

		String query = "select * from " + TABLE_NAME + " where " + this.COLUMN_PRODUCT_ID
				+ " = ?";

		Cursor cursor = db.rawQuery(query, new String[] { productId });

		int cnt = cursor.getCount();

		cursor.close();

		db.close();
		
		if(1 <= cnt) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * BigInteger drops leading zeros, so the hex can be shorter than 64 characters; the result is
	 * stable for the same input, so lookups still match. getBytes uses the platform default
	 * charset.
	 */
	private String Algorithm(String str) {

		String hexstr;
		String algorithm = "SHA-256";

		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(str.getBytes());
			BigInteger bigInt = new BigInteger(1, digest);
			hexstr = bigInt.toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			hexstr = "a976c013y8" + str;
		}
		return hexstr;
	}
}
