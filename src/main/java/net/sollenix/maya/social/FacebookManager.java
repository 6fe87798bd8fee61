/*
 * Connects the game to Facebook through the SDK's Session and Request classes. It opens a session
 * with publish permission, loads the application's score list, the user's id and picture URL and
 * the friends' picture URLs, posts scores and status messages, and checks whether the user likes a
 * fixed page id. Results go into static fields, and int states for each operation let callers poll
 * progress, while GL2JNIActivity.SendUserEvent reports outcomes. Scores, downloaded pictures as
 * PNG bytes and the like flag live in one map, mUserInfos. The constructor reads that map from a
 * private file, and each background picture pass writes it back. The login callback starts the
 * score, user and likes requests, and the score and friends replies each start that picture pass,
 * whose bytes showUserPicture later draws into an absolute layout.
 */
package net.sollenix.maya.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.GL2JNILib;
import net.sollenix.maya.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so every instance shares it, and each constructor call rebinds
 * mActivity and resets the shared states.
 */
@SuppressLint("NewApi")
public class FacebookManager implements IShareInterface {

    private static final String TAG = "MayaFacebook3API";

    /**
     * Key under which the ScoreVo[] from the last score load is kept in mUserInfos and so in the
     * cache file.
     */
    private static final String KEY_SCORES = "facebookmanager_scores";
    /**
     * Key for the map of user id to PNG bytes; the stored value is the same map object as
     * mUserPictures.
     */
    private static final String KEY_PICTURES = "facebookmanager_pictures";
    /**
     * Key for the Boolean like flag; this class only ever stores true under it.
     */
    private static final String KEY_LIKED_US = "facebookmanager_likedus";
    /**
     * Private app file holding the serialized mUserInfos map, read once in the constructor and
     * rewritten at the end of each _updatePictures pass.
     */
    private static final String CACHE_FILE_NAME = "fb_cache";

    /**
     * 0 when idle or after an error, 1 while the score request is in flight (updateScores drops
     * calls then), 2 once a reply has been parsed.
     */
    private static int mScoreListState;
    /**
     * refreshUser sets this to 2, one count per request, and each of the /me and friends callbacks
     * subtracts one, so it returns to 0 when both have answered; while it is nonzero refreshUser
     * returns at once.
     */
    private static int mUserRefreshState;
    /**
     * 1 while a score post is in flight, 2 after success, 0 after failure; only 1 blocks a new
     * post.
     */
    private static int mScorePostState;
    /**
     * Same meaning as mScorePostState, for status posts.
     */
    private static int mStatusPostState;
    /**
     * like() sets this to 1 and logout resets it to 0.
     */
    private static int mLikeState;
    private static String mUserId;
    private static String mUserPictureUrl;
    /**
     * 1 while the /me/likes request is in flight, 2 after a reply arrives, 0 after an error or
     * logout.
     */
    private static int mUserLikesState;
    /**
     * Never null once constructed: an empty array stands for no scores.
     */
    private static ScoreVo[] mScoreArray;
    private static FriendVo[] mFriendsArray;
    /**
     * Replaced in the constructor by the cached map when one exists; logout clears this same
     * object rather than replacing it.
     */
    private static Map<String, byte[]> mUserPictures = new HashMap<String, byte[]>();
    /**
     * Friend id to picture URL, filled by the friends reply and not persisted; _updatePictures
     * does nothing while it is empty.
     */
    private static Map<String, String> mFriendPictureURLs = new HashMap<String, String>();
    /**
     * Drawables added by showUserPicture keyed by uid; cleared by hideUserPictures and logout.
     */
    private static Map<String, BitmapDrawable> mOnScreenPictures = new HashMap<String, BitmapDrawable>();

    /**
     * The map persisted to CACHE_FILE_NAME; each of the three keys above holds one piece of cached
     * state.
     */
    private static Map<String, Object> mUserInfos;

