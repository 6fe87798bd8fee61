package net.sollenix.maya;

/**
 * The rating prompt; the activity only holds a field of this type, and StartReview is empty.
 */
public class AppRater {
}
