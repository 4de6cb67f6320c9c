package com.elvoria.common.framework.callback;

/**
 * The app coming back to the foreground (openApp) and going to the background (leaveApp).
 */
public interface SDKLifecycleCallbacks {

    void openApp();

    void leaveApp();
}
