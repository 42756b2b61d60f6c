package com.dorbero.ble.tool;

import com.clj.fastble.data.BleDevice;
import com.dorbero.ble.listener.BleScanListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorbero.ble.BleUtilTest.idle;
import static com.dorbero.ble.BleUtilTest.initBle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * BleScan is process-wide and throttles on the wall clock, so a start may come up to 2400 ms late
 * here; each scan then runs the 5000 ms of the scan rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleScanTest {

    static class Recorder implements BleScanListener {
        final List<Boolean> started = new ArrayList<>();
        final List<BleDevice> scanning = new ArrayList<>();
        int finished;

        @Override
        public void onScanStarted(boolean success) {
            started.add(success);
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            scanning.add(bleDevice);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            finished++;
        }
    }

    @Test
    public void singleModeReportsADeviceOncePerScanMultipleModeEveryAdvertisement() {
        initBle("PetCat", "http://localhost/");
        // The toy advertises about five times in a scan.
        Recorder first = new Recorder();
        BleScan.getInstance().scan(first, false);
        idle(8000);
        assertEquals(1, first.scanning.size());
        assertEquals(1, first.finished);

        // The dedupe list is cleared at each start, so the next scan reports the toy again.
        Recorder second = new Recorder();
        BleScan.getInstance().scan(second, false);
        idle(8000);
        assertEquals(1, second.scanning.size());

        Recorder multiple = new Recorder();
        BleScan.getInstance().scan(multiple, true);
        idle(8000);
        assertTrue(multiple.scanning.size() > 1);
    }

    @Test
    public void aCallDuringAScanCancelsItAndStartsAgain2400msLater() {
        initBle("PetCat", "http://localhost/");
        Recorder recorder = new Recorder();
        BleScan.getInstance().scan(recorder, false);
        idle(3000);
        assertEquals(Arrays.asList(true), recorder.started);

        BleScan.getInstance().scan(recorder, false);
        idle(2399);
        assertEquals(1, recorder.finished);
        assertEquals(1, recorder.started.size());
        idle(1);
        assertEquals(Arrays.asList(true, true), recorder.started);
        idle(8000);
    }
}
