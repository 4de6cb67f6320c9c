package com.elvoria.gameadapter.listener;

/**
 * The game's banner callbacks; refresh callbacks come from automatic refreshes.
 */
public interface JCBannerListener {

    void onRequestBannerSuccess();

    void onRequestBannerFailure(String errorCode, String errorMsg);

    void onShowBannerSuccess();

    void onShowBannerFailure(String errorCode, String errorMsg);

    void onRefreshBannerSuccess();

    void onRefreshBannerFailure(String errorCode, String errorMsg);

    void onClickBanner(String code);
}
