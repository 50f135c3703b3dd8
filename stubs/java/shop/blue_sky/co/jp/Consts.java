// Stand-in for the Google Play in-app billing sample's constants: only the states and codes this app uses.
package shop.blue_sky.co.jp;

public class Consts {

	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
