/*
 * Shows the outcome of one recognition: field names and values from the intent fill a one-column
 * list, and the face and document images are decoded from file paths passed in the same intent.
 * Scrolling the list feeds a running offset through scrollHandler, which moves the face picture's
 * top margin so it follows the list. Back, by button or key, deletes both image files and returns
 * to CameraActivity; submit either starts an UploadTask with both paths when an upload type is
 * stored, or deletes the files and opens MainActivity. An MRZ result gets a reshaped image and
 * list area.
 */
package com.rallarex.passportreader.activtiy;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallarex.idcard.R;
import com.rallarex.passportreader.adapter.ResultAdapter;
import com.rallarex.passportreader.upload.ResourceIds;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.rallarex.passportreader.upload.UploadTask;

import java.io.File;

@Route(path = "/com/rallarex/passportreader/ShowResultActivity")
public class ShowResultActivity extends BaseActivity {

    private String picPath;
    private String headPhotoPath;
    private GridLayoutManager layoutManager;
    private String[] fieldNames;
    private String[] fieldValues;
    private boolean isMrz;
    private ImageView facePic;
    private ImageView idPic;
    private RelativeLayout titleLayout;
    private Button backButton;
    private Button submitButton;
    private ScrollView infoScroll;
    private RecyclerView infoRecycler;
    /**
     * Face picture size and left margin in pixels, plus scrollOffset, the running sum of -dy over
     * all scroll events so far.
     */
    private int facePicWidth, facePicHeight, facePicMarginLeft, scrollOffset = 0;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private ResultAdapter adapter;
    private Message scrollMessage;

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        fieldNames = intent.getStringArrayExtra("GetFieldName");
        fieldValues = intent.getStringArrayExtra("fieldvalue");
        headPhotoPath = intent.getStringExtra("HeadJpgPath");
        picPath = intent.getStringExtra("picPathString");
        isMrz = intent.getBooleanExtra("isMRZ", false);
        facePic = findViewById(R.id.show_result_facePic);
        idPic = findViewById(R.id.show_result_Pic);
        submitButton = findViewById(R.id.btn_submitOrUpload);
        titleLayout = findViewById(R.id.resultShowTitle);
        infoScroll = findViewById(R.id.scrollView_show_idcardinfos);
        if(isAlternateTheme()) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.viewfinder_laser));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.viewfinder_laser));
        }

        // Any non-zero stored upload type relabels the submit button as upload; the click handler
        // below reads the type again at click time to pick its action.
        if(SharedPrefs.getInt(getApplicationContext(),"upLoadType",0)!=0){
            submitButton.setText(getString(getStringId("upload")));
        }
        infoRecycler = (RecyclerView) findViewById(R.id.recyclerview_show_idcardinfos);

        backButton = findViewById(R.id.btn_result_show_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImageFile(headPhotoPath);
                deleteImageFile(picPath);
                navigateTo("/com/rallarex/passportreader/CameraActivity");

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefs.getInt(getApplicationContext(), "upLoadType", 0) != 0) {
                    uploadImages(picPath,headPhotoPath);
                } else {
                    deleteImageFile(headPhotoPath);
                    deleteImageFile(picPath);
                    navigateTo("/com/rallarex/passportreader/MainActivity");
                }
            }
        });

        // Dimension resources are looked up by name at run time and turned into pixels for the
        // face picture params built in scrollHandler.
        facePicWidth = getResources().getDimensionPixelSize(ResourceIds.getInstance(this).getDimenId("x70"));
        facePicHeight = getResources().getDimensionPixelSize(ResourceIds.getInstance(this).getDimenId("x93"));
        facePicMarginLeft = getResources().getDimensionPixelSize(ResourceIds.getInstance(this).getDimenId("x210"));

        adapter = new ResultAdapter(this, fieldNames, fieldValues);
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        infoRecycler.setAdapter(adapter);
        infoRecycler.setLayoutManager(layoutManager);
        infoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset runs opposite to the scroll: starting from 0, content scrolled up by
                // 30 pixels (dy = 30) gives -30, so the face picture moves up with the list.
                scrollOffset = scrollOffset - dy;
                // The offset travels in Message.what, with a fresh Message for every scroll event.
                scrollMessage = new Message();
                scrollMessage.what = scrollOffset;
                scrollHandler.sendMessage(scrollMessage);
            }
        });

        // A null or empty path leaves the image view as the layout set it.
        if (headPhotoPath != null && !headPhotoPath.equals("")) {
            facePic.setImageBitmap(BitmapFactory.decodeFile(headPhotoPath));
        }

        if (picPath != null && !picPath.equals("")) {
            idPic.setImageBitmap(BitmapFactory.decodeFile(picPath));
        }

        if (isMrz) {//当前为MRZ区信息识别
            // Both views get new centred params that replace those from the layout, so any other
            // rules set there no longer apply.
            RelativeLayout.LayoutParams picLayoutParams = new RelativeLayout.LayoutParams(getDimenSize("x280"), getDimenSize("x60"));
            picLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            picLayoutParams.topMargin = getDimenSize("y50");
            idPic.setLayoutParams(picLayoutParams);
            RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(getDimenSize("x280"), getDimenSize("y250"));
            scrollLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            scrollLayoutParams.topMargin = getDimenSize("y100");
            infoScroll.setLayoutParams(scrollLayoutParams);
        }
    }

    /**
     * Created on the activity's thread, so messages are handled there; each one rebuilds the face
     * picture's params, keeping size and left margin fixed and setting the top margin to the
     * offset.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            imageLayoutParams = new RelativeLayout.LayoutParams(facePicWidth, facePicHeight);
            imageLayoutParams.leftMargin = facePicMarginLeft;
            imageLayoutParams.topMargin = msg.what;
            facePic.setLayoutParams(imageLayoutParams);
        }
    };

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_show_result");
    }

    /**
     * UploadTask receives an empty first argument, then the document image path, then the face
     * image path.
     */
    public void uploadImages(String filePath, String headPath) {
        UploadTask uploadTask = new UploadTask(this);
        uploadTask.execute("", filePath, headPath);
    }

    /**
     * Only an existing file is deleted; a null or empty path does nothing and the result of delete
     * is ignored.
     */
    public void deleteImageFile(String filePath) {
        if (filePath != null && !filePath.equals("")) {
            File simpleprintFile = new File(filePath);
            if (simpleprintFile.exists()) {
                simpleprintFile.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending scroll messages are dropped so none is handled after the activity is destroyed.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press cleans up and navigates; repeats are consumed by the return
        // below.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            deleteImageFile(headPhotoPath);
            deleteImageFile(picPath);
            navigateTo("/com/rallarex/passportreader/CameraActivity");
        }
        // Back deletes the images and returns to the camera; other keys reach the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
