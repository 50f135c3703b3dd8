/*
 * Wraps in-app billing for a host activity, which must forward its lifecycle calls here. onCreate
 * builds the Handler, the purchase observer and BillingService, registers the observer with
 * ResponseHandler and checks support. onStart and onStop re-register and unregister the observer,
 * and onDestroy unbinds the service, so onCreate must come first or these calls meet null fields.
 * inAppBilling turns a product id into a catalog sku and requests the purchase. Errors surface
 * through activity.showDialog with the two dialog ids, and createDialog builds the dialogs.
 */
package shop.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import velroro.blue_sky.co.jp.R;

public class Billing {

    /**
     * Used for storing the log text.
     */
    protected static final String LOG_TEXT_KEY = "DUNGEONS_LOG_TEXT";

    protected static final String TAG = "Dungeons";

    /**
     * These ids are handed to activity.showDialog; the host activity decides which dialog each one
     * produces.
     */
    protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
    protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /** 内部課金の共通処理クラス */
    private BillingService mBillingService;
    private Handler mHandler;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    // 内部課金の対象アイテム
    private Set<String> mOwnedItems = new HashSet<String>();
    // 内部課金の製品情報
    private String mSku; // 商品ID
    private String mItemName; // 商品名
	/**
	 * Never assigned in this class, so every purchase request carries a null payload.
	 */
	private String mPayloadContents = null;
 	private ImageButton Google_IB01;
	/** ダイアログを出す場合にActivityが必要になる */
	private Activity activity;
	/** 呼び出し元の画面 */
	private View shopWindow;

	public Billing(Activity activity) {
		this.activity = activity;
		shopWindow = activity.getWindow().getDecorView();
	}

    public void onCreate() {

        mHandler = new Handler();
        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(activity);

        // Check if billing is supported.
        ResponseHandler.register(mDungeonsPurchaseObserver);
        // A false return shows the cannot-connect dialog; an answer of unsupported arrives
        // separately through onBillingSupported.
        if (!mBillingService.checkBillingSupported()) {
            activity.showDialog(DIALOG_CANNOT_CONNECT_ID);
        }

    }

	public void onStart() {
		ResponseHandler.register(mDungeonsPurchaseObserver);
	}

	public void onStop() {
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
	}

	public void onResume() {

	}

	public void onRestart() {

	}

	public void onPause() {
	}

	public void onDestroy() {
		mBillingService.unbind();
	}

	public void inAppBilling(String productId) {
		// getCatalogIndex returns 0 for an unknown id, so an unrecognised product falls back to
		// the first catalog entry instead of failing.
		int catalogIndex = CatalogEntry.getCatalogIndex(productId);
		mItemName = activity.getString(CatalogEntry.CATALOG[catalogIndex].nameId);
		mSku = CatalogEntry.CATALOG[catalogIndex].sku;

		if (!mBillingService.requestPurchase(mSku, mPayloadContents)) {
			activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	/**
	 * Creates a dialog. This will be managed by Activity.showDialog(int)
	 * 
	 * @param titleId
	 * @param messageId
	 * @return
	 */
	protected Dialog createDialog(int titleId, int messageId) {
		String helpUrl = replaceLanguageAndRegion(activity
				.getString(R.string.help_url));
		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the user must choose OK, which just closes it, or learn more, which
		// opens the help page in a viewing app.
		builder.setTitle(titleId)//
				.setIcon(android.R.drawable.stat_sys_warning)//
				.setMessage(messageId)//
				.setCancelable(false)//
				.setPositiveButton(android.R.string.ok, null)//
				.setNegativeButton(R.string.learn_more,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										helpUri);
								activity.startActivity(intent);
							}
						});
		return builder.create();
	}

	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			// For example, with the default locale Japanese in Japan, %lang% becomes ja and
			// %region% becomes jp; strings without either placeholder are returned unchanged.
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}

    /**
     * A {@link PurchaseObserver} that receives the billing callbacks.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {

        public DungeonsPurchaseObserver(Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            if (!supported) {
                activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {

			// 決済が完了した場合
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				// Only PURCHASED states are kept. mOwnedItems is a set, so repeated notifications
				// for the same item add nothing, and other states never remove an entry.
				mOwnedItems.add(itemId);
			}
        }

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {

			if (responseCode == Consts.ResponseCode.RESULT_OK) {

			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {

			}
		}

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // getPreferences uses a private file named after the host activity class, so the
                // flag is only visible through that same activity.
                SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } 
        }
    }

    /**
     * Preference key set once the transactions have been restored.
     */
    protected static final String DB_INITIALIZED = "db_initialized";

}
