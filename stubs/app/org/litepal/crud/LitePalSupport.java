/*
 * Stand-in for LitePal's LitePalSupport (org.litepal.crud), which no registry serves: the base
 * class of the app's models; save() inserts the object once, then updates its row.
 */
package org.litepal.crud;

public class LitePalSupport {
    /** Row id, 0 until the object is first saved or when it was not loaded from the database. */
    long baseObjId;

    /** Inserts this object the first time (keeping the new id), afterwards updates its row. */
    public boolean save() {
        return LitePalStore.save(this);
    }
}
