package com.lantelio.pet.deletages;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Backup network tips: a static text.
 */
public class BackupNetWorkTipDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_backup_network_tip;
    }
}
