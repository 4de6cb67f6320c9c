package com.elvoria.common.control;

import android.content.Context;

import com.elvoria.common.Const;
import com.elvoria.common.utils.CommonLogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's settings file in assets (Const.SOURCE_DATA), a JSON object:
 * {"gameid": ..., "channel": ..., "server": ...}. "server" (optional) is the scheme://host[:port]
 * that the loaders send to instead of the SDK's own hosts.
 */
public class AssetsCommonHelper {

    private static final String TAG = "AssetsCommonHelper";

    private static String mGameid = "";
    private static String mChannel = "";
    private static String mServer = "";

    /**
     * Reads the settings file; a missing or broken file is logged and leaves the values as they
     * were.
     */
    public static void initData(Context context) {
        try (InputStream in = context.getAssets().open(Const.SOURCE_DATA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONObject settings = new JSONObject(out.toString("UTF-8"));
            mGameid = settings.optString("gameid");
            mChannel = settings.optString("channel");
            mServer = settings.optString("server");
        } catch (Exception e) {
            CommonLogUtil.e(TAG, "Can not read assets " + Const.SOURCE_DATA + ": " + e);
        }
    }

    public static String getMGameid() {
        return mGameid;
    }

    public static String getMChannel() {
        return mChannel;
    }

    public static String getServer() {
        return mServer;
    }
}
