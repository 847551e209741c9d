/*
 * Runs the card-scanning camera screen. Once camera permission is granted, either at once or
 * through the permission callback, initUi builds a CameraPreviewView with a CardOverlayView on
 * top, plus a layer of controls sized from fractions of the screen. Document types come from
 * RecordHelper. Picking one in the side list updates the label, the overlay, the preview's
 * recogType and resultIds, and the IDCardAPI card IDs, and stores the list position in SharedPrefs
 * so the next start restores it. uiHandler runs a 600 ms loop that refreshes the tip text from the
 * preview's results, and toastHandler shows short light-spot toasts. onDestroy unbinds the
 * preview's recognition service and stops the handler messages.
 */
package com.rallarex.passportreader.activtiy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallarex.idcard.R;
import com.rallarex.passportreader.adapter.CardAdapter;
import com.rallarex.passportreader.cardtypes.Bounds;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.rallarex.passportreader.view.CameraPreviewView;
import com.rallarex.passportreader.view.CardOverlayView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kernal.idcard.android.IDCardAPI;
import kernal.idcard.android.RecogService;

@Route(path = "/com/rallarex/passportreader/CameraActivity")
public class CameraActivity extends BaseActivity {

    public static int recogMode = 1; // 0 when document type 3000 is selected, otherwise 1
    /**
     * Cleared in onPause and set again in onResume, so it is false while the activity is paused;
     * it is public so code holding this activity can read it.
     */
    public boolean active = true;
    /**
     * One engine handle whose parameter and card ID list are reset each time a document type is
     * picked in the list.
     */
    public IDCardAPI cardApi = new IDCardAPI();

    private Bounds screen;
    private CameraPreviewView preview;
    private ImageButton flashButton;
    private ImageButton backButton;
    private CardOverlayView overlay;
    private TextView docTypeLabel;
    private TextView tipText;
    private RecyclerView docTypeList;
    private GridLayoutManager layoutManager;
    private CardAdapter adapter;
    /**
     * Loaded once in initUi and shared with the adapter, so an adapter position indexes straight
     * into this list; that position, not a main id, is what SharedPrefs stores under
     * "nMainIDPosition".
     */
    private List<RecordEntity> docTypes;

