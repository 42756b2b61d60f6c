package com.tuya.smart.camera.timeline;

/**
 * Wrapper class for accessing resources defined in this library.
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {
        }

        public static final int bottomTextMargin = 0x7f04009a;
        public static final int bubbleColor = 0x7f0400ad;
        public static final int bubbleTextColor = 0x7f0400ae;
        public static final int landscapeBgColor = 0x7f04033e;
        public static final int linesColor = 0x7f040398;
        public static final int portraitBgColor = 0x7f040464;
        public static final int smallRulerHeight = 0x7f04054c;
        public static final int timeScaleColor = 0x7f0405f1;
        public static final int topTextMargin = 0x7f04060b;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f12010b;

        public static final int timer_am = 0x7f1206dc;

        public static final int timer_pm = 0x7f1206e2;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] TuyaTimelineView = {0x7f04009a,
                0x7f0400ad,
                0x7f0400ae,
                0x7f04033e,
                0x7f040398,
                0x7f040464,
                0x7f04054c,
                0x7f0405f1,
                0x7f04060b};
        public static final int TuyaTimelineView_bottomTextMargin = 0;
        public static final int TuyaTimelineView_bubbleColor = 1;
        public static final int TuyaTimelineView_bubbleTextColor = 2;
        public static final int TuyaTimelineView_landscapeBgColor = 3;
        public static final int TuyaTimelineView_linesColor = 4;
        public static final int TuyaTimelineView_portraitBgColor = 5;
        public static final int TuyaTimelineView_smallRulerHeight = 6;
        public static final int TuyaTimelineView_timeScaleColor = 7;
        public static final int TuyaTimelineView_topTextMargin = 8;
    }
}
