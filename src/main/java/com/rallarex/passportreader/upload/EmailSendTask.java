/*
 * Sends one GET request off the main thread to an email servlet, passing a company name and a key,
 * and hands the response body to a Handler. doInBackground runs sendRequest and posts the result
 * as a Message's obj, so the Handler receives it rather than onPostExecute.
 */
package com.rallarex.passportreader.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.rallarex.passportreader.MyApplication;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class EmailSendTask extends AsyncTask<String, String, String>{
	public Handler handler;
	public EmailSendTask(Handler handler){
		this.handler = handler;
	}

	public  String sendRequest(String type, String id) {
		String result = "";
		try {
			// The host comes from the "emailServerHost" preference, with a built-in default, and
			// both parameters are URL-encoded as UTF-8.
			String emailUrl = SharedPrefs.getString(MyApplication.getInstance(), "emailServerHost", "http://feedback.example") + "/emailServer/servlet/SendMessage?companyName=" + encodeParam(type) + "&key=" + encodeParam(id);
			org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
			org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(emailUrl);
			httpGet.addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			HttpResponse httpResp = httpClient.execute(httpGet);
			 int code = httpResp.getStatusLine().getStatusCode();
			 // Only a 200 response yields its body; any other status or any exception leaves the
			 // empty string.
			 if(code == 200){
				 result = org.apache.http.util.EntityUtils.toString(httpResp.getEntity(), "UTF-8");
			 }
			httpClient.getConnectionManager().shutdown();
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null argument into the text "null" before encoding.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	protected String doInBackground(String... params) {
		// params needs at least two elements: the company name, then the key.
		String result = sendRequest(params[0], params[1]);
		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
