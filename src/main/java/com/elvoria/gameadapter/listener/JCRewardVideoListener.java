/*
 * The six callbacks have no default methods, so each implementer must define all of them.
 */
package com.elvoria.gameadapter.listener;

/**
 * The game's reward video callbacks.
 */
public interface JCRewardVideoListener {

    void onShowVideoSuccess();

    void onShowVideoFailure(String errorCode, String errorMsg);

    void onShowVideoEnd();

    /**
     * Takes a flag, so an implementer must handle false as well as true.
     */
    void onRewarded(boolean isRewarded);

    void onVideoClosed();

    void onVideoClick();
}
