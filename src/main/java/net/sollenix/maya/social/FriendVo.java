package net.sollenix.maya.social;

/**
 * A Facebook friend of the user, with the URL of the friend's picture.
 */
public class FriendVo {

    private String id;
    private String name;
    private String pictureUrl;

    public FriendVo(String id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }
}
