/*
 * Drives ads, the offer wall, the options menu and Flurry through the activity's static entry
 * points, and reads the results from counters on the ad SDK classes. Each test starts with reset
 * throttle times, banners enabled and zeroed counters, and the no-fill flags are cleared after it.
 * Several tests restart the game after setting a flag, so the providers are rebuilt with it.
 * Full-screen results are compared as one string of five counts.
 */
package net.sollenix.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.smartmad.ads.android.SMAdBannerView;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.jirbo.adcolony.AdColony;
import com.millennialmedia.android.MMAdView;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest.PHDismissType;
import com.smaato.soma.interstitial.Interstitial;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Ads, the offer wall, the options menu and Flurry, through GL2JNIActivity and AdManager as the
 * program joins them, with the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private GL2JNIActivity activity;
	private Chartboost chartboost = Chartboost.sharedChartboost();

	@Before
	public void start() {
		// -1 clears both throttle times; tests move them back with agoSeconds when an ad should
		// get through.
		GL2JNIActivity.lastAdTime = -1;
		GL2JNIActivity.lastPhAdTime = -1;
		GL2JNIActivity.bannerAdsEnabled = true;
		PHPublisherContentRequest.shown.clear();
		Interstitial.shown = 0;
		FlurryAgent.adsShown = 0;
		activity = Game.start();
	}

	@After
	public void fill() {
		// These flags are static, so they are cleared after each test, or they would carry into
		// the next one.
		MMAdView.noFill = false;
		SMAdBannerView.noFill = false;
	}

	private static long agoSeconds(int seconds) {
		// Throttle times are in epoch seconds, hence milliseconds divided by 1000.
		return System.currentTimeMillis() / 1000 - seconds;
	}

	/** Full-screen ads shown so far: PlayHaven, Chartboost, Millennial, Flurry, Smaato. */
	private String shown() {
		int millennial = 0;
		// Millennial displays are summed over every MMAdView in the main layout.
		for (int i = 0; i < GL2JNIActivity.mMainLayout.getChildCount(); i++)
			if (GL2JNIActivity.mMainLayout.getChildAt(i) instanceof MMAdView)
				millennial += ((MMAdView) GL2JNIActivity.mMainLayout.getChildAt(i)).displayed;
		// For example, "1 1 0 0 0" is one PlayHaven request plus a Chartboost interstitial on
		// screen; Chartboost counts only 0 or 1.
		return PHPublisherContentRequest.shown.size() + " " + (chartboost.shown == null ? 0 : 1) + " " + millennial
				+ " " + FlurryAgent.adsShown + " " + Interstitial.shown;
	}

	private void showFullScreenAdAfterAMinute() {
		// A minute back lets the next call through the throttle.
		GL2JNIActivity.lastAdTime = agoSeconds(60);
		GL2JNIActivity.ShowFullScreenAd();
	}

	@Test
	public void fullScreenAdIsThrottledAndTakenInPriorityOrder() {
		// With the times reset, neither call shows an ad.
		GL2JNIActivity.ShowFullScreenAd();
		GL2JNIActivity.ShowFullScreenAd();
		assertEquals("0 0 0 0 0", shown());
		showFullScreenAdAfterAMinute();
		assertEquals("1 0 0 0 0", shown());
		// A no-content dismissal marks PlayHaven unavailable, so the next ad goes to Chartboost.
		PHPublisherContentRequest.shown.get(0).dismiss(PHDismissType.NoContentTriggered);
		showFullScreenAdAfterAMinute();
		assertEquals("1 1 0 0 0", shown());
	}

	@Test
	public void placementAdIsThrottledAndTakesSmaatoFirst() {
		GL2JNIActivity.phShowPlacement("level_end");
		GL2JNIActivity.ShowFullScreenAd();
		// At 59 seconds the placement is still throttled; at 60 it passes, and Smaato rather than
		// PlayHaven serves it.
		GL2JNIActivity.lastPhAdTime = agoSeconds(59);
		GL2JNIActivity.phShowPlacement("level_end");
		assertEquals("0 0 0 0 0", shown());
		GL2JNIActivity.lastPhAdTime = agoSeconds(60);
		GL2JNIActivity.phShowPlacement("level_end");
		assertEquals("0 0 0 0 1", shown());
	}

	@Test
	public void availabilityRules() {
		// Millennial gets no fill, so the game is restarted to rebuild the providers with that.
		MMAdView.noFill = true;
		activity = Game.start();
		showFullScreenAdAfterAMinute();
		// A close-button dismissal keeps PlayHaven available, so it serves the second ad as well.
		PHPublisherContentRequest.shown.get(0).dismiss(PHDismissType.CloseButtonTriggered);
		showFullScreenAdAfterAMinute();
		assertEquals("2 0 0 0 0", shown());
		PHPublisherContentRequest.shown.get(1).dismiss(PHDismissType.NoContentTriggered);

		// With banner ads disabled, no full-screen ad is shown either.
		GL2JNIActivity.bannerAdsEnabled = false;
		showFullScreenAdAfterAMinute();
		assertEquals("2 0 0 0 0", shown());
		GL2JNIActivity.bannerAdsEnabled = true;
		showFullScreenAdAfterAMinute();
		assertEquals("2 1 0 0 0", shown());
		// Back goes to the shown Chartboost ad, and afterwards Chartboost has an interstitial
		// cached again.
		activity.onBackPressed();
		assertTrue(chartboost.hasCachedInterstitial("Default"));

		// A failed load clears ready, and Millennial has no fill, so Flurry serves next; the order
		// is PlayHaven, Chartboost, Millennial, Flurry.
		chartboost.getDelegate().didFailToLoadInterstitial("Default");
		showFullScreenAdAfterAMinute();
		assertEquals("2 0 0 1 0", shown());
	}

	@Test
	public void videoIsReadyWhileAdColonyIsAndReportsToTheEngine() {
		// Ready while the activity is resumed and not after a pause; playing sends engine events
		// 50 and then 51.
		assertEquals(1, GL2JNIActivity.acIsSlotReadyToPlay(0));
		Game.controller.pause();
		assertEquals(0, GL2JNIActivity.acIsSlotReadyToPlay(0));
		Game.controller.resume();
		GL2JNIActivity.acPlayVideoAtSlot(0);
		assertEquals(Arrays.asList("userEvent(50)", "userEvent(51)"), Game.calls("userEvent"));
	}

	private static String bannersShown() {
		String shown = "";
		for (int i = 0; i < GL2JNIActivity.mMainLayout.getChildCount(); i++) {
			View child = GL2JNIActivity.mMainLayout.getChildAt(i);
			// && binds before ||, so a Millennial view counts only when its check passes, while a
			// SmartMad view always counts; each counts only while visible.
			if (child instanceof MMAdView && ((MMAdView) child).check() || child instanceof SMAdBannerView)
				shown += child.getVisibility() == View.VISIBLE ? child.getClass().getSimpleName() : "";
		}
		return shown;
	}

	@Test
	public void bannerShowsTheFirstAvailableAndHides() {
		// 1 shows the first available banner, Millennial before SmartMad; 0 hides it.
		GL2JNIActivity.ShowBannerAd(1);
		assertEquals("MMAdView", bannersShown());
		GL2JNIActivity.ShowBannerAd(0);
		assertEquals("", bannersShown());
	}

	@Test
	public void smartMadBannerFollowsItsCallbacks() {
		// Without Millennial fill SmartMad is shown; once SmartMad also has no fill, no banner is
		// shown.
		MMAdView.noFill = true;
		Game.start();
		GL2JNIActivity.ShowBannerAd(1);
		assertEquals("SMAdBannerView", bannersShown());
		GL2JNIActivity.ShowBannerAd(0);
		SMAdBannerView.noFill = true;
		Game.start();
		GL2JNIActivity.ShowBannerAd(1);
		assertEquals("", bannersShown());
	}

	@Test
	public void backKeyGoesToAShownInterstitialElseTheEngine() {
		// With no interstitial on screen, back goes to the engine as user event 100.
		activity.onBackPressed();
		assertEquals(Arrays.asList("userEvent(100)"), Game.calls("userEvent"));
		PHPublisherContentRequest.shown.clear();
		showFullScreenAdAfterAMinute();
		PHPublisherContentRequest.shown.get(0).dismiss(PHDismissType.NoContentTriggered);
		showFullScreenAdAfterAMinute();
		// Now Chartboost's shown interstitial takes the back key, so the engine gets no second
		// event.
		activity.onBackPressed();
		assertNull(chartboost.shown);
		assertEquals(Arrays.asList("userEvent(100)"), Game.calls("userEvent"));
	}

	@Test
	public void offerWallShowsWithANoticeAfterAFailedInit() {
		String userId = SupersonicAdsPublisherAgent.getInstance().userId;
		assertTrue(GL2JNIActivity.SSABrandConnectInitWasSuccess);
		int shownBefore = SupersonicAdsPublisherAgent.getInstance().brandConnectShown;
		// After a successful init the wall opens with no notice; after a failed init it still
		// opens, and a toast reports the failure.
		GL2JNIActivity.ShowOfferWall();
		Game.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		new SupersonicAdsListener().onInitBrandConnectFail("no network");
		GL2JNIActivity.ShowOfferWall();
		Game.idle();
		assertEquals(activity.getString(R.string.supersonicads_failed_to_init), ShadowToast.getTextOfLatestToast());
		assertEquals(shownBefore + 2, SupersonicAdsPublisherAgent.getInstance().brandConnectShown);
		// Setting up a second activity keeps the user id already given to the agent.
		Robolectric.buildActivity(GL2JNIActivity.class).setup();
		assertEquals(userId, SupersonicAdsPublisherAgent.getInstance().userId);
	}

	@Test
	public void optionsMenuItems() {
		int offerWalls = SupersonicAdsPublisherAgent.getInstance().brandConnectShown;
		GL2JNIActivity.ShowFullScreenAd();
		// Item 3 shows a full-screen ad even right after a ShowFullScreenAd call that showed none;
		// item 2 opens the offer wall, and item 1 finishes the activity.
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals("1 0 0 0 0", shown());
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(offerWalls + 1, SupersonicAdsPublisherAgent.getInstance().brandConnectShown);
		assertFalse(activity.isFinishing());
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesEachProviderOnce() {
		int pauses = AdColony.pauses;
		int resumes = AdColony.resumes;
		// Chartboost's start count includes the first start as well as this one; the other counts
		// cover only this cycle.
		Game.controller.pause().stop().start().resume();
		assertEquals(2, chartboost.starts);
		assertEquals(1, chartboost.stops);
		assertEquals(pauses + 1, AdColony.pauses);
		assertEquals(resumes + 1, AdColony.resumes);
	}

	@Test
	public void flurrySessionAndEvents() {
		assertTrue(FlurryAgent.sessionActive);
		FlurryAgent.events.clear();
		// Parameters come as key:::value::: pairs; a first argument of 1 ends the event, and a
		// second argument of 1 times it.
		GL2JNIActivity.LogFlurryEvent(0, 1, "game", "level:::3:::mode:::hard:::");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("level", "3");
		expected.put("mode", "hard");
		assertEquals(expected, FlurryAgent.eventParams.get("game"));
		// A key with no value is dropped.
		GL2JNIActivity.LogFlurryEvent(0, 0, "dropped", "level:::3:::mode:::");
		assertEquals("{level=3}", FlurryAgent.eventParams.get("dropped").toString());
		// A repeated key keeps its last value, and an unpaired tail is ignored.
		GL2JNIActivity.LogFlurryEvent(0, 0, "repeated", "a:::1:::a:::2:::tail");
		assertEquals("{a=2}", FlurryAgent.eventParams.get("repeated").toString());
		GL2JNIActivity.LogFlurryEvent(1, 1, "game", "level:::4:::");
		// Index 3 because each of the three earlier calls logged one event.
		assertEquals("end game", FlurryAgent.events.get(3));
		assertTrue(FlurryAgent.events.get(0).endsWith(" timed"));
		assertFalse(FlurryAgent.events.get(1).endsWith(" timed"));
		// Destroying the activity ends the Flurry session.
		Game.controller.pause().stop().destroy();
		assertFalse(FlurryAgent.sessionActive);
	}
}