    /**
     * Used for string resources, private file I/O and as the Activity for opening sessions and
     * permission requests.
     */
    private static GL2JNIActivity mActivity;

    private static final String GRAPH_PATH_FEED = "feed";
    private static final String GRAPH_PATH_LIKES = "likes";
    private static final String GRAPH_PATH_SCORES = "scores";

    /**
     * Compared with the id of each entry returned by /me/likes.
     */
    protected static final String LIKE_ID = "169949339748979";
    /**
     * Read from R.string.app_id; the score list is requested at this id followed by /scores.
     */
    private static String mApplicationId;

    /**
     * Requested when login opens the session for publishing.
     */
    private static final List<String> PERMISSIONS = Arrays
            .asList("publish_actions");

    /**
     * Once true, checkUserLikes returns at once and the login callback skips it; it is restored
     * from the cache at construction.
     */
    protected static boolean mUserLikedUs;

    /**
     * Context for new Session objects and the ImageViews made by showUserPicture.
     */
    private Context mCtx;

    /**
     * Owner of the picture currently being downloaded: set before each downloadPicture and cleared
     * when it ends, which works because one pass downloads one picture at a time.
     */
    private static String mDownloadUserId;
    /**
     * Container for the ImageViews of on-screen pictures.
     */
    private static AbsoluteLayout mPictures;

    /**
     * Kept so the permission callback in postScore can retry with the same value.
     */
    private static int mScore;

    /**
     * Kept so the permission callback in postStatus can retry with the same text.
     */
    private static String mStatus;

