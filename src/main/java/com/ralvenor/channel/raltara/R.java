package com.ralvenor.channel.raltara;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }
    public static final class id {
        public static int btn_log_out = 2131230787;
        public static int btn_login = 2131230788;
        public static int btn_pay = 2131230790;
        public static int edit_text = 2131230812;
        public static int btn_cfg = 2131231006;
        public static int create_role_btn = 2131231048;
        public static int role_upgrade_btn = 2131231101;
        public static int btn_kfsd = 2131231017;
        public static int btn_user_center = 2131231023;

        private id() {}
    }
    public static final class string {
        public static int fb_login_protocol_scheme = 2131493050;
        public static int facebook_app_id = 2131493047;
        public static int facebook_client_token = 2131493048;
        public static int google_crash_reporting_api_key = 2131493057;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131492973;
        public static int google_app_id = 2131493056;
        public static int google_storage_bucket = 2131493058;
        public static int project_id = 2131493083;
        public static int tz_sdk_channel_ver = 2131493096;
        public static int gcm_defaultSenderId = 2131493054;
        public static int google_api_key = 2131493055;

        private string() {}
    }
}
