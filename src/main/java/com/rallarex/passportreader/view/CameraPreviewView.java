/*
 * Runs the camera preview on a SurfaceView and feeds each preview frame to a card-recognition
 * engine until one frame yields a result. surfaceCreated opens the camera and hands each frame to
 * a thread pool, which runs processFrame under the view's lock. surfaceChanged must have chosen
 * imageSize before the first frame is processed, because processFrame reads it. The first
 * processed frame configures RecogService and binds to it, and frames are skipped until
 * serviceConnection stores the binder in recogService. A frame whose edges are found and which
 * passes the clarity check goes to getRecogResult, which either opens ShowResultActivity with the
 * fields or resets the flags so later frames are tried again.
 */
package com.rallarex.passportreader.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.rallarex.idcard.R;
import com.rallarex.passportreader.activtiy.CameraActivity;
import com.rallarex.passportreader.activtiy.ShowResultActivity;
import com.rallarex.passportreader.cardtypes.Bounds;
import com.rallarex.passportreader.cardtypes.FrameRect;
import com.rallarex.passportreader.upload.CameraHelper;
import com.rallarex.passportreader.upload.SharedPrefs;
import com.rallarex.passportreader.upload.ThreadPools;

import java.io.File;
import java.io.IOException;

import kernal.idcard.android.RecogService;

