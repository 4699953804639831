package com.jalralio.webxview;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int webxview_Translucent = 2131821081;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int download = 2131558401;
    }

    public static final class xml {
        private xml() {
        }

        public static final int config = 2131951616;
        public static final int web_download_paths = 2131951623;
    }

    public static final class layout {
        private layout() {
        }

        public static final int webxview_fragment_xview = 2131492970;
    }

    public static final class string {
        private string() {
        }

        public static final int webxview_app_name = 2131755177;
        public static final int webxview_www_url = 2131755178;
    }

    public static final class id {
        private id() {
        }

        public static final int web_cordova = 2131296694;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099681;
        public static final int select_color = 2131099866;
        public static final int white = 2131099881;
    }
}
