package net.sollenix.maya;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view and its renderer: it starts the native game once the assets are ready
 * (state 1) and the surface has a size, then steps it every frame. Every engine call is made
 * under this view's lock, the one the activity's callbacks take as mView.
 */
public class GL2JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/** Product list for the engine, handed over once on the next frame. */
	public Object[] inappProducts;
	/** Purchase and restore results, paired by index; a code of 1000 or more is a restore. */
	public ArrayList<String> purchaseEventsStr = new ArrayList<String>();
	public ArrayList<Integer> purchaseEventsInt = new ArrayList<Integer>();

	private int state = 0;
	private float dpi;
	private int width;
	private int height;
	private boolean inited;
	private boolean loaded;
	private PerformanceSelector performance = new PerformanceSelector(Build.MANUFACTURER,
			Build.MODEL, Build.DEVICE, Build.TYPE);

	public GL2JNIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public void localInit(float dpi) {
		this.dpi = dpi;
		if (GL2JNIActivity.mActivity.obbFileReady)
			state = 1;
	}

	/**
	 * 1 means the assets are ready, so the engine may start.
	 */
	public void SetState(int state) {
		synchronized (this) {
			this.state = state;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		synchronized (this) {
			if (width == 0) {
				width = w;
				height = h;
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			if (state != 1 || width == 0)
				return;
			GL2JNILib lib = GL2JNILib.mStatic;
			if (!inited) {
				int ratio = performance.getLogicSizeRatio();
				lib.init(width * ratio, height * ratio, dpi, GL2JNIActivity.GetPreferredLanguage(),
						getContext().getApplicationInfo().sourceDir,
						GL2JNIActivity.mActivity.getRequestedOrientation(),
						performance.getPerformance(), performance.get3DLod(),
						performance.getUILod(), performance.getFontLod());
				inited = true;
			}
			if (!loaded) {
				loaded = lib.initStep() != 0;
				if (!loaded)
					return;
			}
			for (int i = 0; i < purchaseEventsStr.size(); i++) {
				int code = purchaseEventsInt.get(i);
				if (code >= 1000)
					lib.restoreFinished(purchaseEventsStr.get(i), code - 1000);
				else
					lib.purchaseFinished(purchaseEventsStr.get(i), code);
			}
			purchaseEventsStr.clear();
			purchaseEventsInt.clear();
			if (inappProducts != null) {
				lib.getProductsFinished(inappProducts);
				inappProducts = null;
			}
			lib.accelerate(lib.ax, lib.ay, lib.az);
			lib.step();
		}
	}

	/**
	 * The first pointer is the mouse, the second one the 2-touch events, both at logic size.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float ratio = performance.getLogicSizeRatio();
		int index = event.getActionIndex();
		int action;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = index == 0 ? GL2JNILib.EVENT_MOUSE_DOWN : GL2JNILib.EVENT_2TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			action = index == 0 ? GL2JNILib.EVENT_MOUSE_UP : GL2JNILib.EVENT_2TOUCH_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			action = GL2JNILib.EVENT_MOUSE_MOVE;
			index = 0;
			break;
		default:
			return true;
		}
		synchronized (this) {
			if (index <= 1)
				GL2JNILib.mStatic.mouse(event.getX(index) * ratio, event.getY(index) * ratio, action);
			if (action == GL2JNILib.EVENT_MOUSE_MOVE && event.getPointerCount() > 1)
				GL2JNILib.mStatic.mouse(event.getX(1) * ratio, event.getY(1) * ratio,
						GL2JNILib.EVENT_2TOUCH_MOVE);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		synchronized (this) {
			GL2JNILib.mStatic.appHibernate();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		synchronized (this) {
			GL2JNILib.mStatic.appDehibernate();
		}
	}

	public void onStop() {
		synchronized (this) {
			GL2JNILib.mStatic.appBackground();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			synchronized (this) {
				GL2JNILib.mStatic.appFocus();
			}
		}
	}
}
