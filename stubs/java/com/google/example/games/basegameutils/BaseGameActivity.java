// Stand-in for the Play Games sample base activity (BaseGameUtils): each screen starts signed out, sign-in on demand.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	/** The screen's own client: signed out until the user signs in. */
	private final GoogleApiClient mApiClient = new GoogleApiClient();

	/** Reports the current sign-in state to the subclass. */
	@Override
	public void onStart() {
		super.onStart();
		if (mApiClient.isConnected()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	/** Signs in at once; there is no account picker. */
	public void beginUserInitiatedSignIn() {
		mApiClient.connect();
		onSignInSucceeded();
	}

	public boolean isSignedIn() {
		return mApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
