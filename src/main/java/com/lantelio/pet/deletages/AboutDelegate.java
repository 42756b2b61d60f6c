/*
 * Binds the about screen: initWidget looks up the value text views and their enclosing rows in
 * activity_about and sets the title, and getRootLayoutId returns that layout to AppDelegate. Every
 * public field stays null until initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

public class AboutDelegate extends AppDelegate {
    /**
     * The sn and pid values expose only their text views, while ip, uuid, mac and internal ip also
     * expose the LinearLayout that wraps each one.
     */
    public TextView  mSnTv;
    public TextView mPidTv;
    public TextView mUuidTv;
    public TextView mIpTv;
    public TextView mMacTv;
    public LinearLayout mIpLl;
    public LinearLayout mUuidll;
    public LinearLayout mMacLl;
    public LinearLayout mInternalIpLl;
    public TextView mInternalIpTv;


    @Override
    public void initWidget() {
        super.initWidget();
        mSnTv =get(R.id.sn_tv);
        mPidTv =get( R.id.pid_tv);
        mUuidTv =get(R.id.uuid_tv);
        mIpTv =get(R.id.ip_tv);
        mMacTv =get(R.id.mac_tv);
        mIpLl = get(R.id.ip_ll);
        mUuidll =get(R.id.uuid_ll);
        mMacLl = get(R.id.mac_ll);

        mInternalIpLl = get(R.id.internal_ip_ll);
        mInternalIpTv = get(R.id.internal_ip_tv);

        // The title view is kept only in a local, so its text is fixed here and cannot be changed
        // later through this delegate.
        TextView mTitleCenterTv = get(R.id.title_center_tv);
        mTitleCenterTv.setText(R.string.about);
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_about;
    }
}
