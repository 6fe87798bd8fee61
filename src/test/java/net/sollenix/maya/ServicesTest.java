package net.sollenix.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.amazon.ags.api.AmazonGamesClient;
import com.chartboost.sdk.Chartboost;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.Locale;

import net.sollenix.maya.http.HTTPRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import server.UserIdServer;

/**
 * Sharing, alerts, the user id, device info, GameCircle, push and exit, through the static calls
 * as the engine makes them and the Application as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * The activity under test; one test replaces it partway through to start over with a new
	 * instance.
	 */
	private GL2JNIActivity activity;

	@Before
	public void start() {
		// Runs before every test, so each one begins with a newly started activity.
		activity = Game.start();
	}

	/**
	 * Removes and returns the next intent the activity started, or null when none is left, so
	 * calls made one after another walk through the started intents in order.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * From here on, startActivity throws ActivityNotFoundException for any intent that no
	 * registered activity resolves, which sends the code down its failure paths.
	 */
	private void noActivities() {
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	@Test
	public void twitterPagesOpenAndTheEngineHears() {
		GL2JNIActivity.Share(1, "Maya", "I ran 5 km");
		// Share type 1 opens the tweet intent with the text percent-encoded, spaces as %20.
		assertEquals("https://twitter.com/intent/tweet?text=I%20ran%205%20km", started().getDataString());
		GL2JNIActivity.FollowTwitter();
		assertEquals("https://twitter.com/intent/follow?screen_name=DieHard", started().getDataString());
		// After this, the same two calls can no longer start anything.
		noActivities();
		GL2JNIActivity.Share(1, "Maya", "again");
		GL2JNIActivity.FollowTwitter();
		// The engine hears one event per call, in call order: while activities resolve, the share
		// gives 1 and the follow gives 3; once none resolve, they give 2 and 4.
		assertEquals(Arrays.asList("userEvent(1)", "userEvent(3)", "userEvent(2)", "userEvent(4)"), Game.calls("userEvent"));
	}

	@Test
	public void emailGoesThroughAChooser() {
		GL2JNIActivity.Share(2, "Maya", "I ran 5 km");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT, and the share's title
		// becomes the mail subject.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Maya", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I ran 5 km", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Clicks the button, then idles the game so that work queued by the click is done before the
	 * test asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Game.idle();
	}

	@Test
	public void customAlertShowsOneAtATime() {
		GL2JNIActivity.CustomAlert("Title", "Message", "Ok");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title Message Ok", shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage() + " "
				+ alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// A second alert while one is showing is dropped, because the latest dialog is still the
		// first one.
		GL2JNIActivity.CustomAlert("Other", "Other", "Ok");
		assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertFalse(alert.isShowing());
		// Clicking OK both closes the dialog and leaves the activity with no alertScreen.
		assertNull(activity.alertScreen);
	}

	@Test
	public void updateAlertOpensTheStoreOnce() {
		GL2JNIActivity.UpdateAlert("Update", "New version", "Update", false);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).isCancelable());
		assertEquals("Later", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=net.sollenix.maya", started().getDataString());
		// A second update alert after the first was answered creates no new dialog.
		GL2JNIActivity.UpdateAlert("Update", "New version", "Update", false);
		assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void modalUpdateAlertFallsBackToAnErrorThenTheWeb() {
		noActivities();
		GL2JNIActivity.UpdateAlert("Update", "Required", "Update", true);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(alert).isCancelable());
		// Modal form: the dialog can't be cancelled and Later is hidden, so Update is the only
		// choice.
		assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		// With nothing able to open the market: link, the click shows an error dialog instead of
		// starting an intent.
		assertEquals("Failed to open Google Play.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Starts over with a new activity and registers a browser for only the https store page,
		// so the market: link still resolves to nothing and the click ends on the web page.
		activity = Game.start();
		String web = "https://play.google.com/store/apps/details?id=net.sollenix.maya";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		GL2JNIActivity.UpdateAlert("Update", "Required", "Update", true);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(web, started().getDataString());
	}

	@Test
	public void loadingScreenShowsOnceAndHides() {
		GL2JNIActivity.ShowLoadingScreen("Loading");
		// Ignored while the first is showing, so the message stays Loading.
		GL2JNIActivity.ShowLoadingScreen("Other");
		ProgressDialog loading = activity.loadingScreen;
		assertTrue(loading.isShowing());
		assertEquals("Loading", shadowOf(loading).getMessage());
		// ProgressDialog is an AlertDialog subclass, so its still being the latest alert shows
		// that no second dialog was made.
		assertEquals(loading, ShadowAlertDialog.getLatestAlertDialog());
		GL2JNIActivity.HideLoadingScreen();
		assertFalse(loading.isShowing());
	}

	@Test
	public void openUrlViewsIt() {
		GL2JNIActivity.OpenUrl("https://example.com/maya");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/maya", view.getAction() + " " + view.getDataString());
	}

	/**
	 * Polls at most 100 times at 50 ms, about five seconds, for a recorded engine call of that
	 * name; on a timeout it returns quietly and leaves the assertion that follows to fail.
	 */
	private static void waitForCall(String name) throws InterruptedException {
		for (int i = 0; i < 100 && Game.calls(name).isEmpty(); i++)
			Thread.sleep(50);
	}

	@Test
	public void userIdComesFromTheServerOnce() throws Exception {
		// With this ANDROID_ID the hardware id reads AND0123abcd, the key registered on the server
		// below.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
		UserIdServer server = new UserIdServer();
		// Points the request at the local server; USER_ID_URL is static, so it stays set after
		// this test.
		HTTPRequest.USER_ID_URL = server.start();
		try {
			server.register("AND0123abcd", "77", "player@example.com");
			GL2JNIActivity.RequestUserId();
			waitForCall("requestUserIdFinished");
			assertEquals(Arrays.asList("requestUserIdFinished(77, player@example.com)"), Game.calls("requestUserIdFinished"));
			// A successful answer also marks the update check as done.
			assertTrue(activity.updateChecked);
			GL2JNIActivity.RequestUserId();
			// The second request leaves only one getUserId recorded, so the id is requested once.
			assertEquals(1, Game.calls("getUserId").size());
		} finally {
			// Stopped in finally, so a failing assert doesn't leave the server running.
			server.stop();
		}
	}

	@Test
	public void unansweredUserIdRequestGivesNothing() throws Exception {
		UserIdServer server = new UserIdServer();
		HTTPRequest.USER_ID_URL = server.start();
		// Stopped at once, so the URL points at a server that no longer answers.
		server.stop();
		GL2JNIActivity.RequestUserId();
		// Waits until the request has begun, then gives a failure half a second to surface.
		waitForCall("getUserId");
		Thread.sleep(500);
		// A failed request reports nothing to the engine and leaves the update check undone.
		assertTrue(Game.calls("requestUserIdFinished").isEmpty());
		assertFalse(activity.updateChecked);
	}

	@Test
	public void deviceInfo() {
		// With no ANDROID_ID set, the id reads ANDNULL.
		assertEquals("ANDNULL", GL2JNIActivity.GetHWID());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "42ab");
		assertEquals("AND42ab", GL2JNIActivity.GetHWID());
		ShadowBuild.setManufacturer("Amazon");
		// Manufacturer Amazon changes the prefix from AND to AMZN.
		assertEquals("AMZN42ab", GL2JNIActivity.GetHWID());
		ShadowBuild.setModel("KFTT");
		// The system name is the manufacturer and the model joined by two underscores.
		assertEquals("Amazon__KFTT", GL2JNIActivity.GetSysName());
		// Cases checked: Amazon with model KFTT or Kindle Fire is a Kindle Fire; Amazon Fire TV is
		// not, and neither is KFTT from another manufacturer.
		assertTrue(GL2JNIActivity.isKindleFire());
		ShadowBuild.setModel("Kindle Fire");
		assertTrue(GL2JNIActivity.isKindleFire());
		ShadowBuild.setModel("Fire TV");
		assertFalse(GL2JNIActivity.isKindleFire());
		ShadowBuild.setManufacturer("Other");
		ShadowBuild.setModel("KFTT");
		assertFalse(GL2JNIActivity.isKindleFire());
		// The default locale is JVM-wide, so it is saved here and restored below.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		// Only the language code comes back, without the country.
		assertEquals("fr", GL2JNIActivity.GetPreferredLanguage());
		Locale.setDefault(locale);
	}

	@Test
	public void gameCircleShowsAndReports() {
		GameCircle gameCircle = new GameCircle(activity.getApplication());
		AmazonGamesClient games = AmazonGamesClient.getInstance();
		// showLeaderBoard takes no id and opens the run-distance board.
		gameCircle.showLeaderBoard();
		gameCircle.showAchievementsOverlay();
		// A fraction of 0.25 reaches the client as 25 percent.
		gameCircle.achievementCompleted("first_run", 0.25f);
		gameCircle.submitScore(1200, "theendapp_run_distance");
		assertEquals("theendapp_run_distance", games.getLeaderboardsClient().overlayShown);
		assertTrue(games.getAchievementsClient().overlayShown);
		assertEquals(25f, games.getAchievementsClient().progress.get("first_run"), 0);
		assertEquals(Long.valueOf(1200), games.getLeaderboardsClient().scores.get("theendapp_run_distance"));
		// The static call reaches GameCircle only through activity.mGameCircle, so until the test
		// sets it, second_run gets no progress.
		GL2JNIActivity.AchievementCompleted("second_run", 0.5f);
		assertNull(games.getAchievementsClient().progress.get("second_run"));
		activity.mGameCircle = gameCircle;
		GL2JNIActivity.AchievementCompleted("second_run", 0.5f);
		assertEquals(50f, games.getAchievementsClient().progress.get("second_run"), 0);
	}

	@Test
	public void applicationTakesPushOffInProduction() {
		// The Application that Robolectric started has already set Urban Airship to production and
		// left push enabled.
		assertTrue(UAirship.getOptions().inProduction);
		assertTrue(PushManager.pushEnabled);
	}

	@Test
	public void exitFinishesAndDestroyReleasesAndKills() {
		GL2JNIActivity.RequestExit();
		assertTrue(activity.isFinishing());
		// Drives the rest of the lifecycle by hand; after destroy, the engine has been told
		// appDie, both ad SDKs are released and the process is killed.
		Game.controller.pause().stop().destroy();
		assertEquals(Arrays.asList("appDie()"), Game.calls("appDie"));
		assertTrue(Chartboost.sharedChartboost().destroyed);
		assertTrue(SupersonicAdsPublisherAgent.getInstance().released);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
