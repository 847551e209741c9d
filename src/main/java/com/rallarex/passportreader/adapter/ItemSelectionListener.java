/*
 * Callback from ParentViewHolder when a tap turns an upload-method row on or off.
 */
package com.rallarex.passportreader.adapter;

import com.rallarex.passportreader.cardtypes.DocumentRecord;

public interface ItemSelectionListener {
    void onItemSelected(DocumentRecord item);

    void onItemDeselected(DocumentRecord item);
}
