// A small stand-in for LitePal's LitePalSupport (LitePal is not served): a model saved by org.litepal.LitePal.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts the model, or updates its row when it has one; its id field is set. */
    public boolean save() {
        return LitePal.save(this);
    }

    /** As save(): the app calls it without conditions. */
    public boolean saveOrUpdate() {
        return save();
    }

    /** Writes every column of the model into the row with this id. */
    public int update(long id) {
        return LitePal.update(this, id);
    }
}
