/*
 * Abstract loader whose request body is a JSON wrapper {appid, data}, where data is the encrypted
 * text of a JSON object of app and device fields. getReqParam calls getBaseInfoObject, serialises
 * the result, encrypts it with CommonMD5.aesEncrypt and wraps it with the app id in clear.
 * onParseResponse turns the server's code/data/msg reply into a single string. Subclasses must
 * supply any AbsHttpLoader hooks not overridden here.
 */
package com.elvoria.common.net;

import android.content.Context;

import com.elvoria.common.Const;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonMD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MsgHttpLoader extends AbsHttpLoader {

	private static final String TAG = "MsgHttpLoader";


	private Context mContext;
	private String appid;
	private String channel;

	public MsgHttpLoader(Context context, String appid, String channel) {
		this.appid = appid;
		this.channel = channel;
		this.mContext = context;
	}

	@Override
	protected byte[] onPrepareContent() {
		// Encodes the JSON wrapper from getReqParam with the platform default charset.
		return getReqParam().getBytes();
	}

	@Override
	protected String getAppId() {
		return this.appid;
	}

	@Override
	protected Context getContext() {
		return this.mContext;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Matches the JSON text that getReqParam returns.
		headers.put("Content-type", "application/json");
		return headers;
	}

	@Override
	protected String getChannel() {
		return this.channel;
	}


	@Override
	protected JSONObject getBaseInfoObject() {
		// All lookups share one try block. An exception leaves the object holding only the keys
		// put before it, and that partial object is still returned.
		JSONObject jsonObject = new JSONObject();
		Context context = getContext();
		try {
			jsonObject.put("appid", getAppId());
			jsonObject.put("channel", getChannel());
			// plan_id comes from SDKContext's sub-channel, not from a constructor argument.
			jsonObject.put("plan_id", SDKContext.getInstance().getSubChannel());
			jsonObject.put("sdkversion", Const.SDK_VERSION_NAME);
			jsonObject.put("trace_id", "");
			jsonObject.put("system", "1");
			// Here os_v is the numeric version and os_vv is the version string. In LogHttpLoader,
			// os_v is the string.
			jsonObject.put("os_v", CommonDeviceUtil.getOsVersionInt());
			jsonObject.put("os_vv", CommonDeviceUtil.getOsVersion());
			jsonObject.put("app_pname", CommonDeviceUtil.getPackageName(context));
			jsonObject.put("app_vn", CommonDeviceUtil.getVersionName(context));
			jsonObject.put("app_vc", CommonDeviceUtil.getVersionCode(context));
			jsonObject.put("direction", CommonDeviceUtil.orientation(context));
			jsonObject.put("brand", CommonDeviceUtil.getPhoneBrand());
			jsonObject.put("model", CommonDeviceUtil.getModel());
			jsonObject.put("screen_size", CommonDeviceUtil.getScreenSize(context));
			// ma and mc carry the Android ID and MAC. pkg_name repeats the value of app_pname.
			jsonObject.put("ma", CommonDeviceUtil.getAndroidID(context));
			jsonObject.put("mc", CommonDeviceUtil.getMacAddress(context));
			jsonObject.put("pkg_name", CommonDeviceUtil.getPackageName(context));
			jsonObject.put("imei", CommonDeviceUtil.getDeviceId(getContext()));
			// sign is the lower-case MD5 of app id, channel, Android ID and MAC joined with no
			// separator. These values are looked up again, and a null channel joins as "null".
			jsonObject.put("sign", CommonMD5.getLowerMd5(getAppId() + getChannel() + CommonDeviceUtil.getAndroidID(context) + CommonDeviceUtil.getMacAddress(context)));
		} catch (Exception e) {
		}
		return jsonObject;
	}

	@Override
	protected String getReqParam() {
		// If encryption throws, the stack trace is printed and the wrapper is returned as far as
		// filled. Failing before any put gives "{}".
		JSONObject baseObject = getBaseInfoObject();
		String baseString = baseObject.toString();
		JSONObject object = new JSONObject();
		try {
			String data = CommonMD5.aesEncrypt(baseString, "AES_KEY_16_CHARS");
			object.put("appid", getAppId());
			object.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	protected Object onParseResponse(Map<String, List<String>> headers, String response) throws IOException, JSONException {
		// A body that is not JSON makes the constructor throw JSONException out of this method.
		// optInt gives 0 when code is missing.
		JSONObject jsonObject = new JSONObject(response);
		int code= jsonObject.optInt("code");
		String resp = "";

		// On success the caller gets the data object's text, or "{}" when data is missing or not
		// an object. Otherwise it gets msg (empty if absent) and the whole body is logged, so both
		// outcomes arrive as plain strings.
		if (code == Const.API.JSON_RESPONSE_STATUS_SUCCESS) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject == null) {
				dataObject = new JSONObject();
			}
			resp = dataObject.toString().trim();
		} else {
			resp = jsonObject.optString("msg");
			CommonLogUtil.e(TAG, response);
		}

		return resp;
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected boolean onParseStatusCode(int statusCode) {
		return false;
	}
}
