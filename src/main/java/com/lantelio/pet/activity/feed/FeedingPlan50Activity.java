package com.lantelio.pet.activity.feed;

import com.lantelio.base.config.BaseConfig;

/**
 * Plans of the camera feeders on plan dp 207 (types 5 and 23), listed, switched, edited and
 * deleted as FeedingPlan56Activity does with dp 240; AddFeeding50Activity adds and edits them.
 */
public class FeedingPlan50Activity extends FeedingPlan56Activity {
    {
        mPlanKey = BaseConfig.IPC_FEED_PLAN_LIST_KEY;
        mAddActivity = AddFeeding50Activity.class;
    }
}
