// Stand-in for the Google Play in-app billing sample's service: a store that answers unpaid unless a test pays.
package shop.blue_sky.co.jp;

import android.content.Context;

public class BillingService {

	/** Order id for the next purchase only; null means the next request is not paid. */
	private static String sNextOrderId;

	private Context mContext;

	public class RequestPurchase {
		public final String productId;
		public final String developerPayload;

		RequestPurchase(String productId, String developerPayload) {
			this.productId = productId;
			this.developerPayload = developerPayload;
		}
	}

	public class RestoreTransactions {
	}

	/** For tests: the next requestPurchase is paid with this order id, then the store is unpaid again. */
	public static synchronized void payNextPurchase(String orderId) {
		sNextOrderId = orderId;
	}

	private static synchronized String takeNextOrderId() {
		String orderId = sNextOrderId;
		sNextOrderId = null;
		return orderId;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		ResponseHandler.billingSupportedResponse(true);
		return true;
	}

	/**
	 * Unpaid: reports RESULT_USER_CANCELED. Paid (see payNextPurchase): records the purchase, then
	 * reports PURCHASED and RESULT_OK. Reports arrive later through the observers' handlers.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		String orderId = takeNextOrderId();
		if (orderId == null) {
			ResponseHandler.requestPurchaseResponse(request, Consts.ResponseCode.RESULT_USER_CANCELED);
			return true;
		}
		new PurchaseDatabase().buy(mContext, productId, Consts.PurchaseState.PURCHASED, orderId);
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId, 1,
				System.currentTimeMillis(), developerPayload);
		ResponseHandler.requestPurchaseResponse(request, Consts.ResponseCode.RESULT_OK);
		return true;
	}

	public void unbind() {
	}
}
