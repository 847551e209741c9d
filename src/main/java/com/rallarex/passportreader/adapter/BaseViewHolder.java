package com.rallarex.passportreader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common holder of UploadAdapter's parent and child rows.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * No state of its own; each row kind finds its views in its constructor.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
