// Stand-in for the renravia ad library's banner controller: shows a grey "AD" placeholder and reports success.
package jp.co.renravia.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdController {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinearLayout mAdLinearLayout;

	/** Form used by the game screen: the caller places getAdLinearLayout() itself. */
	public AdController(int type, FirebaseRemoteConfig config, String adUnitId, String amazonAppKey,
			Context context, Activity activity, AdControllerListener listener) {
		mAdLinearLayout = createAdLayout(context != null ? context : activity);
		reportOk(listener);
	}

	/** Form used by the menu screens: the placeholder is also added to amazonView when given. */
	public AdController(int type, FirebaseRemoteConfig config, String adUnitId, View adMobView,
			String amazonAppKey, LinearLayout amazonView, Context context, Activity activity,
			AdControllerListener listener) {
		mAdLinearLayout = createAdLayout(context != null ? context : activity);
		if (amazonView != null) {
			amazonView.addView(mAdLinearLayout);
		}
		reportOk(listener);
	}

	private static LinearLayout createAdLayout(Context context) {
		TextView ad = new TextView(context);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.LTGRAY);
		ad.setTextColor(Color.DKGRAY);

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(ad);
		return layout;
	}

	/** Posted, so the caller has its controller field set before the callback runs. */
	private void reportOk(final AdControllerListener listener) {
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdOk(0);
			}
		});
	}

	public LinearLayout getAdLinearLayout() {
		return mAdLinearLayout;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops a result report that has not run yet. */
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
