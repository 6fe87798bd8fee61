package net.sollenix.maya;

/**
 * Shows a Facebook user's picture on the UI thread.
 */
public class ShowRunnable implements Runnable {

	private float x;
	private float y;
	private float w;
	private float h;
	private String fbid;

	public ShowRunnable(float x, float y, float w, float h, String fbid) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fbid = fbid;
	}

	public void run() {
		GL2JNIActivity.mActivity.mFacebookShare.showUserPicture(x, y, w, h, fbid);
	}
}
