/*
 * Binds the account screen: initWidget looks up the name, nickname, area and email views and the
 * rows that hold them in activity_accout, then sets the title. The area row is hidden for one
 * build flavor. Every public field is null until initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class AccountDelegate extends AppDelegate {
    public TextView mAccountAreaTv;
    public TextView mNickNameTv;
    public TextView mAccountNameTv;
    public RelativeLayout mPsdRl;
    public RelativeLayout mAccountRl;
    public RelativeLayout mAccountAreaRl;
    public RelativeLayout mModifyEmailRl;
    public TextView mModifyEmailTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mAccountNameTv = get(R.id.account_user_name);
        mNickNameTv = get(R.id.name_tv);
        // The title is held only in a local, so its text is set once here.
        TextView mTitleCenterTv =get(R.id.title_center_tv);
        mTitleCenterTv.setText(R.string.account_number);
        mPsdRl = get(R.id.psd_rl);
        mAccountRl = get(R.id.account_rl);
        mAccountAreaTv = get(R.id.account_area_tv);
        mAccountAreaRl = get(R.id.account_area_rl);

        mModifyEmailRl = get(R.id.modify_email_rl);
        mModifyEmailTv = get(R.id.modify_email_tv);

        // When FlavorUtils.isHagen() is true, GONE removes the area row from layout so it takes no
        // space; in other flavors it keeps the visibility set in the layout.
        if (FlavorUtils.isHagen()){
            mAccountAreaRl.setVisibility(View.GONE);
        }

    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_accout;
    }

}
