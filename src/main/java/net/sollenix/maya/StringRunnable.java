package net.sollenix.maya;

/**
 * Carries a native call to the UI thread: type 100 starts a purchase of str, 101 a restore of
 * str, and 1 reports the progress fvalue of the achievement str.
 */
public class StringRunnable implements Runnable {

	private String str;
	private int type;
	private float fvalue;

	public StringRunnable(String str, int value, int type, float fvalue) {
		this.str = str;
		this.type = type;
		this.fvalue = fvalue;
	}

	public void run() {
		GL2JNIActivity activity = GL2JNIActivity.mActivity;
		switch (type) {
		case 100:
			if (activity.mPurchaseInterface != null)
				activity.mPurchaseInterface.StartPurchase(str);
			break;
		case 101:
			if (activity.mPurchaseInterface != null)
				activity.mPurchaseInterface.StartRestore(str);
			break;
		case 1:
			if (activity.mGameCircle != null)
				activity.mGameCircle.achievementCompleted(str, fvalue);
			break;
		}
	}
}
