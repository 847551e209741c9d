/*
 * Shows one editable field per hint, prefilled from results, and writes each edit back into the
 * results array at the field's adapter position, so the caller sees the edited values in the array
 * it passed in. The layout and view ids are resolved by name through ResourceIds.
 */
package com.rallarex.passportreader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.rallarex.passportreader.upload.ResourceIds;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
    private String[] results;
    private String[] hints;
    /**
     * Static so the static view holder can resolve ids; each constructor call replaces it, so an
     * adapter must be constructed before any holder is created.
     */
    private static ResourceIds resourceHelper;

    public ResultAdapter(Context ctx, String[] hints, String[] results) {
        this.results = results;
        this.hints = hints;
        resourceHelper = ResourceIds.getInstance(ctx);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // results must have at least as many entries as hints, since the item count comes from
        // hints.
        holder.editText.setText(results[position]);
        holder.editText.setHint(hints[position]);
        holder.editText.addTextChangedListener(new FieldTextWatcher(holder));
    }

    @Override
    public int getItemCount() {
        return hints.length;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceHelper.getLayoutId("adapter_show_result"), parent, false);
        return new ResultViewHolder(view);
    }

    /**
     * Holds the one field of a row; its ids are looked up through the adapter's shared
     * ResourceIds.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        EditText editText;

        public ResultViewHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(resourceHelper.getViewId("iv_adapter_show_icon"));
            editText = (EditText) view.findViewById(resourceHelper.getViewId("et_adapter_show_result"));
        }
    }

    class FieldTextWatcher implements TextWatcher {

        private ResultViewHolder holder;

        public FieldTextWatcher(ResultViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the field's whole current text, not just the change, at the row's position at
            // the moment of the edit.
            results[holder.getAdapterPosition()] = holder.editText.getText().toString();
        }
    }
}
