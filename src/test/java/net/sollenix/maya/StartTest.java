/*
 * Robolectric tests of start-up against the shadowed engine library: one reports the expansion
 * load as done and checks the engine's init arguments and frame steps, the other fakes a failed
 * native library load and checks the OS-update message.
 */
package net.sollenix.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.TextView;

import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;

import gl2jni.ShadowGL2JNILib;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Android starts the Application and GL2JNIActivity; the expansion download and the GL
 * thread are stood in for by calls to OnObbLoadDone and the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsTheGameAndStepsIt() {
		// The shadow's call list is static, so calls recorded by earlier tests are cleared first.
		ShadowGL2JNILib.reset();
		GL2JNIActivity activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		activity.OnObbLoadDone(true);
		// The surface size 1280 by 800 is what init must receive first.
		GL2JNIActivity.mView.onSurfaceChanged(null, 1280, 800);
		for (int i = 0; i < 3; i++)
			GL2JNIActivity.mView.onDrawFrame(null);

		for (String call : ShadowGL2JNILib.calls)
			System.out.println("engine: " + call);

		// Recomputed from Robolectric's Build values to get the performance and level-of-detail
		// numbers that init should end with.
		PerformanceSelector performance = new PerformanceSelector(Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.TYPE);
		String init = ShadowGL2JNILib.callsOf("init").get(0);
		assertTrue(init, init.startsWith("init(1280, 800, "));
		assertTrue(init, init.contains(", " + Locale.getDefault().getLanguage() + ", "));
		assertTrue(init, init.endsWith(", " + performance.getPerformance() + ", " + performance.get3DLod() + ", "
				+ performance.getUILod() + ", " + performance.getFontLod() + ")"));
		// One engine step per drawn frame.
		assertEquals(3, ShadowGL2JNILib.callsOf("step").size());
	}

	@Test
	public void missingEngineLibraryAsksForAnOsUpdate() {
		// The flag is static, so the finally block restores it; otherwise later tests would start
		// as if the library were missing.
		GL2JNIActivity.loadLibraryWasSuccessfull = false;
		SupersonicAdsPublisherAgent.getInstance().userId = null;
		try {
			Robolectric.buildActivity(GL2JNIActivity.class).setup();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("To launch the game you need to update your OS.",
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// The Supersonic user id stays null, showing that start-up stopped before the ad agent
			// got a user.
			assertEquals(null, SupersonicAdsPublisherAgent.getInstance().userId);
		} finally {
			GL2JNIActivity.loadLibraryWasSuccessfull = true;
		}
	}
}
