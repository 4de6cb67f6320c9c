package com.elvoria.common.constants;

/**
 * 触达行为：
 * Request 请求
 * RESPONSE 响应
 * SHOW 展示
 * CLOSE 关闭
 * CLICK 点击
 * ONLINE 出现
 */
public enum  TrackBehavior {

    /**
     * Keys are codes that do not follow declaration order: REQUEST is "1001" but RESPONSE is
     * "1006".
     */
    REQUEST("request","1001"),RESPONSE("response_success", "1006"), SHOW("show","1002"), CLOSE("close","1005"), CLICK("click","1003"), ONLINE("online","1004");

    public String behavior;
    public String behaviorKey;

    TrackBehavior(String behavior, String behaviorKey){
        this.behavior = behavior;
        this.behaviorKey = behaviorKey;
    }
}
