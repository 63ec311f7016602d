package com.obvator.ycV12.xly;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int gc_anim_title=0x7f020000;
        public static final int gc_arrow_big=0x7f020001;
        public static final int gc_arrow_little=0x7f020002;
        public static final int gc_arrow_text=0x7f020003;
        public static final int gc_center_edit=0x7f020004;
        public static final int gc_center_gameshare=0x7f020005;
        public static final int gc_center_help=0x7f020006;
        public static final int gc_center_look=0x7f020007;
        public static final int gc_center_recharge=0x7f020008;
        public static final int gc_center_safely=0x7f020009;
        public static final int gc_center_save=0x7f02000a;
        public static final int gc_contract_press=0x7f02000b;
        public static final int gc_edit_del=0x7f02000c;
        public static final int gc_exit_share=0x7f02000d;
        public static final int gc_gamehall=0x7f02000e;
        public static final int gc_icon_extend=0x7f02000f;
        public static final int gc_icon_shrink=0x7f020010;
        public static final int gc_more_game=0x7f020011;
        public static final int gc_notification_icon=0x7f020012;
        public static final int gc_recommend_flow_one=0x7f020013;
        public static final int gc_recommend_flow_third=0x7f020014;
        public static final int gc_recommend_flow_two=0x7f020015;
        public static final int gc_share_sina=0x7f020016;
        public static final int gc_share_sms=0x7f020017;
        public static final int gc_sound_off=0x7f020018;
        public static final int gc_sound_on=0x7f020019;
        public static final int gc_start_cmcc=0x7f02001a;
        public static final int gc_start_game=0x7f02001b;
        public static final int gc_start_login=0x7f02001c;
        public static final int gc_start_logo=0x7f02001d;
        public static final int gc_step_focused=0x7f02001e;
        public static final int gc_step_unfocus=0x7f02001f;
        public static final int gc_title_arrow=0x7f020020;
        public static final int gc_title_logo=0x7f020021;
        public static final int gc_user_center=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int icon=0x7f020024;
        public static final int logo=0x7f020025;
    }
    public static final class id {
        public static final int gameview=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int a0=0x7f040000;
        public static final int a1=0x7f040001;
        public static final int a2=0x7f040002;
        public static final int a3=0x7f040003;
        public static final int a4=0x7f040004;
        public static final int a5=0x7f040005;
        public static final int a6=0x7f040006;
        public static final int a7=0x7f040007;
        public static final int a8=0x7f040008;
        public static final int a9=0x7f040009;
        public static final int a910=0x7f04000a;
        public static final int a921=0x7f04000b;
        public static final int a922=0x7f04000c;
        public static final int a923=0x7f04000d;
        public static final int a924=0x7f04000e;
        public static final int a925=0x7f04000f;
        public static final int a926=0x7f040010;
        public static final int opening_sound=0x7f040011;
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int billing=0x7f050004;
        public static final int billingNext=0x7f05000f;
        public static final int billingNextText=0x7f05000e;
        public static final int billingNextintro=0x7f050010;
        public static final int billingText=0x7f050007;
        public static final int billingintro=0x7f05000a;
        public static final int clean=0x7f05000d;
        public static final int g_class_name=0x7f050000;
        public static final int hello=0x7f050001;
        public static final int query=0x7f050005;
        public static final int queryText=0x7f050009;
        public static final int queryintro=0x7f05000c;
        public static final int sf_class_name=0x7f050003;
        public static final int unsub=0x7f050006;
        public static final int unsubText=0x7f050008;
        public static final int unsubintro=0x7f05000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int Theme_UPPay=0x7f060002;
    }
}
