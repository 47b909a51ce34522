/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the entry points the app calls
 * (initialize, findAll, where(...).find), backed by LitePalStore over Android's SQLite.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

import java.util.List;

public class LitePal {

    /** Opens the database "litepal.db" for this app; call before any save or query. */
    public static void initialize(Context context) {
        LitePalStore.init(context);
    }

    /** All rows of the model's table, in insert (id) order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.find(modelClass, null, null);
    }

    /**
     * conditions[0] is the WHERE clause with ? placeholders, e.g. "deviceMAC = ?"; the rest are
     * its parameters.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
