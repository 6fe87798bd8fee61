/*
 * Shares through an ACTION_SEND intent typed as e-mail, using the message as subject and chooser
 * title and the text as body.
 */
package net.sollenix.maya.social;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the message as an e-mail, through the chooser of e-mail apps.
 */
public class EmailShare implements IShareInterface {

    private Context mContext;

    public EmailShare(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void share(String shareMsg, String shareText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type limits the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareMsg);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // shareMsg serves twice, as the subject and as the chooser's title.
        mContext.startActivity(Intent.createChooser(intent, shareMsg));
    }
}
