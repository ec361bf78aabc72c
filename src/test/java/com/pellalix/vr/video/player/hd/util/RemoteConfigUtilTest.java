/*
 * Tests RemoteConfigUtil's getters in three states. Before any init, they return the caller's
 * default. After fetchRemoteConfig completes, values come from the bundled defaults. After
 * initRemoteConfig, a missing key gives the library's default ("" or false) instead of the
 * caller's.
 */
package com.pellalix.vr.video.player.hd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.vr.video.player.hd.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfigUtilTest extends AppTest {

    @Test
    public void gettersGiveTheCallersDefaultBeforeInit() {
        assertEquals("fallback", RemoteConfigUtil.getString("vr_app_inter_threshold", "fallback"));
        assertFalse(RemoteConfigUtil.getBoolean("lang_native_control", false));
    }

    @Test
    public void fetchReportsSuccessAndValuesComeFromTheDefaultsXml() {
        List<Boolean> results = new ArrayList<>();

        // The callback records only whether success came with no error. Comparing the list with
        // List.of(true) proves it ran exactly once, during idle().
        RemoteConfigUtil.fetchRemoteConfig((success, config, error) -> results.add(success && error == null));
        idle();

        assertEquals(List.of(true), results);
        assertEquals(5, Integer.parseInt(RemoteConfigUtil.getString("vr_app_inter_threshold", "0")));
        assertTrue(RemoteConfigUtil.getBoolean("folder_banner_ad_control", false));
        assertEquals("admob-banner-exit", RemoteConfigUtil.getString("exit_banner_ad_unit", "fallback"));
    }

    @Test
    public void missingKeyAfterInitGivesTheLibraryDefaultNotTheCallers() {
        RemoteConfigUtil.initRemoteConfig();

        // The caller's "fallback" and true are ignored once the config is initialised.
        assertEquals("", RemoteConfigUtil.getString("no_such_key", "fallback"));
        assertFalse(RemoteConfigUtil.getBoolean("no_such_key", true));
    }
}