public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Opened in surfaceCreated, or in toggleFlash when absent, and set to null by releaseCamera.
     */
    Camera camera;
    Runnable frameTask;
    private int processingCount = 0;
    private boolean released = false;
    /**
     * Latest preview frame, overwritten by every camera callback; a queued frameTask processes
     * whatever this holds when it gets the lock, not necessarily the frame that queued it.
     */
    private byte[] frameData;
    /**
     * Makes the one-time setup in processFrame run on the first processed frame only.
     */
    private boolean firstRun = true;
    private FrameRect resultRect = new FrameRect();
    /**
     * -1 while no edges are confirmed; otherwise the value returned by ConfirmSideLineEx, which
     * the machine-readable-zone path compares with its three type codes.
     */
    public int sideLineResult = -1;
    private int lightspotResult = 0;
    /**
     * Set once a frame on the non-MRZ path is sent for recognition, so later frames are skipped
     * until getRecogResult reports a failure and clears it.
     */
    private boolean recognized = false;
    /**
     * Measured view size in pixels, set in onMeasure; static, so shared by all instances.
     */
    public static int previewWidth;
    public static int previewHeight;
    public kernal.idcard.android.c recogResult;
    public static boolean flashOn = false;
    private String picPath;
    public String saveDir = Environment.getExternalStorageDirectory().toString()+"/wtimage/";
    private String headJpgPath;
    SurfaceHolder holder;
    /**
     * View pixels per camera image pixel along x, set on the first frame and used to map engine
     * corner coordinates onto the view.
     */
    private float scaleRatio;
    public RecogService.a_2 recogService;
    public Camera.Parameters cameraParams;
    private Context context;
    CardOverlayView listener;
    CameraActivity activity;
    public  Point imageSize;
    /**
     * Card type requested from the engine; 2 and 3 are replaced by the type the engine reports
     * after a success, and 3000 is sent to the service setup as 1034.
     */
    public int recogType = 2;
    public Point previewSize;
    private String fileId = "";
    private Bounds screenMetrics;

    /**
     * The frame task is built once and reused for every frame; registering this view as the holder
     * callback makes surfaceCreated, surfaceChanged and surfaceDestroyed drive the camera
     * lifecycle.
     */
    public CameraPreviewView(CameraActivity activity, Context context,CardOverlayView listener) {
        super(context);
        frameTask = new Runnable() {
            @Override
            public void run() {
                processFrame();
            }
        };
        this.context = context;
        this.listener = listener;
        this.activity = activity;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        screenMetrics = this.activity.getScreenSize();
    }

    public void processFrame() {
        // Holding the view's lock makes pooled frames run one at a time and keeps a recognition in
        // getRecogResult from overlapping the next frame.
        synchronized (this) {
            processingCount++;
            if (released) {
                return;
            }
            if (firstRun){
                firstRun = false;
                if (recogType == 3000){
                    RecogService.i = 1034;
                }else{
                    RecogService.i = recogType;
                }
                if (activity.isAlternateTheme()){
                    RecogService.h = 3;
                }else{
                    RecogService.h = 4;
                }
                // E.g. previewWidth 1080 and imageSize.x 1280 give 0.84375, so an engine x of 640
                // maps to 540 on the view.
                scaleRatio = (float) previewWidth / (float)imageSize.x;
                Intent intent = new Intent(activity, RecogService.class);
                // Binding completes asynchronously, so recogService stays null until
                // onServiceConnected runs; frames arriving before then return at the null check
                // below.
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Centres the overlay on the preview; e.g. a 1080×1800 screen with a 1080×1920
                // preview gives offsets 0 and -60.
                listener.offsetX = (int)((screenMetrics.getWidth() - previewWidth) * 0.5);
                listener.offsetY = (int)((screenMetrics.getHeight() - previewHeight) * 0.5);
            }
            if (recogService == null){
                processingCount--;
                return;
            }

            if (recogType == 3000
                    || recogType == 1034
                    || recogType == 1036
                    || recogType == 1033){
                // Machine-readable-zone types are searched in a fixed region of interest
                int IDCardMaxWidth = (int)((double)imageSize.x * 0.15);
                int top = imageSize.y/3;
                int IDCardMaxHeight = (int)((double)imageSize.x * 0.8);
                int bottom = imageSize.y*2/3;
                // For a 1280×720 image the values passed are 192, 240, 1024 and 480: a band from
                // 15% to 80% of the width across the middle third of the height.
                activity.cardApi.SetROI(IDCardMaxWidth, top,IDCardMaxHeight,bottom);
                // Rotation type 1 when the screen is taller than wide, otherwise 0.
                if (screenMetrics.getWidth() < screenMetrics.getHeight()){
                    activity.cardApi.SetRotateType(1);
                }else{
                    activity.cardApi.SetRotateType(0);
                }
                // The frame is loaded as 24-bit data at imageSize; a nonzero result skips the edge
                // and clarity checks, leaving picClear at -1 so no recognition starts from this
                // frame.
                loadResult = activity.cardApi.LoadBufferImageEx(frameData, imageSize.x, imageSize.y, 24, 0);
                int picClear = -1;
                if (loadResult == 0){
                    lightspotResult = -2;
                    if (lightspotResult != 0){
                        // Clarity is checked only when edge detection returns one of the three MRZ
                        // codes, and a clear frame lights all four overlay edges.
                        sideLineResult = activity.cardApi.ConfirmSideLineEx(0);
                        if (sideLineResult == 1034
                                || sideLineResult == 1033
                                || sideLineResult == 1036){
                            picClear = activity.cardApi.CheckPicIsClearEx();
                            if (picClear == 0){
                                listener.setCheckLeftFrame(1);
                                listener.setCheckTopFrame(1);
                                listener.setCheckRightFrame(1);
                                listener.setCheckBottomFrame(1);
                            }
                        }
                    }
                }
                // With the isOpendetectLightspot preference on and edges found, a zero from
                // recogService.a() posts message 1 to toastHandler and drops the frame before
                // recognition.
                boolean isOpendetectLightspot = SharedPrefs.getBoolean(activity, "isOpendetectLightspot", Boolean.valueOf(false));
                if (isOpendetectLightspot && this.recogService != null) {
                    if (sideLineResult >= 0) {
                        this.lightspotResult = this.recogService.a();
                        if (this.lightspotResult == 0) {
                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            this.activity.toastHandler.sendMessage(message);
                            return;
                        }
                    }
                }

                if (sideLineResult == 1034
                        || sideLineResult == 1033
                        || sideLineResult == 1036){
                    // A clear MRZ frame clears all pending uiHandler messages and builds the image
                    // path from a timestamp before recognition.
                    if (picClear == 0){
                        activity.uiHandler.removeCallbacksAndMessages(null);
                        fileId = CameraHelper.getInstance(activity).getTimestamp();
                        picPath = saveDir + "ExampleIDCard_" + fileId + ".jpg";
                        String pictureTextPath = saveDir + "idcapture_" + fileId + ".txt";
                        new File(saveDir).mkdirs();
                        // Each code sets recogType to itself so getRecogResult asks for that MRZ
                        // type; retried stops further frames from starting another recognition
                        // until a failure clears it.
                        switch (sideLineResult){
                            case 1034:
                                if (!retried){
                                    recogType = 1034;
                                    retried = true;
                                    getRecogResult();
                                }
                                break;
                            case 1033:
                                if (!retried){
                                    recogType = 1033;
                                    retried = true;
                                    getRecogResult();
                                }
                                break;
                            case 1036:
                                if (!retried){
                                    recogType = 1036;
                                    retried = true;
                                    getRecogResult();
                                }
                                break;
                        }
                    }
                }
            }else {
                if (!recognized){
                    // On one device model the engine is given rotation type 2.
                    if ("Nexus 5X".equals(android.os.Build.MODEL)){
                        activity.cardApi.SetRotateType(2);
                    }
                    // Crop type follows CameraActivity.recogMode.
                    activity.cardApi.SetVideoStreamCropTypeEx(CameraActivity.recogMode);
                    loadResult = activity.cardApi.LoadBufferImageEx(frameData, imageSize.x, imageSize.y, 24, 0);
                    sideLineResult = activity.cardApi.ConfirmSideLineEx(0);
                    // In mode 1 the engine's four corners arrive in image pixels and are scaled
                    // into view pixels with scaleRatio.
                    if (CameraActivity.recogMode == 1) {
                        if (recogService != null){
                            recogService.a(resultRect);
                            resultRect.x1 = (int)(resultRect.x1 * scaleRatio);
                            resultRect.y1 = (int)(resultRect.y1 * scaleRatio);
                            resultRect.x3 = (int)(resultRect.x3 * scaleRatio);
                            resultRect.y3 = (int)(resultRect.y3 * scaleRatio);
                            resultRect.x2 = (int)(resultRect.x2 * scaleRatio);
                            resultRect.y2 = (int)(resultRect.y2 * scaleRatio);
                            resultRect.x4 = (int)(resultRect.x4 * scaleRatio);
                            resultRect.y4 = (int)(resultRect.y4 * scaleRatio);
                        }
                    }
                    // Clarity is checked only once edges are confirmed; the default 0 does not
                    // start a recognition because the test below also requires sideLineResult >=
                    // 0.
                    int picClear = 0;
                    if (sideLineResult >= 0){
                        picClear = activity.cardApi.CheckPicIsClearEx();
                    }
                    // The overlay receives resultRect on every frame, including the values kept
                    // from earlier frames when mode 1 did not refresh them.
                    listener.setFourLines(resultRect);
                    boolean isOpendetectLightspot = SharedPrefs.getBoolean(activity, "isOpendetectLightspot", Boolean.valueOf(false));
                    if (isOpendetectLightspot && this.recogService != null) {
                        if (sideLineResult >= 0){
                            lightspotResult = this.recogService.a();
                            if (lightspotResult == 0) {
                                android.os.Message message = new android.os.Message();
                                message.what = 1;
                                activity.toastHandler.sendMessage(message);
                                return;
                            }
                        }
                    }

                    // Edges found and frame clear: message 101 is cancelled, 102 is sent, and
                    // recognized is set before the call so frames waiting on the lock are skipped.
                    if (sideLineResult >= 0 && picClear == 0){
                        activity.uiHandler.removeMessages(101);
                        activity.uiHandler.sendEmptyMessage(102);

                        recognized = true;
                        fileId = CameraHelper.getInstance(activity).getTimestamp();
                        picPath = saveDir + "ExampleIDCard_" + fileId + ".jpg";
                        String pictureTextPath = saveDir + "idcapture_" + fileId + ".txt";
                        // The head image path is prepared here, but getRecogResult blanks it for
                        // certain card types.
                        headJpgPath = saveDir + "head_" + fileId + ".jpg";
                        // The save directory is created here, as on the machine-readable-zone path.
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // Removes any pending message 100, the message triggerAutoFocus queues
                        // again, before recognition runs.
                        activity.uiHandler.removeMessages(100);
                        getRecogResult();
                    }
                }
            }
            processingCount--;
        }
    }

    /**
     * On the MRZ path, true once a recognition has started; getRecogResult clears it on failures
     * other than -6.
     */
    private boolean retried = false;

    /**
     * Starts one auto-focus pass, but only when FOCUS_MODE_AUTO is supported and the camera is
     * open.
     */
    public void triggerAutoFocus() {
        if (camera != null){
            try {
                if (camera.getParameters().getSupportedFocusModes() != null
                        && camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    try {
                        camera.autoFocus(null);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    // Message 100 is queued 2 seconds later only when auto focus is supported; an
                    // exception from autoFocus does not stop this.
                    activity.uiHandler.sendEmptyMessageDelayed(100, 2000);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Expects camera to be set; the preview callback is cleared first so no further frames are
     * handed to the thread pool once the camera is released.
     */
    public void releaseCamera(){
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }


    public void toggleFlash(){
        try{
            if(camera == null){
                camera = Camera.open();
            }
            cameraParams = camera.getParameters();
            // On one device model the preview is stopped around the parameter change and restarted
            // at the end.
            if("MX4".equals(android.os.Build.MODEL)){
                camera.stopPreview();
            }
            // The torch is switched only when both TORCH and OFF modes are listed; otherwise a
            // toast reports that flash is unsupported.
            if(cameraParams.getSupportedFlashModes() != null
                    && cameraParams.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)
                    && cameraParams.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)){
                // The choice follows the static flashOn flag, which this method reads but does not
                // change; focus is reset to auto either way when supported.
                if (!flashOn){
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    camera.setParameters(cameraParams);
                }else{
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    camera.setParameters(cameraParams);
                }
            }else{
                Toast.makeText(context, context.getString(R.string.unsupportflash),Toast.LENGTH_SHORT).show();
            }
            if("MX4".equals(android.os.Build.MODEL)){
                camera.startPreview();
            }
        }catch (Exception error){
            error.printStackTrace();
        }

    }

    private int loadResult = -1;
    /**
     * Passed to the engine as params.b for every recognition.
     */
    public int[] resultIds = new int[]{0};

    /**
     * Builds the engine request from recogType, picPath and headJpgPath, then acts on the returned
     * status fields h, f, e and g.
     */
    public void getRecogResult(){
        kernal.idcard.android.b_2 params = new kernal.idcard.android.b_2();
        params.a = recogType;
        params.b = resultIds;
        params.c = true;
        params.f = true;
        params.g = false;
        params.h = 0;
        // Types 2 and 3 set params.i and, after a success, are replaced by the type the engine
        // reports.
        if (recogType == 2 || recogType == 3){
            params.i = true;
        }

        // For these types no head image is requested: params.d and headJpgPath become empty, so
        // the result screen receives an empty head path.
        if (recogType == 16
                || recogType == 28
                || recogType == 6
                || recogType == 3
                || recogType == 12
                || recogType == 15
                || recogType == 1032
                || recogType == 1032
                || recogType == 32
                || recogType == 28
                || recogType == 30
                || recogType == 26
                || recogType == 2014
                || recogType == 19
                || recogType == 1015
                )
        {
            params.d = "";
            headJpgPath = "";
        }else{
            params.d = headJpgPath;
        }
        params.e = picPath;
        try {
            // When reached from processFrame this runs with the view's lock held; all four edges
            // are lit as soon as the engine returns.
            recogResult = recogService.g(params);
            listener.setCheckLeftFrame(1);
            listener.setCheckTopFrame(1);
            listener.setCheckRightFrame(1);
            listener.setCheckBottomFrame(1);
            // Success needs h, f and e all zero and a positive g; e.g. h 0, f 0, e 0, g 3 succeeds
            // and also drops the head path.
            if (recogResult.h == 0 &&  recogResult.f == 0
                    && recogResult.e == 0 && recogResult.g > 0){
                if (recogResult.g == 3){
                    headJpgPath = "";
                }
                String[] fieldNames = CameraHelper.getInstance(activity).getFieldNames(recogResult.a);
                String[] fieldValues = CameraHelper.getInstance(activity).getFieldValues(recogResult.b);
                if(recogType == 2 || recogType == 3) {
                    recogType = recogResult.g;
                }
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
                // MRZ types send an isMRZ flag and no head path, and all others send the head
                // path; either way the camera activity is finished.
                switch(recogType){
                    case 1034:
                    case 1036:
                    case 1033:
                        Intent intent = new Intent(activity, ShowResultActivity.class);
                        intent.putExtra("GetFieldName", fieldNames);
                        intent.putExtra("fieldvalue", fieldValues);
                        intent.putExtra("picPathString", picPath);
                        intent.putExtra("isMRZ", true);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    default:
                        Intent intent1 = new Intent(activity, ShowResultActivity.class);
                        intent1.putExtra("GetFieldName", fieldNames);
                        intent1.putExtra("fieldvalue", fieldValues);
                        intent1.putExtra("picPathString", picPath);
                        intent1.putExtra("HeadJpgPath", headJpgPath);
                        activity.startActivity(intent1);
                        activity.finish();
                        break;
                }
            }else{
                // The message reports the first nonzero of h, f and e, checked in that order, then
                // a non-positive g, appending the code to a string resource looked up by name;
                // e.g. h 0 and f 5 give the exception2 text followed by 5.
                String errorMessage = "";
                if (recogResult.h == -100000){
                    errorMessage = context.getString(getResources().getIdentifier("exception", "string",activity.getPackageName())) + recogResult.h;
                }else if(recogResult.h != 0){
                    errorMessage = context.getString(getResources().getIdentifier("exception1", "string",activity.getPackageName())) + recogResult.h;
                }else if (recogResult.f != 0){
                    errorMessage = context.getString(getResources().getIdentifier("exception2", "string",activity.getPackageName())) + recogResult.f;
                }else if (recogResult.e != 0){
                    if (recogResult.e == 3){
                        errorMessage = context.getString(getResources().getIdentifier("exception3", "string",activity.getPackageName())) + recogResult.e;
                    }else if (recogResult.e == 1){
                        errorMessage = context.getString(getResources().getIdentifier("exception4", "string",activity.getPackageName())) + recogResult.e;
                    }else{
                        errorMessage = context.getString(getResources().getIdentifier("exception5", "string",activity.getPackageName())) + recogResult.e;
                    }
                }else if (recogResult.g <= 0){
                    // A g of -6 restarts scanning without a message: flags and edges are reset and
                    // messages 100 and 101 are sent, but retried stays set.
                    if (recogResult.g == -6){
                        recognized = false;
                        sideLineResult = -1;
                        loadResult = -1;
                        activity.uiHandler.sendEmptyMessageDelayed(100, 0);
                        listener.setCheckLeftFrame(0);
                        listener.setCheckTopFrame(0);
                        listener.setCheckRightFrame(0);
                        listener.setCheckBottomFrame(0);
                        activity.uiHandler.sendEmptyMessageDelayed(101, 0);
                    }else{
                        errorMessage = context.getString(getResources().getIdentifier("exception6", "string",activity.getPackageName())) + recogResult.g;
                    }
                }
                // Any other failure resets every flag including retried, clears the edges and
                // posts message 103 carrying the error text to uiHandler.
                if (recogResult.g != -6){
                    retried = false;
                    recognized = false;
                    sideLineResult = -1;
                    loadResult = -1;
                    activity.uiHandler.sendEmptyMessageDelayed(100, 0);
                    listener.setCheckLeftFrame(0);
                    listener.setCheckTopFrame(0);
                    listener.setCheckRightFrame(0);
                    listener.setCheckBottomFrame(0);
                    android.os.Message message = new android.os.Message();
                    message.what = 103;
                    message.obj = errorMessage;
                    activity.uiHandler.sendMessage(message);
                }
            }
        } catch (Exception error) {
            // An exception from the engine or resources is only logged, and recognized and retried
            // keep their current values.
            error.printStackTrace();
        }

    }

    /**
     * Picks a target aspect ratio from the orientation and the offered size, then enlarges one
     * side so the view keeps that ratio, even beyond the parent's space. In portrait any
     * width/height other than exactly 0.75 targets 720×1280; in landscape a height/width of
     * exactly 0.75 targets 1280×960, and anything else 1280×720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 960;
        int height = 1280;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            float f = (float) widthSize / heightSize;
            if (f != 0.75){
                width = 720;
                height = 1280;
            }
        } else {
            float f = (float) heightSize / widthSize;
            if (f == 0.75){
                width = 1280;
                height = 960;
            }else{
                width = 1280;
                height = 720;
            }
        }
        float ratio = (float) width / height;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                previewWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                previewWidth = Math.min(width, widthSize);
                break;
            default:
                previewWidth = width;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                previewHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                previewHeight = Math.min(height, heightSize);
                break;
            default:
                previewHeight = height;
        }
        // E.g. portrait with an exact 1080×1800: the ratio is 0.5625 and 1080/1800 = 0.6 is
        // larger, so the height becomes 1920 and the view is 1080×1920.
        if ((float) previewWidth / previewHeight > ratio){
            previewHeight = (int)(previewWidth / ratio);
        }else{
            previewWidth = (int)(previewHeight * ratio);
        }
        setMeasuredDimension(previewWidth, previewHeight);
    }

    /**
     * Sets imageSize, so it must run before frames are processed. A view whose sides are exactly
     * 3:4 either way asks CameraHelper for a preview size near 1280×960, and any other for
     * 1280×720; the torch is restored if flashOn is set.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height){
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        if (CameraPreviewView.flashOn){
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }

        if ((float)previewWidth / previewHeight == 0.75
                || (float)previewHeight / previewWidth == 0.75){
            imageSize = CameraHelper.getInstance(context).getBestPreviewSize(parameters, 1280, 960, previewWidth, previewHeight);
        }else{
            imageSize = CameraHelper.getInstance(context).getBestPreviewSize(parameters, 1280, 720, previewWidth, previewHeight);
        }
        parameters.setPreviewSize(imageSize.x, imageSize.y);
        camera.setParameters(parameters);
        camera.startPreview();
        previewSize = new Point();
        // previewSize records the size the camera actually applied, read back after setParameters.
        previewSize.x = camera.getParameters().getPreviewSize().width;
        previewSize.y = camera.getParameters().getPreviewSize().height;
    }

    /**
     * Opens the default camera and attaches this surface; each non-null frame is stored in
     * frameData and frameTask is queued on the shared pool, while frames arriving when the
     * activity is inactive are dropped. Message 100 is sent once to uiHandler after setup, and if
     * attaching the surface fails the camera is released and left null.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, final Camera previewCamera) {
                    if (!activity.active)
                        return;
                    frameData = data;
                    if (frameData != null) {
                        cameraParams = previewCamera.getParameters();
                        ThreadPools.getInstance().execute(frameTask);
                    }
                }
            });
            activity.uiHandler.sendEmptyMessage(100);
        } catch (IOException exception) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Fills recogService on connection and clears it on disconnect; while it is null, processFrame
     * returns right after its setup step.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            recogService = (RecogService.a_2) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            recogService = null;
        }
    };

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
