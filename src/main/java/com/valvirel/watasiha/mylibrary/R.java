package com.valvirel.watasiha.mylibrary;

/**
 * Wrapper class for resource identifiers.
 */
public final class R {

    private R() {
        // Prevent instantiation.
    }

    /**
     * Wrapper class for array values.
     */
    public static final class array {
        public static final int day_of_week = 0x7f030000;

        private array() {} // Disallow instantiation.
    }

    /** Wrapper for color values. */
    public static final class color {
        public static final int black = 0x7f060021;
        public static final int dk_gray = 0x7f06006b;
        public static final int gray = 0x7f060070;
        public static final int lt_gray = 0x7f060073;
        public static final int purple_200 = 0x7f060257;
        public static final int purple_500 = 0x7f060258;
        public static final int purple_700 = 0x7f060259;
        public static final int teal_200 = 0x7f060267;
        public static final int teal_700 = 0x7f060268;
        public static final int white = 0x7f06026e;
        private color() {} // Disable instantiation.
    }

    /** Wrapper for drawable resources. */
    public static final class drawable {
        public static final int ic_redo = 0x7f080093;
        public static final int ic_undo = 0x7f080094;
        private drawable() {} // Disable instantiation.
    }

    /** Wrapper for view IDs. */
    public static final class id {
        public static final int ad_view_container = 0x7f090050;
        public static final int close = 0x7f09008c;
        public static final int expire = 0x7f0900cf;
        public static final int for_24_hours = 0x7f0900e1;
        public static final int for_24x30_hours = 0x7f0900e2;
        public static final int for_24x3_hours = 0x7f0900e3;
        public static final int for_24x7_hours = 0x7f0900e4;
        public static final int write_review = 0x7f090215;
        private id() {} // Disable instantiation.
    }

    /**
     * Wrapper for layout resources.
     */
    public static final class layout {
        public static final int ads_layout = 0x7f0c001d;
        public static final int dialog_remove_ad  = 0x7f0c003b;
        private layout() {} // Disable instantiation.
    }

    /**
     * Wrapper for string resources.
     */
    public static final class string {
        public static final int cancel = 0x7f110025;
        public static final int change_left_dow = 0x7f110026;
        public static final int close = 0x7f11002c;
        public static final int failed = 0x7f110060;
        public static final int got_points = 0x7f110066;
        public static final int hide_ad_expiration = 0x7f110067;
        public static final int hide_ads = 0x7f110068;
        public static final int lack_of_points = 0x7f110074;
        public static final int lack_of_points_message = 0x7f110075;
        public static final int offline = 0x7f1100cb;
        public static final int point_is_needed = 0x7f1100db;
        public static final int price_and_own_point = 0x7f1100dd;
        public static final int processing = 0x7f1100de;
        public static final int rewardAdConfirmationMessage = 0x7f1100e3;
        public static final int rewardAdConfirmationOkLabel = 0x7f1100e4;
        public static final int rewardAdConfirmationTitle = 0x7f1100e5;
        public static final int rewardAdFailedToShow = 0x7f1100e6;
        public static final int rewardAdLoading = 0x7f1100e7;
        public static final int success = 0x7f1100fe;
        public static final int extend_24_hours_1point = 0x7f11005a;
        public static final int extend_24x30_hours_10points= 0x7f11005b;
        public static final int extend_24x3_hours_2points= 0x7f11005c;
        public static final int extend_24x7_hours_3points= 0x7f11005d;
        public static final int watch_reward_ad = 0x7f110107;
        public static final int write_review = 0x7f110109;
        private string() {} // Disable instantiation.
    }
}
