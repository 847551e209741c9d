/*
 * Submits the text of two input fields as feedback off the main thread, then shows a centered
 * toast with the outcome. doInBackground calls FeedbackMailer.sendFeedback with the app name as
 * subject and stores the returned code in a field. onPostExecute runs after it on the main thread
 * and reads that field. All resources are looked up by name at run time through getIdentifier.
 */
package com.rallarex.passportreader.upload;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarex.passportreader.activtiy.FeedBackActivity;

public class FeedbackTask extends AsyncTask<String, String, String> {
	private Context context;
	private EditText contentEdit;
	private EditText contactEdit;
    /**
     * Starts at 1, the failure code, and is replaced by the mailer's code before onPostExecute
     * reads it.
     */
    private int result=1;
	public FeedbackTask(Context context, EditText contentEt,EditText contactEt, Activity activity) {
		this.context = context;
		contactEdit = contactEt;
		contentEdit = contentEt;
	}
	@Override
	protected String doInBackground(String... params) {
		// An empty contact field is sent as the empty string, and the fourth argument is always
		// empty.
		if (contactEdit.getText().length() > 0) {
			result = FeedbackMailer.sendFeedback(context.getString(context.getResources().getIdentifier("app_name", "string",context.getPackageName())),
					contentEdit.getText().toString(), contactEdit.getText().toString(), "");
		} else {
			result = FeedbackMailer.sendFeedback(context.getString(context.getResources().getIdentifier("app_name", "string",context.getPackageName())),
					contentEdit.getText().toString(), "", "");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result2) {
		super.onPostExecute(result2);
		// Only code 0 counts as success. That branch shows the thank_you text and calls
		// navigateTo, which needs the context to be a FeedBackActivity, or the cast throws
		// ClassCastException.
		if (result == 0) {
			Toast toast = new Toast(context);
			View layout = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("toast_layout", "layout",context.getPackageName()), null);
			TextView title = (TextView) layout.findViewById(context.getResources().getIdentifier("showToastInformation", "id",context.getPackageName()));
			title.setText(context.getString(context.getResources().getIdentifier("thank_you", "string",context.getPackageName())));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			toast.show();
			FeedBackActivity feedBack = (FeedBackActivity) context;
			feedBack.navigateTo("/com/rallarex/passportreader/AboutActivity");
		} else {
			Toast toast = new Toast(context);
			View layout = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("toast_layout", "layout",context.getPackageName()), null);
			TextView title = (TextView) layout.findViewById(context.getResources().getIdentifier("showToastInformation", "id",context.getPackageName()));
			title.setText(context.getString(context.getResources().getIdentifier("feedback_failed", "string",context.getPackageName())));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			toast.show();
		}
	}
}
