/*
 * Shows the in-app splash ad one at a time and falls back to the banner controller when no splash
 * is shown. The splash object and its listener are created once, on the first call with a
 * non-empty area id, and reused after that. The listener callbacks keep the showing flag current,
 * and a failure or close hands over to InAppBannerController.
 */
package com.elvoria.inapp.control;

import android.text.TextUtils;
import android.util.Log;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.ADService;

class InAppSplashController {

    private boolean sInAppSplashShowing = false;
    /**
     * Time of the last showSplash call; calls within 10 s of it return early. Example: a splash
     * shown at 20000 ms makes a call at 29999 ms return, while a call at 30000 ms proceeds.
     */
    private long splashShowTime = 0;
    private JCSplash splash;


    private InAppSplashController() {
    }

    private static class InnerSingletonHolder {
        private static final InAppSplashController instance = new InAppSplashController();
    }

    static InAppSplashController getInstance() {
        return InnerSingletonHolder.instance;
    }


    /**
     * 尝试展示开屏
     */
    void tryShowSplash() {

        try {
            //开屏正在展示时不重复展示
            if (sInAppSplashShowing) {
                return;
            }
            //开屏10s过程中不再展示
            if (System.currentTimeMillis() - splashShowTime < 10000L) {
                return;
            }

            ADService adService = JCRouter.getInstance().getADService();

            String splashAreaId = InAppController.getInstance().getInAppSplashAreaId();

            // The splash is created only once. If the area id is empty, splash stays null and the
            // banner is tried instead.
            if (splash == null && !TextUtils.isEmpty(splashAreaId)) {
                splash = adService.createSplashAd(SDKContext.getInstance().getContext(), splashAreaId);
                splash.setSplashListener(new JCSplashListener() {

                    @Override
                    public void onSplashShowSuccess() {
                        Log.i("JCExtLog", "In-app show splash success");
                        sInAppSplashShowing = true;
                    }

                    @Override
                    public void onSplashShowFailure(String code, String message) {
                        Log.e("JCExtLog", "In-app show splash failure.【ErrCode: " + code + "=>ErrMsg: " + message + "】");
                        sInAppSplashShowing = false;
                        InAppBannerController.getInstance().tryShowBanner();
                    }

                    @Override
                    public void onSplashClose() {
                        Log.i("JCExtLog", "In-app close splash");
                        sInAppSplashShowing = false;
                        InAppBannerController.getInstance().tryShowBanner();
                    }
                });
            }
            if (null != splash) {
                // The time is stamped before showSplash, so a second call during the show is
                // blocked by the time check even before onSplashShowSuccess sets the flag.
                splashShowTime = System.currentTimeMillis();
                splash.showSplash();
            } else {
                InAppBannerController.getInstance().tryShowBanner();
            }

        } catch (Exception e) {
            // Any exception, including one from the splash SDK, also falls back to the banner.
            InAppBannerController.getInstance().tryShowBanner();
        }
    }
}
