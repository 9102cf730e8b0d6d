/*
 * Checks ConfigUpdater against a local HttpServer. update() stores the config URL in shared
 * preferences, starts the updater and waits for its finish callback. The test then reads back the
 * image groups and the stored config version. A request with no answer must leave both at zero,
 * and a version-2 config fetched twice must add its single theme exactly once.
 */
package com.ixtafen.color.diamond.superui.home;

import com.ixtafen.color.diamond.superui.config.ImageGroupDao;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.utils.ConfigUpdater;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.sun.net.httpserver.HttpServer;
import com.tjbaobao.framework.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;

/** The remote config update: a newer version adds its themes once; no answer changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    /**
     * Query for every image group row, used to count the themes added.
     */
    private static final String ALL_GROUPS = "Select * From tb_image_group";

    private static void update(String url) {
        // The URL is written before start so that the updater fetches from it.
        Tools.setSharedPreferencesValue(ConfigUpdater.KEY_CONFIG_URL, url);
        AtomicBoolean done = new AtomicBoolean();
        // The callback is a Kotlin function, so it returns Unit; it sets done so that runUntil can
        // stop waiting.
        ConfigUpdater.INSTANCE.start(() -> {
            done.set(true);
            return Unit.INSTANCE;
        });
        // The wait is bounded by 20000, so a request that never completes cannot hold the test
        // forever.
        Host.runUntil(done::get, 20000);
    }

    @Test
    public void aNewerRemoteConfigAddsItsThemesOnce() throws Exception {
        byte[] config = "{\"version\":2,\"themeList\":[{\"name\":\"spring\",\"img\":\"s.png\",\"bgColor\":\"#FFFFFFFF\"}],\"itemList\":[]}"
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/config", exchange -> {
            // The length sent is the exact byte count, so the body goes out with a fixed length
            // rather than chunked.
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        try {
            // Nothing listens on port 1 of localhost here, so the fetch fails: no groups are
            // stored and the version stays 0.
            update("http://localhost:1/config");
            assertEquals(0, ImageGroupDao.queryList(ALL_GROUPS).size());
            assertEquals(0, (int) GameConfigUtil.GAME_CONFIG_VERSION.<Integer>value());

            String url = "http://localhost:" + server.getAddress().getPort() + "/config";
            update(url);
            // The second fetch finds version 2 already stored, so the group count stays at 1
            // rather than 2.
            update(url);
            assertEquals(1, ImageGroupDao.queryList(ALL_GROUPS).size());
            // The stored img is the group image URL built from "s.png", not the bare file name.
            assertEquals(GameResourceUtil.getGroupImageUrl("s.png"), ImageGroupDao.findByName("spring").img);
            assertEquals(2, (int) GameConfigUtil.GAME_CONFIG_VERSION.<Integer>value());
        } finally {
            server.stop(0);
        }
    }
}
