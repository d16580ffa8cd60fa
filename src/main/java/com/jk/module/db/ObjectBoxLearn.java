/*
 * Holds a single ObjectBox store for learning data, kept in a directory under the app's database
 * path. init must run before get, and until it does get returns null.
 */
package com.jk.module.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jk.module.db.entity.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.android.Admin;

import java.io.File;

public class ObjectBoxLearn {
    private static BoxStore boxStore;

    public static void init(Context context) {
        File dbObjectBox = context.getDatabasePath("objectbox_learn");
        boxStore = MyObjectBox.builder()
                .directory(dbObjectBox)
                .build();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The ObjectBox Admin browser starts only when the default shared preferences turn this
        // flag on. It is off when the key is absent.
        boolean isShow=preferences.getBoolean("dev_pref_learn_show_db",false);
        if (isShow) {
            new Admin(boxStore).start(context.getApplicationContext());
        }
    }

    public static BoxStore get() {
        return boxStore;
    }
}
