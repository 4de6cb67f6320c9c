package com.elvoria.common.constants;

/**
 * Whether the app is in the foreground or in the background, as the online report sends it.
 */
public enum Front {

    Front(1), Backstage(0);

    private int mFrontKey;

    Front(int frontKey) {
        this.mFrontKey = frontKey;
    }

    public int getFrontKey() {
        return mFrontKey;
    }
}
