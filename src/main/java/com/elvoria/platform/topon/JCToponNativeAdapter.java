/*
 * Requests one native ad per call. requestNativeAd parses the wanted size from a JSON string,
 * converts it from dip to pixels and builds a JCToponNativeAgent. It also creates an ATNative
 * whose network listener reports load success or failure to the caller. The pixel size is used
 * twice: it is put on the agent when loading succeeds, and it is sent with the SDK request as
 * local extras. Drawing happens later in the agent.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.callback.ChannelNativeLoadListener;
import com.elvoria.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JCToponNativeAdapter extends PluginNativeAdapter {

    private Activity mActivity;
    /**
     * Refers to this adapter, so the anonymous network listener can pass it to failure reports.
     */
    private PluginNativeAdapter mPluginNativeAdapter;

    JCToponNativeAdapter(Activity activity, PluginSDKAdapter adapter) {
        init(adapter);
        mActivity = activity;
        mPluginNativeAdapter = this;
    }

    @Override
    public void requestNativeAd(String adid, String adSize, final ChannelNativeLoadListener notifyListener) {
        // An empty or null adid fails with "10001" before adSize is read.
        if (TextUtils.isEmpty(adid) && notifyListener != null) {
            notifyListener.sendChannelRequestFailure(mPluginNativeAdapter, "10001", "topon native adid is empty.");
            return;
        }
        try {
            // adSize is JSON with "width" and "height" in dip. A missing key reads as 0 through
            // optInt. For example, {"width":300} gives height 0, fails the check below and reports
            // "10002". A string that is not JSON lands in the catch with the same code.
            JSONObject adSizeObj = new JSONObject(adSize);
            final int width = CommonUtil.dip2px(mActivity, adSizeObj.optInt("width"));
            final int height = CommonUtil.dip2px(mActivity, adSizeObj.optInt("height"));
            // A zero or negative side fails before any agent or SDK object exists.
            if (width <= 0 || height <= 0) {
                if (notifyListener != null) {
                    notifyListener.sendChannelRequestFailure(mPluginNativeAdapter, "10002", "topon native size error.");
                }
                return;
            }
            final JCToponNativeAgent agent = new JCToponNativeAgent(adid, getSDKAdapter().getAdChannel());

            final ATNative atNative = new ATNative(
                    mActivity, adid, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    // The agent gets the pixel size just before it is handed to the listener.
                    // Nothing is set when there is no listener.
                    if (notifyListener != null) {
                        agent.setHeight(height);
                        agent.setWidth(width);
                        notifyListener.sendChannelRequestSuccess(agent);
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    if (notifyListener != null) {
                        notifyListener.sendChannelRequestFailure(mPluginNativeAdapter,
                                adError.getCode(), adError.getPlatformMSG());
                    }
                }
            });

            // The agent keeps the ATNative so it can read the loaded NativeAd from it when asked
            // if it is ready or when it renders.
            agent.setAgent(atNative);
            // The same pixel sizes go to the SDK as local extras under "key_width" and
            // "key_height".
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("key_width", width);
            localMap.put("key_height", height);
            atNative.setLocalExtra(localMap);
            // Starts the load; the outcome arrives only through the network listener above.
            atNative.makeAdRequest();

        } catch (JSONException e) {
            // An adSize that fails to parse fails with "10002" as a size error.
            e.printStackTrace();
            if (notifyListener != null) {
                notifyListener.sendChannelRequestFailure(mPluginNativeAdapter, "10002", "topon native size error.");
            }
        }
    }

    @Override
    public boolean isWork() {
        return JCToponAdHelper.isWork;
    }
}
