package com.lantelio.pet.activity.feed;

import com.lantelio.base.config.BaseConfig;

/**
 * Adds or edits one plan of NewFeedingPlanActivity: AddFeeding50Activity on plan dp "1".
 */
public class NewAddFeedingActivity extends AddFeeding50Activity {
    {
        mPlanKey = BaseConfig.NEW_FEED_SCHEDULE_KEY;
    }
}
