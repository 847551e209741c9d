/*
 * Builds a two-page settings screen: page 0 lists upload options and page 1 lists document types,
 * switched by the two tab labels or by swiping the pager. initData inflates both pages, fills the
 * document-type list from CardRegistry and the upload list from three DocumentRecord rows seeded
 * from SharedPrefs, then opens the page remembered under isDocTypeSetting. The tab listener, the
 * page listener and isDocTypeSelected share state so the page last shown is recorded. On back, by
 * key or by button, saveSettings writes the upload choices and page flag to SharedPrefs and
 * replaces the stored document types with the selected ones through RecordHelper, then
 * MainActivity is opened.
 */
package com.rallarex.passportreader.activtiy;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallarex.passportreader.adapter.DocTypeAdapter;
import com.rallarex.passportreader.adapter.UploadAdapter;
import com.rallarex.passportreader.cardtypes.Bounds;
import com.rallarex.passportreader.cardtypes.CardRegistry;
import com.rallarex.passportreader.cardtypes.DocumentRecord;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/com/rallarex/passportreader/SetActivity")
public class SetActivity extends BaseActivity {

    private Bounds displayInfo;
    private ViewPager viewPager;
    private View uploadView;
    private View doctypeView;
    private TextView uploadTab;
    private TextView doctypeTab;
    private ListView listView;
    private RecyclerView recyclerView;
    /**
     * Page shown before the latest selection; onPageSelected compares the new page against it to
     * decide whether the tabs need recolouring, then overwrites it.
     */
    private int currentPage = 0;
    private int slideStartX = 0;
    /**
     * A quarter of the screen width, set in initData; it is read only as an animation offset in
     * onPageSelected.
     */
    private int indicatorWidth;
    private UploadAdapter uploadAdapter;
    private DocTypeAdapter docTypeAdapter;
    private ArrayList<View> pageViews;
    /**
     * True while the document-type page (index 1) is the current page; saveSettings stores it
     * under isDocTypeSetting so the screen reopens on the same page.
     */
    private Boolean isDocTypeSelected = true;
    /**
     * Exactly three rows in fixed order: HTTP at index 0, FTP at index 1, light-spot detection at
     * index 2; initUploadRecycler reads indices 0 and 1 by position.
     */
    private List<DocumentRecord> configItems;
    private List<String> docTypeNames = new ArrayList<>();
    private List<RecordEntity> docTypeEntities = new ArrayList<>();
    private CardRegistry docTypeLoader = new CardRegistry();

