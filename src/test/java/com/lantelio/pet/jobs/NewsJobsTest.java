/*
 * Robolectric tests that open the news tab of the main activity and check its message list, its
 * clear-all flow and the tab's unread badge. The static news helper clicks the tab and returns the
 * NewsFragment's view. The shown helper flattens that view's list into newline-joined row texts so
 * the tests can check it with substring searches. After clearing, the test also reads the messages
 * back through the SDK to confirm that the cloud side is empty too.
 */
package com.lantelio.pet.jobs;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.fragment.NewsFragment;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** News jobs: device messages, clearing them, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Clicks the news tab first so the fragment is attached, then returns the view of the first
     * NewsFragment among the activity's fragments. Fails the test if none is attached.
     */
    static View news(MainActivity home) {
        AppDriver.click(home, R.id.news_ll);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) return f.getView();
        }
        throw new AssertionError("no NewsFragment");
    }

    static String shown(View news) {
        // Joins the row texts with newlines so an assertion can search the whole list as one
        // string.
        return String.join("\n", AppDriver.rows((RecyclerView) news.findViewById(R.id.recycleview)));
    }

    /** The message list and its rule: the messages of my devices, with the device's name; one from a device no longer mine stays out. */
    @Test
    public void newsListsTheMessagesOfMyDevices() {
        String shown = shown(news(AppDriver.home()));
        // Counts occurrences as the number of split pieces minus one: two matches inside the text
        // split it into three pieces, giving 2.
        assertEquals(2, shown.split("Motion detected").length - 1);
        assertTrue(shown, shown.contains("Pet Camera"));
        assertTrue(shown, shown.contains("Time to change the water"));
        assertTrue(shown, shown.contains("Smart Fountain"));
        assertFalse(shown, shown.contains("Water is low"));
    }

    @Test
    public void clearAllEmptiesMyMessages() {
        // Uses the home from HomeJobsTest.neighbourHome, which must list the water-change message
        // before anything is cleared.
        View news = news(HomeJobsTest.neighbourHome());
        assertTrue(shown(news).contains("Time to change the water"));
        // The title bar's right text starts clear-all. It must open a DeleteDialog, whose confirm
        // button does the clearing.
        news.findViewById(R.id.title_right_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteDialog);
        confirm.findViewById(R.id.queren_tv).performClick();
        // Runs pending work so the empty-list view and the cloud are both updated before the
        // checks.
        AppDriver.idle();
        assertEquals(View.VISIBLE, news.findViewById(R.id.msg_kong_ll).getVisibility());
        List<MessageBean> left = new ArrayList<>();
        // Reads the messages back through the SDK. The callback fills the list only when idle runs
        // it, and any error fails the test.
        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                left.addAll(result);
            }

            @Override
            public void onError(String code, String message) {
                throw new AssertionError(message);
            }
        });
        AppDriver.idle();
        assertEquals(0, left.size());
    }

    @Test
    public void badgeOnNewsTabUntilOpened() {
        MainActivity home = AppDriver.home();
        // The badge must show before the tab is opened, and opening the tab through news must hide
        // it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_btv).getVisibility());
        news(home);
        assertEquals(View.GONE, home.findViewById(R.id.new_btv).getVisibility());
    }
}
