package com.lantelio.pet;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import vendorserver.VendorServer;

import java.io.File;

/**
 * Set up before the first test (surefire's listener, pom.xml), before any Application starts: the
 * stand-in seeds and the local replacement of the maker's servers, which -Dvendor.server names. A
 * value that the command line gives is kept.
 */
public class StandInsListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("tuya.seed") == null) {
            System.setProperty("tuya.seed", new File("stubs/tuya-seed.json").getAbsolutePath());
        }
        if (System.getProperty("fastble.seed") == null) {
            System.setProperty("fastble.seed", new File("stubs/fastble-seed.json").getAbsolutePath());
        }
        if (System.getProperty("vendor.server") == null) {
            System.setProperty("vendor.server", "http://localhost:" + VendorServer.start(0) + "/");
        }
    }
}