    @Override
    public void initData() {
        super.initData();

        displayInfo = getScreenSize();

        viewPager = findViewById(getViewId("tabpager"));
        uploadTab =  findViewById(getViewId("setting_upload"));
        doctypeTab =  findViewById(getViewId("Document_formats"));

        uploadTab.setOnClickListener(new TabClickListener(0));
        doctypeTab.setOnClickListener(new TabClickListener(1));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        LayoutInflater inflater = LayoutInflater.from(this);

        uploadView = inflater.inflate(
                getResources().getIdentifier("activity_set_upload", "layout", getPackageName()), null);
        doctypeView = inflater.inflate(
                getResources().getIdentifier("activity_set_doctype", "layout", getPackageName()), null);

        // Both pages must be inflated before these calls, because each one looks up its list view
        // inside an inflated page; initUploadConfigs also builds the upload RecyclerView.
        initDocTypeListView();
        initUploadConfigs();

        // On a screen 1080 pixels wide this gives 270.
        indicatorWidth = displayInfo.getWidth() / 4;

        // List index equals pager position, so 0 is the upload page and 1 the document-type page,
        // matching the indices given to the tab listeners above.
        pageViews = new ArrayList<>();
        pageViews.add(uploadView);
        pageViews.add(doctypeView);
        viewPager.setAdapter(pagerAdapter);
        // The flag defaults to true, so on first use the document-type page opens; which selected
        // background the active tab gets depends on the theme.
        isDocTypeSelected = SharedPrefs.getBoolean(getApplicationContext(),"isDocTypeSetting",true);
        if (SharedPrefs.getBoolean(getApplicationContext(),"isDocTypeSetting",true)) {
            if (isAlternateTheme()) {
                doctypeTab.setBackgroundResource(getMipmapId("set_select_backgroud_chinasafe"));
            } else {
                doctypeTab.setBackgroundResource(getMipmapId("set_select_backgroud"));
            }
            uploadTab.setBackgroundResource(getMipmapId("unselect_settype"));
            viewPager.setCurrentItem(1);
        } else {
            if (isAlternateTheme()) {
                uploadTab.setBackgroundResource(getMipmapId("set_select_backgroud_chinasafe"));
            } else {
                uploadTab.setBackgroundResource(getMipmapId("set_select_backgroud"));
            }
            doctypeTab.setBackgroundResource(getMipmapId("unselect_settype"));
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_set");
    }

    /**
     * initCards must run before the getters so the lists they return are filled. The adapter and
     * the click handler share docTypeEntities, so the selected flags toggled here are exactly what
     * saveSettings later persists.
     */
    private void initDocTypeListView() {

        listView =  doctypeView.findViewById(getResources().getIdentifier("MyListView", "id", getPackageName()));
        docTypeLoader.initCards(this);

        docTypeEntities = docTypeLoader.getCardTypes();
        docTypeNames = docTypeLoader.getTypeNames();

        docTypeAdapter = new DocTypeAdapter(this,
                docTypeEntities, docTypeNames, displayInfo.getWidth(), displayInfo.getHeight());
        listView.setAdapter(docTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the item's selected flag; the list is handed back to the adapter
                // and redrawn so the new state shows.
                if (docTypeEntities.get(position).isSelected()) {
                    docTypeEntities.get(position).setSelected(false);
                } else {
                    docTypeEntities.get(position).setSelected(true);
                }
                docTypeAdapter.setDocTypes(docTypeEntities);
                docTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Needs configItems already filled, which is why initUploadConfigs calls it as its last step.
     */
    private void initUploadRecycler() {

        recyclerView =  uploadView.findViewById(getViewId("recycle_view"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        uploadAdapter = new UploadAdapter(this, configItems);
        recyclerView.setAdapter(uploadAdapter);
        // When the adapter reports a position change, the list scrolls so that position is
        // visible.
        uploadAdapter.setListener(new UploadAdapter.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                recyclerView.scrollToPosition(position);
            }
        });
        // Upload type 1 is HTTP and 2 is FTP, as initUploadConfigs marks them; the matching row's
        // parent goes to insertItem, e.g. type 2 passes configItems.get(1), the FTP row. Type 0 or
        // any other value inserts nothing.
        if(SharedPrefs.getInt(getApplicationContext(),"upLoadType",0)==1){
            uploadAdapter.insertItem(configItems.get(0).getParent());
        }else if(SharedPrefs.getInt(getApplicationContext(),"upLoadType",0)==2){
            uploadAdapter.insertItem(configItems.get(1).getParent());
        }
    }

    /**
     * Each record names itself by its index as a string ("0", "1", "2"), which saveSettings uses
     * to tell rows apart, and is set as its own parent.
     */
    private void initUploadConfigs() {
        configItems = new ArrayList<>();
        DocumentRecord httpInfos = new DocumentRecord();
        DocumentRecord ftpInfos = new DocumentRecord();
        DocumentRecord detectLightspot = new DocumentRecord();

        // Only the row of the stored upload type starts valid; with type 0 or any other value
        // neither HTTP nor FTP is marked.
        if(SharedPrefs.getInt(getApplicationContext(),"upLoadType",0)==1){
            httpInfos.setValid(true);
        }else if(SharedPrefs.getInt(getApplicationContext(),"upLoadType",0)==2){
            ftpInfos.setValid(true);
        }
        httpInfos.setName("0");
        httpInfos.setNumber(0);
        httpInfos.setType("");
        httpInfos.setValue(getString(getStringId("http_upload")));
        httpInfos.setCode(getString(getStringId("url")));
        httpInfos.setChecksum("");
        httpInfos.setParent(httpInfos);
        configItems.add(httpInfos);

        ftpInfos.setName("1");
        ftpInfos.setNumber(0);
        ftpInfos.setType("");
        ftpInfos.setValue(getString(getStringId("ftp_upload")));
        ftpInfos.setCode(getString(getStringId("ip")));
        ftpInfos.setChecksum("");
        ftpInfos.setParent(ftpInfos);
        configItems.add(ftpInfos);

        detectLightspot.setName("2");
        detectLightspot.setNumber(0);
        detectLightspot.setType("");
        detectLightspot.setValue(getString(getStringId("detectLightspot_function")));
        detectLightspot.setCode("");
        detectLightspot.setChecksum("");
        detectLightspot.setParent(detectLightspot);
        // Light-spot detection keeps its own stored flag, off by default.
        detectLightspot.setValid(SharedPrefs.getBoolean(getApplicationContext(),"isOpendetectLightspot",false));
        configItems.add(detectLightspot);

        initUploadRecycler();
    }

    /**
     * Serves the two prebuilt page views from pageViews: instantiateItem adds the view for a
     * position to the pager and returns that same view as its key, which is why isViewFromObject
     * compares by identity. No pager state is saved or restored.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    };

    /**
     * Each tab carries its fixed page index; a click switches the pager and sets
     * isDocTypeSelected, while the tab backgrounds change in PageChangeListener when the page
     * changes.
     */
    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
            if (position == 1) {
                isDocTypeSelected = true;
            } else if (position == 0) {
                isDocTypeSelected = false;
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Tabs are recoloured only on a real switch between pages 0 and 1, checked against
         * currentPage; e.g. selecting 1 while currentPage is 0 highlights the document-type tab
         * and sets isDocTypeSelected to true. currentPage is updated last so the next call sees
         * the previous page.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                if (currentPage == 1) {
                    new TranslateAnimation(indicatorWidth, 0, 0, 0);
                    if (isAlternateTheme()) {
                        uploadTab.setBackgroundResource(getMipmapId("set_select_backgroud_chinasafe"));
                    } else {
                        uploadTab.setBackgroundResource(getMipmapId("set_select_backgroud"));
                    }
                    doctypeTab.setBackgroundResource(getMipmapId("unselect_settype"));
                    isDocTypeSelected = false;
                }
            } else if (position == 1) {
                if (currentPage == 0) {
                    new TranslateAnimation(slideStartX, indicatorWidth, 0, 0);
                    if (isAlternateTheme()) {
                        doctypeTab.setBackgroundResource(getMipmapId("set_select_backgroud_chinasafe"));
                    } else {
                        doctypeTab.setBackgroundResource(getMipmapId("set_select_backgroud"));
                    }
                    uploadTab.setBackgroundResource(getMipmapId("unselect_settype"));
                    isDocTypeSelected = true;
                }
            }
            currentPage = position;
        }
    }

    /**
     * nMainIDPosition is reset to 0 and the page flag stored before the upload rows are read.
     */
    public void saveSettings() {
        SharedPrefs.putInt(getApplicationContext(), "nMainIDPosition", 0);
        SharedPrefs.putBoolean(getApplicationContext(), "isDocTypeSetting", isDocTypeSelected);
        // 选中的上传方式之后的条目依次为其配置值
        for (int i = 0; i < uploadAdapter.getItems().size(); i++) {
            // Row "0" is HTTP: when not valid the upload type becomes 0, otherwise the next item's
            // checksum holds the URL and the type becomes 1. If row "1" is met after this one and
            // is valid, its type 2 overwrites the 0 written here.
            if("0".equals(uploadAdapter.getItems().get(i).getName())){
                if(!uploadAdapter.getItems().get(i).isValid()){
                    SharedPrefs.putInt(getApplicationContext(),"upLoadType",0);
                }else{
                    SharedPrefs.putString(getApplicationContext(),"defaultHttpURL",uploadAdapter.getItems().get(i+1).getChecksum());
                    SharedPrefs.putInt(getApplicationContext(),"upLoadType",1);
                }
            }else if("1".equals(uploadAdapter.getItems().get(i).getName())){
                if(!uploadAdapter.getItems().get(i).isValid()){
                    continue;
                }else{
                    SharedPrefs.putString(getApplicationContext(),"ftp_ip",uploadAdapter.getItems().get(i+1).getChecksum());
                    // A port that is not a number is stored as -1, which means none is saved: the
                    // upload then uses 21 and this screen shows "21".
                    String port = uploadAdapter.getItems().get(i+2).getChecksum();
                    // For example "2121" stores 2121, while "abc" or the six digits "123456" store
                    // -1.
                    SharedPrefs.putInt(getApplicationContext(),"ftp_port",port.matches("\\d{1,5}")?Integer.valueOf(port):-1);
                    SharedPrefs.putString(getApplicationContext(),"ftp_username",uploadAdapter.getItems().get(i+3).getChecksum());
                    SharedPrefs.putString(getApplicationContext(),"ftp_password",uploadAdapter.getItems().get(i+4).getChecksum());
                    SharedPrefs.putString(getApplicationContext(),"ftp_remotePath",uploadAdapter.getItems().get(i+5).getChecksum());
                    SharedPrefs.putInt(getApplicationContext(),"upLoadType",2);

                }
            }else if("2".equals(uploadAdapter.getItems().get(i).getName())){
                // Row "2" stores the light-spot flag directly from its valid state.
                SharedPrefs.putBoolean(getApplicationContext(),"isOpendetectLightspot",uploadAdapter.getItems().get(i).isValid());
            }
        }

        // Stored document types are replaced wholesale: every row is removed, then only selected
        // entities are inserted, so deselecting all of them leaves none stored.
        RecordHelper.deleteAll();
        for (int i = 0; i < docTypeEntities.size(); i++) {
            if (docTypeEntities.get(i).isSelected()) {
                RecordHelper.insert(docTypeEntities.get(i));
            }
        }
    }

    public void onBackClickListener(View v) {
        saveSettings();
        navigateTo("/com/rallarex/passportreader/MainActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held Back saves and navigates; repeated events are still
        // consumed by the return below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                event.getRepeatCount() == 0) {
            saveSettings();
            navigateTo("/com/rallarex/passportreader/MainActivity");
        }
        // Back saves and navigates instead of finishing the activity; other keys reach default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
