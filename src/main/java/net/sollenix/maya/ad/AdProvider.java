package net.sollenix.maya.ad;

import android.app.Activity;

/**
 * Base for providers; keeps the activity each one was built with.
 */
public abstract class AdProvider implements AdProviderInterface {

    protected Activity ctx;

    public AdProvider(Activity ctx) {
        this.ctx = ctx;
    }
}
