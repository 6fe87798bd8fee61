/*
 * Java side of a native game. It hosts the GL view and sends accelerometer readings to GL2JNILib.
 * It also offers static methods that the native code calls for audio, dialogs, purchases, ads,
 * analytics, sharing and Facebook. These statics reach the activity through mActivity and mView,
 * so they require onCreate to have run first. UI work is posted with runOnUiThread, and the
 * arguments are often placed in activity fields first. State shared with the native side (user
 * events, purchase queues, RSS content) is guarded by locking on mView. Asset reads prefer an
 * expansion zip found by InitObbPackage over the APK's own assets, and onDestroy ends the whole
 * process.
 */
package net.sollenix.maya;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequest;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sollenix.maya.ad.AdManager;
import net.sollenix.maya.http.HTTPRequest;
import net.sollenix.maya.payment.GooglePlay;
import net.sollenix.maya.payment.IPayment;
import net.sollenix.maya.purchase.FortumoInApp;
import net.sollenix.maya.rss.RSSHandler;
import net.sollenix.maya.social.EmailShare;
import net.sollenix.maya.social.FacebookManager;
import net.sollenix.maya.social.TwitterShare;

/**
 * Extends the Fortumo PaymentActivity, which provides the inherited makePayment. It also receives
 * sensor callbacks and clicks on the overlay image.
 */
public class GL2JNIActivity extends PaymentActivity implements SensorEventListener, View.OnClickListener {

	public static boolean obbLoaded;
	public static ZipResourceFile obbResourceFile;
	public static String assetFileName;
	static String debugAssetFileName;

	public static boolean iabInited;
	public static GL2JNIActivity mActivity;
	public static GL2JNIView mView;
	public static ImageView mImageView;
	/**
	 * These compile-time flags choose branches in this class. ISLANDSCAPE sets the orientation,
	 * USEOBB turns on the expansion-file search, and USEFORTUMO adds the phone-payment choice.
	 * KINDLEVERSION and TSTOREVERSION both have to be false before the gravity sensor is
	 * registered.
	 */
	public static final boolean INAPPPURCHASE = true;
	public static final boolean TSTOREVERSION = false;
	public static final boolean KINDLEVERSION = false;
	public static final boolean USEFORTUMO = true;
	public static final boolean USESMARTMAD = false;
	public static final boolean USEUAS = false;
	public static final boolean ISLANDSCAPE = true;

	public static final boolean SAMSUNGVERSION = false;
	public static String APPNAME_IN_STORE = "net.sollenix.maya";
	public static final boolean SUPERSONICADS_USE_BRANDCONNECT = true;
	public static final String SUPERSONICADS_KEY = "YOUR_SUPERSONICADS_KEY";
	public static final String SUPERSONICADS_TEST_USER_ID = "42";
	public static final boolean SUPERSONICADS_USE_TEST_CAMPAIGN = false;
	public static boolean SSABrandConnectInitWasSuccess = false;


	public static final boolean USEOBB = true;

	public static int packageVersion;

	public static final boolean DEBUGRESOURCE = false;

	/**
	 * Makes the inherited makePayment callable from outside, so purchase code can start a Fortumo
	 * payment through this activity.
	 */
	public void makeFortumoPayment(PaymentRequest req) {
		makePayment(req);
	}

	/**
	 * Returns a descriptor for an asset. It comes from the expansion zip when one is open,
	 * otherwise from the APK assets. The zip is opened only if the path InitObbPackage chose
	 * matches the path it found on disk.
	 */
	public static AssetFileDescriptor GetAssetFile(String fileName) {
		AssetFileDescriptor assetFileDescriptor = null;
		try {
			if (!obbLoaded && assetFileName != null) {
				obbLoaded = true;
				if (assetFileName.equals(debugAssetFileName)) {
					String[] res = { debugAssetFileName };
					obbResourceFile = APKExpansionSupport
							.getResourceZipFile(res);
				}
			}
			// Set on every call, even when no zip was opened, so later calls skip the open attempt
			// until InitObbPackage clears the flag again.
			obbLoaded = true;
			// Inside the zip, assets sit under an "assets/" prefix. For example, "title.png" is
			// read as "assets/title.png".
			if (obbResourceFile != null)
				assetFileDescriptor = obbResourceFile
						.getAssetFileDescriptor("assets/" + fileName);
			else
				assetFileDescriptor = mActivity.getAssets().openFd(fileName);
		} catch (Exception e) {
		}
		// This stays null when any exception occurs during the lookup, so callers must handle a
		// null result.
		return assetFileDescriptor;

	}

