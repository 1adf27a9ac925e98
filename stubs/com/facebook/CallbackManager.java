package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), which is not available here: only
 * the members the program calls. LoginManager.registerCallback joins a login callback to it. The
 * stand-in's login opens no Facebook activity, so no activity result is ever its own.
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
