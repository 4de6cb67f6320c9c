package com.elvoria.common.constants;

/**
 * Retention bucket of a user by the day of use counted from activation (the activation day is
 * day 1). NONE is for no day recorded yet (0 or less).
 */
public enum Retention {

    NONE, DAY_1, DAY_2, DAY_3, DAY_7, DAY_14, DAY_30;

    /**
     * Day 1 and day 2 are buckets of their own; then days 3-6, 7-13, 14-29, and 30 on.
     */
    public static Retention getRetention(int days) {
        if (days <= 0) {
            return NONE;
        } else if (days == 1) {
            return DAY_1;
        } else if (days == 2) {
            return DAY_2;
        } else if (days < 7) {
            return DAY_3;
        } else if (days < 14) {
            return DAY_7;
        } else if (days < 30) {
            return DAY_14;
        }
        return DAY_30;
    }
}
