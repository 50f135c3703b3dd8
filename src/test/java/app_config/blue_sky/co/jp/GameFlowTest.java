/*
 * Runs the game's screens end to end under Robolectric: the top screen, the game board, the result
 * screen, the options menu and the backup agent. Each test builds real activities, clicks views or
 * selects menu items, then checks the views, dialogs, started intents, stored preferences and
 * vibration times that result. The helpers at the bottom find the board by position: row 0 holds
 * the timer, rows 1 and 2 the sixteen question images, and rows 3 to 6 the sixteen answers. Where
 * time must pass, for example for the clock or the switch to the result screen, the tests call
 * TestHost.idle.
 */
package app_config.blue_sky.co.jp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.google.android.gms.games.Games;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import velroro.blue_sky.co.jp.MyBackupAgent;
import velroro.blue_sky.co.jp.R;
import velroro.blue_sky.co.jp.TestHost;
import velroro.blue_sky.co.jp.VelroRoActivity;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	/**
	 * One preference object over the test application. Tests use it to seed values before a screen
	 * runs and to read what the screen stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final MyPreference pref = new MyPreference(app);

	@Test
	public void topShowsBestTimeAndOpensEachPage() throws Exception {
		ActivityController<TopActivity> c = Robolectric.buildActivity(TopActivity.class).setup();
		TopActivity top = c.get();
		// A new install has no best time, so the label shows the placeholder text.
		assertEquals("No Data.", text(top, R.id.bestTimeText));
		pref.putBestTime(12045);
		// Pausing and resuming makes the screen read the stored 12045 ms again, which it shows as
		// seconds with three decimals: 12.045.
		c.pause().resume();
		assertEquals("12.045", text(top, R.id.bestTimeText));
		click(top, R.id.GameStartButton);
		assertEquals(VelroRoActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		click(top, R.id.RankingButton);
		// Before sign-in, the ranking button only shows an error dialog and starts no activity.
		assertEquals(app.getString(R.string.ranking_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(top).getNextStartedActivity());
		assertEquals(View.VISIBLE, top.findViewById(R.id.sign_in_button).getVisibility());
		// Signing in hides the sign-in button; after that, the ranking button opens the
		// leaderboards.
		click(top, R.id.sign_in_button);
		assertEquals(View.GONE, top.findViewById(R.id.sign_in_button).getVisibility());
		click(top, R.id.RankingButton);
		assertLeaderboards(top);
		click(top, R.id.ruleImageButton);
		assertTutorialShowing();
		int[] buttons = { R.id.OnedroidButton, R.id.reviewButton, R.id.facebookButton, R.id.twitterButton, R.id.lineButton };
		// Each URL belongs to the button at the same index. The share texts are form-encoded, so
		// spaces appear as '+'.
		String[] pages = { "https://play.google.com/store/apps/developer?id=Example+Studio", "market://details?id=velroro.blue_sky.co.jp",
				"https://www.facebook.com/sharer/sharer.php?u=I+am+playing+Animal+Order.+Can+you+beat+my+time%3F",
				"https://twitter.com/intent/tweet?text=I+am+playing+Animal+Order.+Try+it+too%21",
				"https://line.me/R/msg/text/?I+am+playing+Animal+Order.+Try+it+too%21" };
		for (int i = 0; i < buttons.length; i++) {
			click(top, buttons[i]);
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent its own click started.
			Intent view = shadowOf(top).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[i], view.getDataString());
		}
	}

	@Test
	public void menuShowsTutorialAndSwitchesBgmAndVibration() throws Exception {
		VelroRoActivity g = started();
		g.openOptionsMenu();
		Menu menu = shadowOf(g).getOptionsMenu();
		// Menu items work as toggles, and each title names what the next tap will do: after the
		// BGM item is selected, its title reads 'BGM on' and the stored BGM switch is false.
		select(g, menu, R.id.menu_dialog2, "How to play");
		assertTutorialShowing();
		select(g, menu, R.id.menu_dialog4, "BGM on");
		assertFalse(pref.getBgm());
		select(g, menu, R.id.menu_dialog4, "BGM off");
		assertTrue(pref.getBgm());
		select(g, menu, R.id.menu_dialog5, "Vibration on");
		assertFalse(pref.isVibrate());
		// Question 0 is current, so tapping the answer for question 1 is a wrong tap; with
		// vibration off it vibrates 0 ms, and once vibration is back on it vibrates 100 ms.
		assertEquals(0, tapVibrates(answerFor(g, 1)));
		select(g, menu, R.id.menu_dialog5, "Vibration off");
		assertTrue(pref.isVibrate());
		assertEquals(100, tapVibrates(answerFor(g, 1)));
	}

	@Test
	public void gameAsksSixteenAnimalsInOrderAndTimesThem() throws Exception {
		VelroRoActivity g = Robolectric.buildActivity(VelroRoActivity.class).setup().get();
		assertTutorialShowing();
		// Setup shows a ProgressDialog first and then the tutorial, and by the end of setup the
		// ProgressDialog has already closed.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertEquals(View.VISIBLE, g.findViewById(R.id.gamestart_IM1).getVisibility());
		Set<String> questions = new HashSet<>(), answers = new HashSet<>();
		click(g, R.id.gamestart_IM1);
		for (int r = 1; r <= 6; r++) {
			ViewGroup row = (ViewGroup) board(g).getChildAt(r);
			// Rows 1 and 2 hold 8 question images each, and rows 3 to 6 hold 4 answers each, so
			// there are 16 of each.
			assertEquals(r <= 2 ? 8 : 4, row.getChildCount());
			for (int i = 0; i < row.getChildCount(); i++)
				(r <= 2 ? questions : answers).add(animal((ImageView) row.getChildAt(i)));
		}
		assertEquals(16, questions.size());
		// The 16 questions are distinct animals, and the answer grid holds exactly the same set.
		assertEquals(questions, answers);
		// The inner call waits for any valid clock reading and the outer call waits for a later
		// one, which shows the clock is running; shown is that second reading in ms.
		long shown = clockAfter(g, clockAfter(g, -1));
		for (int k = 0; k < 16; k++) {
			if (k == 5) {
				// While question 5 is current, tapping the answer to question 6 is out of order,
				// so no fade starts.
				answerFor(g, 6).performClick();
				assertNull(answerFor(g, 6).getAnimation());
			}
			solve(g, k, k + 1);
			// A correct tap fades both the answer and its question with one shared AlphaAnimation
			// object.
			assertTrue(answerFor(g, k).getAnimation() instanceof AlphaAnimation);
			assertSame(answerFor(g, k).getAnimation(), question(g, k).getAnimation());
		}
		Thread.sleep(50);
		// The result screen does not start straight away: after 50 ms of real time nothing has
		// started, but after TestHost.idle(1000) its intent is there.
		assertNull(shadowOf(g).getNextStartedActivity());
		TestHost.idle(1000);
		Intent result = shadowOf(g).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		long tickcount = result.getLongExtra("tickcount", -1);
		assertTrue(tickcount >= shown);
		// The extra holds the final time in ms, which is no less than the running reading taken
		// earlier. The clock label shows it as whole seconds plus three-digit ms, so 12045 would
		// read Time：12.045.
		assertEquals(String.format("Time：%d.%03d", tickcount / 1000, tickcount % 1000), ((TextView) ((ViewGroup) board(g).getChildAt(0)).getChildAt(0)).getText().toString());
		assertTrue(g.isFinishing());
		int dialogs = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(VelroRoActivity.class).setup();
		// A second launch adds only one shown dialog, and that dialog is already closed, so the
		// tutorial does not open again.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resultStoresRecordsSubmitsAndRetries() throws Exception {
		TestHost.registerMusic();
		// Clears the recorded leaderboard scores so the later check sees only this submission.
		Games.Leaderboards.scores.clear();
		ResultActivity r = result(12045);
		assertEquals("12.045", text(r, R.id.tickcount_textview));
		// 12045 beats the empty best time, so it is stored and the screen shows the new-record
		// state.
		assertEquals(12045, pref.getBestTime());
		assertRecord(r, true);
		assertEquals("New record!", text(r, R.id.result_textview));
		assertEquals("Submit your time to the ranking!", text(r, R.id.message_textview));
		assertEquals(View.GONE, r.findViewById(R.id.button2).getVisibility());
		// The submit button is hidden until sign-in, and clicking it then only shows the sign-in
		// message.
		click(r, R.id.button2);
		assertEquals("Please sign in to view leaderboards.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(r).getNextStartedActivity());
		click(r, R.id.sign_in_button);
		assertEquals(View.GONE, r.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.button2).getVisibility());
		click(r, R.id.button2);
		// After sign-in, submitting sends the time once to the leaderboard-ranking board and opens
		// the leaderboards.
		assertEquals(Arrays.asList(12045L), Games.Leaderboards.scores.get("leaderboard-ranking"));
		assertLeaderboards(r);
		ActivityController<ResultActivity> c = resultScreen(13000);
		ResultActivity bad = c.get();
		assertEquals("13.000", text(bad, R.id.tickcount_textview));
		// 13000 is slower than the stored 12045, so the best time stays the same and the
		// bad-message state shows.
		assertEquals(12045, pref.getBestTime());
		assertRecord(bad, false);
		Object released = bad.mySound.soundPool;
		c.pause().resume();
		click(bad, R.id.skipButton);
		// After pause and resume, the screen holds a different SoundPool. The skip button plays
		// se_02 from it, then starts a new game and finishes this screen.
		assertNotSame(released, bad.mySound.soundPool);
		assertTrue(shadowOf(bad.mySound.soundPool).wasResourcePlayed(R.raw.se_02));
		assertEquals(VelroRoActivity.class.getName(), shadowOf(bad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bad.isFinishing());
	}

	@Test
	public void backupAgentKeepsTheSettingsThatReportChanges() throws Exception {
		TestHost.registerMusic();
		ShadowBackupManager backup = shadowOf(new BackupManager(app));
		result(9000);
		// A new record, turning BGM off and turning vibration off each report one data change,
		// which brings the count to 1, then 2, then 3.
		assertEquals(1, backup.getDataChangedCount());
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		Menu menu = shadowOf(top).getOptionsMenu();
		select(top, menu, R.id.menu_dialog4, "BGM on");
		assertEquals(2, backup.getDataChangedCount());
		select(top, menu, R.id.menu_dialog5, "Vibration on");
		assertEquals(3, backup.getDataChangedCount());
		MyBackupAgent agent = BackupAgentController.of(new MyBackupAgent()).create().get();
		// Reflection on private fields finds the helper registered as velroro_prefs and the
		// preference files it backs up.
		Object helper = ((Map<?, ?>) ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers")).get("velroro_prefs");
		String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
		assertEquals(Arrays.asList("BestTime", "BGMSW", "Vibrate"), Arrays.asList(files));
		List<Map<String, ?>> kept = new ArrayList<>();
		for (String f : files)
			kept.add(app.getSharedPreferences(f, 0).getAll());
		// Each file holds one key with the same name as the file: the long 9000 from the record,
		// then false for both switches after they were turned off.
		assertEquals(Arrays.asList(Map.of("BestTime", 9000L), Map.of("BGMSW", false), Map.of("Vibrate", false)), kept);
	}

	@Test
	public void onlyAFasterTimeIsARecord() throws Exception {
		TestHost.registerMusic();
		ShadowBackupManager backup = shadowOf(new BackupManager(app));
		assertRecord(result(12045), true);
		// An equal time is not a record, so the stored value stays the same and no further change
		// is reported.
		assertRecord(result(12045), false);
		assertEquals(12045, pref.getBestTime());
		assertEquals(1, backup.getDataChangedCount());
		// Beating the time by 1 ms counts as a record and reports the second change.
		assertRecord(result(12044), true);
		assertEquals(12044, pref.getBestTime());
		assertEquals(2, backup.getDataChangedCount());
	}

	@Test
	public void badMessagesRotateThroughAllTenThenReset() throws Exception {
		TestHost.registerMusic();
		// With a best time of 1000, every 5000 result is a non-record and shows a bad message.
		pref.putBestTime(1000);
		List<String> all = badMessages(app);
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < 19; i++)
			shown.add(all.indexOf(text(result(5000), R.id.badMessageTextView)));
		assertFalse(shown.contains(-1));
		// The first ten results show all ten messages.
		assertEquals(10, new HashSet<>(shown.subList(0, 10)).size());
		// Results 9 to 18 are also all distinct, so the first nine messages of the second round
		// never repeat the message that ended the first round.
		assertEquals(10, new HashSet<>(shown.subList(9, 19)).size());
	}

	@Test
	public void wrongTapsVibrateAndDoNotAdvanceOnlyDuringTheGame() throws Exception {
		VelroRoActivity g = started();
		// Question 0 is current: the answer to question 1 is wrong and vibrates 100 ms, the answer
		// to question 0 is right and silent, and tapping it a second time counts as wrong.
		assertEquals(100, tapVibrates(answerFor(g, 1)));
		assertEquals(0, tapVibrates(answerFor(g, 0)));
		assertEquals(100, tapVibrates(answerFor(g, 0)));
		assertNull(answerFor(g, 1).getAnimation());
		// Solving questions 1 to 15 ends the game, and after that taps no longer vibrate.
		solve(g, 1, 16);
		assertEquals(0, tapVibrates(answerFor(g, 0)));
	}

	@Test
	public void menuTitlesFollowTheStoredSwitchesAndBgmOffSilences() throws Exception {
		TestHost.registerMusic();
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		MyMenu myMenu = new MyMenu(top);
		Menu menu = freshMenu(top);
		// push_menu on a separate MyMenu writes the switch directly, turning BGM off, and it also
		// accepts the tutorial item.
		assertTrue(myMenu.push_menu(menu.findItem(R.id.menu_dialog4)));
		assertTrue(myMenu.push_menu(menu.findItem(R.id.menu_dialog2)));
		menu = freshMenu(top);
		// setTitle builds the titles from the stored switches alone, so a new menu reads 'BGM on'
		// while vibration is still on.
		new MyMenu(top).setTitle(menu);
		assertEquals(Arrays.asList("How to play", "BGM on", "Vibration off"), titles(menu));
		click(top, R.id.ruleImageButton);
		// With BGM off, the rule button plays no se_02, and the third MediaPlayer on a result
		// screen is not playing.
		assertFalse(shadowOf(top.mySound.soundPool).wasResourcePlayed(R.raw.se_02));
		assertFalse(result(1).myMediaPlayer.mps[2].isPlaying());
		assertTrue(myMenu.push_menu(menu.findItem(R.id.menu_dialog4)));
		assertTrue(myMenu.push_menu(menu.findItem(R.id.menu_dialog5)));
		// Flipping both switches updates this menu's titles in place.
		assertEquals(Arrays.asList("How to play", "BGM off", "Vibration on"), titles(menu));
		click(top, R.id.ruleImageButton);
		assertTrue(shadowOf(top.mySound.soundPool).wasResourcePlayed(R.raw.se_02));
		assertTrue(result(0).myMediaPlayer.mps[2].isPlaying());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so this also checks that the
		// view has one.
		assertTrue(a.findViewById(id).performClick());
	}

	private static void select(Activity a, Menu menu, int id, String title) {
		// Selects the item through the activity, then checks the title the selection changed it
		// to.
		assertTrue(a.onOptionsItemSelected(menu.findItem(id)));
		assertEquals(title, menu.findItem(id).getTitle().toString());
	}

	private static Menu freshMenu(Activity a) {
		// A PopupMenu provides an empty Menu to inflate into, so the title logic can be checked
		// apart from the options menu.
		Menu menu = new PopupMenu(a, new View(a)).getMenu();
		a.getMenuInflater().inflate(R.menu.menu, menu);
		return menu;
	}

	private static List<String> titles(Menu menu) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++)
			t.add(menu.getItem(i).getTitle().toString());
		return t;
	}

	private static void assertTutorialShowing() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("How to play", shadowOf(d).getTitle());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tutorial), shadowOf(d).getMessage());
	}

	private static void assertLeaderboards(Activity a) {
		// The leaderboards are started for a result, with request code 5001.
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", f.intent.getAction());
		assertEquals(5001, f.requestCode);
	}

	private ResultActivity result(long tickcount) {
		return resultScreen(tickcount).get();
	}

	private ActivityController<ResultActivity> resultScreen(long tickcount) {
		Intent i = new Intent(app, ResultActivity.class).putExtra("tickcount", tickcount);
		// setup runs the activity through create, start and resume, so the result screen has
		// already handled the time when this returns.
		return Robolectric.buildActivity(ResultActivity.class, i).setup();
	}

	private static void assertRecord(ResultActivity r, boolean record) {
		ImageView good = r.findViewById(R.id.goodMessagIimageView);
		// A record shows a flash_0N image, hides the bad message, shows the submit text and hides
		// button1. A non-record does the reverse and shows one of the ten bad messages.
		assertEquals(record ? View.VISIBLE : View.INVISIBLE, good.getVisibility());
		assertEquals(record ? View.INVISIBLE : View.VISIBLE, r.findViewById(R.id.badMessageTextView).getVisibility());
		assertEquals(record ? View.VISIBLE : View.GONE, r.findViewById(R.id.submitTextView).getVisibility());
		assertEquals(record ? View.GONE : View.VISIBLE, r.findViewById(R.id.button1).getVisibility());
		if (record)
			assertTrue(r.getResources().getResourceEntryName(shadowOf(good.getDrawable()).getCreatedFromResId()).matches("flash_0\\d"));
		else
			assertTrue(badMessages(r).contains(text(r, R.id.badMessageTextView)));
	}

	private static List<String> badMessages(Context c) {
		List<String> all = new ArrayList<>();
		// Looks up result_message_00 to result_message_09 by name, giving the ten bad messages in
		// index order.
		for (int i = 0; i <= 9; i++)
			all.add(c.getString(c.getResources().getIdentifier("result_message_0" + i, "string", c.getPackageName())));
		return all;
	}

	private static VelroRoActivity started() throws Exception {
		VelroRoActivity g = Robolectric.buildActivity(VelroRoActivity.class).setup().get();
		click(g, R.id.gamestart_IM1);
		return g;
	}

	private static ViewGroup board(Activity g) {
		return (ViewGroup) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static long clockAfter(Activity g, long after) throws Exception {
		TextView time = (TextView) ((ViewGroup) board(g).getChildAt(0)).getChildAt(0);
		// Polls up to 1000 times, 10 ms apart, for a Time：s.mmm text whose ms value is greater
		// than after. Cutting the prefix and the dot turns Time：12.045 into 12045.
		for (int i = 0; i < 1000; i++) {
			String t = time.getText().toString();
			if (t.matches("Time：\\d+\\.\\d{3}") && Long.parseLong(t.substring(5).replace(".", "")) > after)
				return Long.parseLong(t.substring(5).replace(".", ""));
			Thread.sleep(10);
			TestHost.idle(10);
		}
		// Fails, showing the last text, if no later reading appears.
		throw new AssertionError(time.getText());
	}

	private static String animal(ImageView v) {
		String name = v.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
		assertTrue(name, name.matches((v instanceof ImageButton ? "answer" : "question") + "_0_0_([0-9]|1[0-8])"));
		// Questions and answers share the part from the first underscore, so question_0_0_7 and
		// answer_0_0_7 both map to _0_0_7.
		return name.substring(name.indexOf('_'));
	}

	private static ImageView question(Activity g, int k) {
		// Question k sits in row 1 + k/8 at column k%8, so k=9 is row 2, column 1.
		return (ImageView) ((ViewGroup) board(g).getChildAt(1 + k / 8)).getChildAt(k % 8);
	}

	private static ImageView answerFor(Activity g, int k) {
		// Searches the 4×4 answer grid for the image showing the same animal as question k.
		String want = animal(question(g, k));
		for (int r = 3; r <= 6; r++)
			for (int c = 0; c < 4; c++) {
				ImageView a = (ImageView) ((ViewGroup) board(g).getChildAt(r)).getChildAt(c);
				if (animal(a).equals(want))
					return a;
			}
		throw new AssertionError(want);
	}

	private static void solve(Activity g, int from, int to) {
		// Clicks the correct answers for questions from to to-1 in order.
		for (int k = from; k < to; k++)
			answerFor(g, k).performClick();
	}

	private static long tapVibrates(View v) {
		// Resets the vibrator record so the returned duration comes only from this click; 0 means
		// it did not vibrate.
		ShadowVibrator.reset();
		v.performClick();
		return shadowOf((Vibrator) v.getContext().getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds();
	}
}
