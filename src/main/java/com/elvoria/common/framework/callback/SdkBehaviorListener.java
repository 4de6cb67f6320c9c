/*
 * Declares the eleven event callbacks (reward video, inter, banner click and the three online
 * ones) that SdkBehaviorAdapter implements with empty bodies.
 */
package com.elvoria.common.framework.callback;

public interface SdkBehaviorListener {

    void showRewardVideoSuccess();

    void playRewardVideoEnd();

    void closeRewardVideo();

    void clickRewardVideo();

    void clickInter();

    void showInterSuccess();

    void closeInter();

    void clickBanner();

    void online();

    void totalOnline();

    void todayTotalOnline();
}
