/*
 * Robolectric tests for the ranking screen, the score-submission dialog, account login and the
 * portal screen, all run against the local GameServer, which TestHost.server empties before each
 * test, and against the shared SnsStatus singleton. Background work such as score uploads and
 * login threads is awaited with waitFor, which keeps advancing the main looper until a condition
 * holds. Helpers read results back through shadows. next and view pop the next started intent and
 * check it, score reads the n-th score the server recorded, and attempt fills the login form and
 * waits for either a finish or a new dialog.
 */
package login.co.jp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.RankingActivity;
import app_config.blue_sky.co.jp.RankingThread;
import app_config.blue_sky.co.jp.SubmitDialog;
import app_config.blue_sky.co.jp.TopActivity;

import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.GameServer;
import velroro.blue_sky.co.jp.R;
import velroro.blue_sky.co.jp.TestHost;
import velroro.blue_sky.co.jp.VelroRoActivity;

@RunWith(RobolectricTestRunner.class)
public class RankingLoginTest {

	/**
	 * Base ranking page address; tests append the language code the activity is expected to take
	 * from the default locale, "en" or "ja".
	 */
	private static final String INDEX = "http://ranking-webapp.service.example/rankings/index/page:1/?ml_lang=";
	private GameServer server;
	/**
	 * Same instance the login code writes to, so setUp clears uid and name to keep one test's
	 * login from carrying into the next.
	 */
	private final SnsStatus sns = SnsStatus.getInstance();

	@Before
	public void setUp() throws Exception {
		// Server with no version file, messages, accounts or scores, so each test adds only what
		// it needs.
		server = TestHost.server();
		sns.setUid(0);
		sns.setName(null);
	}

	@Test
	public void ranking() {
		// The prevActivity extra decides what Next does: "ResultActivity" is expected to start
		// VelroRoActivity, while "TopActivity" only finishes and starts nothing.
		ActivityController<RankingActivity> c = ranking("ResultActivity");
		RankingActivity r = c.get();
		assertEquals(INDEX + "en", url(r));
		LinearLayout l = r.findViewById(R.id.linearLayout1);
		// Three children with the ad view last; the same count after the stop/restart cycle shows
		// resume does not add the ad view again.
		assertEquals(3, l.getChildCount());
		assertSame(r.AdMakerConfig.getAdMaker(), l.getChildAt(2));
		c.pause().stop().restart().start().resume();
		// Runs work posted during resume before the children are counted again.
		TestHost.idle(100);
		assertEquals(3, l.getChildCount());
		r.findViewById(R.id.nextButton).performClick();
		next(r, VelroRoActivity.class);
		assertTrue(r.isFinishing());
		r = ranking("TopActivity").get();
		r.findViewById(R.id.nextButton).performClick();
		assertTrue(r.isFinishing());
		assertNull(shadowOf(r).getNextStartedActivity());
		// The new default locale must turn into "ja" at the end of the loaded address.
		Locale.setDefault(Locale.JAPAN);
		assertEquals(INDEX + "ja", url(ranking("TopActivity").get()));
	}

	@Test
	public void submitScore() {
		Activity a = screen();
		MyPreference pref = new MyPreference(a);
		// While the server refuses rankings, a synchronous run must leave ser_id at "0", which is
		// its value before any server id arrives.
		server.rankingDown = true;
		new RankingThread(a, 50, "Ann", 0).run();
		assertEquals("0", pref.getSer_id());
		server.rankingDown = false;
		// The stored nickname is expected to pre-fill the dialog's name field.
		pref.putNickName("Ann");
		AlertDialog d = show(a, 120, 0);
		EditText name = d.findViewById(R.id.inputNameEditText);
		assertEquals("Ann", name.getText().toString());
		d.findViewById(R.id.submitMessage4TextView).performClick();
		next(a, LoginActivity.class);
		// A space and an ampersand check that the name reaches the server unchanged as a form
		// value.
		name.setText("Bob & Al");
		d.findViewById(R.id.submitButton).performClick();
		// One submit closes the dialog, saves the name, finishes the screen and opens the ranking
		// page marked as coming from ResultActivity.
		assertEquals("ResultActivity", next(a, RankingActivity.class).getStringExtra("prevActivity"));
		assertTrue(a.isFinishing());
		assertFalse(d.isShowing());
		assertEquals("Bob & Al", pref.getNickName());
		// The upload runs off the main thread, so this polls until the server's answer replaces
		// the "0" ser_id.
		waitFor(() -> !pref.getSer_id().equals("0"));
		String id = pref.getSer_id();
		// With uid 0 no uid field is sent; the second upload with uid 7 adds it and reuses the
		// ser_id from the first.
		assertEquals(Map.of("nickname", "Bob & Al", "score", "120", "ser_id", id), score(0));
		show(screen(), 95, 7).findViewById(R.id.submitButton).performClick();
		assertEquals(Map.of("nickname", "Bob & Al", "ser_id", id, "score", "95", "uid", "7"), score(1));
	}

