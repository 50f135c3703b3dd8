// Stand-in for the Google Play in-app billing sample's observer: receives store results on its Handler's thread.
package shop.blue_sky.co.jp;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {

	/**
	 * The activity is only stored here, whereas the billing sample's observer uses it to start the
	 * store's buy page.
	 */
	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
