package net.sollenix.maya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gl2jni.ShadowGL2JNILib;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the start does (assets ready, a 1280x800 surface, one frame), with the
 * engine's calls forgotten, for the tests of each part.
 */
final class Game {

	static ActivityController<GL2JNIActivity> controller;

	static GL2JNIActivity start() {
		ShadowGL2JNILib.reset();
		controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
		controller.get().OnObbLoadDone(true);
		GL2JNIActivity.mView.onSurfaceChanged(null, 1280, 800);
		frame();
		ShadowGL2JNILib.calls.clear();
		return controller.get();
	}

	static void frame() {
		GL2JNIActivity.mView.onDrawFrame(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> calls(String name) {
		return ShadowGL2JNILib.callsOf(name);
	}
}
