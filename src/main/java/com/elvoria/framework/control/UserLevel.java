package com.elvoria.framework.control;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The user's level for ad requests: each request lowers it by one when it starts and raises it
 * by one when it ends, so many requests hanging at once (a weak network) bring it to 0 or below,
 * where the managers allow only one load per area.
 */
public final class UserLevel {

    /**
     * Above the requests a normal start sends at once (each interstitial and reward video area
     * loads its pool and its fallback), so only requests piling up reach 0.
     */
    private static final int DEFAULT_LEVEL = 8;

    private static final AtomicInteger level = new AtomicInteger(DEFAULT_LEVEL);

    private UserLevel() {
    }

    public static int getLevel() {
        return level.get();
    }

    public static void downgrade() {
        level.decrementAndGet();
    }

    public static void upgrade() {
        level.incrementAndGet();
    }
}
