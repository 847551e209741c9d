/*
 * Manages a flat list of upload-setting rows where each record's number picks the view type: 0 for
 * a parent row and 1 for a child row holding one setting. Selecting a parent through
 * actionListener first collapses every other open parent, then inserts copies of it below as
 * children: five for name 1, filled from stored FTP settings, and one otherwise. Deselecting
 * removes those children again. The caller's list is changed in place, and
 * OnPositionChangeListener is told a position after a collapse and after some inserts.
 */
package com.rallarex.passportreader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.cardtypes.DocumentRecord;
import com.rallarex.passportreader.upload.SharedPrefs;

import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<DocumentRecord> items;
    private OnPositionChangeListener listener;


    public UploadAdapter(Context ctx, List<DocumentRecord> items) {
        this.context = ctx;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Handed to each parent row's bind call; its two callbacks run the insert and remove logic
     * below.
     */
    private ItemSelectionListener actionListener = new ItemSelectionListener() {
        @Override
        public void onItemDeselected(DocumentRecord item) {
            // Children sit right after their parent, so removing at position + 1 again and again
            // takes them off in order: five calls for name 1 and one for others, since each
            // removal shifts the next child up.
            int position = indexOfType(item.getName());
            if (null != item.getParent()) {
                if (item.getName().equals("1")) {
                    removeItem(position + 1);
                    removeItem(position + 1);
                    removeItem(position + 1);
                    removeItem(position + 1);
                    removeItem(position + 1);
                } else {
                    removeItem(position + 1);
                }
                // Reports the parent's position once its children are gone.
                if (null != listener) {
                    listener.onPositionChanged(position);
                }
            }
        }

        @Override
        public void onItemSelected(DocumentRecord item) {
            // Other parents are collapsed first, so insertItem looks up this parent's position
            // only after those removals have shifted the list.
            notifySelected(actionListener);
            insertItem(item);
        }
    };
    /**
     * Builds a child row: number 1 gives the child view type, and type, value, code and checksum
     * are copied but the name is not.
     */
    private DocumentRecord copyItem(DocumentRecord record) {
        DocumentRecord item = new DocumentRecord();
        item.setNumber(1);
        item.setType(record.getType());
        item.setValue(record.getValue());
        item.setCode(record.getCode());
        item.setChecksum(record.getChecksum());
        return item;
    }

    /**
     * Case-insensitive match on name, and the first hit wins; returns -1 when nothing matches,
     * which makes insertItem insert at index 0.
     */
    protected int indexOfType(String type) {
        for (int i = 0; i < items.size(); i++) {
            if (type.equalsIgnoreCase(items.get(i).getName()))
                return i;
        }
        return -1;
    }

    public List<DocumentRecord> getItems() {
        return items;
    }

    /**
     * Notifies the removal by position so the recycler view updates only that row.
     */
    protected void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Types other than 0 and 1 get a parent holder from onCreateViewHolder but are not bound
        // here.
        switch (getItemViewType(position)) {
            case 0:
                ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
                parentViewHolder.bind(items, items.get(position), position, actionListener);
                break;
            case 1:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.bind(items.get(position), position);
                break;
        }
    }


    /**
     * For each valid row not named 2, asks the listener to collapse that row's parent, then clears
     * the valid flag on both the row and its parent and redraws the row.
     */
    public void notifySelected(ItemSelectionListener listener) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isValid() && !items.get(i).getName().equals("2")) {
                listener.onItemDeselected(items.get(i).getParent());
                items.get(i).setValid(false);
                items.get(i).getParent().setValid(false);
                notifyItemChanged(i);
            }
        }
    }

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public void insertItem(DocumentRecord record) {
        int position = indexOfType(record.getName());
        DocumentRecord item = copyItem(record);
        if (null == item) {
            return;
        }
        // The child is inserted before its checksum is set; the list holds the same object, so the
        // row still carries the stored URL or the default.
        if (record.getName().equals("0")) {
            insertItemAt(item, position + 1);
            item.setChecksum(SharedPrefs.getString(context, "defaultHttpURL", "https://203.0.113.10:443" +
                    "/emailServer/servlet/UploadFile?fileName="));
        } else if (record.getName().equals("1")) {
            item.setChecksum(SharedPrefs.getString(context, "ftp_ip",""));
            DocumentRecord item2 = copyItem(record);
            item2.setCode(context.getString(R.string.port));
            // The port is stored as an int where -1 means none, which shows as 21; a stored 2121
            // shows as 2121.
            item2.setChecksum(SharedPrefs.getInt(context, "ftp_port",-1) == -1? "21" : String.valueOf(SharedPrefs.getInt(context, "ftp_port",-1)));

            DocumentRecord item3 = copyItem(record);
            item3.setCode(context.getString(R.string.username));
            item3.setChecksum(SharedPrefs.getString(context, "ftp_username",""));

            DocumentRecord item4 = copyItem(record);
            item4.setCode(context.getString(R.string.password));
            item4.setChecksum(SharedPrefs.getString(context,"ftp_password",""));

            DocumentRecord item5 = copyItem(record);
            item5.setCode(context.getString(R.string.remotePath));
            item5.setChecksum(SharedPrefs.getString(context,"ftp_remotePath",""));

            // Consecutive positions keep the five children below the parent in IP, port, username,
            // password, remote path order.
            insertItemAt(item, position + 1);
            insertItemAt(item2, position + 2);
            insertItemAt(item3, position + 3);
            insertItemAt(item4, position + 4);
            insertItemAt(item5, position + 5);
        } else {
            insertItemAt(item, position + 1);
        }
        // This holds only when the new rows (five for "1", else one) are the last ones in the
        // list. The first one's position is then reported.
        if (position == items.size() - (record.getName().equals("1") ? 6 : 2)) {
            // Example: a parent at index 2 in a 3-row list gains one child, the size becomes 4,
            // and 2 equals 4 - 2, so 3 is reported.
            if (null != listener) {
                listener.onPositionChanged(position + 1);
            }
        }
    }

    public void insertItemAt(DocumentRecord item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's number is used directly as the view type.
        return items.get(position).getNumber();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.upload_recycleview_item_parent, parent, false);
                viewHolder = new ParentViewHolder(context, view);
                break;
            case 1:
                view = inflater.inflate(R.layout.upload_recycleview_item_child, parent, false);
                viewHolder = new ChildViewHolder(context, view);
                break;
            default:
                view = inflater.inflate(R.layout.upload_recycleview_item_parent, parent, false);
                viewHolder = new ParentViewHolder(context, view);
                break;
        }
        return viewHolder;
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }


}