    /**
     * A single toast reused by toastHandler: a new light-spot message replaces the text of the
     * current toast instead of queueing another one.
     */
    private Toast toast = null;


    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        // Codes: 100 refocuses the preview, 101 refreshes the tip text and reschedules itself, 102
        // clears the tip, and 103 toasts the string form of msg.obj.
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (preview != null)
                    preview.triggerAutoFocus();
            } else if (msg.what == 101) {
                // The tip for a wrong document shows when sideLineResult is -139 or recogResult.g
                // is -6. The -6 is then set to -1, so the tip clears on the next tick unless the
                // preview sets it again.
                if (preview.sideLineResult == -139 || (preview.recogResult != null && preview.recogResult.g == -6)) {
                    tipText.setText(getString(getResources().getIdentifier("pp_the_correct_documents", "string", getPackageName())));
                    if (preview.recogResult != null && preview.recogResult.g == -6)
                        preview.recogResult.g = -1;
                } else {
                    if (preview.sideLineResult == -145)
                        tipText.setText(getString(getResources().getIdentifier("tooFar", "string", getPackageName())));
                    else
                        tipText.setText("");
                }
                // Repeats every 600 ms for as long as the activity lives; initUi sends the first
                // 101 and onDestroy removes the pending one, which ends the loop.
                uiHandler.sendEmptyMessageDelayed(101, 600);
            } else if (msg.what == 102)
                tipText.setText("");
            else if (msg.what == 103) {
                Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1, 2 and 3 each pick a light-spot string; the toast is created only on first
            // use and its text is updated after that.
            if (msg.what == 1) {
                if (toast != null)
                    toast.setText(getString(getResources().getIdentifier("detectLightspot", "string", getPackageName())));
                else
                    toast = Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("detectLightspot", "string", getPackageName())), Toast.LENGTH_SHORT);
            } else if (msg.what == 2) {
                if (toast != null)
                    toast.setText(getString(getResources().getIdentifier("opendetectLightspot", "string", getPackageName())));
                else
                    toast = Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("opendetectLightspot", "string", getPackageName())), Toast.LENGTH_SHORT);
            } else if (msg.what == 3) {
                if (toast != null)
                    toast.setText(getString(getResources().getIdentifier("closeddetectLightspot", "string", getPackageName())));
                else
                    toast = Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("closeddetectLightspot", "string", getPackageName())), Toast.LENGTH_SHORT);
            }

            // Below API 24 (N) the toast is shown through showToastFor for 300 ms; from N on it
            // uses the standard short duration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                showToastFor(toast, 300);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    };

    /**
     * 设置显示多长时间
     */
    public static void showToastFor(final Toast toast, int millisecond) {
        final Timer timer1;
        final Timer timer2;
        // The first timer shows the toast at once. The second cancels the toast after the given
        // delay and then cancels both timers so their threads end. For example, toastHandler
        // passes 300, so the toast is hidden after 0.3 s.
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0);
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();//在任意结束toast显示的地方，写上toast.cancel();
                timer1.cancel();
                timer2.cancel();
            }
        }, millisecond);

    }

    /**
     * 提示选取证件种类
     */
    private void showDocTypeTip() {
        //加载Toast布局
        Toast toastStart = new Toast(CameraActivity.this);
        // The layout, view id and string are looked up by name through getIdentifier, so these
        // resource names must exist in the package.
        View view = LayoutInflater.from(CameraActivity.this).inflate(getResources().getIdentifier("toast_layout", "layout", getPackageName()), null);
        TextView textView = (TextView) view.findViewById(getResources().getIdentifier("showToastInformation", "id", getPackageName()));
        textView.setText(getString(getResources().getIdentifier("Please_chooser_docType", "string", getPackageName())));
        //使用setGravity方法设置提示框的显示位置
        toastStart.setGravity(Gravity.CENTER, 0, 0);//居中显示
        toastStart.setView(view);
        toastStart.setDuration(200);
        toastStart.show();
    }


    /**
     * 摄像头访问权限
     */
    private void requestCameraPermission() {
        // Request code 1 must match the check in onRequestPermissionsResult. When permission is
        // already held, the UI is built here without the callback.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            initUi();
        }
    }

    /**
     * 选择证件类型
     */
    public void selectDocType(int index) {
        // Show the localized name of the selected document type in the #docTypeLabel view
        String label = getString(getResources().getIdentifier(docTypes.get(index).getIdcardName(), "string", getPackageName()));
        // idcardName must be the name of a string resource: getIdentifier returns 0 for an unknown
        // name, and getString then throws.
        docTypeLabel.setText(label);

        // Also update the overlay to reflect the new document type.
        if (overlay != null) {
            // Both branches pass the main id on unchanged, so 3000 reaches the overlay as
            // 3000.
            if (docTypes.get(index).getNMainID() == 3000)
                CardOverlayView.setIdcardType(3000);
            else
                CardOverlayView.setIdcardType(docTypes.get(index).getNMainID());
        }
    }


    @Override
    public void initData() {
        super.initData();
        // Full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The screen size must be read before requestCameraPermission, because initUi may run
        // inside that call and sizes every control from it.
        screen = getScreenSize();
        // Ask for permission to use the camera if necessary
        requestCameraPermission();
    }

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_camera");
    }


    /**
     * 初始化界面控件，添加布局
     */
    public void initUi() {

        // Loaded first because the adapter, selectDocType and the restored selection below all
        // index into this list.
        docTypes = RecordHelper.loadAll();

        // Prepare the views needed for the camera screen.
        // The overlay is passed to the camera preview.

        overlay = new CardOverlayView(this);

        // The overlay is created first because the preview's constructor takes it.
        preview = new CameraPreviewView(this, this, overlay);

        RelativeLayout relativeLayout = new RelativeLayout(this);

        // The flash and torch button.
        flashButton = new ImageButton(this);

        // The button is a square 5% of the screen width on each side. On a 1920×1080 screen that
        // is 96 px, with a left margin of 76 px (76.8 truncated by the int cast) and a top margin
        // of 54 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screen.getWidth() * 0.05), (int) (screen.getWidth() * 0.05));
        layoutParams.leftMargin = (int) (screen.getWidth()*0.04);
        layoutParams.topMargin = (int) (screen.getHeight()*0.05);
        flashButton.setLayoutParams(layoutParams);
        //传入图片id
        flashButton.setBackgroundResource(getMipmapId(CameraPreviewView.flashOn ? "flash_off" : "flash_on"));
        // The initial icon shows the opposite of the static flashOn state. A click toggles the
        // preview's flash first, then flips flashOn and swaps the icon to match.
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.toggleFlash();
                if (CameraPreviewView.flashOn) {
                    CameraPreviewView.flashOn = false;
                    flashButton.setBackgroundResource(R.mipmap.flash_on);
                } else {
                    CameraPreviewView.flashOn = true;
                    flashButton.setBackgroundResource(R.mipmap.flash_off);
                }
            }
        });

        relativeLayout.addView(flashButton);
        tipText = new TextView(this);
        RelativeLayout.LayoutParams layoutParamsTipText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed at 90% of the screen height, for example 972 px on a 1080 px screen, and centred
        // horizontally.
        layoutParamsTipText.topMargin = (int) (screen.getHeight()*0.9);
        layoutParamsTipText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipText.setLayoutParams(layoutParamsTipText);
        // Text colour depends only on whether the locale is Chinese; docTypeLabel below uses the
        // same rule.
        if (isChineseLocale())
            tipText.setTextColor(Color.rgb(234, 73, 51));
        else
            tipText.setTextColor(Color.rgb(243, 153, 18));

        relativeLayout.addView(tipText);

        backButton = new ImageButton(this);
        RelativeLayout.LayoutParams layoutParamsbackButton = new RelativeLayout.LayoutParams((int) (screen.getWidth() * 0.05), (int) (screen.getWidth() * 0.05));
        layoutParamsbackButton.leftMargin = (int) (screen.getWidth()*0.04);
        // Same 5% square as the flash button, placed at 85% of the height, for example 918 px of
        // 1080.
        layoutParamsbackButton.topMargin = (int) (screen.getHeight()*0.85);
        backButton.setLayoutParams(layoutParamsbackButton);
        backButton.setBackgroundResource(R.drawable.camera_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo("/com/rallarex/passportreader/MainActivity");
            }
        });
        relativeLayout.addView(backButton);

        // TextView that shows the localized document type to scan.
        docTypeLabel = new TextView(this);
        RelativeLayout.LayoutParams layoutParamsLabel = new RelativeLayout.LayoutParams((int) (screen.getWidth() * 0.65), (int) (screen.getWidth() * 0.05));
        layoutParamsLabel.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left margin is a quarter of the "x320" dimension resource, while the width is 65% of
        // the screen width.
        layoutParamsLabel.leftMargin = (int)((double)getDimenSize("x320")*0.25);
        docTypeLabel.setLayoutParams(layoutParamsLabel);
        docTypeLabel.setTextSize(20);
        docTypeLabel.setGravity(Gravity.CENTER);
        if (isChineseLocale())
            docTypeLabel.setTextColor(Color.rgb(234, 73, 51));
        else
            docTypeLabel.setTextColor(Color.rgb(243, 153, 18));

        relativeLayout.addView(docTypeLabel);

        // List to choose what document type to scan.
        docTypeList = new RecyclerView(this);
        // The list is a full-height strip 15% of the screen wide with a left margin of 85%, so it
        // ends at the right edge: 1632 + 288 = 1920 px on a 1920 px screen.
        RelativeLayout.LayoutParams layoutParamsBt = new RelativeLayout.LayoutParams((int) (screen.getWidth() * 0.15), screen.getHeight());
        layoutParamsBt.leftMargin = (int) (screen.getWidth()*0.85);
        docTypeList.setLayoutParams(layoutParamsBt);
        docTypeList.setBackgroundColor(getResources().getColor(R.color.black));
        relativeLayout.addView(docTypeList);
        adapter = new CardAdapter(this, docTypes);
        // A vertical grid with a span count of 1 lays the types out as a single column.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        docTypeList.setAdapter(adapter);
        docTypeList.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Main id 3000 is a combined choice: the engine is set to main type 1034
                // and recogMode to 0, while every other entry passes its main id straight
                // through with recogMode 1. The same 3000 test is repeated below when the card IDs
                // are loaded, so both places must change together.
                if (docTypes.get(position).getNMainID() == 3000) {
                    RecogService.i = 1034;
                    recogMode = 0;
                } else {
                    RecogService.i = docTypes.get(position).getNMainID();
                    recogMode = 1;
                }
                // The position is saved so initUi can restore this choice on the next start.
                SharedPrefs.putInt(getApplicationContext(), "nMainIDPosition", position);
                // recogType gets the raw main id, so for the combined entry the preview sees 3000
                // while RecogService.i holds 1034.
                preview.recogType = docTypes.get(position).getNMainID();
                selectDocType(position);
                adapter.setSelectedPosition(position);
                // resultIds[0] carries the entry's sub id and must be set before
                // SetIDCardID/AddIDCardID below, since those calls receive this same array.
                preview.resultIds[0] = docTypes.get(position).getNSubID();
                // SetIDCardID starts the list with 1033, and each AddIDCardID call then adds one
                // more id to it.
                if (docTypes.get(position).getNMainID() == 3000) {
                    cardApi.SetParameter(1, 1034);
                    cardApi.SetIDCardID(1033, preview.resultIds);
                    cardApi.AddIDCardID(1036, preview.resultIds);
                    cardApi.AddIDCardID(1034, preview.resultIds);
                } else {
                    cardApi.SetParameter(1, docTypes.get(position).getNMainID());
                    // Main id 2 loads card ID 2 and then appends 3. Any other type loads
                    // only its own main id.
                    if (docTypes.get(position).getNMainID() == 2) {
                        cardApi.SetIDCardID(2, preview.resultIds);
                        cardApi.AddIDCardID(3, preview.resultIds);
                    } else
                        cardApi.SetIDCardID(docTypes.get(position).getNMainID(), preview.resultIds);
                }
                // A full refresh redraws every row so the selection highlight moves to the new
                // position.
                adapter.notifyDataSetChanged();
            }
        });

        // Views added later draw on top. The preview sits at the bottom, the overlay above it, and
        // the full-screen control layer last, so the buttons and list get the touches.
        setContentView(preview);
        addContentView(overlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addContentView(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Select the last chosen document type, if any type is stored
        if (docTypes.size() > 0)
            selectDocType(SharedPrefs.getInt(getApplicationContext(),"nMainIDPosition",0));

        // On first launch, show the document type tip once
        if(SharedPrefs.getBoolean(getApplicationContext(),"docTypeTip",true)){
            // Runs only while the "docTypeTip" flag is unset or true. It clears the flag and
            // resets the stored position to 0, so the recognition setup below starts from the
            // first entry.
            showDocTypeTip();
            SharedPrefs.putBoolean(getApplicationContext(),"docTypeTip",false);
            SharedPrefs.putInt(getApplicationContext(),"nMainIDPosition",0);
        }

        //初始化界面识别类型
        if (docTypes.size() > 0) {
            // The stored position is read again here because the first-start branch above may have
            // reset it to 0 after the label was selected.
            preview.recogType = docTypes.get(SharedPrefs.getInt(getApplicationContext(),"nMainIDPosition",0)).getNMainID();
            preview.resultIds[0] = docTypes.get(SharedPrefs.getInt(getApplicationContext(),"nMainIDPosition",0)).getNSubID();
        }
        // Starts the 600 ms tip-refresh loop handled in uiHandler.
        uiHandler.sendEmptyMessageDelayed(101, 600);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // preview is null if initUi never ran, for example when permission was denied.
        // recogService is set to null after unbinding so the service is not unbound twice.
        if (preview != null) {
            if (preview.recogService != null) {
                unbindService(preview.serviceConnection);
                preview.recogService = null;
            }
        }
        if(uiHandler != null){
            // Removes the pending 100, 101 and 102 messages; removing 101 is what stops the
            // self-rescheduling tip loop.
            uiHandler.removeMessages(101);
            uiHandler.removeMessages(100);
            uiHandler.removeMessages(102);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            navigateTo("/com/rallarex/passportreader/MainActivity");
        }

        // Back only navigates on its first press, not on repeats; other keys reach the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        // When the activity is paused, set the active field to false.
        active = false;

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty grantResults, as when the request is cancelled, counts as a denial: a toast
            // is shown and the user goes back to the main screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initUi();
            } else {
                Toast.makeText(this, getString(getStringId("Camera_Permission_denied")), Toast.LENGTH_SHORT).show();
                navigateTo("/com/rallarex/passportreader/MainActivity");
            }
        }
    }

    @Override
    public void onResume() {

        // Setting active back to true
        active = true;

        super.onResume();
    }

}
