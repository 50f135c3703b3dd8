package velroro.blue_sky.co.jp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.GameServer;

/** Host set-up shared by the tests: the stand-in server, the media Robolectric plays, the clock. */
public final class TestHost {

	private TestHost() {
	}

	/** The running stand-in server, emptied: no version file, no messages, accounts or scores. */
	public static GameServer server() throws Exception {
		GameServer server = GameServer.start();
		server.reset();
		return server;
	}

	/** Lets MediaPlayer.create open the game's music under Robolectric. */
	public static void registerMusic() {
		for (int id : new int[] { R.raw.midi_00, R.raw.midi_01, R.raw.midi_02 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://velroro.blue_sky.co.jp/" + id),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
	}

	/** Runs the main looper's work due within the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
