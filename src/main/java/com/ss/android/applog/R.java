package com.ss.android.applog;

/**
 * Resource references to all compiled resources that are used within the SDK.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0c0024;

        public static final int hours_ago = 0x7f0c008d;

        public static final int just_now = 0x7f0c0090;

        public static final int minutes_ago = 0x7f0c009a;
    }
}
