package androidx.fragment;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130771992;

        private anim() {
        }
    }

    public static final class animator {
        public static int fragment_close_enter = 2130837504;
        public static int fragment_close_exit = 2130837505;
        public static int fragment_fade_enter = 2130837506;
        public static int fragment_fade_exit = 2130837507;
        public static int fragment_open_enter = 2130837508;
        public static int fragment_open_exit = 2130837509;

        private animator() {
        }
    }

    public static final class attr {
        public static int alpha = 2130903081;
        public static int font = 2130903165;
        public static int fontProviderAuthority = 2130903167;
        public static int fontProviderCerts = 2130903168;
        public static int fontProviderFetchStrategy = 2130903169;
        public static int fontProviderFetchTimeout = 2130903170;
        public static int fontProviderPackage = 2130903171;
        public static int fontProviderQuery = 2130903172;
        public static int fontStyle = 2130903174;
        public static int fontVariationSettings = 2130903175;
        public static int fontWeight = 2130903176;
        public static int ttcIndex = 2130903308;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034180;
        public static int notification_icon_bg_color = 2131034181;
        public static int ripple_material_light = 2131034191;
        public static int secondary_text_default_material_light = 2131034193;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099729;
        public static int compat_button_inset_vertical_material = 2131099730;
        public static int compat_button_padding_horizontal_material = 2131099731;
        public static int compat_button_padding_vertical_material = 2131099732;
        public static int compat_control_corner_material = 2131099733;
        public static int compat_notification_large_icon_max_height = 2131099734;
        public static int compat_notification_large_icon_max_width = 2131099735;
        public static int notification_action_icon_size = 2131099745;
        public static int notification_action_text_size = 2131099746;
        public static int notification_big_circle_margin = 2131099747;
        public static int notification_content_margin_start = 2131099748;
        public static int notification_large_icon_height = 2131099749;
        public static int notification_large_icon_width = 2131099750;
        public static int notification_main_column_padding_top = 2131099751;
        public static int notification_media_narrow_margin = 2131099752;
        public static int notification_right_icon_size = 2131099753;
        public static int notification_right_side_padding_top = 2131099754;
        public static int notification_small_icon_background_padding = 2131099755;
        public static int notification_small_icon_size_as_large = 2131099756;
        public static int notification_subtext_size = 2131099757;
        public static int notification_top_pad = 2131099758;
        public static int notification_top_pad_large_text = 2131099759;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131165276;
        public static int notification_bg = 2131165277;
        public static int notification_bg_low = 2131165278;
        public static int notification_bg_low_normal = 2131165279;
        public static int notification_bg_low_pressed = 2131165280;
        public static int notification_bg_normal = 2131165281;
        public static int notification_bg_normal_pressed = 2131165282;
        public static int notification_icon_background = 2131165283;
        public static int notification_template_icon_bg = 2131165284;
        public static int notification_template_icon_low_bg = 2131165285;
        public static int notification_tile_bg = 2131165286;
        public static int notify_panel_notification_icon_bg = 2131165287;

        private drawable() {
        }
    }

    public static final class id {
        public static int fragment_container_view_tag = 2131230817;
        public static int special_effects_controller_view_tag = 2131230904;
        public static int visible_removing_fragment_view_tag = 2131230971;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131427358;
        public static int notification_action = 2131427359;
        public static int notification_action_tombstone = 2131427360;
        public static int notification_template_custom_big = 2131427361;
        public static int notification_template_icon_group = 2131427362;
        public static int notification_template_part_chronometer = 2131427363;
        public static int notification_template_part_time = 2131427364;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131492904;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131558642;
        public static int TextAppearance_Compat_Notification_Info = 2131558643;
        public static int TextAppearance_Compat_Notification_Line2 = 2131558644;
        public static int TextAppearance_Compat_Notification_Time = 2131558645;
        public static int TextAppearance_Compat_Notification_Title = 2131558646;
        public static int Widget_Compat_NotificationActionContainer = 2131558754;
        public static int Widget_Compat_NotificationActionText = 2131558755;

        private style() {
        }
    }

    public static final class styleable {
        public static int Fragment_android_id = 1;
        public static int Fragment_android_tag = 2;
        public static int Fragment_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int FragmentContainerView_android_name = 0;
        public static int[] Fragment = {16842755, 16842960, 16842961};
        public static int[] FragmentContainerView = {16842755, 16842961};

        private styleable() {
        }
    }
}