    /**
     * A missing or unreadable cache file falls back to an empty map, so a first run starts with no
     * scores, no pictures and the like flag unchanged.
     */
    @SuppressWarnings("unchecked")
    public FacebookManager(Context ctx, GL2JNIActivity activity) {
        mCtx = ctx;
        mActivity = activity;
        mApplicationId = mActivity.getString(R.string.app_id);

        mScoreListState = 0;
        mUserRefreshState = 0;
        mScorePostState = 0;
        mStatusPostState = 0;
        mLikeState = 0;

        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            // On a first run the file does not exist and openFileInput throws, which the catch
            // below turns into an empty map.
            fis = mActivity.openFileInput(CACHE_FILE_NAME);
            ois = new ObjectInputStream(fis);
            mUserInfos = (Map<String, Object>) ois.readObject();
        } catch (Exception e) {
            mUserInfos = new HashMap<String, Object>();
        } finally {
            // Closing the object stream also closes the file stream under it, so fis is closed
            // directly only when the object stream was never built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        // These casts match the types this class writes under each key: a ScoreVo[], a map of id
        // to bytes and a Boolean.
        if (mUserInfos.containsKey(KEY_SCORES)) {
            mScoreArray = (ScoreVo[]) mUserInfos.get(KEY_SCORES);
        } else {
            mScoreArray = new ScoreVo[0];
        }

        if (mUserInfos.containsKey(KEY_PICTURES)) {
            mUserPictures = (Map<String, byte[]>) mUserInfos.get(KEY_PICTURES);
        } else {
            mUserPictures = new HashMap<String, byte[]>();
        }

        // Without the key the static flag keeps its current value.
        if (mUserInfos.containsKey(KEY_LIKED_US)) {
            mUserLikedUs = (Boolean) mUserInfos.get(KEY_LIKED_US);
        }

        // Needs the activity's content view to contain absoluteLayout already, or mPictures is
        // null.
        mPictures = (AbsoluteLayout) mActivity.findViewById(R.id.absoluteLayout);

        // CREATED_TOKEN_LOADED means the SDK found a saved token, so the session is reopened
        // without UI; no callback is passed, so the loads that follow a login are not started from
        // here.
        Session session = getCurrentSession();
        if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            Session.openActiveSessionFromCache(ctx);
        }
    }

    /**
     * Does nothing when the session is already open. A state other than CREATED first clears the
     * active session, and the result of either open call arrives in statusCallback.
     */
    public void login() {

        Session session = getCurrentSession();
        Log.i(TAG, "login invoked, current session state is: "
                + (session.getState() == null ? "NULL" : session.getState()
                        .toString()));

        if (!session.isOpened()) {
            if (session.getState() != SessionState.CREATED) {
                Session.setActiveSession(null);
            }
            // A closed session goes through openActiveSession, which builds and opens a new active
            // session with UI allowed; any other unopened session is opened for publish with
            // PERMISSIONS on the same object.
            if (session.isOpened() || session.isClosed()) {
                Log.i(TAG, "login, calling openActiveSession: "
                        + (session.getState() == null ? "NULL" : session
                                .getState().toString()));
                Session.openActiveSession(mActivity, true, statusCallback);
            } else {
                Log.i(TAG, "login, calling openForRead: "
                        + (session.getState() == null ? "NULL" : session
                                .getState().toString()));
                session.openForPublish(new Session.OpenRequest(
                        mActivity).setCallback(statusCallback).setPermissions(
                        PERMISSIONS));
            }
        }

    }

    /**
     * Passed to both open calls in login, so it sees each state change of the sessions opened
     * there.
     */
    public Session.StatusCallback statusCallback = new SessionStatusCallback();

    private class SessionStatusCallback implements Session.StatusCallback {

        /**
         * Acts only on opened sessions: without an exception it makes the session active, starts
         * the score load, the user refresh and, if not yet known, the likes check, then reports
         * login success; with an exception it sends a state update. Unopened states send nothing.
         */
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                if (exception == null) {
                    Log.i(TAG, "login callback success, new state is: "
                            + (session.getState() == null ? "NULL"
                                    : session.getState().toString()));
                    Session.setActiveSession(session);
                    updateScores();
                    refreshUser();
                    if (!mUserLikedUs) {
                        checkUserLikes();
                    }
                    GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_LOGIN_SUCC);
                } else {
                    Log.i(TAG, "login callback failed, state is: "
                            + (session.getState() == null ? "NULL"
                                    : session.getState().toString()));
                    GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_STATEUPDATE);
                }
            }
        }

    }

    protected void refreshUser() {
        if (mUserRefreshState != 0) {
            return;
        }
        // Two requests follow, and each callback lowers this by one, as described at the field.
        mUserRefreshState = 2;

        // Cleared so that a picture pass running before /me answers skips the user's own picture.
        mUserId = null;
        mUserPictureUrl = null;

        mFriendsArray = null;

        Session session = getCurrentSession();

        if (session.isOpened()) {
            // make request to the /me API to get Graph user
            Request request = Request.newMeRequest(session,
                    new Request.GraphUserCallback() {

                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (response.getError() != null) {
                                mUserRefreshState--;
                                Log.e(TAG, "me request API call failed "
                                        + response.getError().getErrorMessage()
                                        + "!");
                            } else {
                                JSONObject jsonResponse = response
                                        .getGraphObject().getInnerJSONObject();
                                try {
                                    // The reply is read by position, not by key: names() lists the
                                    // keys and toJSONArray gives their values in that order, so
                                    // index 0 is taken as the picture object and index 1 as the
                                    // id. This depends on the key order of the reply.
                                    JSONArray arr = jsonResponse.names();
                                    JSONArray dataObject = jsonResponse
                                            .toJSONArray(arr);
                                    mUserId = dataObject.getString(1);
                                    JSONObject picObject = (JSONObject) dataObject
                                            .getJSONObject(0).get("data");
                                    mUserPictureUrl = picObject.getString("url");
                                } catch (JSONException e) {
                                    Log.e(TAG,
                                            "Failed to extract user id and picture from JSON",
                                            e);
                                }
                                // Decremented after a parse failure as well, so a bad reply still
                                // ends the refresh.
                                mUserRefreshState--;
                                Log.i(TAG, "Me request API call  successful!");
                            }
                        }
                    });
            Bundle meParameters = new Bundle();
            // Asks only for id and picture, so the reply carries just the two keys read
            // positionally above.
            meParameters.putString("fields", "id,picture");
            request.setParameters(meParameters);
            request.executeAsync();

            Request friendsRequest = Request.newMyFriendsRequest(session,
                    new Request.GraphUserListCallback() {

                        @Override
                        public void onCompleted(List<GraphUser> users, Response response) {
                            if (response.getError() != null) {
                                mUserRefreshState--;
                                Log.e(TAG, "me request API call failed "
                                        + response.getError().getErrorMessage()
                                        + "!");
                            } else {
                                int index = 0;
                                // A JSONException stops the loop, leaving the slots from index
                                // onward null and the later friends without picture URLs.
                                mFriendsArray = new FriendVo[users.size()];
                                try {
                                    for (GraphUser friend : users) {
                                        String pictureUrl = friend
                                                .getInnerJSONObject()
                                                .getJSONObject("picture")
                                                .getJSONObject("data")
                                                .getString("url");
                                        mFriendsArray[index] = new FriendVo(
                                                friend.getId(),
                                                friend.getName(), pictureUrl);
                                        index++;
                                        // A friend listed twice keeps the URL of the later entry.
                                        if (mFriendPictureURLs
                                                .containsKey(friend.getId())) {
                                            mFriendPictureURLs.remove(friend
                                                    .getId());
                                        }
                                        mFriendPictureURLs.put(friend.getId(),
                                                pictureUrl);
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG,
                                            "Extracting friends' urls failed", e);
                                }
                                Log.i(TAG, "Me request API call  successful!");
                                // Starts the downloads and the cache write on their own thread.
                                updatePictures();
                                // The picture thread has only been started here, so this state can
                                // reach 0 while downloads still run.
                                mUserRefreshState--;
                            }
                        }
                    });
            Bundle friendsParameters = new Bundle();
            // The picture field must be requested for the url lookup in the loop above to succeed.
            friendsParameters.putString("fields", "name,id,picture");
            friendsRequest.setParameters(friendsParameters);
            friendsRequest.executeAsync();
        }

    }

    /**
     * Only an open session is closed and its cached entries dropped; mUserId is cleared in every
     * case. The cache file is not rewritten here, so the trimmed map reaches disk on the next
     * picture pass.
     */
    public void logout() {
        Session session = getCurrentSession();
        if (session.isOpened()) {
            session.closeAndClearTokenInformation();
            if (mUserInfos.containsKey(KEY_LIKED_US)) {
                mUserInfos.remove(KEY_LIKED_US);
            }
            if (mUserInfos.containsKey(KEY_PICTURES)) {
                mUserInfos.remove(KEY_PICTURES);
            }
            if (mUserInfos.containsKey(KEY_SCORES)) {
                mUserInfos.remove(KEY_SCORES);
            }
            mOnScreenPictures.clear();
            mScoreArray = new ScoreVo[0];
            mFriendsArray = null;
            mUserPictures.clear();
            mFriendPictureURLs.clear();
            mScoreListState = 0;
            mUserRefreshState = 0;
            mUserLikesState = 0;
            mScorePostState = 0;
            mStatusPostState = 0;
            mLikeState = 0;
            mUserLikedUs = false;
        }
        mUserId = null;
    }

    /**
     * On an error with publish_actions already granted the post fails; without it, the permission
     * is requested and, once granted, the state is reset and the post retried with mScore.
     * Example: the first post lacks permission, so state 1, error, dialog, grant, state 0,
     * postScore(mScore), state 1, success, state 2.
     */
    public void postScore(int score) {

        if (mScorePostState == 1) {
            return;
        }
        mScore = score;
        Session session = getCurrentSession();

        if (session.isOpened()) {
            mScorePostState = 1;
            GraphObject output = GraphObject.Factory.create();
            // The body posted to me/scores is a single score property holding the int.
            output.setProperty("score", score);

            Request.Callback callback = new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        Log.e(TAG, "post score API call failed "
                                + response.getError().getErrorMessage() + "!");
                        // The permission list is checked twice in the callbacks to tell a refused
                        // post apart from a missing grant.
                        if (getCurrentSession().getPermissions() != null
                                && getCurrentSession().getPermissions()
                                        .contains("publish_actions")) {
                            Log.e(TAG,
                                    "publish action permission request call failed.");
                            mScorePostState = 0;
                            GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_FAIL);
                        } else {
                            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                                    mActivity, Arrays.asList("publish_actions"));
                            newPermissionsRequest
                                    .setDefaultAudience(SessionDefaultAudience.FRIENDS);
                            newPermissionsRequest
                                    .setCallback(new Session.StatusCallback() {

                                        @Override
                                        public void call(
                                                Session session,
                                                SessionState state,
                                                Exception exception) {
                                            if (exception == null) {
                                                mScorePostState = 0;
                                                postScore(mScore);
                                            } else {
                                                Log.e(TAG,
                                                        "publish action permission request call failed.");
                                                mScorePostState = 0;
                                                GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_FAIL);
                                            }

                                        }
                                    });
                            getCurrentSession().requestNewPublishPermissions(
                                    newPermissionsRequest);
                        }
                    } else {
                        GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_SUCC);
                        mScorePostState = 2;
                        Log.i(TAG, "Score post successful!");
                    }
                }
            };
            Request request = Request.newPostRequest(session, "me/scores",
                    output, callback);
            request.executeAsync();
        } else {
            Log.e(TAG, "publish action permission request call failed.");
            mScorePostState = 0;
            GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_FAIL);
        }
    }

    public String[] getScores(int max_number) {
        // Flattens the first max_number entries to name, score, id triples. Two entries give a
        // six-element array: name0, score0, id0, name1, score1, id1.
        int count = Math.min(max_number, mScoreArray.length);
        // With max_number zero the result is an empty array; a negative max_number makes count
        // negative and the array allocation throws.
        String[] scores = new String[count * 3];
        for (int i = 0; i < count; i++) {
            scores[i * 3] = mScoreArray[i].getName();
            scores[i * 3 + 1] = mScoreArray[i].getScore();
            scores[i * 3 + 2] = mScoreArray[i].getId();
        }
        return scores;
    }

    /**
     * Follows the same error, permission-request and retry path as postScore, posting to me/feed
     * instead.
     */
    public void postStatus(String text) {
        if (mStatusPostState == 1) {
            return;
        }
        mStatus = text;
        Session session = getCurrentSession();

        if (session.isOpened()) {
            mStatusPostState = 1;

            // The posted message is the R.string.post_status format filled with text.
            String message = mActivity.getString(R.string.post_status, text);

            GraphObject output = GraphObject.Factory.create();
            output.setProperty("message", message);

            Request.Callback callback = new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        Log.e(TAG, "post status API call failed "
                                + response.getError().getErrorMessage() + "!");
                        if (getCurrentSession().getPermissions() != null
                                && getCurrentSession().getPermissions()
                                        .contains("publish_actions")) {
                            Log.e(TAG,
                                    "publish action permission request call failed.");
                            mStatusPostState = 0;
                            GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_FAIL);
                        } else {
                            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                                    mActivity, Arrays.asList("publish_actions"));
                            newPermissionsRequest
                                    .setDefaultAudience(SessionDefaultAudience.FRIENDS);
                            newPermissionsRequest
                                    .setCallback(new Session.StatusCallback() {

                                        @Override
                                        public void call(
                                                Session session,
                                                SessionState state,
                                                Exception exception) {
                                            if (exception == null) {
                                                mStatusPostState = 0;
                                                postStatus(mStatus);
                                            } else {
                                                Log.e(TAG,
                                                        "publish action permission request call failed.");
                                                mStatusPostState = 0;
                                                GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_FAIL);
                                            }

                                        }
                                    });
                            getCurrentSession().requestNewPublishPermissions(
                                    newPermissionsRequest);
                        }
                    } else {
                        mStatusPostState = 2;
                        Log.i(TAG, "Status post successful!");
                        GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_SUCC);
                    }
                }
            };
            Request request = Request.newPostRequest(session, "me/feed",
                    output, callback);
            request.executeAsync();
        } else {
            Log.e(TAG, "publish action permission request call failed.");
            mStatusPostState = 0;
            GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_POST_FAIL);
        }
    }

    public void checkUserLikes() {
        // Returns early when the like is already known or a check is in flight.
        if (mUserLikedUs || mUserLikesState == 1) {
            return;
        }

        Session session = getCurrentSession();

        // Set before the session check, so the state becomes 1 even when no request is sent.
        mUserLikesState = 1;

        if (session.isOpened()) {

            Request.Callback callback = new Request.Callback() {

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        mUserLikesState = 0;
                        Log.e(TAG,
                                "/me API call failed "
                                        + response.getError().getErrorMessage()
                                        + "!");
                    } else {
                        // get data from the JSON response
                        JSONObject jsonResponse = response.getGraphObject()
                                .getInnerJSONObject();
                        // Same positional read as in refreshUser: the first value of the reply is
                        // taken as the array of liked pages.
                        JSONArray arr = jsonResponse.names();
                        try {
                            JSONArray likes = jsonResponse.toJSONArray(arr);
                            likes = likes.getJSONArray(0);

                            for (int i = 0; i < likes.length(); i++) {
                                // Stops at the first entry whose id equals LIKE_ID, storing true
                                // under KEY_LIKED_US so the next picture pass persists it.
                                if (LIKE_ID.equals(likes.getJSONObject(i).get(
                                        "id"))) {
                                    mUserLikedUs = true;
                                    if (mUserInfos.containsKey(KEY_LIKED_US)) {
                                        mUserInfos.remove(KEY_LIKED_US);
                                    }
                                    mUserInfos.put(KEY_LIKED_US, true);
                                    GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_FB_USERLIKEDUS);
                                    break;
                                }
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "Error extracting like info", e);
                        }
                        // Set after a parse failure too, so a malformed reply counts as a finished
                        // check.
                        mUserLikesState = 2;
                    }

                }
            };
            Request.executeGraphPathRequestAsync(session, "me/likes", callback);
        }
    }

    public void like() {
        // Reads the cached flag in mUserInfos rather than mUserLikedUs.
        if ((mUserInfos.containsKey(KEY_LIKED_US)
                && (Boolean) mUserInfos.get(KEY_LIKED_US))
                || mLikeState == 1) {
            return;
        }

        Session session = getCurrentSession();

        mLikeState = 1;

        if (session.isOpened()) {
        }
    }

    /**
     * Changes views, so like any Android view change it has to run on the UI thread.
     */
    public void hideUserPictures() {

        if (mOnScreenPictures.size() > 0) {
            mOnScreenPictures.clear();
        }
        mPictures.removeAllViews();
    }

    /**
     * Does nothing when no bytes are cached for uid or they do not decode. The bitmap size rounds,
     * while position and layout size truncate: width 63.6 gives a 64-pixel bitmap in a 63-pixel
     * view. Each call adds another ImageView, and earlier ones stay until hideUserPictures.
     */
    @SuppressLint("NewApi")
    public void showUserPicture(float left, float top, float width,
            float height, String uid) {

        byte[] imgByteArray = mUserPictures.get(uid);
        if (imgByteArray != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(
                    imgByteArray);
            Bitmap imgData = BitmapFactory.decodeStream(stream);
            if (imgData != null) {
                BitmapDrawable profilePicture = new BitmapDrawable(
                        Bitmap.createScaledBitmap(imgData, (int) (width + 0.5),
                                (int) (height + 0.5), true));
                profilePicture.setBounds((int) left, (int) top, (int) width,
                        (int) height);
                profilePicture.setVisible(true, false);
                Log.i(TAG, "adding profile for " + uid + " to " + left + ","
                        + top + "," + width + "," + height);
                // A repeated uid replaces the map entry, but its earlier view remains in the
                // layout.
                mOnScreenPictures.put(uid, profilePicture);

                ImageView pic = new ImageView(mCtx);
                pic.setImageDrawable(profilePicture);

                mPictures.addView(
                        pic,
                        new AbsoluteLayout.LayoutParams((int) width, (int) height,
                                (int) left, (int) top));
                // Puts the picture layout above its sibling views.
                mPictures.bringToFront();
            }
        }
    }

    /**
     * A call is dropped while a request is in flight, and does nothing without an open session.
     * The Graph path is the application id followed by /scores.
     */
    public void updateScores() {
        if (mScoreListState == 1) {
            return;
        }
        mScoreListState = 1;

        Session session = getCurrentSession();

        if (session.isOpened()) {
            // request the score list of the application
            Request.Callback callback = new Request.Callback() {

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        mScoreListState = 0;
                        Log.e(TAG,
                                "/score API call failed "
                                        + response.getError().getErrorMessage()
                                        + "!");
                    } else {
                        // get data from the JSON response
                        JSONObject jsonResponse = response.getGraphObject()
                                .getInnerJSONObject();
                        try {
                            JSONArray arr = jsonResponse.names();
                            JSONArray dataObject = jsonResponse
                                    .toJSONArray(arr);
                            // The first value of the reply is taken as the score list; each entry
                            // gives a user name, a score string and a user id.
                            dataObject = (JSONArray) dataObject.get(0);

                            mScoreArray = new ScoreVo[dataObject.length()];
                            for (int j = 0; j < dataObject.length(); j++) {
                                JSONObject inner = dataObject
                                        .getJSONObject(j);
                                mScoreArray[j] = new ScoreVo(inner
                                        .getJSONObject("user").getString("name"),
                                        inner.getString("score"), inner
                                                .getJSONObject("user")
                                                .getString("id"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Extracting score data failed", e);
                            // A parse failure leaves an empty list, yet the state still becomes 2
                            // and that empty list is cached.
                            mScoreArray = new ScoreVo[0];
                        }

                        mScoreListState = 2;

                        if (mUserInfos.containsKey(KEY_SCORES)) {
                            mUserInfos.remove(KEY_SCORES);
                        }
                        // The new array replaces the cached one, which the picture pass below then
                        // saves to disk.
                        mUserInfos.put(KEY_SCORES, mScoreArray);
                        // The pass reads the new score ids to decide which pictures to fetch.
                        updatePictures();
                    }

                }
            };
            Request.executeGraphPathRequestAsync(session, mApplicationId
                    + "/scores", callback);
        } else {
            mScoreListState = 0;
        }
    }

    protected static void updatePictures() {
        // The work runs on its own thread, so the caller does not wait for the downloads and the
        // cache write. Runs take turns, as the single download id needs. Exceptions thrown in the
        // thread are logged.
        Thread clientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FacebookManager.class) {
                    try {
                        _updatePictures();
                    } catch (Exception e) {
                        Log.e(TAG, "Updating pictures failed", e);
                    }
                }
            }
        }, "FacebookPictures");

        try {
            clientThread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Returns without downloading or saving while no friend URLs are known, that is before the
     * friends reply or after logout. Downloads run one after another on the calling thread, the
     * user's own picture first, then each score entry whose id has no cached bytes.
     */
    protected static void _updatePictures() {

        if (mFriendPictureURLs.size() == 0) {
            return;
        }
        // Clears any owner left from an earlier pass before new downloads set it.
        stopPictureUpdate();

        if (mUserId != null && mUserPictureUrl != null
                && !mUserPictures.containsKey(mUserId)) {
            mDownloadUserId = mUserId;
            downloadPicture(mUserPictureUrl);
        }

        // The user's own score entry is skipped when the step above already cached that picture.
        for (int i = 0; i < mScoreArray.length; i++) {
            ScoreVo score = mScoreArray[i];
            if (!mUserPictures.containsKey(score.getId())) {
                mDownloadUserId = score.getId();
                String url = mFriendPictureURLs.get(score.getId());
                downloadPicture(url);
            }
        }

        // Writes the whole mUserInfos map, scores, pictures and like flag together, replacing the
        // previous file; serialization needs every stored value, ScoreVo included, to be
        // Serializable.
        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = mActivity.openFileOutput(CACHE_FILE_NAME,
                    Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(mUserInfos);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Downloads a picture from the network.
     * 
     * @param url
     *          the URL where the picture is located
     */
    private static void downloadPicture(String url) {
        try {
            // getContent blocks until the image has arrived; decodeStream gives null for data it
            // cannot decode, which counts as a failure.
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
            if (bitmap == null) {
                downloadPictureFailed();
            } else {
                downloadPictureCompleted(bitmap);
            }
        } catch (IOException e) {
            downloadPictureFailed();
            Log.e(TAG, "Error downloading image", e);
        }
    }

    /**
     * The bitmap is re-encoded as PNG, which is lossless, so the 100 quality argument has no
     * effect. The bytes are filed under mDownloadUserId, and the map is stored again under
     * KEY_PICTURES, which also restores that key after a logout removed it.
     */
    private static void downloadPictureCompleted(Bitmap picture) {
        if (mDownloadUserId != null) {
            if (mUserPictures.containsKey(mDownloadUserId)) {
                mUserPictures.remove(mDownloadUserId);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            mUserPictures.put(mDownloadUserId, byteArray);
            if (mUserInfos.containsKey(KEY_PICTURES)) {
                mUserInfos.remove(KEY_PICTURES);
            }
            mUserInfos.put(KEY_PICTURES, mUserPictures);

            if (mOnScreenPictures != null) {
                mOnScreenPictures.get(mDownloadUserId);
            }

            // Cleared so a later completion without a new owner stores nothing.
            mDownloadUserId = null;
        }
    }

    /**
     * A failed download only drops the owner, so that id is tried again on the next pass.
     */
    private static void downloadPictureFailed() {
        mDownloadUserId = null;
    }

    /**
     * Called at the start of each pass so downloads begin with no owner set.
     */
    private static void stopPictureUpdate() {
        mDownloadUserId = null;
    }

    /**
     * Returns the 0, 1 or 2 state of the score list described at mScoreListState.
     */
    public int getScoreState() {
        return mScoreListState;
    }

    public int getPostScoreState() {
        return mScorePostState;
    }

    /**
     * Returns 1 when the active session is open, else 0; calling it may create and install a fresh
     * session.
     */
    public int isLoggedIn() {
        Session session = getCurrentSession();
        if (session != null && session.getState().isOpened()) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the active session, replacing a missing or closed one with a new unopened Session on
     * mCtx, so callers always get an object and a logout leaves a fresh session for the next
     * login.
     */
    public Session getCurrentSession() {
        Session session = Session.getActiveSession();
        if (session == null || session.getState().isClosed()) {
            session = new Session(mCtx);
            Session.setActiveSession(session);
        }
        return session;
    }

    public void share(String shareMsg, String shareText) {
    }

    /**
     * Returns 1 only when the session is open and the permission was granted, else 0.
     */
    public int getHasPermission(String permission) {
        Session session = getCurrentSession();
        if (session.isOpened() && session.getPermissions().contains(permission)) {
            return 1;
        }
        return 0;
    }

}
