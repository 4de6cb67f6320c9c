/*
 * Sets up an Android game activity that registers interstitial, reward video and splash listeners
 * with the static ELVORIASimpleProxy in onCreate and sends one custom event. Its public methods
 * act as one button per ad format. Most callbacks only log through print. The banner and native
 * listeners chain the next step from their success callbacks: a loaded banner is shown, and a
 * loaded native ad is rendered and then shown. The interstitial and reward video buttons ask
 * whether an ad is ready and call show only when it is.
 */
package com.elvoria.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.plugin.ELVORIASimpleProxy;
import com.elvoria.plugin.listener.JCProxyNativeListener;

/**
 * The game's side of the SDK: a game activity that sets up its ads through ELVORIASimpleProxy
 * and offers one "button" per ad format. Every callback is printed.
 */
public class ExampleActivity extends Activity {

    /**
     * Used as the Logcat tag and as the prefix of the standard output copy that print writes.
     */
    private static final String TAG = "ElvoriaExample";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout is the whole content view; the activity draws nothing itself, and
        // its buttons are plain methods rather than views.
        setContentView(new FrameLayout(this));

        // Still and video interstitials report show success and failure through separate
        // callbacks; onClosedInter passes whether the ad was completed.
        ELVORIASimpleProxy.initInter(new JCInterstitialListener() {
            @Override
            public void onShowInterSuccess() {
                print("inter: onShowInterSuccess");
            }

            @Override
            public void onShowInterFailure(String errorCode, String errorMsg) {
                print("inter: onShowInterFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onShowInterVideoSuccess() {
                print("inter: onShowInterVideoSuccess");
            }

            @Override
            public void onShowInterVideoFailure(String errorCode, String errorMsg) {
                print("inter: onShowInterVideoFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onClosedInter(boolean isComplete) {
                print("inter: onClosedInter " + isComplete);
            }

            @Override
            public void onClickInter() {
                print("inter: onClickInter");
            }
        });

        // onRewarded carries the reward result as a boolean and arrives apart from onVideoClosed,
        // so the two are logged as separate lines.
        ELVORIASimpleProxy.initRewardVideo(new JCRewardVideoListener() {
            @Override
            public void onShowVideoSuccess() {
                print("reward video: onShowVideoSuccess");
            }

            @Override
            public void onShowVideoFailure(String errorCode, String errorMsg) {
                print("reward video: onShowVideoFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onShowVideoEnd() {
                print("reward video: onShowVideoEnd");
            }

            @Override
            public void onRewarded(boolean isRewarded) {
                print("reward video: onRewarded " + isRewarded);
            }

            @Override
            public void onVideoClosed() {
                print("reward video: onVideoClosed");
            }

            @Override
            public void onVideoClick() {
                print("reward video: onVideoClick");
            }
        });

        // The splash that the game shows with showSplash is reported here.
        ELVORIASimpleProxy.initSplash(new JCSplashListener() {
            @Override
            public void onSplashShowSuccess() {
                print("splash: onSplashShowSuccess");
            }

            @Override
            public void onSplashShowFailure(String errorCode, String errorMsg) {
                print("splash: onSplashShowFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onSplashClose() {
                print("splash: onSplashClose");
            }
        });

        // The payload is passed as a JSON string; here it is an object with level set to 3.
        ELVORIASimpleProxy.trackEvent("level_up", "{\"level\":3}");
        print("trackEvent level_up {\"level\":3}");
    }

    /**
     * The interstitial button.
     */
    public void onInterClick() {
        // Readiness is logged whether or not it is true, so a press with no ad loaded still leaves
        // a line; showInter runs only when ready is true.
        boolean ready = ELVORIASimpleProxy.isInterReady();
        print("inter: isInterReady " + ready);
        if (ready) {
            ELVORIASimpleProxy.showInter();
        }
    }

    /**
     * The reward video button.
     */
    public void onRewardVideoClick() {
        // Uses the same gate as the interstitial button: it logs the ready flag, then shows only a
        // ready video.
        boolean ready = ELVORIASimpleProxy.isRewardVideoReady();
        print("reward video: isRewardVideoReady " + ready);
        if (ready) {
            ELVORIASimpleProxy.showRewardVideo();
        }
    }

    /**
     * The banner button: loads the banner and shows it once loaded; hides and shows it again.
     */
    public void onBannerClick() {
        // Each press calls loadBanner again with a new listener. The events of that request reach
        // only this listener.
        ELVORIASimpleProxy.loadBanner(new JCBannerListener() {
            @Override
            public void onRequestBannerSuccess() {
                print("banner: onRequestBannerSuccess");
                // The show is started from the load success callback, so it always follows a
                // successful request. A request failure only logs and never reaches showBanner.
                ELVORIASimpleProxy.showBanner();
            }

            @Override
            public void onRequestBannerFailure(String errorCode, String errorMsg) {
                print("banner: onRequestBannerFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onShowBannerSuccess() {
                print("banner: onShowBannerSuccess");
            }

            @Override
            public void onShowBannerFailure(String errorCode, String errorMsg) {
                print("banner: onShowBannerFailure " + errorCode + " " + errorMsg);
            }

            // Refresh success and failure report later refreshes of a banner already requested;
            // both are only logged.
            @Override
            public void onRefreshBannerSuccess() {
                print("banner: onRefreshBannerSuccess");
            }

            @Override
            public void onRefreshBannerFailure(String errorCode, String errorMsg) {
                print("banner: onRefreshBannerFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onClickBanner(String code) {
                print("banner: onClickBanner " + code);
            }
        });
    }

    public void onBannerHideClick() {
        // Only hides the banner; visibleBanner shows it again, and neither method requests a new
        // one.
        ELVORIASimpleProxy.goneBanner();
    }

    public void onBannerUnhideClick() {
        ELVORIASimpleProxy.visibleBanner();
    }

    /**
     * The splash button.
     */
    public void onSplashClick() {
        // Only starts the splash. Its outcome arrives through the splash listener registered in
        // onCreate.
        ELVORIASimpleProxy.showSplash();
    }

    /**
     * The native ad button: loads a 600x300 native ad, renders it when loaded and shows it at
     * (0, 200) when rendered.
     */
    public void onNativeClick() {
        // Asks for a 600 by 300 native ad. Each step starts from the previous success: request
        // success calls renderNativeAd, and render success calls showNativeAd at x 0, y 200. A
        // failure at any step ends the chain with a log line.
        ELVORIASimpleProxy.loadNativeAd(600, 300, new JCProxyNativeListener() {
            @Override
            public void onRequestNativeSuccess() {
                print("native: onRequestNativeSuccess");
                ELVORIASimpleProxy.renderNativeAd();
            }

            @Override
            public void onRequestNativeFailure(String errorCode, String errorMsg) {
                print("native: onRequestNativeFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onRenderSuccess() {
                print("native: onRenderSuccess");
                ELVORIASimpleProxy.showNativeAd(0, 200);
            }

            @Override
            public void onRenderFailure(String errorCode, String errorMsg) {
                print("native: onRenderFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onShowNativeSuccess() {
                print("native: onShowNativeSuccess");
            }

            @Override
            public void onShowNativeFailure(String errorCode, String errorMsg) {
                print("native: onShowNativeFailure " + errorCode + " " + errorMsg);
            }

            @Override
            public void onNativeClose() {
                print("native: onNativeClose");
            }

            @Override
            public void onNativeClicked() {
                print("native: onNativeClicked");
            }
        });
    }

    public void onNativeCloseClick() {
        // Calls destroyNativeAd on the proxy; the next onNativeClick starts a new request.
        ELVORIASimpleProxy.destroyNativeAd();
    }

    private static void print(String message) {
        // Writes each message to Logcat and to standard output; for example, print("inter:
        // onClickInter") also prints "ElvoriaExample: inter: onClickInter".
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
    }
}
