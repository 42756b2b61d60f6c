package com.lantelio.pet.activity.feed.mini;

import com.lantelio.base.config.BaseConfig;

/**
 * Edit screen of HagenIPCMiniFeedingPlanActivity, whose shared-mask plan list is dp "234".
 */
public class HagenIpcMiniAddFeedingActivity extends MiniAddFeedingActivity {

    @Override
    protected String getPlanKey() {
        return BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY;
    }
}
