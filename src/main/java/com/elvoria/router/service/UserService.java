package com.elvoria.router.service;

/**
 * The user's ids as stored in the "jcext_us" preferences.
 */
public interface UserService {

    String getUserId();

    String getAdvertiserId();

    String getAdvertiserName();
}
