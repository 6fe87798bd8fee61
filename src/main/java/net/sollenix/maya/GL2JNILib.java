/*
 * Bridges Java to the native gl2jni library, which the static initializer loads. The native
 * methods forward engine setup, frame steps, touch and accelerometer input, purchase and restore
 * results, lifecycle changes and user events to native code. The int constants give codes for
 * those calls' status, action and event arguments, and for share targets. An instance keeps the
 * Context used to build the Twitter share helper on first use, plus the last acceleration values
 * stored by setAcceleration.
 */
package net.sollenix.maya;

import android.content.Context;

import net.sollenix.maya.social.EmailShare;
import net.sollenix.maya.social.TwitterShare;

public class GL2JNILib {

	/**
	 * Purchase codes 0-3 and restore codes 4-5 share one range, so a status value never means
	 * both.
	 */
	final static public int PURCHASE_SUCCESSFUL = 0;
	final static public int PURCHASE_FAILURE = 1;
	final static public int PURCHASE_NETWORKERROR = 2;
	final static public int PURCHASE_CANCELLED = 3;

	final static public int RESTORE_SUCCESSFUL = 4;
	final static public int RESTORE_FAILURE = 5;

	/**
	 * Single-touch codes are 1-3 and two-touch codes are 9-11, so the two sets never overlap.
	 */
	public final static int EVENT_MOUSE_DOWN = 1;
	public final static int EVENT_MOUSE_UP = 2;
	public final static int EVENT_MOUSE_MOVE = 3;

	public final static int EVENT_2TOUCH_DOWN = 9;
	public final static int EVENT_2TOUCH_UP = 10;
	public final static int EVENT_2TOUCH_MOVE = 11;

	public final static int USEREVENT_TWITTER_POST_SUCC = 1;
	public final static int USEREVENT_TWITTER_POST_FAIL = 2;
	public final static int USEREVENT_TWITTER_FOLLOW_SUCC = 3;
	public final static int USEREVENT_TWITTER_FOLLOW_FAIL = 4;
	public final static int USEREVENT_FB_STATEUPDATE= 5;
	public final static int USEREVENT_FB_LOGIN_SUCC = 6;
	public final static int USEREVENT_FB_POST_SUCC = 7;
	public final static int USEREVENT_FB_POST_FAIL = 8;

	public final static int USEREVENT_FB_USERLIKEDUS = 10;
	public final static int USEREVENT_RATE_SUCC= 11;
	public final static int USEREVENT_RATE_FAIL= 12;
	public final static int USEREVENT_AC_VIDEOSTATECHANGED = 50;
	public final static int USEREVENT_AC_REWARDEARNED = 51;
	public final static int USEREVENT_BACK_PRESSED = 100;
	public final static int USEREVENT_FORTUMO_SELECTED = 300;
	public final static int USEREVENT_GPLAY_SELECTED = 301;

	public final static int SHARE_FACEBOOK = 0;
	public final static int SHARE_TWITTER = 1;
	public final static int SHARE_EMAIL = 2;

	private TwitterShare mTwitterShare;
	private EmailShare mEmailShare;

	public static GL2JNILib mStatic;
	public float ax = 0;
	public float ay = 0;
	public float az = 0;

	private Context mContext;

	public native void appDie();
	public native void init(int w, int h, float r, String defLang, String apkPath,
							int supportedOrientation, int perfGrade,int scale3d, int scaleUI, int scaleFont);
	public native void step();
	public native int  initStep();
	public native void mouse(float x, float y, int action);
	public native void requestUserIdFinished(String changeUserId, String userEmail);
	public native void purchaseFinished(String productId, int status);
	public native void fortumoPurchaseFinished(int status, int value);
	public native void restoreFinished(String productId, int status);
	public native void getProductsFinished(Object[] products);
	public native void accelerate(float dx, float dy, float dz);
	public native void userEvent(int event);
	public native int  appDehibernate();
	public native void appHibernate();
	public native void appFocus();
	public native void appBackground();
	public native String getUserId();

	public GL2JNILib(Context ctx)
	{
		mContext = ctx;
	}

	public static boolean loadLibraryWasSuccessfull = true;

	/**
	 * An UnsatisfiedLinkError is caught so that class initialization still completes, and the
	 * failure is recorded in GL2JNIActivity.loadLibraryWasSuccessfull. Calling a native method
	 * after that throws.
	 */
	static
	{
		try
		{
			System.loadLibrary("gl2jni");
		} 
		catch (UnsatisfiedLinkError e)
		{
			GL2JNIActivity.loadLibraryWasSuccessfull = false;
		}
	}

	/**
	 * Builds the helper on the first call from the constructor's Context and returns that same
	 * instance afterwards.
	 */
	private TwitterShare getTwitterShare() {
		if (mTwitterShare == null) {
			mTwitterShare = new TwitterShare(mContext);
		}
		
		return mTwitterShare;
	}

	/**
	 * Only stores the values in ax, ay and az; nothing here forwards them to accelerate.
	 */
	public void setAcceleration(float x, float y, float z) {
		ax = x;
		ay = y;
		az = z;
	}

}
