package com.adjust.sdk.vivo;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131492891;

        private string() {
        }
    }
}
