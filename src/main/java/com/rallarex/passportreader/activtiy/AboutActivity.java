/*
 * The About screen: its three buttons open the operation manual or the feedback form, or return to
 * the main screen, and the hardware back key also returns to the main screen. View and layout ids
 * are looked up by name through BaseActivity, and each routed move finishes this screen as it
 * goes.
 */
package com.rallarex.passportreader.activtiy;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/com/rallarex/passportreader/AboutActivity")
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initData() {
        super.initData();
        findViewById(getViewId("btn_about_back")).setOnClickListener(this);
        findViewById(getViewId("btn_about_manual")).setOnClickListener(this);
        findViewById(getViewId("btn_about_feedback")).setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return getLayoutId("activity_about");
    }

    @Override
    public void onClick(View v) {
        // Ids are matched by name lookup, so btn_about_back and any other unmatched view fall
        // through to the last branch, the main screen.
        if (v.getId() == getViewId("btn_about_manual")) {
            // The manual is not routed, so it is opened by class.
            startActivity(new Intent(this, OperationManualActivity.class));
            finish();
        } else if (v.getId() == getViewId("btn_about_feedback")) {
            navigateTo("/com/rallarex/passportreader/FeedBackActivity");
        } else {
            navigateTo("/com/rallarex/passportreader/MainActivity");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled here, and it consumes the event; auto-repeats of a
        // held back key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            navigateTo("/com/rallarex/passportreader/MainActivity");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
