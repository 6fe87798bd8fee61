package net.sollenix.maya.social;

/**
 * A way to share a message and its text: Facebook, Twitter or e-mail.
 */
public interface IShareInterface {

    void share(String shareMsg, String shareText);
}