	@Test
	public void submitWithoutNetwork() {
		Activity a = screen();
		// Both network types are marked down, so the submit has no route to try.
		net(a, ConnectivityManager.TYPE_MOBILE, DetailedState.DISCONNECTED);
		net(a, ConnectivityManager.TYPE_WIFI, DetailedState.DISCONNECTED);
		AlertDialog d = show(a, 80, 0);
		((EditText) d.findViewById(R.id.inputNameEditText)).setText("Bob");
		d.findViewById(R.id.submitButton).performClick();
		AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network error\nCheck the network and try again.", shadowOf(err).getMessage().toString());
		// OK closes only the error; the submit dialog stays for a retry, nothing starts and the
		// name is not saved.
		click(err, BUTTON_POSITIVE);
		assertFalse(err.isShowing());
		assertTrue(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", new MyPreference(a).getNickName());
		// Bringing back Wi-Fi alone is enough for the same dialog to submit.
		net(a, ConnectivityManager.TYPE_WIFI, DetailedState.CONNECTED);
		d.findViewById(R.id.submitButton).performClick();
		next(a, RankingActivity.class);
		assertEquals("Bob", score(0).get("nickname"));
	}

	@Test
	public void nameCheck() {
		Activity a = screen();
		MyPreference pref = new MyPreference(a);
		pref.putNickName("Ann");
		AlertDialog d = show(a, 60, 0);
		EditText name = d.findViewById(R.id.inputNameEditText);
		// An empty name and a whitespace-only name are both refused: the dialog stays, nothing
		// starts and the stored name is kept.
		for (String n : new String[] { "", "  \t" }) {
			name.setText(n);
			d.findViewById(R.id.submitButton).performClick();
			assertTrue(d.isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals("Ann", pref.getNickName());
		}
		// Surrounding spaces are kept, not trimmed, both in preferences and in what the server
		// gets.
		name.setText(" a ");
		d.findViewById(R.id.submitButton).performClick();
		next(a, RankingActivity.class);
		assertEquals(" a ", pref.getNickName());
		assertEquals(" a ", score(0).get("nickname"));
	}

	@Test
	public void login() {
		// Arguments are login id, password, uid and display name.
		server.addAccount("taro", "pw1", 42, "Taro");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.LostPassButton).performClick();
		view(l, "http://www.app-portal.example/lostpass.php/?ml_lang=en");
		l.findViewById(R.id.SnsButton).performClick();
		view(l, "http://www.app-portal.example/register.php/?ml_lang=en");
		// attempt returns null only when the activity finished, which here marks success; row()
		// then shows the credentials stored as row 1.
		assertNull(attempt(l, "taro", "pw1"));
		assertTrue(l.isFinishing());
		assertEquals("42 Taro taro/pw1", sns.getUid() + " " + sns.getName() + " " + row());
		// Logging in again with a changed password must overwrite row 1 rather than keep the old
		// password.
		server.addAccount("taro", "pw2", 42, "Taro");
		assertNull(attempt(Robolectric.buildActivity(LoginActivity.class).setup().get(), "taro", "pw2"));
		assertEquals("taro/pw2", row());
		// Clearing uid makes the restore by autoLogin visible; the one-element array lets the
		// lambda set a flag the test can poll.
		sns.setUid(0);
		boolean[] ran = { false };
		Login again = new Login();
		again.autoLogin(() -> ran[0] = true, l);
		waitFor(() -> ran[0]);
		assertTrue(again.callLoginResult());
		assertEquals(42, sns.getUid());
	}

	@Test
	public void loginRefusedAndNetworkDown() {
		server.addAccount("taro", "pw1", 42, "Taro");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A wrong password gives the failure dialog, no login and no stored row; its OK button
		// keeps the form open for a retry.
		AlertDialog d = attempt(l, "taro", "bad");
		assertEquals("Login failed Check your ID and password and try again.", text(d));
		assertFalse(sns.loginCheck());
		assertNull(new SnsStatusDao(l).selectById(1));
		click(d, BUTTON_POSITIVE);
		assertFalse(l.isFinishing());
		// With the server stopped, a correct password now yields the network error, and its
		// negative button closes the login screen.
		GameServer.stop();
		d = attempt(l, "taro", "pw1");
		assertEquals("Network error Check the network and try again.", text(d));
		click(d, BUTTON_NEGATIVE);
		assertTrue(l.isFinishing());
	}

	@Test
	public void loginAnswer() {
		// A second account is added first, and the expected id of the later account is 2.
		server.addAccount("other", "x", 5, "O");
		server.addAccount("hana@mail", "p@ss wörd", 7, "Hana");
		// The id contains an at sign and the password a space and a non-ASCII letter, so both must
		// reach the server as sent.
		LoginThread t = loginThread("hana@mail", "p@ss wörd");
		assertTrue(t.isLoginResult());
		assertEquals("2 7 Hana success null", sns.getId() + " " + sns.getUid() + " " + sns.getName() + " "
				+ sns.getMassege() + " " + sns.getErrorDialogMsg());
		t = loginThread("hana@mail", "p@ss");
		// A wrong password clears all three flags, resets the id to 0 and the name to null, and
		// leaves "Login failed" as the message.
		assertFalse(t.isLoginResult() || t.isNetWorkError() || sns.loginCheck());
		assertEquals("0 null Login failed", sns.getId() + " " + sns.getName() + " " + sns.getErrorDialogMsg());
		// A uid that is not a number is reported as a network error, not as a refused login.
		server.addAccount("kai", "pw", "7a", "Kai");
		t = loginThread("kai", "pw");
		assertTrue(!t.isLoginResult() && t.isNetWorkError());
	}

	@Test
	public void portal() {
		// The first portal button opens the portal page, and the login button starts
		// LoginActivity; without a login, resuming starts nothing.
		ActivityController<OneDroidActivity> c = Robolectric.buildActivity(OneDroidActivity.class).setup();
		OneDroidActivity o = c.get();
		o.findViewById(R.id.wandroidButton01).performClick();
		view(o, "http://www.app-portal.example/?ml_lang=en");
		o.findViewById(R.id.SnsLoginButton).performClick();
		Intent login = next(o, LoginActivity.class);
		c.pause().stop().restart().start().resume();
		assertNull(shadowOf(o).getNextStartedActivity());
		server.addAccount("taro", "pw1", 42, "Taro");
		// Logging in through the intent the portal sent makes the portal's next resume start
		// TopActivity and finish.
		attempt(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "taro", "pw1");
		c.pause().stop().restart().start().resume();
		next(o, TopActivity.class);
		assertTrue(o.isFinishing());
		o = Robolectric.buildActivity(OneDroidActivity.class).setup().get();
		// The second button goes straight to TopActivity and leaves config_pop holding only
		// pop=false.
		o.findViewById(R.id.wandroidButton02).performClick();
		next(o, TopActivity.class);
		assertTrue(o.isFinishing());
		assertEquals(Map.of("pop", false), o.getSharedPreferences("config_pop", 0).getAll());
	}

	/**
	 * setup runs the activity through create, start and resume, so its views and first page load
	 * exist on return.
	 */
	private ActivityController<RankingActivity> ranking(String prev) {
		return Robolectric.buildActivity(RankingActivity.class, new Intent().putExtra("prevActivity", prev)).setup();
	}

	private static String url(RankingActivity r) {
		return shadowOf((WebView) r.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns the newest AlertDialog, which is the one submitDialogShow has just shown.
	 */
	private static AlertDialog show(Activity a, long score, int uid) {
		new SubmitDialog(a, score, uid).submitDialogShow();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Arguments are state, type, subtype, available and connected, so the connected flag is true
	 * only for CONNECTED.
	 */
	private static void net(Activity a, int type, DetailedState state) {
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(state, type, 0, true, state == DetailedState.CONNECTED));
	}

	/**
	 * The server appends scores from its own threads, so both the size check and the read hold its
	 * lock; i is zero-based, so score(1) waits for two scores.
	 */
	private Map<String, String> score(int i) {
		waitFor(() -> {
			synchronized (server) {
				return server.scores.size() > i;
			}
		});
		synchronized (server) {
			return server.scores.get(i);
		}
	}

	private static AlertDialog attempt(LoginActivity l, String id, String password) {
		((EditText) l.findViewById(R.id.InputIdEditText)).setText(id);
		((EditText) l.findViewById(R.id.InputPassWordEditText)).setText(password);
		// The dialog shown before the click is recorded so an old dialog is not taken as this
		// attempt's answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		l.findViewById(R.id.LoginButton).performClick();
		waitFor(() -> l.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before);
		return l.isFinishing() ? null : ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs the work the button posted, such as dismissing or finishing, before the test checks
		// it.
		TestHost.idle(0);
	}

	private static String text(AlertDialog d) {
		// Title and message joined by one space, the shape the expected strings in the login tests
		// use.
		return shadowOf(d).getTitle() + " " + shadowOf(d).getMessage();
	}

	private static LoginThread loginThread(String id, String password) {
		// The thread is run on the test thread, so its results are in place when run returns; the
		// callback does nothing.
		LoginThread t = new LoginThread(id, password, new Handler(Looper.getMainLooper()), () -> {
		}, RuntimeEnvironment.getApplication());
		t.run();
		return t;
	}

	/**
	 * Account row 1 as "loginId/password".
	 */
	private static String row() {
		SnsStatus s = new SnsStatusDao(RuntimeEnvironment.getApplication()).selectById(1);
		return s.getLoginId() + "/" + s.getPassword();
	}

	private static Intent next(Activity a, Class<?> c) {
		// Fails with a null pointer exception when nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void view(Activity a, String url) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + url, i.getAction() + " " + i.getDataString());
	}

	/**
	 * Each round runs 50 ms of main-looper work that background threads posted, then sleeps 10 ms
	 * of real time so they can progress; it fails after ten seconds, and an interrupt becomes an
	 * AssertionError.
	 */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			TestHost.idle(50);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
