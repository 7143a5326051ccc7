package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha=0x7f020000;

        public static int font=0x7f020005;

        public static int fontProviderAuthority=0x7f020006;

        public static int fontProviderCerts=0x7f020007;

        public static int fontProviderFetchStrategy=0x7f020008;

        public static int fontProviderFetchTimeout=0x7f020009;

        public static int fontProviderPackage=0x7f02000a;

        public static int fontProviderQuery=0x7f02000b;

        public static int fontStyle=0x7f02000c;

        public static int fontVariationSettings=0x7f02000d;

        public static int fontWeight=0x7f02000e;

        public static int ttcIndex=0x7f020028;

        private attr() {}
    }
    public static final class color {
        public static int notification_action_color_filter=0x7f030001;

        public static int notification_icon_bg_color=0x7f030002;

        public static int ripple_material_light=0x7f030008;

        public static int secondary_text_default_material_light=0x7f03000a;

        private color() {}
    }
    public static final class dimen {
        public static int compat_button_inset_horizontal_material=0x7f040004;

        public static int compat_button_inset_vertical_material=0x7f040005;

        public static int compat_button_padding_horizontal_material=0x7f040006;

        public static int compat_button_padding_vertical_material=0x7f040007;

        public static int compat_control_corner_material=0x7f040008;

        public static int compat_notification_large_icon_max_height=0x7f040009;

        public static int compat_notification_large_icon_max_width=0x7f04000a;

        public static int notification_action_icon_size=0x7f040010;

        public static int notification_action_text_size=0x7f040011;

        public static int notification_big_circle_margin=0x7f040012;

        public static int notification_content_margin_start=0x7f040013;

        public static int notification_large_icon_height=0x7f040014;

        public static int notification_large_icon_width=0x7f040015;

        public static int notification_main_column_padding_top=0x7f040016;

        public static int notification_media_narrow_margin=0x7f040017;

        public static int notification_right_icon_size=0x7f040018;

        public static int notification_right_side_padding_top=0x7f040019;

        public static int notification_small_icon_background_padding=0x7f04001a;

        public static int notification_small_icon_size_as_large=0x7f04001b;

        public static int notification_subtext_size=0x7f04001c;

        public static int notification_top_pad=0x7f04001d;

        public static int notification_top_pad_large_text=0x7f04001e;

        private dimen() {}
    }
    public static final class drawable {
        public static int notification_action_background=0x7f050031;

        public static int notification_bg=0x7f050032;

        public static int notification_bg_low=0x7f050033;

        public static int notification_bg_low_normal=0x7f050034;

        public static int notification_bg_low_pressed=0x7f050035;

        public static int notification_bg_normal=0x7f050036;

        public static int notification_bg_normal_pressed=0x7f050037;

        public static int notification_icon_background=0x7f050038;

        public static int notification_template_icon_bg=0x7f050039;

        public static int notification_template_icon_low_bg=0x7f05003a;

        public static int notification_tile_bg=0x7f05003b;

        public static int notify_panel_notification_icon_bg=0x7f05003c;

        private drawable() {}
    }
    public static final class id {
        public static int action_container=0x7f060001;

        public static int action_divider=0x7f060002;

        public static int action_image=0x7f060003;

        public static int action_text=0x7f060004;

        public static int actions=0x7f060005;

        public static int async=0x7f060007;

        public static int blocking=0x7f060009;

        public static int chronometer=0x7f060016;

        public static int forever=0x7f06002c;

        public static int icon=0x7f06002f;

        public static int icon_group=0x7f060030;

        public static int info=0x7f060035;

        public static int italic=0x7f060036;

        public static int line1=0x7f060051;

        public static int line3=0x7f060052;

        public static int normal=0x7f060073;

        public static int notification_background=0x7f060074;

        public static int notification_main_column=0x7f060075;

        public static int notification_main_column_container=0x7f060076;

        public static int right_icon=0x7f060078;

        public static int right_side=0x7f060079;

        public static int tag_transition_group=0x7f060095;

        public static int tag_unhandled_key_event_manager=0x7f060096;

        public static int tag_unhandled_key_listeners=0x7f060097;

        public static int text=0x7f060099;

        public static int text2=0x7f06009a;

        public static int time=0x7f06009b;

        public static int title=0x7f06009c;

        private id() {}
    }
    public static final class integer {
        public static int status_bar_notification_info_maxnum=0x7f070001;

        private integer() {}
    }
    public static final class layout {
        public static int notification_action=0x7f080020;

        public static int notification_action_tombstone=0x7f080021;

        public static int notification_template_custom_big=0x7f080028;

        public static int notification_template_icon_group=0x7f080029;

        public static int notification_template_part_chronometer=0x7f08002d;

        public static int notification_template_part_time=0x7f08002e;

        private layout() {}
    }
    public static final class string {
        public static int status_bar_notification_info_overflow=0x7f0a003e;

        private string() {}
    }
    public static final class style {
        public static int TextAppearance_Compat_Notification=0x7f0b0004;

        public static int TextAppearance_Compat_Notification_Info=0x7f0b0005;

        public static int TextAppearance_Compat_Notification_Line2=0x7f0b0007;

        public static int TextAppearance_Compat_Notification_Time=0x7f0b000a;

        public static int TextAppearance_Compat_Notification_Title=0x7f0b000c;

        public static int Widget_Compat_NotificationActionContainer=0x7f0b000e;

        public static int Widget_Compat_NotificationActionText=0x7f0b000f;

        private style() {}
    }
    public static final class styleable {
        public static int ColorStateListItem_alpha=2;

        public static int ColorStateListItem_android_alpha=1;

        public static int ColorStateListItem_android_color=0;

        public static int[] ColorStateListItem={16843173, 16843551, 2130837504};

        public static int FontFamilyFont_android_font=0;

        public static int FontFamilyFont_android_fontStyle=2;

        public static int FontFamilyFont_android_fontVariationSettings=4;

        public static int FontFamilyFont_android_fontWeight=1;

        public static int FontFamilyFont_android_ttcIndex=3;

        public static int FontFamilyFont_font=5;

        public static int FontFamilyFont_fontStyle=6;

        public static int FontFamilyFont_fontVariationSettings=7;

        public static int FontFamilyFont_fontWeight=8;

        public static int FontFamilyFont_ttcIndex=9;

        public static int[] FontFamily={2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515};

        public static int FontFamily_fontProviderAuthority=0;

        public static int FontFamily_fontProviderCerts=1;

        public static int FontFamily_fontProviderFetchStrategy=2;

        public static int FontFamily_fontProviderFetchTimeout=3;

        public static int FontFamily_fontProviderPackage=4;

        public static int FontFamily_fontProviderQuery=5;

        public static int[] FontFamilyFont={};

        public static int GradientColorItem_android_color=0;

        public static int GradientColorItem_android_offset=1;

        public static int[] GradientColorItem={16843173, 16844052};

        public static int[] GradientColor={};

        public static int GradientColor_android_centerColor=7;

        public static int GradientColor_android_centerX=3;

        public static int GradientColor_android_centerY=4;

        public static int GradientColor_android_endColor=1;

        public static int GradientColor_android_endX=10;

        public static int GradientColor_android_endY=11;

        public static int GradientColor_android_gradientRadius=5;

        public static int GradientColor_android_startColor=0;

        public static int GradientColor_android_startX=8;

        public static int GradientColor_android_startY=9;

        public static int GradientColor_android_tileMode=6;

        public static int GradientColor_android_type=2;

        private styleable() {}
    }
}
