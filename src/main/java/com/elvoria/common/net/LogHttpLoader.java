/*
 * Builds a URL-encoded form body of session, app, device, advertiser and location fields for a
 * fixed analytics URL, and supplies it to AbsHttpLoader through the hook methods it overrides. The
 * constructor only stores the app id, channel, sub-channel and the two advertiser values. When
 * onPrepareContent asks for the body, getReqParam reads those fields along with SDKContext's
 * session id and CommonDeviceUtil values. No JSON base object is provided, and the reply is
 * returned as trimmed text without parsing.
 */
package com.elvoria.common.net;

import android.content.Context;
import android.net.Uri;

import com.elvoria.common.Const;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.LocationUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogHttpLoader extends AbsHttpLoader {

	private static final String TAG = "LogHttpLoader";


	private String appid;

	private Context mContext;

	private String channel;

	/**
	 * These three are sent as sub_channel_id, ext1 and ext2. Only advertiserName is
	 * percent-encoded, and a null in the first two is written into the body as the text "null".
	 */
	private String subChannelId;
	private String advertiserId;
	private String advertiserName;

	public LogHttpLoader(Context context, String appid, String channel, String subChannel,String advertiserId,String advertiserName) {
		this.appid = appid;
		this.channel = channel;
		this.subChannelId = subChannel;
		this.advertiserId = advertiserId;
		this.advertiserName = advertiserName;
		this.mContext = context;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Matches the key=value&key=value text that getReqParam produces.
		headers.put("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		return headers;
	}

	@Override
	protected byte[] onPrepareContent() {
		// String.getBytes() uses the platform default charset, which on Android is UTF-8, agreeing
		// with the charset named in the header.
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
	protected String getChannel() {
		return this.channel;
	}

	@Override
	protected int onPrepareType() {
		return 1;
	}

	@Override
	protected String onPrepareURL() {
		return "https://stat.example/analytics";
	}

	@Override
	protected JSONObject getBaseInfoObject() {
		// This loader sends all of its fields through getReqParam's form body, not through a JSON
		// object.
		return null;
	}

	@Override
	protected String getReqParam() {
		// Pairs from reqParamEx come first, each followed by '&', then the fixed fields. The final
		// field, lng, has no trailing '&'. For example, a map {a=1} gives
		// "a=1&session_id=...&lng=...".
		StringBuffer reqParam = new StringBuffer();

		Map<String, Object> params = reqParamEx();
		if (params != null) {
			Set<String> keys = params.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				reqParam.append(key);
				reqParam.append("=");
				// Only the value is percent-encoded, not the key. String.valueOf turns a null
				// value into "null".
				reqParam.append(Uri.encode(String.valueOf(params.get(key))));
				reqParam.append("&");
			}
		}

		// Any exception from a lookup stops the appends at that point and is swallowed. The
		// partial body, which may end in '&', is still returned.
		try {
			Context context = getContext();
			reqParam.append("session_id=");reqParam.append(SDKContext.getInstance().getLifeSessionId());reqParam.append("&");
			reqParam.append("app_id=");reqParam.append(getAppId());reqParam.append("&");
			// A null channel becomes an empty value rather than "null"; any other channel is sent
			// in lower case.
			reqParam.append("channel_id=");reqParam.append(getChannel() == null? "" : getChannel().toLowerCase());reqParam.append("&");
			reqParam.append("sub_channel_id=");reqParam.append(subChannelId);reqParam.append("&");
			reqParam.append("system=");reqParam.append("1");reqParam.append("&");
			reqParam.append("os_v=");reqParam.append(CommonDeviceUtil.getOsVersion());reqParam.append("&");
			reqParam.append("app_pname=");reqParam.append(CommonDeviceUtil.getPackageName(context));reqParam.append("&");
			reqParam.append("app_vn=");reqParam.append(CommonDeviceUtil.getVersionName(context));reqParam.append("&");
			reqParam.append("direction=");reqParam.append(CommonDeviceUtil.orientation(context));reqParam.append("&");
			reqParam.append("brand=");reqParam.append(CommonDeviceUtil.getPhoneBrand());reqParam.append("&");
			reqParam.append("model=");reqParam.append(CommonDeviceUtil.getModel());reqParam.append("&");
			reqParam.append("adid=");reqParam.append(CommonDeviceUtil.getGoogleAdId());reqParam.append("&");
			reqParam.append("mnc=");reqParam.append(CommonDeviceUtil.getMNC(context));reqParam.append("&");
			reqParam.append("mcc=");reqParam.append(CommonDeviceUtil.getMCC(context));reqParam.append("&");
			reqParam.append("network=");reqParam.append(CommonDeviceUtil.getNetworkType(context));reqParam.append("&");
			reqParam.append("language=");reqParam.append(CommonDeviceUtil.getLanguage(context));reqParam.append("&");
			reqParam.append("timezone=");reqParam.append(CommonDeviceUtil.getTimeZone());reqParam.append("&");
			// Only ua, ext2 and the reqParamEx values go through Uri.encode; every other value is
			// appended exactly as returned.
			reqParam.append("ua=");reqParam.append(Uri.encode(CommonDeviceUtil.getDefaultUserAgent_UI(context)));reqParam.append("&");
			reqParam.append("sdkversion=");reqParam.append(Const.SDK_VERSION_NAME);reqParam.append("&");
			reqParam.append("screen_size=");reqParam.append(CommonDeviceUtil.getScreenSize(context));reqParam.append("&");
			reqParam.append("imei=");reqParam.append(CommonDeviceUtil.getIMEI(context));reqParam.append("&");
			reqParam.append("mac=");reqParam.append(CommonDeviceUtil.getMacAddress(context));reqParam.append("&");
			reqParam.append("android_id=");reqParam.append(CommonDeviceUtil.getAndroidID(context));reqParam.append("&");
			// android_q is always sent with an empty value.
			reqParam.append("android_q=");reqParam.append("");reqParam.append("&");
			reqParam.append("app_bundle_name=");reqParam.append(CommonDeviceUtil.getAppName(context));reqParam.append("&");
			reqParam.append("device_vendor=");reqParam.append(CommonDeviceUtil.getManufacturer());reqParam.append("&");
			reqParam.append("ext1=");reqParam.append(advertiserId);reqParam.append("&");
			reqParam.append("ext2=");reqParam.append(Uri.encode(advertiserName));reqParam.append("&");
			// The concatenation turns the static LocationUtils coordinates into text, read at the
			// moment the body is built.
			reqParam.append("lat=");reqParam.append("" + LocationUtils.latitude);reqParam.append("&");
			reqParam.append("lng=");reqParam.append("" + LocationUtils.longitude);
		} catch (Exception e) {
		}
		return reqParam.toString();
	}

	@Override
	protected Map<String, Object> reqParamEx() {
		return null;
	}

	@Override
	protected boolean onParseStatusCode(int statusCode) {
		return false;
	}

	@Override
	protected Object onParseResponse(Map<String, List<String>> headers, String response) throws IOException, JSONException {
		// Returns the raw body with surrounding whitespace removed. trim is called directly, so
		// the response must not be null.
		return response.trim();
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

}
