/*
 * Binds one upload-setting row: the label comes from the record's value and the checkbox mirrors
 * isValid. A tap flips the flag and reports the change through ItemSelectionListener, and only
 * then refreshes the checkbox from the record.
 */
package com.rallarex.passportreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.cardtypes.DocumentRecord;

import java.util.List;

/**
 * An upload setting row (HTTP, FTP or light-spot detection); a tap toggles it.
 */
public class ParentViewHolder extends BaseViewHolder {

    private TextView text;
    private CheckBox checkBox;

    public ParentViewHolder(Context context, View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.tv_upload_parent);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_upload_parent);
    }

    public void bind(List<DocumentRecord> items, final DocumentRecord item, int position, final ItemSelectionListener listener) {
        text.setText(item.getValue());
        checkBox.setChecked(item.isValid());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record named "2" is toggled on its own and the listener is not told; every
                // other row goes through the listener.
                if ("2".equals(item.getName())) {
                    item.setValid(!item.isValid());
                } else if (item.isValid()) {
                    item.setValid(false);
                    listener.onItemDeselected(item);
                } else {
                    // Selecting first collapses every valid row, so this one is marked valid after.
                    listener.onItemSelected(item);
                    item.setValid(true);
                }
                // The checkbox is redrawn from the record after the listener has run, so it shows
                // the final state.
                checkBox.setChecked(item.isValid());
            }
        });
    }
}
