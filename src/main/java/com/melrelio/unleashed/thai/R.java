package com.melrelio.unleashed.thai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int progress_descrete_rotate=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bg_template_bar=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int template_top_left_space=0x7f060002;
        public static final int template_top_right_space=0x7f060003;
    }
    public static final class drawable {
        public static final int bar_icon_back=0x7f020000;
        public static final int bar_icon_backward=0x7f020001;
        public static final int bar_icon_close=0x7f020002;
        public static final int bar_icon_forward=0x7f020003;
        public static final int bg_login_checkbox=0x7f020004;
        public static final int bottom_bg=0x7f020005;
        public static final int bottom_left_r=0x7f020006;
        public static final int bottom_right_r=0x7f020007;
        public static final int bt_close=0x7f020008;
        public static final int checkbox_off=0x7f020009;
        public static final int checkbox_on=0x7f02000a;
        public static final int ic_action_search=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ic_progress_cycle=0x7f02000d;
        public static final int login_bt_confirm=0x7f02000e;
        public static final int login_bt_guest=0x7f02000f;
        public static final int login_bt_totamo=0x7f020010;
        public static final int login_bt_totamo_s=0x7f020011;
        public static final int top_bg=0x7f020012;
        public static final int top_close=0x7f020013;
        public static final int top_left_r=0x7f020014;
        public static final int top_right_r=0x7f020015;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0015;
        public static final int bottom_bar=0x7f0a0012;
        public static final int bottom_bar2=0x7f0a0004;
        public static final int bottom_close=0x7f0a0008;
        public static final int bottom_confirm=0x7f0a0009;
        public static final int bottom_round_l=0x7f0a0013;
        public static final int bottom_round_r=0x7f0a0014;
        public static final int dialog_webview_root=0x7f0a000e;
        public static final int guest=0x7f0a0006;
        public static final int link_image=0x7f0a0002;
        public static final int link_image_holder=0x7f0a0010;
        public static final int link_image_progress=0x7f0a0003;
        public static final int member=0x7f0a0005;
        public static final int navgation_next=0x7f0a000b;
        public static final int navgation_previous=0x7f0a000a;
        public static final int no_more=0x7f0a0007;
        public static final int refresh=0x7f0a000c;
        public static final int top_bar=0x7f0a0000;
        public static final int top_bar_round_left=0x7f0a000f;
        public static final int top_bar_round_right=0x7f0a0011;
        public static final int top_close=0x7f0a000d;
        public static final int webview=0x7f0a0001;
    }
    public static final class layout {
        public static final int activity_gmt_web_view=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int block_template_bottom2=0x7f030002;
        public static final int block_template_top=0x7f030003;
        public static final int dialog_webview=0x7f030004;
        public static final int dialog_webview_web=0x7f030005;
    }
    public static final class menu {
        public static final int gmt_web_view=0x7f090000;
        public static final int main=0x7f090001;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int activity_login_no_more_today=0x7f070005;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int session_connection_warning=0x7f070003;
        public static final int session_retry=0x7f070004;
        public static final int session_server_connection_warning=0x7f070006;
        public static final int title_activity_login_list=0x7f070007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int WebViewDialog=0x7f080002;
    }
}
