/*
 * Holds one instance of each of five service implementations, built together the first time
 * getInstance runs, and returns the same objects on every later call. The holder class defers that
 * creation, and the JVM's class initialisation makes it happen once, even across threads.
 */
package com.elvoria.router;

import com.elvoria.callback.router.service.CallbackServiceImpl;
import com.elvoria.common.router.service.UserServiceImpl;
import com.elvoria.framework.router.service.ADServiceImpl;
import com.elvoria.inapp.router.service.InAppServiceImpl;
import com.elvoria.router.service.ADService;
import com.elvoria.router.service.CallbackService;
import com.elvoria.router.service.InAppService;
import com.elvoria.router.service.TrackService;
import com.elvoria.router.service.UserService;
import com.elvoria.track.router.service.TrackServiceImpl;

/**
 * Hands out the one implementation of each module's service, so modules call each other only
 * through the service interfaces.
 */
public final class JCRouter {

    /**
     * All five are built while the holder initialises, so a service constructor that called
     * JCRouter.getInstance() on the same thread would get null.
     */
    private final ADService adService = new ADServiceImpl();
    private final InAppService inAppService = new InAppServiceImpl();
    private final TrackService trackService = new TrackServiceImpl();
    private final UserService userService = new UserServiceImpl();
    private final CallbackService callbackService = new CallbackServiceImpl();

    /**
     * Private, so the holder's instance is the only router.
     */
    private JCRouter() {
    }

    private static class InnerSingletonHolder {
        private static final JCRouter instance = new JCRouter();
    }

    public static JCRouter getInstance() {
        return InnerSingletonHolder.instance;
    }

    public ADService getADService() {
        return adService;
    }

    public InAppService getInAppService() {
        return inAppService;
    }

    public TrackService getTrackService() {
        return trackService;
    }

    public UserService getUserService() {
        return userService;
    }

    public CallbackService getCallbackService() {
        return callbackService;
    }
}
