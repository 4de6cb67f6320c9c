/*
 * Serves the UserService ids by reading each one from shared preferences at every call, with the
 * file Const.RESOURCE_HEAD_USER and a separate key per getter.
 */
package com.elvoria.common.router.service;

import com.elvoria.common.Const;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.router.service.UserService;

/**
 * Reads the user's ids from the "jcext_us" preferences; a missing id is "".
 */
public class UserServiceImpl implements UserService {

    @Override
    public String getUserId() {
        return getUserValue(Const.SPUKEY_USER.JC_SPU_USER_ID);
    }

    @Override
    public String getAdvertiserId() {
        return getUserValue(Const.SPUKEY_USER.JC_SPU_ADVERTISER_ID);
    }

    @Override
    public String getAdvertiserName() {
        return getUserValue(Const.SPUKEY_USER.JC_SPU_ADVERTISER_NAME);
    }

    private String getUserValue(String key) {
        // Uses the context that SDKContext holds at call time. Because "" is the default, a
        // missing id and one stored as empty look the same.
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), Const.RESOURCE_HEAD_USER, key, "");
    }
}
