/*
 * Robolectric tests of device sharing between the seed account and a second account, driven both
 * through the app's screens and directly through the SDK. The share helper sets up shares, sees
 * checks a device from one account's side, and dropReceived gives shares back. Each of these first
 * logs its account in through sdkLogin, so after a helper call the SDK's current user is the last
 * account that helper used. Screens are reached through AppDriver navigation. The two tabs of the
 * share status screen are fragments, and their lists are found by fragment class. Every SDK call
 * is followed by AppDriver.idle so its callbacks have run before anything is checked.
 */
package com.lantelio.pet.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.shareDevice.AddSharedActivity;
import com.lantelio.pet.activity.shareDevice.ManyDeviceShareStatueActivity;
import com.lantelio.pet.activity.shareDevice.ManyShareDeviceListActivity;
import com.lantelio.pet.activity.shareDevice.SharedManagementActivity;
import com.lantelio.pet.activity.shareDevice.SpecialSharerContentActivity;
import com.lantelio.pet.fragment.sharedevice.AcceptDeviceFragment;
import com.lantelio.pet.fragment.sharedevice.ShareDeviceFragment;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sharing between the seed's account (home 1001) and its third account, friend@pepe.example
 * (home 1003). The shares a test needs before its screens are made through the SDK; each test takes
 * back the shares it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
    /**
     * The second account's e-mail. It serves both as the share target and as the login for that
     * account's side.
     */
    private static final String FRIEND = "friend@pepe.example";

    @Before
    public void tapGuard() {
        AppDriver.afterTapGuard();
    }

    /** My ▸ share status: the share tab lists whom I share with, the accept tab what others share with me. */
    @Test
    public void shareStatusTabsListWhoIShareWithAndWhatIsSharedWithMe() {
        // Shares are made in both directions first, one from home 1001 and one from home 1003, so
        // that both tabs have a row to find.
        share(AppDriver.EMAIL, 1001, FRIEND, "seeddev15");
        share(FRIEND, 1003, AppDriver.EMAIL, "frienddev01");
        // Logs in on screen as the second account. next returns the activity that the login
        // started.
        MainActivity home = AppDriver.next(AppDriver.login(FRIEND, AppDriver.PASSWORD));
        AppDriver.click(home, R.id.my_ll);
        AppDriver.click(home, R.id.share_dev_rl);
        ManyDeviceShareStatueActivity status = AppDriver.next(home);
        // The share tab must be the one selected when the screen opens.
        assertTrue(((RadioButton) status.findViewById(R.id.share_rb)).isChecked());
        assertNotNull(AppDriver.item(list(status, ShareDeviceFragment.class), AppDriver.EMAIL));
        AppDriver.click(status, R.id.accept_rb);
        assertFalse(((RadioButton) status.findViewById(R.id.share_rb)).isChecked());
        // The accept tab lists the other account's device under the name it has on that side.
        assertNotNull(AppDriver.item(list(status, AcceptDeviceFragment.class), "SOC Fountain"));
        // Both shares are given back by their receivers so that later tests start without them.
        dropReceived(FRIEND, "seeddev15");
        dropReceived(AppDriver.EMAIL, "frienddev01");
    }

    /** Settings ▸ share ▸ add: the device is shared by e-mail; the other account then sees it. */
    @Test
    public void shareOneDeviceByEmail() {
        SharedManagementActivity manage = openSharing(AppDriver.home(), "UV Fountain");
        AppDriver.click(manage, R.id.add_shared_tv);
        AddSharedActivity add = AppDriver.next(manage);
        ((EditText) add.findViewById(R.id.share_account_et)).setText(FRIEND);
        AppDriver.click(add, R.id.confirm_tv);
        // A successful share shows the share_success toast and closes the add screen. The share is
        // then checked from the receiver's side.
        assertEquals(add.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertTrue(sees(FRIEND, "seeddev01"));
        dropReceived(FRIEND, "seeddev01");
    }

    /** Share tab ▸ add ▸ select two devices: both are shared at once. */
    @Test
    public void shareSeveralDevicesAtOnce() {
        MainActivity home = AppDriver.home();
        AppDriver.click(home, R.id.my_ll);
        AppDriver.click(home, R.id.share_dev_rl);
        ManyDeviceShareStatueActivity status = AppDriver.next(home);
        // The add button is reached through AppDriver.tap by its label text rather than by id.
        AppDriver.tap(status.findViewById(R.id.add_share_tv), status.getString(R.string.deleg_add_sharing));
        ManyShareDeviceListActivity list = AppDriver.next(status);
        // Presses the title bar's select label, then picks two rows by clicking their items_rl
        // views.
        AppDriver.tap(list.findViewById(R.id.title_bar), list.getString(R.string.select));
        RecyclerView devices = list.findViewById(R.id.recycleview);
        AppDriver.item(devices, "Smart Feeder").findViewById(R.id.items_rl).performClick();
        AppDriver.item(devices, "Air Purifier").findViewById(R.id.items_rl).performClick();
        AppDriver.click(list, R.id.add);
        AddSharedActivity add = AppDriver.next(list);
        ((EditText) add.findViewById(R.id.share_account_et)).setText(FRIEND);
        AppDriver.click(add, R.id.confirm_tv);
        assertEquals(add.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // Both device ids must be visible to the receiver after the single confirm.
        assertTrue(sees(FRIEND, "seeddev04"));
        assertTrue(sees(FRIEND, "seeddev06"));
        dropReceived(FRIEND, "seeddev04", "seeddev06");
    }

    /** Settings ▸ share lists the person; deleting the row stops the share. */
    @Test
    public void stopSharingADeviceWithOnePerson() {
        share(AppDriver.EMAIL, 1001, FRIEND, "seeddev02");
        SharedManagementActivity manage = openSharing(AppDriver.home(), "Mini Fountain");
        // The row is found by its text, which joins a fixed prefix and the receiver's e-mail.
        View row = AppDriver.item(manage.findViewById(R.id.recycleview), "Shared with " + FRIEND);
        row.findViewById(R.id.delete_tv).performClick();
        confirm();
        // With its only share gone, the screen shows the empty prompt and the receiver no longer
        // sees the device. Nothing is left to drop.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.no_add_prompt_ll).getVisibility());
        assertFalse(sees(FRIEND, "seeddev02"));
    }

    /** Share tab ▸ person: the devices shared with them, each switched on or off. */
    @Test
    public void toggleTheDevicesSharedWithOnePerson() {
        share(AppDriver.EMAIL, 1001, FRIEND, "seeddev16");
        MainActivity home = AppDriver.home();
        AppDriver.click(home, R.id.my_ll);
        AppDriver.click(home, R.id.share_dev_rl);
        ManyDeviceShareStatueActivity status = AppDriver.next(home);
        // Opens the person's row in the share tab to reach the list of devices shared with them.
        AppDriver.item(list(status, ShareDeviceFragment.class), FRIEND).findViewById(R.id.item_rl).performClick();
        SpecialSharerContentActivity person = AppDriver.next(status);
        RecyclerView devices = person.findViewById(R.id.recycle);
        // Only seeddev16 was shared, so only its switch starts on.
        assertTrue(switchOf(devices, "SOC UV Fountain").isChecked());
        // Turning one device on and the other off changes what the receiver sees: seeddev18 is
        // gained and seeddev16 is lost. The gained one is dropped at the end.
        toggle(switchOf(devices, "SOC Mini UV Fountain"));
        toggle(switchOf(devices, "SOC UV Fountain"));
        assertTrue(switchOf(devices, "SOC Mini UV Fountain").isChecked());
        assertFalse(switchOf(devices, "SOC UV Fountain").isChecked());
        assertTrue(sees(FRIEND, "seeddev18"));
        assertFalse(sees(FRIEND, "seeddev16"));
        dropReceived(FRIEND, "seeddev18");
    }

    /** Home ▸ delete of a device shared with me: it leaves my Home, the owner keeps it. */
    @Test
    public void removeADeviceSharedWithMe() {
        share(AppDriver.EMAIL, 1001, FRIEND, "seeddev25");
        MainActivity home = AppDriver.next(AppDriver.login(FRIEND, AppDriver.PASSWORD));
        // Deletes from the receiver's own Home row. Idle runs pending work before confirm looks up
        // the latest dialog.
        AppDriver.row(home, "Mini UV Fountain 58").findViewById(R.id.delete_tv).performClick();
        AppDriver.idle();
        confirm();
        assertNull(AppDriver.item(home.findViewById(R.id.recycleview), "Mini UV Fountain 58"));
        assertFalse(sees(FRIEND, "seeddev25"));
        // The owner still sees the device, so nothing needs to be restored.
        assertTrue(sees(AppDriver.EMAIL, "seeddev25"));
    }

    /** The share screen's e-mail checks, then the cloud's own refusals, each in the code's message. */
    @Test
    public void shareEmailChecks() {
        SharedManagementActivity manage = openSharing(AppDriver.home(), "Smart Fountain");
        AppDriver.click(manage, R.id.add_shared_tv);
        AddSharedActivity add = AppDriver.next(manage);
        EditText email = add.findViewById(R.id.share_account_et);
        // Each case pairs an input with the toast it must produce. The first two cases come from
        // the screen's own checks, the last two from refusals sent back by the cloud.
        String[][] cases = {
                {" ", add.getString(R.string.email_none)},
                {"friend@pepe", add.getString(R.string.email_error)},
                {"nobody@pepe.example", "The account does not exist"},
                {AppDriver.EMAIL, "You cannot share with yourself"}};
        // Each press is checked against the latest toast, so every case must raise its own toast.
        // The input is passed as the assertion message so a failure names its case.
        for (String[] c : cases) {
            email.setText(c[0]);
            AppDriver.click(add, R.id.confirm_tv);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // No case may close the screen.
        assertFalse(add.isFinishing());
    }

    /**
     * Goes from a Home row's device settings to that device's share management screen.
     */
    private static SharedManagementActivity openSharing(MainActivity home, String device) {
        Activity settings = AppDriver.settings(home, device);
        AppDriver.click(settings, R.id.share_dev_rl);
        return AppDriver.next(settings);
    }

    /**
     * Returns the list inside the tab fragment of the given class. That fragment's view must
     * already exist, and the test fails if no fragment of the class is attached.
     */
    private static RecyclerView list(ManyDeviceShareStatueActivity status, Class<? extends Fragment> tab) {
        for (Fragment f : status.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recycleview);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Finds the row by its text and returns that row's on/off switch.
     */
    private static SwitchCompat switchOf(RecyclerView devices, String name) {
        return AppDriver.item(devices, name).findViewById(R.id.items_check_tb);
    }

    /** A finger on the switch: the adapter reports only pressed changes. */
    private static void toggle(SwitchCompat view) {
        // Pressed is cleared again after the toggle, and idle lets the resulting share change
        // reach the cloud before any check.
        view.setPressed(true);
        view.toggle();
        view.setPressed(false);
        AppDriver.idle();
    }

    private static void confirm() {
        // Clicks confirm on the most recent dialog, so it must be called right after the dialog of
        // interest has opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
    }

    private static void sdkLogin(String email) {
        // Logs the account in through the SDK with the shared test password, without using any
        // screen. Success does nothing and failure fails the test; idle runs the callback.
        TuyaHomeSdk.getUserInstance().loginWithEmail("1", email, AppDriver.PASSWORD, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(String code, String error) {
                throw new AssertionError(error);
            }
        });
        AppDriver.idle();
    }

    /** Whether the account sees the device (its own or shared with it), as its Home lists it. */
    private static boolean sees(String email, String devId) {
        sdkLogin(email);
        // Relies on the sdkLogin just before it having made this account the current one. A null
        // from view means the device is not listed for that account.
        return Cloud.get().view(devId) != null;
    }

    private static void share(String owner, long homeId, String to, String... devIds) {
        sdkLogin(owner);
        // The owner logs in first. One call shares every given id from the given home to the
        // target account, and an error fails the test.
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, "1", to, Arrays.asList(devIds), new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean result) {
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        AppDriver.idle();
    }

    /** The receiving account gives back what was shared with it. */
    private static void dropReceived(String receiver, String... devIds) {
        sdkLogin(receiver);
        // Each id is given back by its own call. A single idle after the loop runs all of their
        // callbacks.
        for (String devId : devIds) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    throw new AssertionError(error);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        AppDriver.idle();
    }
}
