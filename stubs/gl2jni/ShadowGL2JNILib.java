package gl2jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sollenix.maya.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game library libgl2jni (engine and renderer, not rebuilt): a Robolectric
 * shadow of GL2JNILib. It counts the library as loaded, records every native call in order as
 * "name(arg, arg)", reports loading done at once and keeps the user id that the server gave.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static String userId = "";

	/** Forgets the calls and the user id; the shadow's state outlives a test. */
	public static void reset() {
		calls.clear();
		userId = "";
	}

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			call.append(i > 0 ? ", " : "").append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
		}
		calls.add(call.append(')').toString());
	}

	/** Every call of one name, in order. */
	public static List<String> callsOf(String name) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls)
				if (call.startsWith(name + "("))
					found.add(call);
		}
		return found;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void appDie() {
		record("appDie");
	}

	@Implementation
	protected void init(int w, int h, float r, String defLang, String apkPath, int supportedOrientation,
			int perfGrade, int scale3d, int scaleUI, int scaleFont) {
		record("init", w, h, r, defLang, apkPath, supportedOrientation, perfGrade, scale3d, scaleUI, scaleFont);
	}

	@Implementation
	protected void step() {
		record("step");
	}

	@Implementation
	protected int initStep() {
		record("initStep");
		return 1;
	}

	@Implementation
	protected void mouse(float x, float y, int action) {
		record("mouse", x, y, action);
	}

	@Implementation
	protected void requestUserIdFinished(String changeUserId, String userEmail) {
		record("requestUserIdFinished", changeUserId, userEmail);
		userId = changeUserId;
	}

	@Implementation
	protected void purchaseFinished(String productId, int status) {
		record("purchaseFinished", productId, status);
	}

	@Implementation
	protected void fortumoPurchaseFinished(int status, int value) {
		record("fortumoPurchaseFinished", status, value);
	}

	@Implementation
	protected void restoreFinished(String productId, int status) {
		record("restoreFinished", productId, status);
	}

	@Implementation
	protected void getProductsFinished(Object[] products) {
		record("getProductsFinished", (Object) products);
	}

	@Implementation
	protected void accelerate(float dx, float dy, float dz) {
		record("accelerate", dx, dy, dz);
	}

	@Implementation
	protected void userEvent(int event) {
		record("userEvent", event);
	}

	@Implementation
	protected int appDehibernate() {
		record("appDehibernate");
		return 0;
	}

	@Implementation
	protected void appHibernate() {
		record("appHibernate");
	}

	@Implementation
	protected void appFocus() {
		record("appFocus");
	}

	@Implementation
	protected void appBackground() {
		record("appBackground");
	}

	@Implementation
	protected String getUserId() {
		record("getUserId");
		return userId;
	}
}
