// Stand-in for the Google Play Games SDK: a leaderboards entry point that keeps submitted scores in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games {

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	private Games() {
	}

	public static class LeaderboardsApi {

		/** Scores sent to each leaderboard id, in the order they were sent. */
		public final Map<String, List<Long>> scores = Collections.synchronizedMap(new HashMap<String, List<Long>>());

		private LeaderboardsApi() {
		}

		/** Keeps the score under the leaderboard id; with no connected client the score is dropped. */
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if (client == null || !client.isConnected()) {
				return;
			}
			synchronized (scores) {
				List<Long> list = scores.get(leaderboardId);
				if (list == null) {
					list = new ArrayList<Long>();
					scores.put(leaderboardId, list);
				}
				list.add(score);
			}
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}
	}
}
