package com.lantelio.pet.deletages;

import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Delete account: two hints, the date the deletion takes effect and the delete button
 * (cancel_account_tv).
 */
public class CancelAccountDelegate extends AppDelegate {
    public TextView getTimeTv() {
        return get(R.id.time_tv);
    }

    public TextView getHint1() {
        return get(R.id.hint1_tv);
    }

    public TextView getHint2() {
        return get(R.id.hint2_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_cancel_account;
    }
}
