package net.sollenix.maya.ad;

import android.app.Activity;

/**
 * Base for providers; keeps the activity each one was built with. A lifecycle call that a
 * provider's SDK does not need does nothing, and the back key is not taken.
 */
public abstract class AdProvider implements AdProviderInterface {

    protected Activity ctx;

    public AdProvider(Activity ctx) {
        this.ctx = ctx;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean handleBackButton() {
        return false;
    }
}
