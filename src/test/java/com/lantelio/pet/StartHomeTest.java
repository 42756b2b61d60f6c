package com.lantelio.pet;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The launcher with no stored account reaches Login; signing in there reaches Home with the seed's devices. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    @Test
    public void launcherReachesLoginThenHomeListsTheSeededDevices() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lantelio.pet");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = AppDriver.home(); // the launcher, Login filled in with the seed's account

        RecyclerView list = home.findViewById(R.id.recycleview);
        assertEquals(25, list.getAdapter().getItemCount());
        AppDriver.row(home, "UV Fountain");
        AppDriver.row(home, "Pet Camera");
    }
}
