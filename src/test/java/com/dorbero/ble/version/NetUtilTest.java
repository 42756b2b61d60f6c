/*
 * Checks that BleUtil.questVersion reports a firmware version through VersionListener, once
 * against the local vendor server and once against a port where nothing listens. The expected
 * answer against the server is taken from the stub file itself: the first entry listed under SN.
 * Each test shares the results list and the latch with the listener, and the test thread blocks on
 * the latch because the answer arrives from another thread.
 */
package com.dorbero.ble.version;

import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.VersionListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import static com.dorbero.ble.BleUtilTest.initBle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The firmware check of MainFragment.getSmartDotVersion, against the local vendor server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetUtilTest {
    // The fff1 value of the seeded toy, as HexUtil formats it.
    private static final String SN = "5045544341540000000000010500000000000000";

    /**
     * Each callback adds one line here: "version url" on success or "fail"; a test reads only the
     * first.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * A count of one: either callback releases the waiting test, whichever runs first.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private final VersionListener listener = new VersionListener() {
        @Override
        public void success(VersionBean versionBean) {
            results.add(versionBean.getVersion() + " " + versionBean.getDownload_url());
            done.countDown();
        }

        @Override
        public void fail() {
            results.add("fail");
            done.countDown();
        }
    };

    @Test
    public void firstEntryOfTheServerListIsReported() throws Exception {
        // Reads the stub firmware file from the module directory, then takes entry 0 of the array
        // keyed by SN as the expected answer.
        JsonObject first = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/vendorserver/firmware.json").toPath()), "UTF-8")).getAsJsonObject().getAsJsonArray(SN).get(0).getAsJsonObject();
        // The server that every test uses (StandInsListener); "${server}" in its files is its address.
        String server = System.getProperty("vendor.server");
        initBle("PetCat", server);
        BleUtil.getInstance().questVersion(SN, listener);
        // await returns false after 10 s with neither callback run, so a hung request fails here
        // instead of blocking the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Built the same way the listener formats a success, with "${server}" replaced, so the
        // download link must come back with the live address.
        assertEquals(first.get("version").getAsString() + " " + first.get("download_url").getAsString().replace("${server}", server), results.get(0));
    }

    @Test
    public void unreachableServerReportsFail() throws Exception {
        // Binding port 0 gets a free port from the system; closing the socket leaves nothing
        // listening there, so the request fails to connect.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        initBle("PetCat", "http://localhost:" + port + "/");
        BleUtil.getInstance().questVersion(SN, listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("fail", results.get(0));
    }
}