	/**
	 * Called with the result of the expansion-file download. It holds the mView lock so the state
	 * change does not interleave with user events or purchase queue updates.
	 */
	public void OnObbLoadDone(boolean successful) {
		synchronized (mView) {
			if (successful) {
				// Rescans for the file first, so the reads that follow state 1 can find the zip.
				InitObbPackage();
				mView.SetState(1);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("Plese restart the application and retry!")
						.setTitle("Download error!").setCancelable(false)
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// The dialog cannot be cancelled, so its only way out is this
								// button, which kills the process.
								mActivity.alertScreen.dismiss();
								mActivity.alertScreen = null;
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						});
				mActivity.alertScreen = builder.create();
				mActivity.alertScreen.show();
			}
		}
	}

	/**
	 * Searches two fixed locations for the expansion file, in order, and records the first one
	 * that exists. It also clears the previous zip state, so the next GetAssetFile call opens the
	 * file again.
	 */
	void InitObbPackage() {

		assetFileName = null;
		obbResourceFile = null;
		obbLoaded = false;
		if (!USEOBB)
			return;
		try {
			debugAssetFileName = "/mnt/sdcard/maya/maya.obb";
			File f = new File(debugAssetFileName);
			if (!f.exists()) {
				// This is the fallback location, checked only when the first path does not exist.
				debugAssetFileName = "/data/local/maya/maya.obb";
				f = new File(debugAssetFileName);
			}

			if (!f.exists()) {
				debugAssetFileName = null;
			}
			if (debugAssetFileName != null) {
				assetFileName = debugAssetFileName;
				// obbFileReady is set only when a file is found. onCreate clears it before
				// calling, so it stays false when both paths are missing.
				obbFileReady = true;
			}

		} catch (Exception e) {
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if (ISLANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The native bridge is created and published as mStatic before any view exists, because
		// static callers such as CheckFortumo go through mStatic.
		mGl2JniLib = new GL2JNILib(this);
		GL2JNILib.mStatic = mGl2JniLib;
		setContentView(R.layout.main);

		mMainLayout = (FrameLayout) this.findViewById(R.id.mainLayout);
		// From this point, the static entry points that use mActivity can run.
		mActivity = this;
		musicRoot = "music/";
		soundRoot = "";
		mTwitterShare = new TwitterShare(this);
		mEmailShare = new EmailShare(this);
		adManager = new AdManager();
		adManager.onCreate(this);
		iabInited = false;
		mFacebookShare = new FacebookManager(getApplicationContext(), this);
		// With USEOBB set, readiness depends on InitObbPackage finding a file. Otherwise it is set
		// to true at once.
		obbFileReady = false;
		if (USEOBB)
			InitObbPackage();
		else
			obbFileReady =true;

		soundPlayer = new Cocos2dxSound(this);
		backgroundMusicPlayer = new Cocos2dxMusic(this);
		mView = (GL2JNIView) findViewById(R.id.jniview);
		mImageView = (ImageView) this.findViewById(R.id.imageView);
		mImageView.setOnClickListener(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The view gets the average of the horizontal and vertical density. For example, xdpi 320
		// and ydpi 316 give 318.
		float avgdpi = (metrics.xdpi + metrics.ydpi) * 0.5f;
		mView.localInit(avgdpi);

		mGameCircle = null;
		if (!GL2JNIActivity.loadLibraryWasSuccessfull) { // native library failed
														// to load ... asks
														// the user to update
														// the OS
			new AlertDialog.Builder(this)
					.setTitle("OS Update required!")
					.setMessage("To launch the game you need to update your OS.")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							}).show();
		} else {
			if (GL2JNIActivity.SUPERSONICADS_USE_BRANDCONNECT) {
				// Initialize BrandConnect
				Map<String, String> additionalParams = new HashMap<String, String>();

				// A stored per-install user id is read or created and passed to the BrandConnect
				// initialization below.
				String SSAUID = MayaStorage.getOrCreateSupersonicUserId(this);

				SupersonicAdsPublisherAgent.getInstance().initializeBrandConnnect(
						mActivity.getApplicationContext(),
						SUPERSONICADS_KEY,
						SSAUID,
						new SupersonicAdsListener(),
						true,
						additionalParams);
			}// if

		}// else
	}

	/**
	 * Starts in-app billing. iabInited is set at once on the calling thread, but the payment
	 * objects are built later on the UI thread.
	 */
	public void InitInAppBilling() {
		iabInited = true;
		runOnUiThread(new Runnable() {
			public void run() {
				// Until this runnable runs, mPurchaseInterface is still null, so GetProducts
				// called earlier does nothing.
				mPurchaseInterface = new GooglePlay(mActivity);

				if (mPurchaseInterface != null) {
					mPurchaseInterface.OnStart();
				}
				if (USEFORTUMO) {
					mFortumoInApp = new FortumoInApp();
					mFortumoInApp.onStart();
				}
			}
		});

	}

	public static FrameLayout mMainLayout;
	// FortumoInApp purchase interface
	public FortumoInApp mFortumoInApp;
	public AppRater appRater;

	public TwitterShare mTwitterShare;
	public EmailShare mEmailShare;

	public IPayment mPurchaseInterface;
	FacebookManager mFacebookShare;
	private SensorManager mSensorManager;
	float[] inR = new float[16];
	float[] I = new float[16];
	/**
	 * Holds a copy of the latest accelerometer values. It is null until the first reading, and
	 * onSensorChanged calls SetAcceleration only when it is not null.
	 */
	float[] gravity = null;
	/**
	 * Holds a copy of the latest TYPE_GRAVITY reading. The acceleration sent to the native side
	 * comes from gravity, not from this field.
	 */
	float[] geomag = null;
	float[] orientVals = new float[3];
	float azimuth = 0;
	float pitch = 0;
	float roll = 0;
	/**
	 * Holds the display rotation that SetAcceleration read last.
	 */
	public int screenRotation;
	public Intent fbPageIntent;

	public static boolean bannerAdsEnabled = true;

	/**
	 * The values are staged here because fbPostScore and fbPostStatus read them later on the UI
	 * thread. A second call made before the runnable runs replaces the value that gets posted.
	 */
	private static int mScore;
	private static String mMessage;

	public static String musicRoot;
	public static String soundRoot;

	public static Cocos2dxMusic backgroundMusicPlayer;
	public static SoundPlayer soundPlayer;

	/**
	 * True once an expansion file has been found, or straight away when USEOBB is off.
	 */
	public boolean obbFileReady;

	public String alertTitle;
	public String alertMessage;
	public String alertButton;
	/**
	 * A single dialog slot shared by CustomAlert, UpdateAlert and OnObbLoadDone. While it is
	 * non-null, CustomAlert and UpdateAlert show nothing, and each button handler resets it to
	 * null.
	 */
	public AlertDialog alertScreen = null;
	public ProgressDialog loadingScreen = null;
	public String loadingScreenString;
	public boolean updateChecked = false;
	public boolean updatePopupShowed = false;
	public boolean downloadSuccesfull;

	/**
	 * -1 means no ad request has been seen yet. ShowFullScreenAd and phShowPlacement each use
	 * their own timestamp, in seconds.
	 */
	public static long lastAdTime = -1;
	public static long lastPhAdTime = -1;

	private AdManager adManager;

	/**
	 * Music paths get musicRoot in front and effect paths get soundRoot, both set in onCreate. For
	 * example, "intro.ogg" becomes "music/intro.ogg".
	 */
	public static void preloadBackgroundMusic(String path) {
		backgroundMusicPlayer.preloadBackgroundMusic(musicRoot + path);
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		// A path of zero or one character stops the music instead of playing it.
		if (path.length() <= 1) {
			stopBackgroundMusic();
		} else {
			backgroundMusicPlayer.playBackgroundMusic(musicRoot + path, isLoop);
		}
	}

	public static void stopBackgroundMusic() {
		backgroundMusicPlayer.stopBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		backgroundMusicPlayer.pauseBackgroundMusic();
	}

	public static void resumeBackgroundMusic() {
		backgroundMusicPlayer.resumeBackgroundMusic();
	}

	public static void rewindBackgroundMusic() {
		backgroundMusicPlayer.rewindBackgroundMusic();
	}

	public static boolean isBackgroundMusicPlaying() {
		return backgroundMusicPlayer.isBackgroundMusicPlaying();
	}

	public static float getBackgroundMusicVolume() {
		return backgroundMusicPlayer.getBackgroundVolume();
	}

	public static void setBackgroundMusicVolume(float volume) {
		backgroundMusicPlayer.setBackgroundVolume(volume);
	}

	/**
	 * The returned id is the handle later passed to stopEffect, pauseEffect and resumeEffect.
	 */
	public static int playEffect(String path, boolean isLoop, float volume) {
		return soundPlayer.playEffect(soundRoot + path, isLoop, volume);
	}

	public static void stopEffect(int soundId) {
		soundPlayer.stopEffect(soundId);
	}

	public static void pauseEffect(int soundId) {
		soundPlayer.pauseEffect(soundId);
	}

	public static void resumeEffect(int soundId) {
		soundPlayer.resumeEffect(soundId);
	}

	public static float getEffectsVolume() {
		return soundPlayer.getEffectsVolume();
	}

	public static void setEffectsVolume(float volume) {
		soundPlayer.setEffectsVolume(volume);
	}

	public static void preloadEffect(String path) {
		soundPlayer.preloadEffect(soundRoot + path);
	}

	public static void unloadEffect(String path) {
		soundPlayer.unloadEffect(soundRoot + path);
	}

	public static void stopAllEffects() {
		soundPlayer.stopAllEffects();
	}

	public static void pauseAllEffects() {
		soundPlayer.pauseAllEffects();
	}

	public static void resumeAllEffects() {
		soundPlayer.resumeAllEffects();
	}

	/**
	 * Shuts down both audio players. Any audio call made afterwards goes to players that have
	 * already been ended.
	 */
	public static void end() {
		backgroundMusicPlayer.end();
		soundPlayer.end();
	}

	/**
	 * Limits val to the range [_min, _max]. For example, fclamp(5, 0, 3) returns 3 and fclamp(-1,
	 * 0, 3) returns 0.
	 */
	public float fclamp(float val, float _min, float _max) {
		if (val < _min)
			return _min;
		if (val > _max)
			return _max;
		return val;
	}

	/**
	 * Wraps an angle in radians into [-π, π] by adding or subtracting 2π. For example, 4.0 becomes
	 * 4.0 − 6.283, which is about −2.283.
	 */
	public float Norm(float angle) {
		while (angle < -Math.PI)
			angle = (float) (angle + Math.PI * 2);
		while (angle > Math.PI)
			angle = (float) (angle - Math.PI * 2);
		return angle;
	}

	/**
	 * Rotates the device-frame vector to match the current screen rotation, then sends it to the
	 * native side in the landscape frame. If reading the display throws, ROTATION_90 is used as
	 * the default.
	 */
	private void SetAcceleration(float x, float y, float z) {
		screenRotation = Surface.ROTATION_90;
		try {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Before FROYO the older getOrientation call is used. It returns the same rotation
			// constants.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				screenRotation = display.getRotation();
			else
				screenRotation = display.getOrientation();
		} catch (Exception e) {
		}
		switch (screenRotation) {
		case Surface.ROTATION_0:
			break;
		// Example: x=1, y=2 become x=−2, y=1, and the native call receives (1, 2, z). With
		// ROTATION_0 the same input arrives as (2, −1, z).
		case Surface.ROTATION_90: {
			float tmp = x;
			x = -y;
			y = tmp;
			break;
		}
		case Surface.ROTATION_180:
			x = -x;
			y = -y;
			break;
		case Surface.ROTATION_270: {
			float tmp = x;
			x = y;
			y = -tmp;
			break;
		}
		}
		// swap the axes into the landscape frame used by the native side
		mGl2JniLib.setAcceleration(y, -x, z);
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Locks the activity so that gravity and geomag are not replaced while one reading is
		// being handled.
		synchronized (this) {
			switch (sensorEvent.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				gravity = sensorEvent.values.clone();
				break;
			case Sensor.TYPE_GRAVITY:
				geomag = sensorEvent.values.clone();
				break;
			}
			if (gravity != null) {
				// Scales readings from m/s² into the game's units and flips their sign. For
				// example, 9.81 becomes about −0.834. A gravity-sensor event also sends the last
				// accelerometer values again.
				float factor = -0.085f;
				SetAcceleration(gravity[0] * factor, gravity[1] * factor,
						gravity[2] * factor);
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadRss();
		adManager.onStart();
	}

	@Override
	protected void onStop() {
		// The view is stopped before the ad manager and before super.onStop.
		if (mView != null) mView.onStop();
		adManager.onStop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mView != null) {
			mView.onPause();
		}
		// One call removes this listener from both the accelerometer and the gravity sensor
		// registered in onResume.
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		adManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
		// Billing resumes only after InitInAppBilling's runnable has created the interface.
		if (mPurchaseInterface != null)
			mPurchaseInterface.OnResume();
		if (mSensorManager != null) {
			// Both listeners are removed again in onPause.
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			int sdkVersion = Build.VERSION.SDK_INT;
			// The gravity sensor is requested only on GINGERBREAD or later, and only when both
			// store flags are off.
			if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD && !KINDLEVERSION && !TSTOREVERSION) {
				mSensorManager.registerListener(this, mSensorManager
				 .getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
			}
		}
		adManager.onResume();
		loadRss();
	}

	private RSSHandler mRssHandler;

	private MediaPlayer mp;

	@Override
	public void onBackPressed() {
		// The ad manager can consume the back press first, for example to close an ad. Only
		// otherwise does the event reach the native side.
		if(!adManager.handleBackButton()){
			// let the native side handle the back press
			SendUserEvent(GL2JNILib.USEREVENT_BACK_PRESSED);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs in this order: analytics session, native shutdown, Chartboost and then
		// SupersonicAds.
		super.onDestroy();
		FlurryAgent.onEndSession(this);
		if (mGl2JniLib != null)
			mGl2JniLib.appDie();
		if (this.adManager.getChartboostAdProvider() != null
				&& this.adManager.getChartboostAdProvider().getChartboost() != null) {
			this.adManager.getChartboostAdProvider().getChartboost().onDestroy(this);			
		}
		// Released before the process is killed, because nothing after killProcess runs.
		SupersonicAdsPublisherAgent.getInstance().release(getApplicationContext());
		// terminate the process
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * When the Google Play helper does not consume the result, it goes to the Facebook session and
	 * to super, and the method returns. When the helper consumes it, the method returns after the
	 * log line. Event 5 tells the native side the Facebook session is not open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		Session fbSession = mFacebookShare.getCurrentSession();
		// Only the Google Play interface's helper gets the first look at results. With any other
		// interface, the code falls through to the path below.
		if(mPurchaseInterface instanceof GooglePlay)
		{
			GooglePlay iab = (GooglePlay) mPurchaseInterface; 
			if (!iab.mHelper.handleActivityResult(requestCode, resultCode, data)) {
				if (fbSession != null) {
					fbSession.onActivityResult(this, requestCode, resultCode, data);

					if (fbSession.getState().isOpened()) {
						mFacebookShare.statusCallback.call(fbSession, fbSession.getState(), null);
					} else {
						SendUserEvent(GL2JNILib.USEREVENT_FB_STATEUPDATE);
					}
				}

				super.onActivityResult(requestCode, resultCode, data);

				return;
			}
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return;
		}

		// On this path super runs before the Facebook session sees the result, which is the
		// reverse of the order in the branch above.
		super.onActivityResult(requestCode, resultCode, data);
		if (fbSession != null) {
			fbSession.onActivityResult(this, requestCode, resultCode, data);
			if (fbSession.getState().isOpened()) {
				mFacebookShare.statusCallback.call(fbSession, fbSession.getState(), null);
			} else {
				SendUserEvent(GL2JNILib.USEREVENT_FB_STATEUPDATE);
			}
		}

	}

	private void loadRss() {
	}

	/**
	 * Returns the RSS items as an array while holding the mView lock. With no handler it returns
	 * an empty array rather than null.
	 */
	public static Object[] GetRssContent() {
		synchronized (mView) {
			Object[] retVal;
			if (mActivity.mRssHandler == null) {
				retVal = new Object[0];
			} else {
				retVal = mActivity.mRssHandler.getRssContent().toArray();
			}
			return retVal;
		}

	}

	private static String GetHWIDPrefix() {
		return "Amazon".equals(Build.MANUFACTURER) ? "AMZN" : "AND";
	}

	/**
	 * The id is a platform prefix plus ANDROID_ID, or plus "NULL" when none is available. One
	 * manufacturer match gives "AMZN"; all other devices get "AND".
	 */
	public static String GetHWID() {
		String android_id = Settings.Secure.getString(mActivity
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id == null)
			android_id = "NULL";
		return GetHWIDPrefix() + android_id;
	}

	public static String GetSysName() {
		// For example, manufacturer "Acme" and model "X1" give "Acme__X1".
		return Build.MANUFACTURER + "__" + Build.MODEL;
	}

	public static String GetPreferredLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns false only when no activity can handle the intent. Other exceptions are still thrown
	 * to the caller.
	 */
	public boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void StartReview() {
	}

	/**
	 * Runs the follow of a fixed account name on the UI thread.
	 */
	public static void FollowTwitter() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.mTwitterShare.Follow("DieHard");
			}
		});
	}

	/**
	 * The text is stored in fields and read later by the UI runnable. A second call made before
	 * that runnable runs replaces the text of the first.
	 */
	public static void CustomAlert(String title, String message, String button) {
		mActivity.alertTitle = title;
		mActivity.alertMessage = message;
		mActivity.alertButton = button;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// If another dialog already occupies alertScreen, this request is dropped rather
				// than queued.
				if (mActivity.alertScreen == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mActivity);
					builder.setMessage(mActivity.alertMessage)
							.setTitle(mActivity.alertTitle)
							.setCancelable(false)
							.setPositiveButton(mActivity.alertButton,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											mActivity.alertScreen.dismiss();
											mActivity.alertScreen = null;
										}
									});
					mActivity.alertScreen = builder.create();
					mActivity.alertScreen.show();
				}
			}
		});
	}
	
	/**
	 * Shows the update prompt at most once per activity instance, because updatePopupShowed is set
	 * after the first showing and never cleared here.
	 */
	public static void UpdateAlert(String title, String message, String button, boolean isModal){
		mActivity.alertTitle = title;
		mActivity.alertMessage = message;
		mActivity.alertButton = button;
		Log.d("--UPDATE", "1");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("--UPDATE", "2");
				if ((mActivity.alertScreen == null) && (!mActivity.updatePopupShowed)) {
					  Log.d("--UPDATE", "3");
					  AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					  // A modal prompt can't be cancelled with the back key. The "Later" button is
					  // added only when it is not modal.
					  builder.setMessage(mActivity.alertMessage).setTitle(mActivity.alertTitle).
					  	setCancelable(!isModal).setPositiveButton(mActivity.alertButton, new DialogInterface.OnClickListener() { 
					  		public void onClick(DialogInterface dialog, int id){
					  			Log.d("--UPDATE","update button POSITIVE");
					  			mActivity.alertScreen.dismiss();
					  			mActivity.alertScreen = null;
					  			//Redirect to the url
					  			mActivity.runOnUiThread(new Runnable() {
					  				public void run() {
					  					Intent intent = new Intent(Intent.ACTION_VIEW);
					  					// The market: scheme is tried first and the web URL
					  					// second. If neither opens, an error alert is shown.
					  					intent.setData(Uri.parse("market://details?id=" + APPNAME_IN_STORE));
					  					if (! mActivity.MyStartActivity(intent)) {
					  						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + APPNAME_IN_STORE));
					  						// CustomAlert can show here because this click handler
					  						// has already set alertScreen back to null.
					  						if (! mActivity.MyStartActivity(intent))
					  							CustomAlert("Error", "Failed to open Google Play.",	"Ok");
					  					}					
					  				}
					  			});					  			
					  		}					  	
					  });	
					  if (!isModal){
						  builder.setNegativeButton("Later", new DialogInterface.OnClickListener() { 							     							  
							  public void onClick(DialogInterface dialog, int id){ 
								  Log.d("--UPDATE","update button NEGATIVE");
								  mActivity.alertScreen.dismiss(); 
								  mActivity.alertScreen = null; 
							  } 
						  } );
					  }					
					  mActivity.alertScreen = builder.create();
					  mActivity.alertScreen.show();
					  mActivity.updatePopupShowed = true;
				}
			}
		});
	}

	/**
	 * Shows an indeterminate progress dialog with no title. While one is up, further calls keep
	 * the existing dialog and its message.
	 */
	public static void ShowLoadingScreen(String message) {
		mActivity.loadingScreenString = message;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mActivity.loadingScreen == null)
				{
					mActivity.loadingScreen = ProgressDialog.show(mActivity,
							"", mActivity.loadingScreenString, true);
				}
			}
		});
		Log.i("cb", "4");
	}

	/**
	 * Dismisses the progress dialog and clears the slot, so a later ShowLoadingScreen can show a
	 * new one.
	 */
	public static void HideLoadingScreen() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mActivity.loadingScreen != null) {
					mActivity.loadingScreen.dismiss();
					mActivity.loadingScreen = null;
				}
			}
		});
		Log.i("cb", "5");

	}

	/**
	 * Sends a numeric event to the native side while holding the mView lock. It requires onCreate
	 * to have set both mView and mActivity.
	 */
	public static void SendUserEvent(int event) {
		synchronized (mView) {
			mActivity.mGl2JniLib.userEvent(event);
		}
	}

	public static void OpenUrl(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Asks for a user id over HTTP on the UI thread, but only while updateChecked is false.
	 */
	public static void RequestUserId() {
		if (!mActivity.updateChecked) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// request a user ID over HTTP
					HTTPRequest.executeGetUserId();
				}
			});
		}
	}

	/**
	 * Does nothing while mGameCircle is null, which is the value onCreate gives it.
	 */
	public static void ShowLeaderBoard() {
		if (mActivity.mGameCircle != null)
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.mGameCircle.showLeaderBoard();
				}
			});
	}

	public static void ShowAchievements() {
		if (mActivity.mGameCircle != null)
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.mGameCircle.showAchievementsOverlay();
				}
			});
	}

	/**
	 * Achievements, purchases and restores all use StringRunnable. They are told apart by the
	 * third argument: 1 here, 100 for PurchaseItem and 101 for RestoreItem.
	 */
	public static void AchievementCompleted(String achievement, float progress) {
		mActivity.runOnUiThread(new StringRunnable(achievement, 0, 1, progress));
	}

	public static String GetLocalPlayer() {
		return "";
	}

	public static Object[] GetFriendDistances(int disttype) {
		return null;
	}

	/**
	 * Checks the interface on the calling thread, so nothing is requested before
	 * InitInAppBilling's runnable has run.
	 */
	public static void GetProducts() {
		if (mActivity.mPurchaseInterface != null)
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.mPurchaseInterface.GetProductList();
				}
			});
	}

	public static void PurchaseItem(String item) {
		mActivity.runOnUiThread(new StringRunnable(item, 0, 100, 0.0f));
	}

	public static void RestoreItem(String item) {
		mActivity.runOnUiThread(new StringRunnable(item, 0, 101, 0.0f));
	}

	/**
	 * Stores the product list on the view under the shared lock, where the native side can pick it
	 * up.
	 */
	public static void ProductListReceived(Object[] products) {
		synchronized (mView) {
			mActivity.mView.inappProducts = products;
		}

	}

	/**
	 * Restore results share the purchase queue, with 1000 added to the code to tell them apart.
	 * For example, code 0 is queued as 1000. The string and number entries are added together
	 * under the lock so their positions in the two lists stay matched.
	 */
	public static void RestoreFinished(String item, int code) {
		synchronized (mView) {
			mActivity.mView.purchaseEventsStr.add(item);
			mActivity.mView.purchaseEventsInt.add(new Integer(code + 1000));
		}
	}

	/**
	 * Purchase codes are queued as given, unlike restores, which are shifted by 1000.
	 */
	public static void PurchaseFinished(String item, int code) {
		synchronized (mView) {
			mActivity.mView.purchaseEventsStr.add(item);
			mActivity.mView.purchaseEventsInt.add(new Integer(code));
		}
	}

	/**
	 * Without a Fortumo helper, Google Play is chosen at once. Otherwise the user picks Google
	 * Play, phone payment or cancel.
	 */
	public static void CheckFortumo(final int category) {
		if (mActivity.mFortumoInApp == null) {
			GL2JNILib.mStatic.userEvent(GL2JNILib.USEREVENT_GPLAY_SELECTED);
		} else {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					int positiveTextId = R.string.payment_method_google_play;

					// set dialog message
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
					alertDialogBuilder
							.setMessage(R.string.choose_payment_method)
							.setCancelable(true)

							// positive button: Google Play payment method
							.setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialogInterface, int i) {
												GL2JNILib.mStatic.userEvent(GL2JNILib.USEREVENT_GPLAY_SELECTED);
												dialogInterface.cancel();
											}
										}
							)
							// neutral button: process phone payment method
							.setNeutralButton(R.string.payment_method_phone,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialogInterface, int i) {
											GL2JNILib.mStatic.userEvent(GL2JNILib.USEREVENT_FORTUMO_SELECTED);
											// The native side learns of the Fortumo choice before
											// the Fortumo purchase flow starts for the category.
											mActivity.mFortumoInApp.startPurchase(category);
											dialogInterface.cancel();
										}
									}
							)
							// negative button: cancel payment
							.setNegativeButton(R.string.payment_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialogInterface, int i) {

											// Cancelling, or dismissing the dialog with back,
											// sends no event to the native side.
											dialogInterface.cancel();
										}
									}
							);

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
			);
		}
	}

	/**
	 * Passes the Fortumo result for the category straight to the native bridge.
	 */
	public static void fortumoPurchaseFinished(int category, int code) {
		Log.d(TAG, "GL2JNILib.mStatic.fortumoPurchaseFinished(" + category + ", " + code + ");");
		GL2JNILib.mStatic.fortumoPurchaseFinished(category, code);
	}

	/**
	 * The first call only starts the clock, set 30 s in the past. After that an ad is shown only
	 * when 60 s have passed since the last one. For example, a first call at t=1000 records 970: a
	 * call at 1020 shows nothing, and a call at 1030 shows an ad and records 1030.
	 */
	public static void ShowFullScreenAd() {
		if (lastAdTime == -1)
			lastAdTime = System.currentTimeMillis() / 1000 - 30;
		else {
			long actTime = System.currentTimeMillis() / 1000;
			if (actTime - lastAdTime >= 60) {
				lastAdTime = actTime;

				Log.d(TAG, "ShowFullScreenAd triggered");
				mActivity.adManager.displayFullScreenAd();
			}
		}
	}

	/**
	 * If BrandConnect initialization did not report success, a toast is shown. The show request is
	 * sent in either case.
	 */
	public static void ShowOfferWall() {
		Log.d("SupersonicAds", "showOfferWall");

		if(!SSABrandConnectInitWasSuccess){
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast toast = Toast.makeText(mActivity.getApplicationContext(),
							R.string.supersonicads_failed_to_init, Toast.LENGTH_LONG);
					toast.show();
				}
			});
		}

		// for brandConnect
		SupersonicAdsPublisherAgent.getInstance().showBrandConnect(mActivity.getApplicationContext());
	}
	
	/**
	 * Only the value 1 turns banners on. Any other value, such as 0 or 2, turns them off.
	 */
	public static void ShowBannerAd(int show) {
		bannerAdsEnabled = show == 1;
		Log.d(TAG, "ShowBannerAd triggered: show -> " + show);

		mActivity.adManager.displayBannerAd(show == 1);
	}

	/**
	 * Parses params into a map and logs the Flurry event, or ends it as a timed event when isEnd
	 * is 1.
	 */
	public static void LogFlurryEvent(int isEnd, int isTimed, String event,
			String params) {
		// params is a ":::"-separated list of alternating keys and values
		int idx = 0;
		int newIdx = 0;
		int pass = 0;
		String lastKey = null;
		String val;
		HashMap<String, String> eventParams = new HashMap<String, String>();
		while (true) {
			newIdx = params.indexOf(":::", idx);
			if (newIdx == -1)
				break;
			pass++;
			val = params.substring(idx, newIdx);

			// Odd pieces become keys and even pieces become values. For example,
			// "lvl:::3:::mode:::hard:::" gives {lvl=3, mode=hard}. Any text after the last ":::"
			// is ignored.
			if (pass == 1)
				lastKey = val;
			else {
				eventParams.put(lastKey, val);
				pass = 0;
			}
			idx = newIdx + 3;
		}
		// For an end event, the parsed parameters are not used.
		if (isEnd == 1)
			FlurryAgent.endTimedEvent(event);
		else {
			FlurryAgent.logEvent(event, eventParams, isTimed == 1);
		}
	}

	/**
	 * Finishing the activity leads to onDestroy, which kills the process.
	 */
	public static void RequestExit() {
		mActivity.finish();
	}

	/**
	 * Returns true only when the manufacturer matches and the model either equals the full name or
	 * starts with the two-letter prefix.
	 */
	public static boolean isKindleFire() {
		return (android.os.Build.MANUFACTURER.equals("Amazon") && (android.os.Build.MODEL
				.equals("Kindle Fire") || android.os.Build.MODEL
				.startsWith("KF")));
	}

	String shareMsg;
	String shareText;

	/**
	 * The message and text are stored in fields for the UI runnable. Types other than Twitter and
	 * e-mail are ignored.
	 */
	public static void Share(int type, String message, String text) {
		mActivity.shareMsg = message;
		mActivity.shareText = text;
		switch (type) {
		case GL2JNILib.SHARE_TWITTER:
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.mTwitterShare.share(mActivity.shareMsg,
							mActivity.shareText);
				}
			});
			break;
		case GL2JNILib.SHARE_EMAIL:
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.mEmailShare.share(mActivity.shareMsg,
							mActivity.shareText);
				}
			});
			break;
		}
	}

	// ------------------------------------------------Facebook
	// part-----------------------------------//

	public static void fbLogin() {
		Log.i(TAG, "fbLogin method invoked from native");
		mActivity.mFacebookShare.login();
	}

	public static void fbLogout() {
		Log.i(TAG, "fbLogout method invoked from native");
		mActivity.mFacebookShare.logout();
	}

	/**
	 * Returns the state as an int for the native caller, not as a boolean.
	 */
	public static int fbIsLoggedIn() {
		Log.i(TAG, "fbIsLoggedIn method invoked from native");
		return mActivity.mFacebookShare.isLoggedIn();
	}

	public static void fbUpdateScores() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "fbUpdateScores method invoked from native");
				mActivity.mFacebookShare.updateScores();
			}
		});
	}

	public static int fbGetScoreState() {
		Log.i(TAG, "fbGetScoresState method invoked from native");
		return mActivity.mFacebookShare.getScoreState();
	}

	/**
	 * The score is staged in mScore, so the value posted is whatever mScore holds when the UI
	 * runnable runs.
	 */
	public static void fbPostScore(int score) {
		mScore = score;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "fbPostScore method invoked from native");
				mActivity.mFacebookShare.postScore(mScore);
			}
		});
	}

	public static void fbPostStatus(String message) {
		mMessage = message;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "fbPostStatus method invoked from native");
				mActivity.mFacebookShare.postStatus(mMessage);
			}
		});
	}

	/**
	 * Runs on the calling thread, unlike fbUpdateScores, which is posted to the UI thread.
	 */
	public static String[] fbGetScores(int count) {
		Log.i(TAG, "fbGetScores method invoked from native");
		return mActivity.mFacebookShare.getScores(count);
	}

	public static void fbLike() {
		Log.i(TAG, "fbLike method invoked from native");
		mActivity.mFacebookShare.like();
	}

	public static void fbCheckUserLikes() {
		mActivity.mFacebookShare.checkUserLikes();
		Log.i(TAG, "fbCheckUserLikes method invoked from native");
	}

	/**
	 * Adds a profile picture for the given id at the given screen rectangle, on the UI thread.
	 */
	public static void fbShowUserPicture(float x, float y, float w, float h,
			String fbid) {
		Log.i(TAG, "adding profile for " + fbid + " to " + x + "," + y + ","
				+ w + "," + h);
		mActivity.runOnUiThread(new ShowRunnable(x, y, w, h, fbid));
	}

	public static void fbHideUserPictures() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.mFacebookShare.hideUserPictures();
				Log.i(TAG, "fbHideUserPictures method invoked from native");
			}
		});
	}

	public static int fbGetPostScoreState() {
		Log.i(TAG, "fbGetPostScoreState method invoked from native");
		return mActivity.mFacebookShare.getPostScoreState();
	}

	public static int fbHavePermission(String permission) {
		Log.i(TAG, "fbHavePermission method invoked from native");
		return mActivity.mFacebookShare.getHasPermission(permission);
	}

	/**
	 * Uses the same throttle as ShowFullScreenAd, with its own timestamp: the first call starts
	 * the clock, and after that placements are shown at most once every 60 s.
	 */
	public static void phShowPlacement(String placement) {
		if (lastPhAdTime == -1) {
			lastPhAdTime = System.currentTimeMillis() / 1000 - 30;
		} else {
			long actTime = System.currentTimeMillis() / 1000;
			if (actTime - lastPhAdTime >= 60) {
				lastPhAdTime = actTime;
				Log.i(TAG, "phShowPlacement method invoked from native, placement: " + placement);
				mActivity.adManager.displayPHAd(placement);
			}
		}
	}

	public static int phIsPlacementReady(String placement) {
		Log.i(TAG, "phIsPlacementReady method invoked from native");
		return 0;
	}

	/**
	 * Reached only through acPlayVideoAtSlot.
	 */
	private static void ShowVideoAd(int slot) {
		Log.d(TAG, "ShowVideoAd triggered");
		mActivity.adManager.displayVideoAd(slot);
	}
	
	/**
	 * Readiness ignores the slot and comes from the AdColony provider's single availability check,
	 * mapped to 1 or 0.
	 */
	public static int acIsSlotReadyToPlay(int slot) {
		Log.d(TAG, "acIsSlotReadyToPlay(" + slot + ") called");
		
		return mActivity.adManager.getAdColonyProvider().videoAdIsAvailable() ? 1 : 0;
	}

	public static void acPlayVideoAtSlot(int slot) {
		Log.i(TAG, "acPlayVideoAtSlot method invoked from native");

		ShowVideoAd(slot);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown fired");

	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clicking the overlay image plays a sound, creating the player on first use and reusing it
	 * after that. It then refreshes the banner if that provider exists.
	 */
	@Override
	public void onClick(View imageView) {
		if(mp == null)
			mp = MediaPlayer.create(getApplicationContext(), R.raw.laugh);
		mp.start();

		if (this.adManager.getPlus1AdProvider() != null && this.adManager.getPlus1AdProvider().getPlus1Asker() != null) {
			this.adManager.getPlus1AdProvider().getPlus1Asker().refreshBanner();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Item 1 finishes the activity, item 2 opens the offer wall and item 3 shows a full-screen ad
	 * without the throttle that ShowFullScreenAd applies.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);        
    	
        switch(item.getItemId()) {
        case 1:
        	this.finish();
            break;	    
        case 2:
        	ShowOfferWall();
	        break;
        case 3:
        	adManager.displayFullScreenAd();
            break;
        }
        
        return true;
	}	

	private static final String TAG = "GL2JNIActivity";

	/**
	 * The native bridge built in onCreate. onDestroy calls appDie on it only when it is not null.
	 */
	public GL2JNILib mGl2JniLib;
	/**
	 * Set to null in onCreate, which turns ShowLeaderBoard and ShowAchievements into no-ops while
	 * it stays null.
	 */
	public GameCircle mGameCircle;

	/**
	 * Defaults to true. When it is false, onCreate shows an update dialog that ends the process
	 * instead of initializing ads.
	 */
	public static boolean loadLibraryWasSuccessfull = true;
	
}
