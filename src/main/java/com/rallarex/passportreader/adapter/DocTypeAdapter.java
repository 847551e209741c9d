/*
 * Feeds a list view from a list of records and draws each position either as a header or as a
 * checkable row; a record is a header when its title is in the types list. Every layout and view
 * id is looked up by name at run time with getIdentifier in the context's package. Every size and
 * margin is a fraction of the screen width and height given to the constructor. Ticking a row's
 * box writes the choice into that record and calls notifyDataSetChanged, so the list asks for all
 * its rows again. isEnabled keeps header rows from being clicked.
 */
package com.rallarex.passportreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.passportreader.greendao.entity.RecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists header rows and checkable document-type rows. A record is a header when its title appears in
 * types.
 */
public class DocTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows shown, one per position; getCount, getItem and getView all index into it.
     */
    private List<RecordEntity> docTypes = new ArrayList<RecordEntity>();
    private LayoutInflater inflater;
    /**
     * Titles that mark a record as a header row; getView and isEnabled both test membership here.
     */
    private List<String> types = new ArrayList<String>();

    /**
     * Keeps the caller's lists themselves, so changes made through either side, such as the
     * selection flags set in getView, are seen by both. The screen size is used as pixels by every
     * layout size below.
     */
    public DocTypeAdapter(Context context, List<RecordEntity> docTypes,
                          List<String> types, int screenWidth, int screenHeight){
        inflater = LayoutInflater.from(context);
        this.docTypes = docTypes;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.types = types;
        this.context = context;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the list view to redraw.
     */
    public void setDocTypes(List<RecordEntity> docTypes) {
        this.docTypes = docTypes;
    }

    @Override
    public int getCount() {
        return docTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return docTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position and not the record when
        // the list changes.
        return position;
    }

    /**
     * These view and layout fields are reassigned on every getView call, so they only ever point
     * at the views of the row built last.
     */
    private RelativeLayout itemLayout;
    private TextView typeText;
    private CheckBox checkBox;
    private RelativeLayout.LayoutParams itemParams;
    private int screenWidth, screenHeight;
    private RelativeLayout titleLayout;
    private RelativeLayout.LayoutParams titleParams;
    private RelativeLayout dividerLayout1;
    private RelativeLayout dividerLayout2;
    private TextView titleText;

    /**
     * The convertView passed in is ignored and a new view is inflated on every call, so no state
     * carries over from a recycled row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (types.contains(docTypes.get(position).getTitle())){
            convertView = inflater.inflate(context.getResources().getIdentifier("list_items_doctype_tag", "layout", context.getPackageName()), null);
            titleText = (TextView) convertView.findViewById(context.getResources().getIdentifier("itemTitle", "id", context.getPackageName()));
            try {
                // The title is also used as a string resource name. An unknown name gives id 0, and
                // getString then throws, so the raw title is shown instead.
                String type = context.getString(context.getResources().getIdentifier(docTypes.get(position).getTitle(), "string", context.getPackageName()));
                titleText.setText(type);
            } catch (Exception e) {
                titleText.setText(docTypes.get(position).getTitle());
            }
            // The first divider comes from the id ending in 1 and the second from the id without a
            // number.
            dividerLayout1 = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("layout_bg_divider1", "id", context.getPackageName()));
            dividerLayout2 = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("layout_bg_divider", "id", context.getPackageName()));
            titleLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("layout_title", "id", context.getPackageName()));
            // Six fixed package names get one header background color; any other package gets the
            // second color.
            if (context.getPackageName().equals("com.rallarex.passportreader") || context.getPackageName().equals("com.rallarex.idcard") || context.getPackageName().equals("com.rallarex.idcard1") || context.getPackageName().equals("com.rallarex.passport") || context.getPackageName().equals("com.rallarex.drivinglicense") || context.getPackageName().equals("com.rallarex.idcard.free")) {
                titleLayout.setBackgroundColor(Color.rgb(233, 72, 49));
            } else {
                titleLayout.setBackgroundColor(Color.rgb(243, 153, 18));
            }
            // The header strip is 90% of the screen wide and 4% high, with a 5% left margin; on a
            // 1080 by 1920 screen that is 972 by 76 pixels (76.8 cut by the int cast), 54 pixels
            // from the left.
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.04));
            titleLayoutParams.leftMargin = (int) (screenWidth * 0.05);
            titleLayout.setLayoutParams(titleLayoutParams);

            // Both dividers start at 3% of the height, 57 pixels on a 1920-pixel-high screen.
            LinearLayout.LayoutParams divider1Params = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.03));
            dividerLayout1.setLayoutParams(divider1Params);
            LinearLayout.LayoutParams divider2Params = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.03));
            dividerLayout2.setLayoutParams(divider2Params);
            // The header at position 4 has no upper divider.
            if (position == 4) {
                dividerLayout1.setVisibility(View.GONE);
            }
            // Headers after position 4 get a lighter style: both dividers shrink to 1% of the
            // height (19 pixels at 1920), the strip takes a fixed light color, and the title text
            // takes the package-dependent color instead of the background. Headers before position
            // 4 keep the style set above.
            if (position > 4) {
                LinearLayout.LayoutParams thinDivider1Params = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.01));
                dividerLayout1.setLayoutParams(thinDivider1Params);
                LinearLayout.LayoutParams thinDivider2Params = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.01));
                dividerLayout2.setLayoutParams(thinDivider2Params);

                titleLayout.setBackgroundColor(Color.rgb(242, 242, 242));
                if (context.getPackageName().equals("com.rallarex.passportreader") || context.getPackageName().equals("com.rallarex.idcard") || context.getPackageName().equals("com.rallarex.idcard1") || context.getPackageName().equals("com.rallarex.passport") || context.getPackageName().equals("com.rallarex.drivinglicense") || context.getPackageName().equals("com.rallarex.idcard.free")) {
                    titleText.setTextColor(Color.rgb(233, 72, 49));
                } else {
                    titleText.setTextColor(Color.rgb(243, 153, 18));
                }
                // The title is centred vertically with a left margin of 1% of the width, 10 pixels
                // on a 1080-pixel-wide screen.
                titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.leftMargin = (int) (screenWidth * 0.01);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleText.setLayoutParams(titleParams);
            }
            // A record titled last keeps its strip and dividers but shows no text.
            if (docTypes.get(position).getTitle().equals("last")) {
                titleText.setVisibility(View.GONE);
            }
        } else {
            // Checkable row: the label comes from the record's idcardName, and the checkbox
            // mirrors isSelected.
            convertView = inflater.inflate(context.getResources().getIdentifier("list_doctype_items", "layout", context.getPackageName()), null);
            itemLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("myListItem", "id", context.getPackageName()));
            typeText = (TextView) convertView.findViewById(context.getResources().getIdentifier("tv_doctype", "id", context.getPackageName()));
            // Here idcardName is used as a string resource name. Unlike the header branch there is
            // no fallback, so an unknown name throws.
            typeText.setText(context.getString(context.getResources().getIdentifier(docTypes.get(position).getIdcardName(), "string", context.getPackageName())));
            checkBox = (CheckBox)convertView.findViewById(context.getResources().getIdentifier("cb_doctype", "id", context.getPackageName()));
            itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemParams.leftMargin = (int) (screenWidth * 0.02);
            itemParams.topMargin = (int) (screenHeight * 0.01);
            typeText.setLayoutParams(itemParams);
            // The checkbox is a square 6% of the width on each side, placed 80% of the width from
            // the left; at 1080 pixels that is 64 by 64 at x 864.
            itemParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.06), (int) (screenWidth * 0.06));
            itemParams.leftMargin = (int) (screenWidth * 0.80);
            itemParams.topMargin = (int) (screenHeight * 0.01);
            checkBox.setLayoutParams(itemParams);
            // The row box is 90% wide, 5% of the height tall and indented 5%, matching the header
            // strip's width and indent.
            itemParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.05));
            itemParams.leftMargin = (int) (screenWidth * 0.05);
            itemLayout.setLayoutParams(itemParams);
            // A row whose label string is empty has its box hidden but is still counted by
            // getCount and keeps its position.
            if (context.getString(context.getResources().getIdentifier(docTypes.get(position).getIdcardName(), "string", context.getPackageName())).equals("")) {
                itemLayout.setVisibility(View.GONE);
            }
            // Shows the record's current selection, which a toggle made on an earlier build of the
            // row may have changed.
            if(docTypes.get(position).isSelected()){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
            // The listener is attached after setChecked, so setting the initial state does not
            // write back. A toggle updates isSelected on the record and rebuilds every row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(((Activity)context).getApplication().getPackageName().equals("com.wintone.passport") || ((Activity)context).getApplication().getPackageName().equals("com.rallarex.passport")){

                    }
                    if(isChecked){
                        docTypes.get(position).setSelected(true);
                    }else{
                        docTypes.get(position).setSelected(false);
                    }
                    // Since getView never reuses views, this rebuilds every visible row from the
                    // records, with each box showing the updated isSelected value.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Header rows report disabled, so they cannot be clicked; other rows defer to BaseAdapter,
     * which enables them.
     */
    @Override
    public boolean isEnabled(int position) {
        if (types.contains(docTypes.get(position).getTitle())) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * Only delegates; the toggle listener in getView calls it after changing a record.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
