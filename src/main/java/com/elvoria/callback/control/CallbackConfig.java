package com.elvoria.callback.control;

import android.text.TextUtils;

import com.elvoria.callback.JCCallback;
import com.elvoria.common.utils.CommonLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback config: the third party the conversions are for and, per behaviour type (the keys
 * CallbackObserver uses, e.g. "3" for a rewarded-video show), the count that fires the init event.
 * Its form is {"third_party": "pap", "strategy": {"3": 2}}.
 */
public class CallbackConfig {
    private static final String TAG = "JCCallback";

    private Map<String, Integer> mCallbackStrategy;
    private JCCallback.ThirdParty mThirdParty = JCCallback.ThirdParty.PAP;

    /**
     * An empty or broken config has no strategy, so nothing fires; the third party stays PAP
     * unless the config names another one.
     */
    CallbackConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject configObj = new JSONObject(config);
            String thirdParty = configObj.optString("third_party");
            for (JCCallback.ThirdParty party : JCCallback.ThirdParty.values()) {
                if (party.getThirdParty().equalsIgnoreCase(thirdParty)) {
                    mThirdParty = party;
                }
            }
            JSONObject strategyObj = configObj.optJSONObject("strategy");
            if (strategyObj != null) {
                Map<String, Integer> strategy = new HashMap<>();
                Iterator<String> keys = strategyObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A null threshold is kept as null: that behaviour type never fires.
                    strategy.put(key, strategyObj.isNull(key) ? null : strategyObj.getInt(key));
                }
                mCallbackStrategy = strategy;
            }
        } catch (JSONException e) {
            CommonLogUtil.e(TAG, "callback config error: " + e);
        }
    }

    /**
     * Behaviour type to threshold; null when the config has no strategy.
     */
    public Map<String, Integer> getCallbackStrategy() {
        return mCallbackStrategy;
    }

    public JCCallback.ThirdParty getThirdParty() {
        return mThirdParty;
    }
}
