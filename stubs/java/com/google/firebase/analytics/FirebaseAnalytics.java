// Stand-in for the Firebase Analytics SDK: only the shared instance TopActivity asks for; it records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	private FirebaseAnalytics() {
	}

	/** Returns the one instance shared by the whole app, whatever the context. */
	public static FirebaseAnalytics getInstance(Context context) {
		return INSTANCE;
	}
}
