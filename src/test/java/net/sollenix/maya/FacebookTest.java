package net.sollenix.maya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AbsoluteLayout;

import com.facebook.Request.Graph;
import com.facebook.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sollenix.maya.social.FacebookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook through the fb* calls as the engine makes them, with the Facebook stand-in: a session
 * that opens when asked and a graph that answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Page id placed among the user's liked pages to bring the userEvent(10) that follows the
	 * login's userEvent(6).
	 */
	private static final String LIKE_ID = "169949339748979";

	static {
		// As on Android, a URL's content is its stream, whatever the type; the JVM would decode images.
		try {
			// The factory can be set once per JVM and a second attempt throws an Error, which the
			// catch absorbs when it is already set.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	private GL2JNIActivity activity;

	/** Starts logged out, with the manager's shared state cleared as a logout does. */
	@Before
	public void start() {
		Graph.clear();
		Session.setActiveSession(null);
		activity = Game.start();
		login();
		GL2JNIActivity.fbLogout();
		// Cleared after the logout, so tests see none of the userEvents from that login and
		// logout.
		gl2jni.ShadowGL2JNILib.calls.clear();
	}

	private static void login() {
		GL2JNIActivity.fbLogin();
		idle();
	}

	/** Runs the main looper's work, then waits for the pictures, which download on their own thread. */
	private static void idle() {
		Game.idle();
		// Only threads alive at this moment are joined; a download started later is not waited
		// for.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("FacebookPictures"))
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
	}

	/**
	 * Writes an 8x8 red PNG to a temporary file and returns its file: URI, a picture URL that
	 * downloads without a network.
	 */
	private static String picture() throws Exception {
		File file = File.createTempFile("picture", "");
		file.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.toURI().toString();
	}

	/** A friend with a score and a picture, and the user's own picture. */
	private static void friendWithScore() throws Exception {
		// The friend's id 200 comes back as the third field of a score triple, after name and
		// score.
		Graph.mePictureUrl = picture();
		Graph.friends.put("200", new String[] { "Friend", picture() });
		Graph.scores.put("200", 50);
	}

	private static AbsoluteLayout pictures() {
		return (AbsoluteLayout) GL2JNIActivity.mActivity.findViewById(R.id.absoluteLayout);
	}

	@Test
	public void loginOpensAPublishingSessionAndRefreshes() {
		// While logged out, fbUpdateScores brings no userEvent; after login only userEvent(6)
		// arrives, the score state is 2, and the user's 10 reads back as Me, 10, 100.
		Graph.scores.put(Graph.meId, 10);
		assertEquals(0, GL2JNIActivity.fbIsLoggedIn());
		GL2JNIActivity.fbUpdateScores();
		login();
		assertEquals(1, GL2JNIActivity.fbIsLoggedIn());
		assertEquals(Arrays.asList("userEvent(6)"), Game.calls("userEvent"));
		assertEquals(2, GL2JNIActivity.fbGetScoreState());
		assertArrayEquals(new String[] { "Me", "10", "100" }, GL2JNIActivity.fbGetScores(10));
		assertEquals(1, GL2JNIActivity.fbHavePermission("publish_actions"));
		assertEquals(0, GL2JNIActivity.fbHavePermission("email"));
	}

	@Test
	public void logoutClearsTheUsersState() throws Exception {
		friendWithScore();
		Graph.likedPages.add(LIKE_ID);
		login();
		GL2JNIActivity.fbLogout();
		assertEquals(0, GL2JNIActivity.fbIsLoggedIn());
		assertEquals(0, GL2JNIActivity.fbGetScores(10).length);
		// After logout a picture request adds no view, and the next login reports 6 and 10 again
		// as the first login did.
		GL2JNIActivity.fbShowUserPicture(0, 0, 10, 10, "200");
		idle();
		assertEquals(0, pictures().getChildCount());
		login();
		assertEquals(Arrays.asList("userEvent(6)", "userEvent(10)", "userEvent(6)", "userEvent(10)"), Game.calls("userEvent"));
	}

	@Test
	public void scoresArePostedAndRead() {
		// Posting while logged out gives userEvent(8) and posts nothing; after login a post gives
		// 7 and post state 2, and the scores read back carry the 42.
		GL2JNIActivity.fbPostScore(42);
		idle();
		login();
		GL2JNIActivity.fbPostScore(42);
		idle();
		assertEquals(2, GL2JNIActivity.fbGetPostScoreState());
		GL2JNIActivity.fbUpdateScores();
		idle();
		assertEquals(2, GL2JNIActivity.fbGetScoreState());
		assertArrayEquals(new String[] { "Me", "42", "100" }, GL2JNIActivity.fbGetScores(10));
		assertEquals(Arrays.asList("userEvent(8)", "userEvent(6)", "userEvent(7)"), Game.calls("userEvent"));
	}

	@Test
	public void statusIsPostedWithTheTemplate() {
		GL2JNIActivity.fbPostStatus("won");
		idle();
		login();
		GL2JNIActivity.fbPostStatus("won");
		idle();
		assertEquals(Arrays.asList("Playing Maya: won"), Graph.feed);
		// With the graph down, the post fails with userEvent(8), as it does when logged out.
		Graph.down = true;
		GL2JNIActivity.fbPostStatus("lost");
		idle();
		assertEquals(Arrays.asList("userEvent(8)", "userEvent(6)", "userEvent(7)", "userEvent(8)"), Game.calls("userEvent"));
	}

	@Test
	public void statusWithoutPublishPermissionAsksForItAndRetries() {
		// Opening the session directly grants no publish permission and sends no userEvent(6). The
		// post asks for publish_actions, gets it and retries, ending with one feed entry and
		// userEvent(7).
		Session.openActiveSession(activity, true, null);
		idle();
		assertEquals(0, GL2JNIActivity.fbHavePermission("publish_actions"));
		GL2JNIActivity.fbPostStatus("won");
		idle();
		assertEquals(1, GL2JNIActivity.fbHavePermission("publish_actions"));
		assertEquals(Arrays.asList("Playing Maya: won"), Graph.feed);
		assertEquals(Arrays.asList("userEvent(7)"), Game.calls("userEvent"));
	}

	@Test
	public void likeIsFoundOnceAndRememberedInTheCache() throws Exception {
		friendWithScore();
		Graph.likedPages.add("1");
		Graph.likedPages.add(LIKE_ID);
		login();
		GL2JNIActivity.fbCheckUserLikes();
		idle();
		assertEquals(Arrays.asList("userEvent(6)", "userEvent(10)"), Game.calls("userEvent"));
		GL2JNIActivity.fbUpdateScores();
		idle();
		GL2JNIActivity.fbLogout();
		// A manager rebuilt from the cache after logout does not send userEvent(10) again on the
		// next login, since the like is remembered.
		activity.mFacebookShare = new FacebookManager(activity.getApplicationContext(), activity);
		login();
		assertEquals(Arrays.asList("userEvent(6)", "userEvent(10)", "userEvent(6)"), Game.calls("userEvent"));
	}

	@Test
	public void friendsPicturesAreDownloadedAndShown() throws Exception {
		friendWithScore();
		login();
		GL2JNIActivity.fbShowUserPicture(10, 20, 30, 40, "200");
		// Only the known friend 200 gets a view, placed at the given x, y, width and height;
		// hiding removes it once the looper runs.
		GL2JNIActivity.fbShowUserPicture(10, 20, 30, 40, "999");
		idle();
		assertEquals(1, pictures().getChildCount());
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) pictures().getChildAt(0).getLayoutParams();
		assertEquals("10 20 30 40", place.x + " " + place.y + " " + place.width + " " + place.height);
		GL2JNIActivity.fbHideUserPictures();
		idle();
		assertEquals(0, pictures().getChildCount());
	}

	@Test
	public void picturesDownloadWhileTheGameGoesOn() throws Exception {
		friendWithScore();
		// A loopback server accepts the connection and sends nothing until answer counts down, so
		// the user's picture download hangs; after 5 seconds it gives up and counts gaveUp down.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CountDownLatch answer = new CountDownLatch(1);
		CountDownLatch gaveUp = new CountDownLatch(1);
		new Thread(() -> {
			try (ServerSocket closed = server; Socket slow = server.accept()) {
				if (!answer.await(5, TimeUnit.SECONDS))
					gaveUp.countDown();
			} catch (Exception e) {
			}
		}).start();
		Graph.mePictureUrl = "http://localhost:" + server.getLocalPort() + "/me.png";
		GL2JNIActivity.fbLogin();
		Game.idle();
		// Scores are ready and the server has not yet given up while the download waits, so login
		// does not wait on pictures.
		assertEquals(2, GL2JNIActivity.fbGetScoreState());
		assertEquals(1, gaveUp.getCount());
		answer.countDown();
		idle();
		// The friend's picture is already downloaded, so its view appears without running the
		// looper.
		GL2JNIActivity.fbShowUserPicture(10, 20, 30, 40, "200");
		assertEquals(1, pictures().getChildCount());
	}

	@Test
	public void cacheIsReadBackOrEmptyWhenUnreadable() throws Exception {
		friendWithScore();
		login();
		GL2JNIActivity.fbLogout();
		// A manager rebuilt after logout reads the friend's score from the fb_cache file without
		// logging in.
		activity.mFacebookShare = new FacebookManager(activity.getApplicationContext(), activity);
		assertArrayEquals(new String[] { "Friend", "50", "200" }, GL2JNIActivity.fbGetScores(10));
		GL2JNIActivity.fbShowUserPicture(10, 20, 30, 40, "200");
		idle();
		assertEquals(1, pictures().getChildCount());

		// When the cache holds text that cannot be parsed, the rebuilt manager starts with no
		// scores and does not fail.
		FileOutputStream cache = activity.openFileOutput("fb_cache", 0);
		cache.write("not a cache".getBytes("UTF-8"));
		cache.close();
		activity.mFacebookShare = new FacebookManager(activity.getApplicationContext(), activity);
		assertEquals(0, GL2JNIActivity.fbGetScores(10).length);
		GL2JNIActivity.fbShowUserPicture(10, 20, 30, 40, "200");
		idle();
		assertEquals(1, pictures().getChildCount());
	}
}
