package com.obrobex.baidu;

public final class R {

    public static final class dimen {

        public static final int ad_native_banner_height = 2131165260;
        public static final int ad_native_banner_icon_size = 2131165261;
        public static final int ad_native_banner_padding = 2131165262;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165320;
    }

    public static final class color {

        public static final int ad_native_banner_des_color = 2131099675;
        public static final int ad_native_banner_title_color = 2131099676;
        public static final int ad_native_card_button_bg_color = 2131099677;
        public static final int ad_native_card_button_text_color = 2131099678;
        public static final int ad_native_card_des_color = 2131099679;
        public static final int ad_native_card_title_color = 2131099680;
    }

    public static final class attr {

        public static final int adSize = 2130968611;
        public static final int adSizes = 2130968612;
        public static final int adUnitId = 2130968613;
        public static final int layoutManager = 2130968825;
        public static final int reverseLayout = 2130969017;
        public static final int spanCount = 2130969056;
        public static final int stackFromEnd = 2130969062;


    }

    public static final class id {

        public static final int ad_action_textview = 2131296317;
        public static final int ad_choices_linearLayout = 2131296318;
        public static final int ad_cover_imageview = 2131296321;
        public static final int ad_cover_layout = 2131296322;
        public static final int ad_cover_mediaview = 2131296323;
        public static final int ad_des_layout = 2131296324;
        public static final int ad_describe_textview = 2131296325;
        public static final int ad_icon = 2131296327;
        public static final int ad_icon_imageview = 2131296328;
        public static final int ad_native_banner_root_linearLayout = 2131296331;
        public static final int ad_native_layout = 2131296332;
        public static final int ad_title_textview = 2131296334;
        public static final int native_layout = 2131297698;
        public static final int text_layout = 2131298368;
        public static final int item_touch_helper_previous_elevation = 2131297411;
    }

    public static final class drawable {



        public static final int ad_action_button = 2131230810;
        public static final int ad_choices_icon = 2131230811;
        public static final int ad_mark = 2131230812;
        public static final int ad_native_banner_background = 2131230813;
        public static final int ad_native_card_btn_background = 2131230814;

    }

    public static final class integer {
        public static final int google_play_services_version = 2131361799;
    }

    public static final class layout {

        public static final int ad_native_banner = 2131427368;
        public static final int ad_native_banner_root = 2131427369;
        public static final int ad_native_card = 2131427370;

    }

    public static final class string {

        public static final int ad_baidu_app_license = 2131755044;

        public static final int ad_baidu_authorities = 2131755045;

        public static final int install = 2131755159;

        public static final int common_google_play_services_unknown_issue = 2131755076;

    }

    public static final class style {

        public static final int Theme_IAPTheme = 2131820899;

    }


    public static final class styleable {

        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes,
                R.attr.adUnitId};

        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] RecyclerView = new int[]{
                android.R.attr.orientation, android.R.attr.descendantFocusability,
                R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount,
                R.attr.stackFromEnd};

        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
