/*
 * Tests both splash activities, this package's and the one in message_app, against the server. The
 * version file decides whether an update dialog is offered, and the server's messages are stored
 * and one is shown in the info screen by its percentage. splash records the live threads, builds
 * the activity, and then settle joins every new non-daemon thread and runs what they posted, so
 * the splash's checks are done before any assert. The start field anchors the three-second timing
 * that nextOpensTop checks.
 */
package velroro.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app_config.blue_sky.co.jp.TopActivity;
import message_app.co.jp.DBHelper;
import message_app.co.jp.InfomationDataDao;
import message_app.co.jp.MessageDialogActivity;
import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private GameServer server;
	/**
	 * Simulated uptime just before the splash was built; the Next button's delay is measured from
	 * it.
	 */
	private long start;

	@Before
	public void setUp() throws Exception {
		server = TestHost.server();
	}

	private Activity splash(Class<? extends Activity> type) {
		// Snapshot of live threads, used by settle to tell which ones the splash started.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		start = SystemClock.uptimeMillis();
		Activity splash = Robolectric.buildActivity(type).setup().get();
		settle(before);
		return splash;
	}

	/** Waits for the threads started since then (the checks), then runs what they posted. */
	private static void settle(Set<Thread> before) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			try {
				// Daemon threads are skipped, and each started thread gets up to 20 seconds.
				if (!before.contains(t) && !t.isDaemon())
					t.join(20000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		TestHost.idle(0);
	}

	private void nextOpensTop(Activity splash) {
		View next = splash.findViewById(R.id.button1);
		// Moves the clock to 2999 ms after start; if settling left it at start+500, this idles
		// 2499 ms. One more millisecond must then show the button.
		TestHost.idle(start + 2999 - SystemClock.uptimeMillis());
		assertEquals(View.INVISIBLE, next.getVisibility());
		TestHost.idle(1);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertTrue(next.performClick());
		assertEquals(TopActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	private static String stored() {
		// Stored rows as "id html percent" in a list string, such as "[1 <b>News</b> 100]".
		return new InfomationDataDao(new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()).selectAll()
				.stream().map(i -> i.getId() + " " + i.getHtml() + " " + i.getPercent()).collect(Collectors.toList()).toString();
	}

	private static Intent infoStarted(Activity splash) {
		Intent i = shadowOf(splash).getNextStartedActivity();
		assertEquals(MessageDialogActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Runs the splash with the given messages and opens the info screen it starts. */
	private Activity info(String... messages) throws Exception {
		server = TestHost.server();
		// Arguments come in pairs of message text and percentage.
		for (int i = 0; i < messages.length; i += 2) {
			server.addMessage(messages[i], messages[i + 1]);
		}
		Intent intent = infoStarted(splash(BootSplashActivity.class));
		return Robolectric.buildActivity(MessageDialogActivity.class, intent).setup().get();
	}

	private static String shown() {
		// The first child of the dialog's custom view is the WebView, and the result is the data
		// it last loaded.
		View web = ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		return shadowOf((WebView) web).getLastLoadData().data;
	}

	@Test
	public void splashShowsNextAfterThreeSecondsAndRequestsRestore() {
		// Version 1 is not newer, so no dialog is expected; the log line shows a restore was
		// requested.
		server.versionFile = "version=1";
		Activity splash = splash(BootSplashActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("requestRestore(): Since Android P app can no longer request restoring of its backup.",
				ShadowLog.getLogsForTag("BackupManager").get(0).msg);
		nextOpensTop(splash);
	}

	@Test
	public void splashWithServersDownStillReachesNext() throws Exception {
		GameServer.stop();
		nextOpensTop(splash(BootSplashActivity.class));
		// Starts the server again after the stop above.
		TestHost.server();
	}

	@Test
	public void slowServersDoNotHoldTheSplash() {
		for (Class<? extends Activity> type : List.of(BootSplashActivity.class, message_app.co.jp.BootSplashActivity.class)) {
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			// The server's lock is held while the activity is built, and setup must still return
			// within three seconds; the lock is released before settle waits on the check threads.
			synchronized (server) {
				long t = System.currentTimeMillis();
				Robolectric.buildActivity(type).setup();
				assertTrue(System.currentTimeMillis() - t < 3000);
			}
			settle(before);
		}
	}

	@Test
	public void higherVersionOffersStoreInsteadOfInfo() {
		// Version 2 is newer, so the update dialog replaces the info screen even though a message
		// exists; its OK button opens the store page and finishes the splash.
		server.versionFile = "version=2";
		server.addMessage("<b>News</b>", "100");
		Activity splash = splash(BootSplashActivity.class);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.hope), shadowOf(dialog).getTitle());
		assertEquals(splash.getString(R.string.update), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/search?q=pname:velroro.blue_sky.co.jp", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void messagesAreStoredAndShownInInfoDialog() throws Exception {
		Activity info = info("<b>News</b>", "100");
		// The message is stored as row 1, and dismissing its dialog finishes the info screen.
		assertEquals("[1 <b>News</b> 100]", stored());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.info), shadowOf(dialog).getTitle());
		assertEquals("<b>News</b>", shown());
		dialog.dismiss();
		TestHost.idle(0);
		assertTrue(info.isFinishing());
	}

	@Test
	public void infoPickFollowsPercentages() throws Exception {
		// With 101 and 0 only A can be chosen, and with 0 and 100 only B.
		info("A", "101", "B", "0");
		assertEquals("[1 A 101, 2 B 0]", stored());
		assertEquals("A", shown());
		info("A", "0", "B", "100");
		assertEquals("B", shown());
	}

	@Test
	public void malformedInfoTextStoresAndOpensNothing() {
		// A percentage that is not a number, or text containing "|", leaves nothing stored and
		// nothing started.
		for (String[] message : new String[][] { { "A", "x" }, { "A|B", "1" } }) {
			server.reset();
			server.addMessage(message[0], message[1]);
			assertNull(shadowOf(splash(BootSplashActivity.class)).getNextStartedActivity());
			assertEquals("[]", stored());
		}
	}

	@Test
	public void onlyVersionTextWithHigherNumberOffersUpdate() throws Exception {
		// Only text starting "version=2" offers the update, a trailing CRLF included. That case
		// comes last because the latest dialog would still be returned in later rounds.
		for (String text : new String[] { "version=x", "2", "version=2\r\n" }) {
			server.versionFile = text;
			splash(BootSplashActivity.class);
			assertEquals(text, text.startsWith("version=2"), ShadowAlertDialog.getLatestAlertDialog() != null);
		}
	}

	@Test
	public void olderSplashChecksVersionShowsInfoAndOpensTop() {
		server.versionFile = "version=1";
		server.addMessage("<b>News</b>", "100");
		// The older splash starts the info screen and still shows Next; with version 2 it starts
		// nothing and offers the update.
		Activity splash = splash(message_app.co.jp.BootSplashActivity.class);
		infoStarted(splash);
		nextOpensTop(splash);
		server.versionFile = "version=2";
		splash = splash(message_app.co.jp.BootSplashActivity.class);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(splash.getString(R.string.hope), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
