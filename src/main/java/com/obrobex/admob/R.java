package com.obrobex.admob;

public final class R {

    public static final class attr {
        public static final int adSize = 0x7f040023;
        public static final int adSizes = 0x7f040024;
        public static final int adUnitId = 0x7f040025;
        public static final int buttonSize = 0x7f04006a;
        public static final int circleCrop = 0x7f04007a;
        public static final int colorScheme = 0x7f040093;
        public static final int imageAspectRatio = 0x7f0400e9;
        public static final int imageAspectRatioAdjust = 0x7f0400ea;
        public static final int scopeUris = 0x7f0401bf;
    }

    public static final class color {
        public static final int ad_native_banner_des_color = 0x7f06001b;
        public static final int ad_native_banner_title_color = 0x7f06001c;
        public static final int ad_native_card_button_bg_color = 0x7f06001d;
        public static final int ad_native_card_button_text_color = 0x7f06001e;
        public static final int ad_native_card_des_color = 0x7f06001f;
        public static final int ad_native_card_title_color = 0x7f060020;
        public static final int common_google_signin_btn_text_dark = 0x7f060064;
        public static final int common_google_signin_btn_text_dark_default = 0x7f060065;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f060066;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060067;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f060068;
        public static final int common_google_signin_btn_text_light = 0x7f060069;
        public static final int common_google_signin_btn_text_light_default = 0x7f06006a;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f06006b;
        public static final int common_google_signin_btn_text_light_focused = 0x7f06006c;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f06006d;
        public static final int common_google_signin_btn_tint = 0x7f06006e;
    }

    public static final class dimen {
        public static final int ad_native_banner_height = 0x7f07004c;
        public static final int ad_native_banner_icon_size = 0x7f07004d;
        public static final int ad_native_banner_padding = 0x7f07004e;
    }

    public static final class drawable {
        public static final int ad_action_button = 0x7f08005a;
        public static final int ad_choices_icon = 0x7f08005b;
        public static final int ad_mark = 0x7f08005c;
        public static final int ad_native_banner_background = 0x7f08005d;
        public static final int ad_native_card_btn_background = 0x7f08005e;
        public static final int common_full_open_on_phone = 0x7f080072;
        public static final int common_google_signin_btn_icon_dark = 0x7f080073;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f080074;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f080075;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080076;
        public static final int common_google_signin_btn_icon_disabled = 0x7f080077;
        public static final int common_google_signin_btn_icon_light = 0x7f080078;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f080079;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f08007a;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08007b;
        public static final int common_google_signin_btn_text_dark = 0x7f08007c;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f08007d;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f08007e;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08007f;
        public static final int common_google_signin_btn_text_disabled = 0x7f080080;
        public static final int common_google_signin_btn_text_light = 0x7f080081;
        public static final int common_google_signin_btn_text_light_focused = 0x7f080082;
        public static final int common_google_signin_btn_text_light_normal = 0x7f080083;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f080084;
        public static final int googleg_disabled_color_18 = 0x7f08009a;
        public static final int googleg_standard_color_18 = 0x7f08009b;
    }

    public static final class id {
        public static final int ad_action_textview = 0x7f09003d;
        public static final int ad_choices_linearLayout = 0x7f09003e;
        public static final int ad_cover_imageview = 0x7f090041;
        public static final int ad_cover_layout = 0x7f090042;
        public static final int ad_cover_mediaview = 0x7f090043;
        public static final int ad_des_layout = 0x7f090044;
        public static final int ad_describe_textview = 0x7f090045;
        public static final int ad_icon = 0x7f090047;
        public static final int ad_icon_imageview = 0x7f090048;
        public static final int ad_native_banner_root_linearLayout = 0x7f09004b;
        public static final int ad_native_layout = 0x7f09004c;
        public static final int ad_title_textview = 0x7f09004e;
        public static final int adjust_height = 0x7f090052;
        public static final int adjust_width = 0x7f090053;
        public static final int auto = 0x7f0900d0;
        public static final int center = 0x7f0901b1;
        public static final int dark = 0x7f090279;
        public static final int email = 0x7f0902dc;
        public static final int icon_only = 0x7f090454;
        public static final int light = 0x7f0904e0;
        public static final int native_layout = 0x7f0905a2;
        public static final int none = 0x7f0905c4;
        public static final int normal = 0x7f0905c5;
        public static final int progressBar = 0x7f0906a5;
        public static final int radio = 0x7f0906ba;
        public static final int satellite = 0x7f09071b;
        public static final int standard = 0x7f0907de;
        public static final int terrain = 0x7f090836;
        public static final int text = 0x7f090838;
        public static final int text2 = 0x7f090839;
        public static final int text_layout = 0x7f090840;
        public static final int toolbar = 0x7f090870;
        public static final int wide = 0x7f090943;
        public static final int wrap_content = 0x7f090955;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0007;
    }

    public static final class layout {
        public static final int ad_native_banner = 0x7f0b0028;
        public static final int ad_native_banner_root = 0x7f0b0029;
        public static final int ad_native_card = 0x7f0b002a;
    }

    public static final class string {
        public static final int app_name = 0x7f10002e;
        public static final int common_google_play_services_enable_button = 0x7f10003c;
        public static final int common_google_play_services_enable_text = 0x7f10003d;
        public static final int common_google_play_services_enable_title = 0x7f10003e;
        public static final int common_google_play_services_install_button = 0x7f10003f;
        public static final int common_google_play_services_install_text = 0x7f100040;
        public static final int common_google_play_services_install_title = 0x7f100041;
        public static final int common_google_play_services_notification_channel_name = 0x7f100042;
        public static final int common_google_play_services_notification_ticker = 0x7f100043;
        public static final int common_google_play_services_unknown_issue = 0x7f100044;
        public static final int common_google_play_services_unsupported_text = 0x7f100045;
        public static final int common_google_play_services_update_button = 0x7f100046;
        public static final int common_google_play_services_update_text = 0x7f100047;
        public static final int common_google_play_services_update_title = 0x7f100048;
        public static final int common_google_play_services_updating_text = 0x7f100049;
        public static final int common_google_play_services_wear_update_text = 0x7f10004a;
        public static final int common_open_on_phone = 0x7f10004b;
        public static final int common_signin_button_text = 0x7f10004c;
        public static final int common_signin_button_text_long = 0x7f10004d;
        public static final int install = 0x7f100097;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f110163;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f040023, 0x7f040024, 0x7f040025 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 0x7f04007a, 0x7f0400e9, 0x7f0400ea };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 0x7f04006a, 0x7f040093, 0x7f0401bf };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
