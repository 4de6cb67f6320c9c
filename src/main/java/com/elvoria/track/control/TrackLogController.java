/*
 * Records ad lifecycle events per mediation unit and uploads each one right away as a one-element
 * JSON array. A REQUEST creates a request id for its mediation unit id, and later RESPONSE, SHOW,
 * CLICK and CLOSE events for that unit carry the same id. Events that arrive before any request
 * for the unit are dropped. A click is reported once per request id until a CLOSE clears that
 * mark. init prepares a log file under the app's files directory and loads its contents as a JSON
 * array, apart from the reporting path.
 */
package com.elvoria.track.control;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.constants.TrackBehavior;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.FileUtil;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.UserService;
import com.elvoria.track.net.TrackLogLoader;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackLogController {
    private static final String TAG = "JCTrackLog";
    private static File mLogFile;
    /**
     * Maps a mediation unit id to the request id of its latest REQUEST; an entry is replaced by
     * the next REQUEST for the same unit and is not removed anywhere else in this class.
     */
    private static Map<String, String> sReqNoRespBehaviorMap = new ConcurrentHashMap<>();
    /**
     * Request ids whose click has already been reported; CLOSE removes the id, so a later click
     * with the same id is reported again.
     */
    private static List<String> sClickedBehaviorList = new CopyOnWriteArrayList<>();
    /**
     * Filled by init from the log file, or set to an empty array when reading or parsing fails.
     */
    private static JSONArray sTrackLogJSONArray = null;

    public static void init(Context context) {
        try {
            String pathname = context.getApplicationContext().getFilesDir().getAbsolutePath() +
                    File.separator + "jclog" +
                    File.separator + "jc_upload_log";
            // The file is created only on the first init; later calls reuse it and just reload its
            // contents.
            if (mLogFile == null) {
                mLogFile = new File(pathname);
                if (!mLogFile.getParentFile().exists()) {
                    mLogFile.getParentFile().mkdirs();
                }
                if (!mLogFile.exists()) {
                    mLogFile.createNewFile();
                }
            }
            String content = FileUtil.readFile(mLogFile);
            // An empty or non-JSON file makes this throw, which leaves the array null so the
            // finally block installs an empty one.
            sTrackLogJSONArray = new JSONArray(content);
        } catch (Exception e) {
        } catch (OutOfMemoryError | StackOverflowError e) {
            System.gc();
        } catch (Error e) {
        } finally {
            if (sTrackLogJSONArray == null) {
                sTrackLogJSONArray = new JSONArray();
            }
        }
    }

    /**
     * Reports an ad behavior; adMediation and mediationUnitId must not be empty.
     */
    public static synchronized void report(TrackBehavior trackBehavior,
                                           String unitId,
                                           String adMediation,
                                           String mediationUnitId,
                                           String code, String msg,
                                           int adType,
                                           int realAdType) {
        // Checked under the class lock before any request id bookkeeping, so an event missing
        // either value changes no state.
        if (TextUtils.isEmpty(adMediation) || TextUtils.isEmpty(mediationUnitId)) {
            CommonLogUtil.e(TAG, "Some parameters are empty resulting in failure to report response");
            return;
        }
        handleReport(trackBehavior, unitId, adMediation, mediationUnitId, code, msg, adType, realAdType);
    }

    private static void handleReport(TrackBehavior trackBehavior, String unitId, String adMediation,
                                     String mediationUnitId, String code, String msg, int adType,
                                     int realAdType) {
        // For a REQUEST the old id is discarded and a fresh one stored first, so the lookup below
        // always finds it; every other behavior takes the id from the unit's last REQUEST.
        if (trackBehavior == TrackBehavior.REQUEST) {
            sReqNoRespBehaviorMap.remove(mediationUnitId);
            String reqId = generateReqId(mediationUnitId);
            sReqNoRespBehaviorMap.put(mediationUnitId, reqId);
        }
        try {
            String reqId = getReqId(mediationUnitId);
            // No REQUEST has been seen for this mediation unit in this process, so the event
            // cannot be tied to a request and is not sent.
            if (TextUtils.isEmpty(reqId)) {
                return;
            }
            if (trackBehavior == TrackBehavior.CLICK) {
                // Example: REQUEST gives id A; of two CLICKs on the unit only the first is sent;
                // CLOSE clears A; a following CLICK is sent again under A unless a new REQUEST has
                // replaced it.
                if (sClickedBehaviorList.contains(reqId)) {
                    return;
                }
                sClickedBehaviorList.add(reqId);
            }
            if (trackBehavior == TrackBehavior.CLOSE) {
                sClickedBehaviorList.remove(reqId);
            }
            JSONObject obj = new JSONObject();
            obj.put("key", trackBehavior.behaviorKey);
            obj.put("unit_id", TextUtils.isEmpty(unitId) ? "" : unitId);
            obj.put("ad_mediation", adMediation);
            obj.put("mediation_unit_id", mediationUnitId);
            obj.put("ad_type", adType);
            obj.put("real_ad_type", realAdType);
            obj.put("ts", CommonUtil.getCurrSecondTimestamp());
            JSONObject valueObj = new JSONObject();
            valueObj.put("req_id", reqId);
            // Only responses carry code and msg; value is stored as a JSON string inside the
            // event, not as a nested object.
            if (trackBehavior == TrackBehavior.RESPONSE) {
                valueObj.put("code", code);
                valueObj.put("msg", msg);
            }
            obj.put("value", valueObj.toString());
            JSONArray array = new JSONArray();
            array.put(obj);
            sendEventNow(array);
        } catch (Exception ignored) {
        }
    }

    private static String getReqId(String mediationUnitId) {
        if (sReqNoRespBehaviorMap.containsKey(mediationUnitId)) {
            return sReqNoRespBehaviorMap.get(mediationUnitId);
        }
        return null;
    }

    private static String generateReqId(String mediationUnitId) {
        // The current millisecond time is put in front of the unit id before hashing, so two
        // requests for the same unit in different milliseconds get different ids.
        return CommonMD5.getLowerMd5(System.currentTimeMillis() + mediationUnitId);
    }

    /**
     * 上传全部内容至服务器
     *
     * @param array list
     */
    public static void sendEventNow(JSONArray array) {
        // Builds a new loader on each call, stamped with the SDK's current app id, channel and
        // sub-channel.
        Context context = SDKContext.getInstance().getContext();
        String appid = SDKContext.getInstance().getAppid();
        String channel = SDKContext.getInstance().getChannel();
        String subChannel = SDKContext.getInstance().getSubChannel();
        String advertiserId = "";
        String advertiserName = "";
        try {
            // Advertiser id and name stay empty strings if the user service lookup throws, and the
            // upload still goes ahead.
            UserService userService = JCRouter.getInstance().getUserService();
            advertiserId = userService.getAdvertiserId();
            advertiserName = userService.getAdvertiserName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TrackLogLoader sender = new TrackLogLoader(context, appid, channel, subChannel, advertiserId, advertiserName);
        sender.setLogParams(array);
        sender.start(0, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadFinish(int action, Object resp) {
                // Any non-null response is parsed as JSON and logged as a failure; a response that
                // is not JSON is silently ignored.
                if (resp != null) {
                    try {
                        JSONObject obj = new JSONObject(resp.toString());
                        CommonLogUtil.e("JCExtLog", "JCTrack stat failure ==> " + obj.toString());
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
    }
}
