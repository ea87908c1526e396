package com.orange.myorange.d4mclusterablepoi;

public final class R {

    public static final class string {
        public static final int app_name = 2131361843;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427565;
        public static final int AppTheme = 2131427566;
    }
}
