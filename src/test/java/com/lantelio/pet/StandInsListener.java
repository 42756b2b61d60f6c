package com.lantelio.pet;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import vendorserver.VendorServer;

import java.io.File;

/**
 * Set up before the first test (surefire's listener, pom.xml), before any Application starts: the
 * stand-in seeds and the local replacement of the maker's servers, which -Dvendor.server names.
 */
public class StandInsListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        System.setProperty("tuya.seed", new File("stubs/tuya-seed.json").getAbsolutePath());
        System.setProperty("fastble.seed", new File("stubs/fastble-seed.json").getAbsolutePath());
        System.setProperty("vendor.server", "http://localhost:" + VendorServer.start(0) + "/");
    }
}
