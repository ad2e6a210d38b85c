package com.milania.hdb.gps.jpush;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int MyDialogStyle = 2131755190;

        private style() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131689525;
        public static final int app_name = 2131689532;
        public static final int hello_world = 2131689645;

        private string() {
        }
    }

    public static final class menu {
        public static final int main = 2131492864;

        private menu() {
        }
    }

    public static final class layout {
        public static final int activity_main;
        public static final int activity_main_main = 2131427374;
        public static final int jpush_popwin_layout = 2131427483;
        public static final int jpush_webview_layout = 2131427484;

        static {
            activity_main = 2131427372;
        }

        private layout() {
        }
    }

    public static final class id {
        public static final int actionbarLayoutId = 2131296290;
        public static final int fullWebView = 2131296622;
        public static final int imgRichpushBtnBack = 2131296735;
        public static final int imgView = 2131296736;
        public static final int popLayoutId = 2131297089;
        public static final int pushPrograssBar = 2131297131;
        public static final int rlRichpushTitleBar = 2131297186;
        public static final int tv_location;
        public static final int tvRichpushTitle = 2131297538;
        public static final int wvPopwin = 2131297695;

        static {
            tv_location = 2131297576;
        }

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231035;
        public static final int jpush_ic_richpush_actionbar_back = 2131231053;
        public static final int jpush_ic_richpush_actionbar_divider = 2131231054;
        public static final int jpush_richpush_btn_selector = 2131231055;
        public static final int jpush_richpush_progressbar = 2131231056;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }
}
