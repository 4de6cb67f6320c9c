package com.elvoria.gameadapter.listener;

/**
 * The game's interstitial callbacks.
 */
public interface JCInterstitialListener {

    void onShowInterSuccess();

    void onShowInterFailure(String errorCode, String errorMsg);

    void onShowInterVideoSuccess();

    void onShowInterVideoFailure(String errorCode, String errorMsg);

    /**
     * @param isComplete whether the close control was shown
     */
    void onClosedInter(boolean isComplete);

    void onClickInter();
}
