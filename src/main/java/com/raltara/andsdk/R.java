package com.raltara.andsdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_up_out = 2130771993;

        private anim() {
        }
    }

    public static final class color {
        public static int agreementHighlightTextColor = 2131034216;
        public static int agreementNormalTextColor = 2131034217;
        public static int loginButtonTextColor = 2131034254;
        public static int placeholderTextColor = 2131034256;
        public static int primaryButtonTextColor = 2131034257;
        public static int primaryTextColor = 2131034258;
        public static int quickLoginTextColor = 2131034259;
        public static int secondaryButtonTextColor = 2131034260;
        public static int secondaryTextColor = 2131034261;
        public static int tipsTextColor = 2131034262;
        public static int webviewNavBarColor = 2131034263;

        private color() {
        }
    }

    public static final class dimen {
        public static int js_account_center_buttons_top_margin = 2131099789;
        public static int js_account_center_detail_margin_start = 2131099790;
        public static int js_account_center_line_top_margin = 2131099791;
        public static int js_account_center_selector_height = 2131099792;
        public static int js_account_center_selector_padding_start = 2131099793;
        public static int js_account_dialog_height = 2131099794;
        public static int js_account_dialog_padding_top = 2131099795;
        public static int js_account_icon_size = 2131099796;
        public static int js_action_button_gap = 2131099797;
        public static int js_action_button_height = 2131099798;
        public static int js_action_button_width = 2131099799;
        public static int js_agreement_large_top_margin = 2131099800;
        public static int js_agreement_padding_start = 2131099801;
        public static int js_agreement_text_gap = 2131099802;
        public static int js_agreement_top_margin = 2131099803;
        public static int js_bind_account_close_end_margin = 2131099804;
        public static int js_bind_account_close_top_margin = 2131099805;
        public static int js_bind_account_hint_top_margin = 2131099806;
        public static int js_bind_account_name_top_margin = 2131099807;
        public static int js_bind_account_scroll_margin = 2131099808;
        public static int js_bind_account_user_start_margin = 2131099809;
        public static int js_bind_account_user_top_margin = 2131099810;
        public static int js_bind_email_agreement_padding_start = 2131099811;
        public static int js_bind_email_input_top_margin = 2131099812;
        public static int js_close_icon_end_margin = 2131099813;
        public static int js_close_icon_size = 2131099814;
        public static int js_close_icon_top_margin = 2131099815;
        public static int js_dialog_height = 2131099816;
        public static int js_dialog_padding_horizontal = 2131099817;
        public static int js_dialog_width = 2131099818;
        public static int js_field_gap = 2131099819;
        public static int js_field_height = 2131099820;
        public static int js_field_icon_size = 2131099821;
        public static int js_field_icon_start_margin = 2131099822;
        public static int js_field_text_padding_end = 2131099823;
        public static int js_field_text_padding_start = 2131099824;
        public static int js_forgot_button_top_margin = 2131099825;
        public static int js_forgot_title_to_field_margin = 2131099826;
        public static int js_form_dialog_padding_top = 2131099827;
        public static int js_header_title_top_margin = 2131099828;
        public static int js_inline_gap = 2131099829;
        public static int js_loading_dialog_size = 2131099830;
        public static int js_loading_progress_size = 2131099831;
        public static int js_loading_text_top_margin = 2131099832;
        public static int js_login_links_top_margin = 2131099833;
        public static int js_logo_height = 2131099834;
        public static int js_logo_width = 2131099835;
        public static int js_logout_padding = 2131099836;
        public static int js_main_agreement_bottom_margin = 2131099837;
        public static int js_main_agreement_end_margin = 2131099838;
        public static int js_main_header_top_margin = 2131099839;
        public static int js_main_scroll_bottom_margin = 2131099840;
        public static int js_main_scroll_top_margin = 2131099841;
        public static int js_message_button_bottom_margin = 2131099842;
        public static int js_message_button_gap = 2131099843;
        public static int js_message_cancel_button_width = 2131099844;
        public static int js_message_dialog_height = 2131099845;
        public static int js_message_line_spacing = 2131099846;
        public static int js_message_text_height = 2131099847;
        public static int js_message_text_top_margin = 2131099848;
        public static int js_message_text_width = 2131099849;
        public static int js_message_title_top_margin = 2131099850;
        public static int js_option_icon_size = 2131099851;
        public static int js_option_icon_start_margin = 2131099852;
        public static int js_option_row_gap = 2131099853;
        public static int js_option_row_height = 2131099854;
        public static int js_option_row_padding = 2131099855;
        public static int js_option_text_gap = 2131099856;
        public static int js_primary_button_bottom_margin = 2131099857;
        public static int js_primary_button_height = 2131099858;
        public static int js_primary_button_top_margin = 2131099859;
        public static int js_primary_button_width = 2131099860;
        public static int js_quick_login_bar_height = 2131099861;
        public static int js_quick_login_button_end_margin = 2131099862;
        public static int js_quick_login_button_height = 2131099863;
        public static int js_quick_login_button_width = 2131099864;
        public static int js_quick_login_height = 2131099865;
        public static int js_quick_login_icon_start_margin = 2131099866;
        public static int js_quick_login_spinner_gap = 2131099867;
        public static int js_quick_login_spinner_size = 2131099868;
        public static int js_quick_login_top_margin = 2131099869;
        public static int js_quick_login_width = 2131099870;
        public static int js_small_gap = 2131099871;
        public static int js_text_action_button = 2131099872;
        public static int js_text_agreement = 2131099873;
        public static int js_text_body = 2131099874;
        public static int js_text_caption = 2131099875;
        public static int js_text_input = 2131099876;
        public static int js_text_message_max = 2131099877;
        public static int js_text_primary_button = 2131099878;
        public static int js_text_quick_button = 2131099879;
        public static int js_text_secondary = 2131099880;
        public static int js_text_title = 2131099881;
        public static int js_tiny_gap = 2131099882;
        public static int js_title_bar_height = 2131099883;
        public static int js_title_to_field_margin = 2131099884;
        public static int js_title_top_margin = 2131099885;
        public static int js_user_icon_size = 2131099886;
        public static int js_webview_back_touch_width = 2131099887;
        public static int js_webview_toolbar_height = 2131099888;
        public static int login_button_margin = 2131099889;
        public static int message_dialog_single_button_width = 2131099890;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int checkbox_selector = 2131165346;
        public static int checkbox_style = 2131165347;
        public static int floating_button_bg = 2131165371;
        public static int floating_menu_bg = 2131165372;
        public static int hy_load = 2131165414;
        public static int js_ic_chevron_left = 2131165376;
        public static int js_ic_chevron_right = 2131165377;
        public static int js_ic_float_btn = 2131165415;
        public static int js_ic_trash = 2131165378;
        public static int js_loading_anim = 2131165379;
        public static int js_loading_bg = 2131165380;
        public static int js_sdk_bg = 2131165416;
        public static int js_sdk_bg2 = 2131165417;
        public static int js_sdk_btn_account_bg = 2131165418;
        public static int js_sdk_btn_accountcenter_bg = 2131165419;
        public static int js_sdk_check_bg = 2131165420;
        public static int js_sdk_edit_text_bg = 2131165421;
        public static int js_sdk_edit_text_bg2 = 2131165422;
        public static int js_sdk_enter_game_bg = 2131165423;
        public static int js_sdk_ic_apple = 2131165424;
        public static int js_sdk_ic_check = 2131165425;
        public static int js_sdk_ic_close = 2131165426;
        public static int js_sdk_ic_email = 2131165427;
        public static int js_sdk_ic_email2 = 2131165428;
        public static int js_sdk_ic_facebook = 2131165429;
        public static int js_sdk_ic_google = 2131165430;
        public static int js_sdk_ic_guest = 2131165431;
        public static int js_sdk_ic_hide = 2131165432;
        public static int js_sdk_ic_huawei = 2131165433;
        public static int js_sdk_ic_naver = 2131165434;
        public static int js_sdk_ic_password = 2131165435;
        public static int js_sdk_ic_show = 2131165436;
        public static int js_sdk_ic_vk = 2131165437;
        public static int js_sdk_ic_x = 2131165438;
        public static int js_sdk_line = 2131165439;
        public static int vilogo = 2131165440;

        private drawable() {
        }
    }

    public static final class id {
        public static int account_bg_view = 2131230980;
        public static int account_selector = 2131230981;
        public static int bar_bind_facebook = 2131230988;
        public static int bar_bind_google = 2131230989;
        public static int bar_bind_huawei = 2131230990;
        public static int bar_bind_vk = 2131230991;
        public static int bind_options_container = 2131230992;
        public static int btn_account_center = 2131230999;
        public static int btn_back = 2131231000;
        public static int btn_back_container = 2131231001;
        public static int btn_bind = 2131231002;
        public static int btn_bind_account = 2131231003;
        public static int btn_bind_account_email = 2131231004;
        public static int btn_cancel = 2131231005;
        public static int btn_close = 2131231007;
        public static int btn_confirm = 2131231008;
        public static int btn_continue_game = 2131231009;
        public static int btn_dropdown_menu = 2131231010;
        public static int btn_email_login = 2131231011;
        public static int btn_email_option = 2131231012;
        public static int btn_facebook_login = 2131231013;
        public static int btn_google_login = 2131231014;
        public static int btn_guest_login = 2131231015;
        public static int btn_huawei_login = 2131231016;
        public static int btn_login = 2131230788;
        public static int btn_logout = 2131231018;
        public static int btn_register = 2131231019;
        public static int btn_reset_password = 2131231020;
        public static int btn_switch_account = 2131231021;
        public static int btn_switch_to_copublish_account_center = 2131231022;
        public static int btn_vk_login = 2131231024;
        public static int button_container = 2131231026;
        public static int buttons_container = 2131231027;
        public static int cb_agreement = 2131231030;
        public static int confirm_password_container = 2131231045;
        public static int content_view = 2131231047;
        public static int current_password_container = 2131231049;
        public static int decoration_line = 2131231051;
        public static int email_container = 2131231053;
        public static int email_input_container = 2131231054;
        public static int et_confirm_password = 2131231056;
        public static int et_current_password = 2131231057;
        public static int et_email = 2131231058;
        public static int et_new_password = 2131231059;
        public static int et_password = 2131231060;
        public static int fragment_container = 2131231064;
        public static int header_container = 2131231065;
        public static int iv_account_icon = 2131231068;
        public static int iv_confirm_password_icon = 2131231069;
        public static int iv_current_password_icon = 2131231070;
        public static int iv_email = 2131231071;
        public static int iv_email_icon = 2131231072;
        public static int iv_facebook = 2131231073;
        public static int iv_google = 2131231074;
        public static int iv_guest = 2131231075;
        public static int iv_huawei = 2131231076;
        public static int iv_loading = 2131231077;
        public static int iv_new_password_icon = 2131231078;
        public static int iv_password_icon = 2131231079;
        public static int iv_user_icon = 2131231080;
        public static int iv_vk = 2131231081;
        public static int loading_bar = 2131231085;
        public static int loading_progressBar = 2131231086;
        public static int loading_state_tv = 2131231087;
        public static int login_buttons_container = 2131231088;
        public static int login_scroll_view = 2131231089;
        public static int login_title = 2131231090;
        public static int logo = 2131231091;
        public static int message_dialog = 2131231093;
        public static int new_password_container = 2131231095;
        public static int password_container = 2131231098;
        public static int scroll_view = 2131231102;
        public static int title = 2131230930;
        public static int title_text = 2131231107;
        public static int toolbar = 2131231108;
        public static int tv_account = 2131231109;
        public static int tv_account_id = 2131231110;
        public static int tv_agreement_text = 2131231111;
        public static int tv_bind_hint = 2131231112;
        public static int tv_bind_status = 2131231113;
        public static int tv_current_account = 2131231114;
        public static int tv_forgot_password = 2131231115;
        public static int tv_login_type = 2131231116;
        public static int tv_message = 2131231117;
        public static int tv_register = 2131231118;
        public static int tv_tip = 2131231119;
        public static int tv_title = 2131231120;
        public static int tv_to_login = 2131231121;
        public static int tv_welcome = 2131231122;
        public static int user_info_container = 2131231124;
        public static int webview = 2131230976;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_login_container = 2131427395;
        public static int fragment_account_center = 2131427396;
        public static int fragment_account_center_copublish = 2131427397;
        public static int fragment_bind_account = 2131427398;
        public static int fragment_bind_email = 2131427399;
        public static int fragment_email_login = 2131427400;
        public static int fragment_forgot_password = 2131427401;
        public static int fragment_main_login = 2131427402;
        public static int fragment_message_dialog = 2131427403;
        public static int fragment_quick_login = 2131427404;
        public static int fragment_register = 2131427405;
        public static int fragment_reset_password = 2131427406;
        public static int fragment_webview = 2131427407;
        public static int js_loading_layout = 2131427408;

        private layout() {
        }
    }

    public static final class string {
        public static int account_center_title = 2131492934;
        public static int ad_error_activity_failure_text = 2131492935;
        public static int ad_error_initialization_failure_text = 2131492936;
        public static int ad_error_load_failure_text = 2131492937;
        public static int ad_error_load_pending_text = 2131492938;
        public static int apple_text = 2131492941;
        public static int bind_account_continue_game = 2131492942;
        public static int bind_account_hint = 2131492943;
        public static int bind_account_title = 2131492944;
        public static int bind_account_welcome_text = 2131492945;
        public static int bind_email = 2131492946;
        public static int bind_email_title = 2131492947;
        public static int bind_facebook = 2131492948;
        public static int bind_failed = 2131492949;
        public static int bind_google = 2131492950;
        public static int bind_huawei = 2131492951;
        public static int bind_logined_now_id = 2131492952;
        public static int bind_logined_way = 2131492953;
        public static int bind_success = 2131492954;
        public static int bind_type_bound_text = 2131492955;
        public static int bind_type_not_bound_text = 2131492956;
        public static int bind_vk = 2131492957;
        public static int btn_back_to_login = 2131492958;
        public static int btn_bind = 2131492959;
        public static int btn_bind_account = 2131492960;
        public static int btn_bind_account_email = 2131492961;
        public static int btn_bind_confirm = 2131492962;
        public static int btn_cancel = 2131492963;
        public static int btn_confirm = 2131492964;
        public static int btn_enter_game = 2131492965;
        public static int btn_i_know = 2131492966;
        public static int btn_login = 2131492967;
        public static int btn_logout = 2131492968;
        public static int btn_register = 2131492969;
        public static int btn_reset_password = 2131492970;
        public static int btn_switch_account = 2131492971;
        public static int btn_switch_to_copublish_account_center = 2131492972;
        public static int confirm_password_hint = 2131493015;
        public static int current_password_hint = 2131493016;
        public static int dialog_title = 2131493017;
        public static int dismiss_zone_hint_active = 2131493018;
        public static int dismiss_zone_hint_default = 2131493019;
        public static int email_hint = 2131493020;
        public static int email_login_title = 2131493021;
        public static int email_text = 2131493022;
        public static int email_tip = 2131493023;
        public static int error_agree_protocol = 2131493024;
        public static int error_empty_current_password = 2131493025;
        public static int error_empty_email = 2131493026;
        public static int error_empty_new_password = 2131493027;
        public static int error_empty_password = 2131493028;
        public static int error_iap_create_order_failed = 2131493029;
        public static int error_iap_duplicate_transaction = 2131493030;
        public static int error_iap_invalid_product = 2131493031;
        public static int error_iap_no_products = 2131493032;
        public static int error_iap_not_connected = 2131493033;
        public static int error_iap_not_initialized = 2131493034;
        public static int error_iap_payment_cancelled = 2131493035;
        public static int error_iap_payment_pending = 2131493036;
        public static int error_iap_purchasing = 2131493037;
        public static int error_iap_query_products = 2131493038;
        public static int error_iap_transaction_not_found = 2131493039;
        public static int error_invalid_email = 2131493040;
        public static int error_network = 2131493041;
        public static int error_password_length = 2131493042;
        public static int error_password_not_match = 2131493043;
        public static int error_server = 2131493044;
        public static int error_unknown = 2131493045;
        public static int error_user_not_login = 2131493046;
        public static int facebook_text = 2131493049;
        public static int forgot_password = 2131493052;
        public static int forgot_password_title = 2131493053;
        public static int google_text = 2131493059;
        public static int guest_text = 2131493060;
        public static int huawei_text = 2131493061;
        public static int ldplayer_text = 2131493062;
        public static int loading_bind = 2131493063;
        public static int loading_login = 2131493064;
        public static int loading_register = 2131493065;
        public static int login_agreement = 2131493066;
        public static int login_divider_text = 2131493067;
        public static int login_email = 2131493068;
        public static int login_guest = 2131493069;
        public static int login_title = 2131493070;
        public static int login_with_apple = 2131493071;
        public static int login_with_facebook = 2131493072;
        public static int login_with_google = 2131493073;
        public static int login_with_huawei = 2131493074;
        public static int login_with_vk = 2131493075;
        public static int naver_text = 2131493076;
        public static int new_password_hint = 2131493077;
        public static int password_hint = 2131493078;
        public static int payment_browser_text = 2131493079;
        public static int payment_options_title_text = 2131493080;
        public static int payment_store_text = 2131493081;
        public static int privacy_policy = 2131493082;
        public static int qooapp_text = 2131493084;
        public static int quick_login_guest_title = 2131493085;
        public static int quick_login_guest_welcome = 2131493086;
        public static int quick_login_title = 2131493087;
        public static int quick_login_welcome = 2131493088;
        public static int register_account = 2131493089;
        public static int register_title = 2131493090;
        public static int reset_password_op_success = 2131493091;
        public static int reset_password_success = 2131493092;
        public static int to_login = 2131493093;
        public static int token_text = 2131493094;
        public static int twitter_text = 2131493095;
        public static int user_agreement = 2131493097;
        public static int vk_text = 2131493098;

        private string() {
        }
    }

    public static final class style {
        public static int RaltaRaActionButton = 2131558762;
        public static int RaltaRaAgreementText = 2131558763;
        public static int RaltaRaDialogTitle = 2131558764;
        public static int RaltaRaHintText = 2131558765;
        public static int RaltaRaInputText = 2131558766;
        public static int RaltaRaLinkText = 2131558767;
        public static int RaltaRaOptionLabel = 2131558768;
        public static int RaltaRaPrimaryButton = 2131558769;
        public static int RaltaRaQuickButton = 2131558770;

        private style() {
        }
    }
}
