package com.rallarex.passportreader.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.cardtypes.DocumentRecord;

/**
 * A field row under an upload method: its label and an editable value written back to the record.
 */
public class ChildViewHolder extends BaseViewHolder {

    private TextView label;
    private EditText value;
    // The record now bound; null while binding, so setText does not write into the previous one.
    private DocumentRecord record;

    /**
     * The watcher is added once per holder, so rebinding never stacks listeners.
     */
    public ChildViewHolder(Context context, View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.tv_upload_child);
        value = (EditText) itemView.findViewById(R.id.et_upload_child);
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is written straight into the bound record's checksum.
                if (record != null)
                    record.setChecksum(s.toString());
            }
        });
    }

    public void bind(DocumentRecord item, int position) {
        record = null;
        label.setText(item.getCode());
        value.setText(item.getChecksum());
        // Set last, so only later edits reach this record.
        record = item;
    }
}
