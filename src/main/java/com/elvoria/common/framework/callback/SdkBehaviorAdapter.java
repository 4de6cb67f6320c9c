/*
 * Gives every SdkBehaviorListener callback an empty body, so a caller can subclass this and
 * override only the events it needs instead of implementing all eleven.
 */
package com.elvoria.common.framework.callback;

public class SdkBehaviorAdapter implements SdkBehaviorListener {
    @Override
    public void showRewardVideoSuccess() {

    }

    @Override
    public void playRewardVideoEnd() {

    }

    @Override
    public void closeRewardVideo() {

    }

    @Override
    public void clickRewardVideo() {

    }

    @Override
    public void clickInter() {

    }

    @Override
    public void showInterSuccess() {

    }

    @Override
    public void closeInter() {

    }

    @Override
    public void clickBanner() {

    }

    @Override
    public void online() {

    }

    @Override
    public void totalOnline() {

    }

    @Override
    public void todayTotalOnline() {

    }
}
