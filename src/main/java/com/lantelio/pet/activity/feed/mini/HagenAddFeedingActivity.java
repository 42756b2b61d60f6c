package com.lantelio.pet.activity.feed.mini;

/**
 * Add / edit screen of HagenFeedingPlanActivity; its plan is the shared-mask list in dp "1".
 */
public class HagenAddFeedingActivity extends MiniAddFeedingActivity {
}
