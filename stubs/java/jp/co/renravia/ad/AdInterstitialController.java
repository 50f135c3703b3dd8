// Stand-in for the renravia ad library's interstitial controller: shows nothing and reports nothing.
package jp.co.renravia.ad;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdInterstitialController {

	public AdInterstitialController(int type, FirebaseRemoteConfig config, String adUnitId,
			String amazonAppKey, Context context, AdControllerListener listener) {
	}
}
