package com.elvoria.inapp.control;

import android.text.TextUtils;
import android.util.Log;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.framework.impl.JCBannerImpl;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.listener.JCBannerListener;

/**
 * Package-private singleton that owns the in-app banner of the strategy's banner area. It is
 * tried after a splash ends or when no splash shows.
 */
class InAppBannerController {

    private JCBanner banner;
    private boolean hasBeenSetListener = false;

    private InAppBannerController() {
    }

    private static class InnerSingletonHolder {
        private static final InAppBannerController instance = new InAppBannerController();
    }

    static InAppBannerController getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * 尝试展示横幅: loads the banner and shows it over the current activity once it has loaded.
     * Without a banner area id nothing happens.
     */
    void tryShowBanner() {
        try {
            String bannerAreaId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerAreaId)) {
                return;
            }
            // The banner is built once and reused.
            if (banner == null) {
                banner = new JCBannerImpl(SDKContext.getInstance().getContext(), bannerAreaId);
            }
            // The listener is set once; later tries only load again.
            if (!hasBeenSetListener) {
                hasBeenSetListener = true;
                banner.setBannerListener(new JCBannerListener() {
                    @Override
                    public void onRequestBannerSuccess() {
                        banner.showBanner(SDKContext.getInstance().getTaskTopActivity());
                    }

                    @Override
                    public void onRequestBannerFailure(String errorCode, String errorMsg) {
                        Log.e("JCExtLog", "In-app request banner failure.【ErrCode: " + errorCode + "=>ErrMsg: " + errorMsg + "】");
                    }

                    @Override
                    public void onShowBannerSuccess() {
                        Log.i("JCExtLog", "In-app show banner success");
                    }

                    @Override
                    public void onShowBannerFailure(String errorCode, String errorMsg) {
                        Log.e("JCExtLog", "In-app show banner failure.【ErrCode: " + errorCode + "=>ErrMsg: " + errorMsg + "】");
                    }

                    @Override
                    public void onRefreshBannerSuccess() {
                    }

                    @Override
                    public void onRefreshBannerFailure(String errorCode, String errorMsg) {
                    }

                    @Override
                    public void onClickBanner(String code) {
                    }
                });
            }
            banner.loadBanner();
        } catch (Exception e) {
            Log.e("JCExtLog", "In-app show banner error: " + e);
        }
    }
}
