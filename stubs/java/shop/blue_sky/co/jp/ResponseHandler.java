// Stand-in for the Google Play in-app billing sample's response handler: passes store results to registered observers.
package shop.blue_sky.co.jp;

import java.util.ArrayList;
import java.util.List;

public class ResponseHandler {

	/**
	 * Every registered observer is kept and each one receives every report, unlike the billing
	 * sample, which holds one observer that each register call replaces.
	 */
	private static final List<PurchaseObserver> sObservers = new ArrayList<PurchaseObserver>();

	public static synchronized void register(PurchaseObserver observer) {
		if (!sObservers.contains(observer)) {
			sObservers.add(observer);
		}
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sObservers.remove(observer);
	}

	private static synchronized List<PurchaseObserver> observers() {
		return new ArrayList<PurchaseObserver>(sObservers);
	}

	static void billingSupportedResponse(boolean supported) {
		for (PurchaseObserver observer : observers()) {
			observer.postBillingSupported(supported);
		}
	}

	static void purchaseResponse(Consts.PurchaseState purchaseState, String productId, int quantity,
			long purchaseTime, String developerPayload) {
		for (PurchaseObserver observer : observers()) {
			observer.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
		}
	}

	static void requestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		for (PurchaseObserver observer : observers()) {
			observer.postRequestPurchaseResponse(request, responseCode);
		}
	}
}
