package com.elvoria.callback.control;

import com.elvoria.callback.observer.CallbackObserver;

/**
 * Runs on each activity's create: entering the game counts as a behaviour (the start count).
 */
public class CallbackHandler {

    public static void handle() {
        CallbackObserver.getInstance().enterGame();
    }
}
