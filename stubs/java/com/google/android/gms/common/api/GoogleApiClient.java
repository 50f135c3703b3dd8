// Stand-in for the Google Play services API client: a connected flag that BaseGameActivity sets on sign-in.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private volatile boolean connected;

	public boolean isConnected() {
		return connected;
	}

	/** Connects at once; there is no server to reach. */
	public void connect() {
		connected = true;
	}
}
