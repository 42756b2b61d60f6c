package com.lantelio.pet.deletages;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Help screen: the help link (help_tv) and the guide button (title_right_iv).
 */
public class HelpDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help;
    }
}
