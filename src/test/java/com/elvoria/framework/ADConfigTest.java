/*
 * Builds an ADConfig from one inline area holding three inter ads and walks its selection methods
 * as the ads' status and load time change. Status and load time are set on the Inter objects the
 * config returns, so the config hands back the same objects between calls.
 */
package com.elvoria.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvoria.common.Const;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.control.ADConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ADConfig's selection rules: priority order without the 999 fallback, FREE or out-of-time
 * LOADING, the ERROR stand-in when all are busy.
 */
@RunWith(RobolectricTestRunner.class)
public class ADConfigTest {

    /**
     * The ads are listed in reverse order; the priority 999 ad equals LAST_PRIORITY and stays out
     * of the ordered chain, which runs first then second.
     */
    private static final String JSON = "{\"status\":1,\"areas\":[{\"areaid\":\"a\",\"adtype\":\"inter\",\"poolsize\":2,"
            + "\"ads\":[{\"adid\":\"last\",\"channel\":\"topon\",\"priority\":999},"
            + "{\"adid\":\"second\",\"channel\":\"topon\",\"priority\":2},"
            + "{\"adid\":\"first\",\"channel\":\"topon\",\"priority\":1}]}]}";

    @Test
    public void interSelectionFollowsPriorityStatusAndLoadTime() throws Exception {
        ADConfig config = new ADConfig(JSON);
        Inter first = config.getInterByAreaIdWithTimeAndFree("a");
        assertEquals("first", first.getAdid());
        assertEquals("second", first.next().getAdid());
        // The chain ends after second; the 999 ad is reached only through getLastInterByAreaId.
        assertNull(first.next().next());
        assertEquals("last", config.getLastInterByAreaId("a").getAdid());
        assertEquals(ADConfig.LAST_PRIORITY, config.getInterByAreaIdAndAdid("a", "last").getPriority().intValue());

        first.setAdStatus(ADStatus.LOADING);
        first.setLoadTime(System.currentTimeMillis());
        // A LOADING ad whose load has just started is skipped and counted as loading.
        assertEquals("second", config.getInterByAreaIdWithTimeAndFree("a").getAdid());
        assertEquals(1, config.getLoadingInterByAreaId("a"));

        // a load older than the effective time is taken as lost: offered again, not counted
        first.setLoadTime(System.currentTimeMillis() - Const.ADSOURCE_EFFECTIVE_TIME - 1000);
        assertEquals("first", config.getInterByAreaIdWithTimeAndFree("a").getAdid());
        assertEquals(0, config.getLoadingInterByAreaId("a"));

        first.setAdStatus(ADStatus.LOADED);
        config.getInterByAreaIdAndAdid("a", "second").setAdStatus(ADStatus.SHOWING);
        // With first LOADED and second SHOWING, no ad is free, and the method returns an object
        // marked ERROR instead of null.
        assertEquals(ADStatus.ERROR, config.getInterByAreaIdWithTimeAndFree("a").getAdStatus());

        // For an unknown area, the selection gives null and the type lookup gives Unknown.
        assertNull(config.getInterByAreaIdWithTimeAndFree("nosucharea"));
        assertEquals(ADType.Unknown, config.getAreaADTypeByAreaId("nosucharea"));
    }
}
