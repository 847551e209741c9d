/*
 * Adapts the stored document types to single-line rows. Each row's text comes from treating the
 * record's idcardName as a string resource name, and the row at selectedPosition is orange while
 * the others are white. Clicks go to the one listener with the row's current adapter position. The
 * adapter never moves the highlight itself: a caller must call setSelectedPosition and then notify
 * the adapter.
 */
package com.rallarex.passportreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.greendao.entity.RecordEntity;

import java.util.List;

/**
 * The camera screen's list of chosen document types; the selected row is shown in the accent
 * colour.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private Context context;
    private List<RecordEntity> docTypes;
    private OnItemClickListener listener;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CardAdapter(Context context, List<RecordEntity> docTypes) {
        this.context = context;
        this.docTypes = docTypes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_card_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        // idcardName is the name of the type's string, as in DocTypeAdapter.
        holder.text.setText(context.getString(context.getResources().getIdentifier(docTypes.get(position).getIdcardName(), "string", context.getPackageName())));
        holder.text.setTextColor(position == selectedPosition ? Color.rgb(243, 153, 18) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than the bound position, so it
                // stays right after rows move; it is -1 (NO_POSITION) while the row is being
                // removed.
                if (listener != null)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return docTypes.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        CardViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_card_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
