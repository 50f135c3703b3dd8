// Stand-in for the Firebase Remote Config SDK: only the shared instance the ad controllers are given.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

	private FirebaseRemoteConfig() {
	}

	/** Returns the one instance shared by the whole app. */
	public static FirebaseRemoteConfig getInstance() {
		return INSTANCE;
	}
}
