package com.sdk.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Image picking for the game. Nothing in the game starts a pick yet, so no activity result
 * belongs to it and the results MainActivity hands over are left alone.
 */
public class ImagePicker {
    /**
     * Made on the first getInstance and kept for the life of the process.
     */
    private static ImagePicker instance;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /**
     * Nothing is picked yet, so nothing of the activity is kept.
     */
    public void init(Activity activity) {
    }

    /**
     * Ignores every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
