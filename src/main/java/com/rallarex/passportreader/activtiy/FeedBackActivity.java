/*
 * Shows a feedback form with a large feedback box and a smaller contact box, sized as fractions of
 * the screen, and sends the form through a FeedbackTask. initData has to run first: it makes the
 * window fullscreen, records the screen size, keeps the soft keyboard hidden on entry and only
 * then calls initViews. initViews sets every view's size from that screen size and adds a
 * TextWatcher to each field that caps its length and updates its counter label. dispatchTouchEvent
 * hides the keyboard when a press lands outside the focused field. The back button and the back
 * key both go to the About screen's route.
 */
package com.rallarex.passportreader.activtiy;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallarex.passportreader.cardtypes.Bounds;
import com.rallarex.passportreader.upload.FeedbackTask;
import com.rallarex.passportreader.upload.NetworkUtil;

@Route(path = "/com/rallarex/passportreader/FeedBackActivity")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout feedbackInfoLayout;
    private RelativeLayout contactWayLayout;
    private TextView feedbackLabel;
    private EditText feedbackEdit;
    private EditText contactEdit;
    private TextView contactLabel;
    private TextView contactCountView;
    private TextView feedbackCountView;
    private RelativeLayout feedbackBlackLayout;
    private ImageButton backButton;
    private ImageButton submitButton;
    private ImageView blackbarImage;
    private TextView productTitle;
    private FrameLayout feedbackFrame;
    /**
     * Screen size in pixels, set in initData from getScreenSize. Every fractional size and margin
     * in initViews is computed from these two values, so they must be set before initViews runs or
     * those sizes come out as zero.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * The counters show "(length/limit)" using these limits, but initViews writes the starting
     * counters as the literals "(0/500)" and "(0/70)". A changed limit therefore needs those
     * strings changed too.
     */
    private int maxFeedbackLength = 500;
    private int maxContactLength = 70;

    /**
     * Looks up each view by its resource name through getViewId and replaces its layout params
     * with absolute pixel sizes and margins taken as fractions of screenWidth and screenHeight. It
     * then attaches one length-limiting watcher to each field. Casting to int truncates, so each
     * size rounds down to a whole pixel.
     */
    private void initViews() {
        feedbackCountView = (TextView) findViewById(getViewId("tv_yourfeedback_words"));
        backButton = (ImageButton) findViewById(getViewId("btn_about_english_feedback_back"));
        submitButton = (ImageButton) findViewById(getViewId("imgbtn_submit_feedback"));
        feedbackInfoLayout = (RelativeLayout) findViewById(getViewId("layout_feedback_infos"));
        contactWayLayout = (RelativeLayout) findViewById(getViewId("layout_contect_way"));
        feedbackEdit = (EditText) findViewById(getViewId("ET_yourfeedback_words"));
        contactEdit = (EditText) findViewById(getViewId("ET_contect_way_words"));
        contactLabel = (TextView) findViewById(getViewId("tv_contect_way"));
        contactCountView = (TextView) findViewById(getViewId("tv_contect_way_words"));
        blackbarImage = (ImageView) findViewById(getViewId("iv_about_english_feedback_blackbar"));
        productTitle = (TextView) findViewById(getViewId("tv_about_english_feedback_product"));
        feedbackLabel = (TextView) findViewById(getViewId("tv_yourfeedback"));
        feedbackBlackLayout = (RelativeLayout) findViewById(getViewId("relayout_feedblack"));
        feedbackFrame = (FrameLayout) findViewById(getViewId("FLayout_feedback"));

        submitButton.setOnClickListener(this);

        // On a 1080x1920 screen the feedback box is 972 by 768 pixels, with a 96-pixel top margin,
        // so it spans 5% to 45% of the screen height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.4));
        layoutParams.topMargin = (int) (screenHeight * 0.05);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedbackInfoLayout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.2));
        // The contact box starts at 50% of the height, below the feedback box's 45% end, and is
        // 20% tall, so it ends at 70%.
        layoutParams.topMargin = (int) (screenHeight * 0.5);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactWayLayout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (screenHeight * 0.02);
        layoutParams.leftMargin = (int) (screenWidth * 0.03);
        feedbackLabel.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (screenHeight * 0.02);
        // Both counter labels sit at 70% of the screen width from the left of their box, across
        // from the field titles at 3%.
        layoutParams.leftMargin = (int) (screenWidth * 0.7);
        feedbackCountView.setLayoutParams(layoutParams);
        feedbackCountView.setText("(0/500)");

        layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85),
                (int) (screenHeight * 0.28));
        layoutParams.topMargin = (int) (screenHeight * 0.08);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedbackEdit.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (screenHeight * 0.02);
        layoutParams.leftMargin = (int) (screenWidth * 0.03);
        contactLabel.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (screenHeight * 0.02);
        layoutParams.leftMargin = (int) (screenWidth * 0.7);
        contactCountView.setLayoutParams(layoutParams);
        contactCountView.setText("(0/70)");

        layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85),
                (int) (screenHeight * 0.1));
        layoutParams.topMargin = (int) (screenHeight * 0.08);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactEdit.setLayoutParams(layoutParams);
        // The hint is looked up by the string resource name "ContectWay" at run time, and it is
        // drawn in a near-white grey.
        contactEdit.setHint(getString(getResources().getIdentifier("ContectWay", "string", this.getPackageName())));
        contactEdit.setHintTextColor(Color.rgb(240, 240, 240));

        layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85),
                (int) (screenHeight * 0.06));
        // The submit button starts at 75% of the height, below the contact box that ends at 70%.
        layoutParams.topMargin = (int) (screenHeight * 0.75);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        submitButton.setLayoutParams(layoutParams);
        submitButton.setOnClickListener(this);

        // The content area fills the lower 94% of the screen, while the frame and the black bar
        // below each take the top 6%.
        layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.94));
        layoutParams.topMargin = (int) (screenHeight * 0.06);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedbackBlackLayout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.06));
        layoutParams.topMargin = 0;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedbackFrame.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.06));
        layoutParams.topMargin = 0;
        blackbarImage.setLayoutParams(layoutParams);

        // The back button's width comes from the screen height, not the width, so its shape stays
        // the same across widths. On a 1920-pixel-high screen it is 134 by 57 pixels.
        layoutParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.07),
                (int) (screenHeight * 0.03));
        layoutParams.topMargin = (int) (screenHeight * 0.015);
        layoutParams.leftMargin = (int) (screenWidth * 0.02);
        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(this);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (screenHeight * 0.007);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        productTitle.setLayoutParams(layoutParams);


        // Caps the contact field at maxContactLength characters. The counter changes on every
        // edit, and only text over the limit triggers a trim. The trim edits s and calls setText,
        // which runs this watcher again. That nested pass stops at the early return because the
        // text is then within the limit.
        contactEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the text onTextChanged received so that afterTextChanged, which runs next, can
            // test its length.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            public void afterTextChanged(Editable s) {
                // The counter is updated before any trimming, so it can briefly show a count over
                // the limit; the nested pass after setText writes the trimmed count.
                contactCountView.setText("(" + s.length() + "/" + maxContactLength + ")");
                selectionStart = contactEdit.getSelectionStart();
                selectionEnd = contactEdit.getSelectionEnd();
                // Text within the limit needs no change. This is also the exit taken by the nested
                // pass after a trim.
                if (lastText.length() <= maxContactLength) {
                    return;
                }
                if (contactEdit.getText().toString().length() <= maxContactLength) {
                    // Removes the single character just before the cursor. setText replaces the
                    // content, so the cursor is put back afterwards from the position saved before
                    // the call.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    contactEdit.setText(s);
                    contactEdit.setSelection(tempSelection);
                } else {
                    // The characters past the limit that end at the cursor are cut, and the cursor
                    // is placed where the cut starts.
                    int cutStart = selectionEnd - (s.length() - maxContactLength);
                    // For example, with the limit of 70, text that grows to 73 characters with the
                    // cursor at 50 gives cutStart 47. Characters 47 to 49 are removed and the
                    // cursor is placed at 47.
                    s.delete(cutStart, selectionEnd);
                    contactEdit.setText(s);
                    contactEdit.setSelection(cutStart);
                }
            }
        });

        // Applies the same length rule to the feedback field, using maxFeedbackLength and
        // feedbackCountView.
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            public void afterTextChanged(Editable s) {
                feedbackCountView.setText("(" + s.length() + "/" + maxFeedbackLength + ")");
                selectionStart = feedbackEdit.getSelectionStart();
                selectionEnd = feedbackEdit.getSelectionEnd();
                if (lastText.length() <= maxFeedbackLength) {
                    return;
                }
                if (feedbackEdit.getText().length() <= maxFeedbackLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    feedbackEdit.setText(s);
                    feedbackEdit.setSelection(tempSelection);
                } else {
                    // For example, pasting into the feedback field so that it holds 520 characters
                    // with the cursor at 400 gives 400 - 20 = 380. The 20 characters before the
                    // cursor are removed and the cursor is placed at 380.
                    int cutStart = selectionEnd - (s.length() - maxFeedbackLength);
                    s.delete(cutStart, selectionEnd);
                    feedbackEdit.setText(s);
                    feedbackEdit.setSelection(cutStart);
                }
            }
        });

    }

    /**
     * Returns true only when the view is an EditText and the touch point lies outside its
     * rectangle. A null view or any other view type gives false, so the keyboard is left alone.
     * The view's position comes from getLocationInWindow and is compared with the event's
     * window-relative x and y.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int location[] = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a point exactly on an edge counts as outside.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        } else {
            return false;
        }
    }

    /**
     * Order matters here. The screen size must be stored before initViews, which sizes every view
     * from it.
     */
    @Override
    public void initData() {
        super.initData();

        //隐藏最上面的状态栏起到全屏的作用
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bounds bounds = super.getScreenSize();
        screenWidth = bounds.getWidth();
        screenHeight = bounds.getHeight();
        // Keeps the soft keyboard from opening on its own when the screen is shown; it appears
        // only once a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    /**
     * A press (ACTION_DOWN) outside the focused text field closes the keyboard and is then
     * dispatched as usual, so the tap still reaches its target. Every other action goes to the
     * window first and falls back to onTouchEvent, the same route Activity.dispatchTouchEvent
     * takes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, event)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // view cannot be null here, because isTouchOutsideEditText returns false for
                    // null.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_feedback");
    }

    /**
     * Matches the clicked view by resolving each button's id from its resource name on every
     * click. The back button goes to the About route. The submit button needs non-empty feedback
     * text and a network connection; the contact field may be left empty.
     */
    public void onClick(View v) {
        if (getResources().getIdentifier("btn_about_english_feedback_back", "id", this.getPackageName()) == v.getId()) {
            navigateTo("/com/rallarex/passportreader/AboutActivity");
        } else if (getResources().getIdentifier("imgbtn_submit_feedback", "id", this.getPackageName()) == v.getId()) {
            Toast toast;
            View view;
            TextView showToast_text;
            if (feedbackEdit.getText().length() > 0) {
                boolean flag = NetworkUtil.isNetworkAvailable(this);
                if (flag) {
                    //可以连接网络上传反馈信息
                    FeedbackTask feedbackTask = new FeedbackTask(this, feedbackEdit, contactEdit, this);
                    feedbackTask.execute();

                } else {//不能连接网络
                    // Without a network, a centred custom toast shows the "please_connect_network"
                    // string, using the shared "toast_layout" view inflated with no parent.
                    toast = new Toast(this);
                    view = LayoutInflater.from(this).inflate(getResources().getIdentifier("toast_layout", "layout", this.getPackageName()), null);
                    showToast_text = (TextView) view.findViewById(getResources().getIdentifier("showToastInformation", "id", this.getPackageName()));
                    showToast_text.setText(getString(getResources().getIdentifier("please_connect_network", "string", this.getPackageName())));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.show();

                }

            } else {
                // With empty feedback, the same custom toast shows the "please_write_feedback"
                // string instead.
                toast = new Toast(this);
                view = LayoutInflater.from(this).inflate(getResources().getIdentifier("toast_layout", "layout", this.getPackageName()), null);
                showToast_text = (TextView) view.findViewById(getResources().getIdentifier("showToastInformation", "id", this.getPackageName()));
                showToast_text.setText(getString(getResources().getIdentifier("please_write_feedback", "string", this.getPackageName())));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.show();


            }
        }
    }

    /**
     * Only the first back event of a press, with repeat count 0, goes to the About route and is
     * consumed. Repeats and all other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            navigateTo("/com/rallarex/passportreader/AboutActivity");

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
