/*
 * Shares and follows through Twitter's web intent URLs. Each builds a URL with its argument
 * encoded, opens it through the activity's MyStartActivity, and sends the engine a success or
 * failure user event based on that call's result.
 */
package net.sollenix.maya.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.GL2JNILib;

/**
 * Opens Twitter's web pages; the engine learns whether an activity took the page.
 */
public class TwitterShare implements IShareInterface {

    private Context mContext;

    public TwitterShare(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void share(String shareMsg, String shareText) {
        // Uri.encode escapes spaces, ampersands and the like, so the text stays one query value.
        boolean opened = open("https://twitter.com/intent/tweet?text=" + Uri.encode(shareText));
        GL2JNIActivity.SendUserEvent(opened ? GL2JNILib.USEREVENT_TWITTER_POST_SUCC
                : GL2JNILib.USEREVENT_TWITTER_POST_FAIL);
    }

    public void Follow(String user) {
        boolean opened = open("https://twitter.com/intent/follow?screen_name=" + Uri.encode(user));
        GL2JNIActivity.SendUserEvent(opened ? GL2JNILib.USEREVENT_TWITTER_FOLLOW_SUCC
                : GL2JNILib.USEREVENT_TWITTER_FOLLOW_FAIL);
    }

    private boolean open(String url) {
        // The context has to be a GL2JNIActivity, or the cast throws.
        return ((GL2JNIActivity) mContext).MyStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
