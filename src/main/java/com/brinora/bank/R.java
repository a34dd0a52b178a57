package com.brinora.bank;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131296259;
    }

    public static final class xml {
        private xml() {
        }

        public static int data_extraction_rules = 2131492864;
    }

    public static final class color {
        private color() {
        }

        public static int launcher_background = 2130837508;
        public static int velora_ivory = 2130837513;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int brand_mark = 2130968576;
        public static int lina_avatar = 2130968585;
        public static int maya_avatar = 2130968586;
        public static int noah_avatar = 2130968587;
        public static int jude_avatar = 2130968584;
        public static int card_stack = 2130968577;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_foreground = 2131230721;
        public static int ic_launcher_monochrome = 2131230722;
        public static int ic_launcher_round = 2131230723;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_BrinoRa = 2131361801;
    }
}
