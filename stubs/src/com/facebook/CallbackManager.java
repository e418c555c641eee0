// Stand-in for the Facebook SDK's CallbackManager. The stand-in login and share dialogs open no Facebook activity,
// they answer their registered callbacks on the main thread themselves, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /**
     * Always false, whereas the real manager returns true for Facebook's request codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
