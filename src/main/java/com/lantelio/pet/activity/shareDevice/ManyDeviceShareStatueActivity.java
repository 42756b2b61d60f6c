/*
 * Switches one frame between a ShareDeviceFragment and an AcceptDeviceFragment, driven by two
 * radio buttons. Both fragments live in the R.id.frame container under the tags "share" and
 * "accept". setChoiceItem hides whichever fragments exist and then either creates the chosen one
 * on first use or shows it again, so each is added once and afterwards only hidden or shown. The
 * back icon in the title finishes the activity.
 */
package com.lantelio.pet.activity.shareDevice;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.ManyDeviceShareStatueDelegate;
import com.lantelio.pet.fragment.sharedevice.AcceptDeviceFragment;
import com.lantelio.pet.fragment.sharedevice.ShareDeviceFragment;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;

/**
 * 多个设备共享的 状态
 */
public class ManyDeviceShareStatueActivity extends ActivityPresenter<ManyDeviceShareStatueDelegate> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ShareDeviceFragment mShareDeviceFragment;
    private FragmentManager mManager;
    private AcceptDeviceFragment mAcceptDeviceFragment;


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true,R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        inits();
    }

    protected void inits() {
        mManager = getSupportFragmentManager();
        // Looking up by tag picks up fragments the manager already holds, e.g. after the activity
        // is recreated, so they are shown again rather than added a second time.
        mShareDeviceFragment = (ShareDeviceFragment) mManager.findFragmentByTag("share");
        mAcceptDeviceFragment = (AcceptDeviceFragment) mManager.findFragmentByTag("accept");
        // The first tab is shown before the listeners are attached.
        setChoiceItem(0);
        viewDelegate.mShareRb.setOnCheckedChangeListener(this);
        viewDelegate.mAcceptRb.setOnCheckedChangeListener(this);
    }

    private void setChoiceItem(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        // Hiding both fragments first leaves only the selected one visible after the transaction
        // commits.
        hideFragment(transaction);
        switch (index) {
            case 0:
                // A null field means this tab has never been added, so it is created and tagged
                // for later lookups.
                if (mShareDeviceFragment == null) {
                    mShareDeviceFragment = new ShareDeviceFragment();
                    transaction.add(R.id.frame, mShareDeviceFragment, "share");
                } else {
                    transaction.show(mShareDeviceFragment);
                }
                break;

            case 1:
                if (mAcceptDeviceFragment == null) {
                    mAcceptDeviceFragment = new AcceptDeviceFragment();
                    transaction.add(R.id.frame, mAcceptDeviceFragment, "accept");
                } else {
                    transaction.show(mAcceptDeviceFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mShareDeviceFragment != null) {
            transaction.hide(mShareDeviceFragment);
        }
        if (mAcceptDeviceFragment != null) {
            transaction.hide(mAcceptDeviceFragment);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.share_rb:
                // Unchecking the previously selected button fires this callback too, so only the
                // event with isChecked true switches tabs.
                if (isChecked) {
                    setChoiceItem(0);
                }
                break;

            case R.id.accept_rb:
                if (isChecked) {
                    setChoiceItem(1);
                }
                break;
        }
    }

    @Override
    protected Class<ManyDeviceShareStatueDelegate> getDelegateClass() {
        return ManyDeviceShareStatueDelegate.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
