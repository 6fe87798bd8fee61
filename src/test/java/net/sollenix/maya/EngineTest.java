/*
 * Drives the activity's static engine bridge under Robolectric and calls the renderer's
 * onDrawFrame where the GL thread would. Game.start brings the activity up with assets ready and a
 * 1280x800 surface. Each test then feeds touches, sensor readings, lifecycle steps, purchase
 * callbacks, or sound and music calls. What reached the engine is read back from the recorded
 * native calls through Game.calls, and pool requests through RecordingSoundPool.asked. The static
 * expansion-file fields are reset before each test, because the asset test points them at a
 * temporary zip.
 */
package net.sollenix.maya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The engine bridge, sensors, sound, music and assets, through GL2JNIActivity as the program joins
 * them, with the renderer called where the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/** SoundPool with distinct stream ids, recording what the players ask of it. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool {
		/**
		 * Static, so the list outlives the pool instances the activity creates and releases; tests
		 * clear it after Game.start so only their own requests are compared.
		 */
		static final List<String> asked = new ArrayList<String>();
		/**
		 * Kept per pool instance and pre-incremented, so the first stream a pool hands out is 1,
		 * the id the sound tests expect.
		 */
		private int nextStream;

		/**
		 * Plays through the pool land here, and the recorded loop value tells a looping effect,
		 * -1, from a one-shot, 0.
		 */
		@Implementation
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
			asked.add("play " + (++nextStream) + " loop " + loop);
			return nextStream;
		}

		@Implementation
		protected void stop(int streamID) {
			asked.add("stop " + streamID);
		}

		@Implementation
		protected void pause(int streamID) {
			asked.add("pause " + streamID);
		}

		@Implementation
		protected void resume(int streamID) {
			asked.add("resume " + streamID);
		}

		@Implementation
		protected void release() {
			asked.add("release");
		}
	}

	/**
	 * Every source gets media info with a 1000 ms length and no preparation delay, so each
	 * MediaPlayer can be prepared and played.
	 */
	@Before
	public void playableMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GL2JNIActivity.assetFileName = null;
		GL2JNIActivity.obbResourceFile = null;
		GL2JNIActivity.obbLoaded = false;
	}

	/**
	 * Builds one pointer per x, y pair with ids counting up from 0, so touch(action, 15, 25, 100,
	 * 200) puts pointer 0 at 15, 25 and pointer 1 at 100, 200.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchReachesTheEngineAsMouseAndTwoTouch() {
		Game.start();
		GL2JNIView view = GL2JNIActivity.mView;
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
		// Pointer index 1 in the action bits makes this the second finger's down, at 100, 200.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 15, 25, 100, 200));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 16, 26, 110, 210));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 16, 26, 110, 210));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 16, 26));
		// The first pointer's down, move and up carry 1, 3 and 2, and the second pointer's carry
		// the same codes plus 8 (9, 11, 10); a move with two pointers reports both.
		assertEquals(Arrays.asList("mouse(10.0, 20.0, 1)", "mouse(15.0, 25.0, 3)", "mouse(100.0, 200.0, 9)",
				"mouse(16.0, 26.0, 3)", "mouse(110.0, 210.0, 11)", "mouse(110.0, 210.0, 10)", "mouse(16.0, 26.0, 2)"),
				Game.calls("mouse"));
	}

	@Test
	public void touchIsAtLogicSizeOnAnAmazonWfjwi() {
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("WFJWI");
		Game.start();
		GL2JNIActivity.mView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// On this manufacturer and model the position is doubled, 10, 20 becoming 20, 40, matching
		// the 2560x1600 init size performanceRulesReachInit expects for the same device.
		assertEquals(Arrays.asList("mouse(20.0, 40.0, 1)"), Game.calls("mouse"));
	}

	@Test
	public void purchaseResultsAndProductsReachTheEngineOnTheNextFrame() {
		Game.start();
		// These are held until a frame: nothing reaches the engine before Game.frame, and
		// afterwards each arrives in the order given.
		GL2JNIActivity.PurchaseFinished("RUBEL1", 0);
		GL2JNIActivity.RestoreFinished("DOLLAR2", 4);
		GL2JNIActivity.PurchaseFinished("RUBEL2", 1);
		GL2JNIActivity.ProductListReceived(new Object[] { "RUBEL1", "Rubel", "", "pack" });
		assertTrue(Game.calls("purchaseFinished").isEmpty());
		Game.frame();
		Game.frame();
		assertEquals(Arrays.asList("purchaseFinished(RUBEL1, 0)", "purchaseFinished(RUBEL2, 1)"), Game.calls("purchaseFinished"));
		assertEquals(Arrays.asList("restoreFinished(DOLLAR2, 4)"), Game.calls("restoreFinished"));
		assertEquals(Arrays.asList("getProductsFinished([RUBEL1, Rubel, , pack])"), Game.calls("getProductsFinished"));
	}

	@Test
	public void lifecycleReachesTheEngine() {
		Game.start();
		// pause gives appHibernate and stop gives appBackground; start and resume together give
		// one appDehibernate, after the focus.
		Game.controller.pause().stop();
		GL2JNIActivity.mView.onWindowFocusChanged(true);
		Game.controller.start().resume();
		Game.controller.destroy();
		List<String> lifecycle = new ArrayList<String>();
		// Only the app* entries are compared, dropping any other recorded call.
		for (String call : gl2jni.ShadowGL2JNILib.calls)
			if (call.startsWith("app"))
				lifecycle.add(call);
		assertEquals(Arrays.asList("appHibernate()", "appBackground()", "appFocus()", "appDehibernate()", "appDie()"), lifecycle);
	}

	private static void sense(GL2JNIActivity activity, int type, float... values) {
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
				.setValues(values).setTimestamp(1).build());
	}

	@Test
	public void accelerometerIsScaledAndRemappedByRotation() {
		GL2JNIActivity activity = Game.start();
		// Each axis is multiplied by this factor, and x and y are remapped by the rotation the
		// frame sees. At 90 degrees, 1, 2, 3 gives (1, 2, 3) times the factor; at 270 it gives
		// (-1, -2, 3); at 180 it gives (-2, 1, 3).
		float factor = -0.085f;
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		sense(activity, Sensor.TYPE_ACCELEROMETER, 1, 2, 3);
		Game.frame();
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		// The gravity reading leaves the expected values as they were: they still come from the 1,
		// 2, 3 accelerometer reading, remapped for the new rotation.
		sense(activity, Sensor.TYPE_GRAVITY, 7, 8, 9);
		Game.frame();
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		sense(activity, Sensor.TYPE_ACCELEROMETER, 1, 2, 3);
		Game.frame();
		assertEquals(Arrays.asList("accelerate(" + factor + ", " + 2 * factor + ", " + 3 * factor + ")",
				"accelerate(" + -factor + ", " + -2 * factor + ", " + 3 * factor + ")",
				"accelerate(" + -2 * factor + ", " + factor + ", " + 3 * factor + ")"), Game.calls("accelerate"));
	}

	@Test
	@Config(shadows = RecordingSoundPool.class)
	public void soundEffectsThroughTheStaticApi() {
		Game.start();
		RecordingSoundPool.asked.clear();
		// Playing before preloading returns -1 and asks the pool for nothing.
		assertEquals(-1, GL2JNIActivity.playEffect("sfx.wav", false, 1));
		GL2JNIActivity.preloadEffect("sfx.wav");
		assertEquals(-1, GL2JNIActivity.playEffect("nothing.wav", false, 1));
		// Preloading sfx.wav also lets sfx.ogg play; this looping play becomes stream 1 and the
		// one-shot becomes stream 2.
		int looping = GL2JNIActivity.playEffect("sfx.wav", true, 1);
		int once = GL2JNIActivity.playEffect("sfx.ogg", false, 1);
		GL2JNIActivity.pauseEffect(once);
		GL2JNIActivity.resumeEffect(once);
		GL2JNIActivity.stopEffect(once);
		// The volume is clamped to 0 through 1, so 1.4 reads back as 1 and -0.2 as 0.
		GL2JNIActivity.setEffectsVolume(1.4f);
		assertEquals(1f, GL2JNIActivity.getEffectsVolume(), 0);
		GL2JNIActivity.setEffectsVolume(-0.2f);
		assertEquals(0f, GL2JNIActivity.getEffectsVolume(), 0);
		// Only the looping stream is stopped here, since the one-shot was already stopped. The
		// second unload asks the pool for nothing, and after unloading a play returns -1 again.
		GL2JNIActivity.stopAllEffects();
		GL2JNIActivity.unloadEffect("sfx.wav");
		GL2JNIActivity.unloadEffect("sfx.wav");
		assertEquals(-1, GL2JNIActivity.playEffect("sfx.wav", false, 1));
		assertEquals(Arrays.asList("play 1 loop -1", "play 2 loop 0", "pause 2", "resume 2", "stop 2", "stop " + looping),
				RecordingSoundPool.asked);
		// end releases the pool, and the effects volume reads 0.5 again afterwards.
		GL2JNIActivity.end();
		assertEquals("release", RecordingSoundPool.asked.get(RecordingSoundPool.asked.size() - 1));
		assertEquals(0.5f, GL2JNIActivity.getEffectsVolume(), 0);
	}

	@Test
	@Config(shadows = RecordingSoundPool.class)
	public void moreThanTenQueuedEffectsStopTheOldest() {
		Game.start();
		RecordingSoundPool.asked.clear();
		GL2JNIActivity.preloadEffect("sfx.ogg");
		// Stream 1 loops; the twelve one-shots get streams 2 to 13.
		GL2JNIActivity.playEffect("sfx.ogg", true, 1);
		for (int i = 0; i < 12; i++)
			GL2JNIActivity.playEffect("sfx.ogg", false, 1);
		// Just before the twelfth one-shot, stream 13, plays, eleven one-shots are held, so the
		// oldest, stream 2, is stopped first rather than the looping stream 1.
		assertEquals("stop 2", RecordingSoundPool.asked.get(12));
		assertEquals(Arrays.asList("play 12 loop 0", "stop 2", "play 13 loop 0"), RecordingSoundPool.asked.subList(11, 14));
	}

	@Test
	public void backgroundMusicThroughTheStaticApi() {
		Game.start();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The preloaded player is the one that plays, so only one MediaPlayer exists for
		// theme.ogg.
		GL2JNIActivity.preloadBackgroundMusic("theme.ogg");
		GL2JNIActivity.playBackgroundMusic("theme.ogg", true);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isLooping());
		assertTrue(GL2JNIActivity.isBackgroundMusicPlaying());
		GL2JNIActivity.pauseBackgroundMusic();
		assertFalse(GL2JNIActivity.isBackgroundMusicPlaying());
		GL2JNIActivity.resumeBackgroundMusic();
		assertTrue(GL2JNIActivity.isBackgroundMusicPlaying());
		// Rewinding keeps the music playing with the position back at 0.
		GL2JNIActivity.rewindBackgroundMusic();
		assertTrue(GL2JNIActivity.isBackgroundMusicPlaying());
		assertEquals(0, players.get(0).getCurrentPosition());
		GL2JNIActivity.setBackgroundMusicVolume(1.5f);
		assertEquals(1f, GL2JNIActivity.getBackgroundMusicVolume(), 0);
		GL2JNIActivity.stopBackgroundMusic();
		assertFalse(GL2JNIActivity.isBackgroundMusicPlaying());
		// Neither replaying the stopped theme nor asking for an unknown path leaves music playing
		// or creates another player.
		GL2JNIActivity.playBackgroundMusic("theme.ogg", false);
		GL2JNIActivity.playBackgroundMusic("x", false);
		assertFalse(GL2JNIActivity.isBackgroundMusicPlaying());
		// end brings the one player to the END state.
		GL2JNIActivity.end();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(1, players.size());
	}

	/**
	 * Writes a one-entry zip to a temporary file. The entry is stored rather than compressed, so
	 * its bytes lie in the file as they are and can be read through an AssetFileDescriptor's
	 * offset and length.
	 */
	private static File expansionZip(String entry, byte[] data) throws Exception {
		File zip = File.createTempFile("maya", ".obb");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		ZipEntry stored = new ZipEntry(entry);
		// ZipOutputStream refuses a stored entry unless its size and CRC are set before
		// putNextEntry.
		stored.setMethod(ZipEntry.STORED);
		stored.setSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		stored.setCrc(crc.getValue());
		out.putNextEntry(stored);
		out.write(data);
		out.close();
		return zip;
	}

	@Test
	public void assetFilesComeFromTheApkOrTheExpansionZip() throws Exception {
		Game.start();
		// Without an expansion file the asset comes from the APK (8 bytes for sfx.ogg), and a
		// missing name gives null.
		assertEquals(8, GL2JNIActivity.GetAssetFile("sfx.ogg").getLength());
		assertNull(GL2JNIActivity.GetAssetFile("missing.ogg"));

		byte[] data = "expansion sound".getBytes("UTF-8");
		// With the name pointing at the zip and obbLoaded cleared, the next lookup opens the zip
		// and finds boom.ogg under the entry assets/boom.ogg.
		GL2JNIActivity.assetFileName = GL2JNIActivity.debugAssetFileName = expansionZip("assets/boom.ogg", data).getPath();
		GL2JNIActivity.obbLoaded = false;
		AssetFileDescriptor afd = GL2JNIActivity.GetAssetFile("boom.ogg");
		assertNotNull(GL2JNIActivity.obbResourceFile);
		byte[] read = new byte[(int) afd.getLength()];
		FileInputStream in = afd.createInputStream();
		in.read(read);
		in.close();
		assertArrayEquals(data, read);
		// Once the expansion file is in use, APK assets such as sfx.ogg are no longer found.
		assertNull(GL2JNIActivity.GetAssetFile("sfx.ogg"));
	}

	@Test
	public void downloadErrorOffersOnlyExit() {
		GL2JNIActivity activity = Game.start();
		// A failed download shows a dialog that cannot be cancelled and whose only shown button is
		// Exit.
		activity.OnObbLoadDone(false);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Download error!", shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
	}

	@Test
	public void engineWaitsForTheAssets() {
		gl2jni.ShadowGL2JNILib.reset();
		// Built without Game.start, so OnObbLoadDone has not been called when the first frame is
		// drawn.
		GL2JNIActivity activity = org.robolectric.Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		GL2JNIActivity.mView.onSurfaceChanged(null, 1280, 800);
		// Without the assets the frame does not initialise the engine; after OnObbLoadDone(true)
		// the next frame calls init once and step once.
		Game.frame();
		assertTrue(Game.calls("init").isEmpty());
		activity.OnObbLoadDone(true);
		Game.frame();
		assertEquals(1, Game.calls("init").size());
		assertEquals(1, Game.calls("step").size());
	}

	@Test
	public void imageClickPlaysTheLaugh() {
		GL2JNIActivity activity = Game.start();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		GL2JNIActivity.mImageView.performClick();
		assertEquals(R.raw.laugh, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());
	}

	/**
	 * Starts a fresh activity on the given device and returns the init call's first two arguments
	 * as a size, followed by its arguments 6 to 9. substring(5) drops the leading init( and the
	 * length bound drops the closing bracket, so init(1280, 800, ...) yields 1280x800 and four
	 * values.
	 */
	private static String initOn(String manufacturer, String model, String device) {
		ShadowBuild.setManufacturer(manufacturer);
		ShadowBuild.setModel(model);
		ShadowBuild.setDevice(device);
		gl2jni.ShadowGL2JNILib.reset();
		org.robolectric.Robolectric.buildActivity(GL2JNIActivity.class).setup().get().OnObbLoadDone(true);
		GL2JNIActivity.mView.onSurfaceChanged(null, 1280, 800);
		Game.frame();
		String init = Game.calls("init").get(0);
		String[] args = init.substring(5, init.length() - 1).split(", ");
		return args[0] + "x" + args[1] + " " + String.join(" ", Arrays.copyOfRange(args, 6, 10));
	}

	@Test
	public void performanceRulesReachInit() {
		// The size doubles to 2560x1600 only when manufacturer and model both match; the same
		// model from another manufacturer gets 1280x800 and 1 2 2 2. On one model, the device name
		// alone separates 1 1 1 1 from 1 2 2 2.
		assertEquals("1280x800 1 1 1 1", initOn("Amazon", "KFTT", "tate"));
		assertEquals("1280x800 1 2 2 2", initOn("Amazon", "KFTT", "Kindle Emulator"));
		assertEquals("2560x1600 1 1 1 1", initOn("Amazon", "WFJWI", "wfjwi"));
		assertEquals("2560x1600 1 1 1 1", initOn("Amazon", "WFJWA", "wfjwa"));
		assertEquals("1280x800 1 2 2 2", initOn("Samsung", "WFJWI", "x"));
	}

	@Test
	public void mediaPlayerSoundIdsArePathHashes() {
		Game.start();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MediaPlayerSound sound = new MediaPlayerSound();
		// The id is the hash of the path with .wav swapped for .ogg, so sfx.wav returns the hash
		// of sfx.ogg; a missing file returns -1.
		assertEquals("sfx.ogg".hashCode(), sound.preloadEffect("sfx.wav"));
		assertEquals("sfx.ogg".hashCode(), sound.playEffect("sfx.wav", false, 1));
		assertEquals(-1, sound.playEffect("missing.wav", false, 1));
		// Two seconds on the main looper outlast the 1000 ms length, and the second player
		// created, the one made for the play, has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
}
