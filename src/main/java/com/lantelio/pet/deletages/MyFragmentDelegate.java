/*
 * Binds the views of the account page to public fields and adjusts them by build flavor.
 * initWidget calls the base set-up and fetches the user, account, language, version and sharing
 * views by id. It then runs at most one flavor branch, which changes the top background or shows a
 * row, and fetches the red dot last. getRootLayoutId names the layout those ids come from.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class MyFragmentDelegate extends AppDelegate {

    
    public ImageView mUserIv;
    
    public TextView mUserNameTv;
    
    public TextView mUserEmailTv;
    
    public TextView mAccountUserName;
    
    public RelativeLayout mAccountRl;
    
    public TextView mLanguageTv;
    
    public TextView mVersionTv;
    
    public ImageView mThreeLoginIv;
    
    public RelativeLayout mRlTopBg;
    
    public RelativeLayout mShareDevRl;
    
    public RelativeLayout mAccountAreaRl;
    
    public TextView mAccountAreaTv;
    
    public ImageView mRedDotIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mUserIv = get(R.id.user_iv);
        mUserNameTv = get(R.id.user_name_tv);
        mUserEmailTv = get(R.id.user_email_tv);
        mAccountUserName = get(R.id.account_user_name);
        mLanguageTv = get(R.id.language_tv);
        mVersionTv = get(R.id.version_tv);
        mThreeLoginIv = get(R.id.three_login_iv);
        mAccountRl = get(R.id.account_rl);
        // The top area is fetched by the iv_rl id. It must be assigned here because the flavor
        // branches below set its background.
        mRlTopBg = get(R.id.iv_rl);
        mShareDevRl = get(R.id.share_dev_rl);
        mAccountAreaRl = get(R.id.account_area_rl);
        mAccountAreaTv = get(R.id.account_area_tv);

        // Only one branch runs. Hello swaps the top background. Hagen shows the account area row
        // and uses hagen_main_bg. The notification row is shown only when the flavor is neither
        // Hello nor Hagen but is Lantelio.
        if (FlavorUtils.isHello()) {
            mRlTopBg.setBackgroundResource(R.mipmap.login_top_bg);
        } else if (FlavorUtils.isHagen()) {
            mAccountAreaRl.setVisibility(View.VISIBLE);
            mRlTopBg.setBackgroundResource(R.color.hagen_main_bg);
        } else if (FlavorUtils.isLantelio() || FlavorUtils.isHagen()) {
            get(R.id.notification_rl).setVisibility(View.VISIBLE);
        }
        // The red dot is fetched after the flavor branches and is untouched by them. It is
        // assigned on every flavor, since no branch returns early.
        mRedDotIv = get(R.id.red_dot_iv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_my;
    }
}
