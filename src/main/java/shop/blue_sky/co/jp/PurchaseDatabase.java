/*
 * Applies a billing state change. For PURCHASED, the order is recorded through PurchaseDao, and
 * only when it was new does detaUpdate apply the product's effect; other states do nothing.
 */
package shop.blue_sky.co.jp;

import admaker.blue_sky.co.jp.AdvStatus;
import admaker.blue_sky.co.jp.AdvStatusDao;

import android.content.Context;
import android.util.Log;

public class PurchaseDatabase {

	static final String HISTORY_ORDER_ID_COL = "_id";
	static final String HISTORY_PRODUCT_ID_COL = "productId";
	static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
	static final String HISTORY_STATE_COL = "state";
	static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

	static final String PURCHASED_PRODUCT_ID_COL = "_id";
	static final String PURCHASED_QUANTITY_COL = "quantity";

	public void buy(Context context, String productId, Consts.PurchaseState state,
			String orderId) {

		Log.v("katta",productId);
		
		switch (state) {
		case PURCHASED:
			PurchaseDao item_db = new PurchaseDao(context);
			
			/** 保存処理 */
			if(!item_db.insert(orderId, productId)) {
				Log.v("GOOGLE","保存処理失敗");
			} else {
				// 商品別データベース更新処理
				detaUpdate(context,productId);
			}
			break;
		}
	}
	
	/**
	 * Static and synchronized, so updates from any caller run one at a time. Only ADV_1_001
	 * changes data, setting isByAdv to 1 on AdvStatus row 1; voice and unknown ids are left as
	 * they are.
	 */
	public synchronized static void detaUpdate(Context context, String productId) {
		
		if(productId.equals(ProductItemIdConst.VOICE_0_000)){
			
			// 何もしない
			
		} else if(productId.equals(ProductItemIdConst.ADV_1_001)) {
			
			AdvStatusDao advStatusDao = new AdvStatusDao(context);
			AdvStatus advStatus = advStatusDao.findById(1);
			advStatus.setIsByAdv(1);
			advStatusDao.update(advStatus);
			
		} else {
			
		}
	}
}
