/*
 * Uploads captured files in the background, choosing the method from the saved upLoadType
 * preference: 1 posts each file over HTTP, 2 stores the files on an FTP server, and any other
 * value uploads nothing and shows nothing. doInBackground treats params[0..2] as file paths and
 * records its outcome in the fields result1, result2, ftpResult and errorMessage. onPostExecute
 * then reads those fields on the UI thread to pick a toast. On success it deletes the files at
 * params[1] and params[2] and navigates through ShowResultActivity, so the context has to be that
 * activity.
 */
package com.rallarex.passportreader.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarex.passportreader.activtiy.ShowResultActivity;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class UploadTask extends AsyncTask<String, String, String> {
	private Context context;
	/**
	 * Default HTTP endpoint used when no defaultHttpURL is saved; the file name is appended
	 * directly after fileName=.
	 */
	public static String uploadUrl = "https://203.0.113.10:443/emailServer/"
			+ "servlet/UploadFile?fileName=";

	/**
	 * result1 and result2 hold the outcome of the two HTTP uploads, 1 for success and 0 for
	 * failure; a path left empty counts as 1.
	 */
	private int result1 = 0, status = 1, result2 = 0;
	private String file2Path;
	private String file1Path;
	private String errorMessage = "";
	private String ftpResult;
	private int uploadType;// 0:不上传 1:http 2:ftp

	public UploadTask(Context context) {
		super();
		this.context = context;
		// Read once here, so changing the preference after construction does not affect this task.
		uploadType = SharedPrefs.getInt(context, "upLoadType", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Sends the file's raw bytes as the POST body to urlPath plus saveName and returns 1, or 0 on
	 * any exception. The response body is never read, but opening getInputStream completes the
	 * request and turns an HTTP error status into an IOException.
	 */
	public int uploadByHttp(String urlPath, String saveName, String uploadPath) {
		int status = 1;
		try {
			URL url = new URL(urlPath + saveName);
			HttpURLConnection connet = (HttpURLConnection) url
					.openConnection();
			connet.setDoInput(true);
			connet.setDoOutput(true);
			connet.setRequestMethod("POST");
			connet.setRequestProperty("content-type", "text/html");
			BufferedOutputStream bufferOut = new BufferedOutputStream(
					connet.getOutputStream());

			File file = new File(uploadPath);
			FileInputStream fin = new FileInputStream(file);

			int readedBytes = 0;
			byte[] buf = new byte[1024];
			// Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
			while ((readedBytes = fin.read(buf, 0, 1024)) > 0) {
				bufferOut.write(buf, 0, readedBytes);
			}
			bufferOut.flush();
			fin.close();
			DataInputStream ein = new DataInputStream(
					connet.getInputStream());
			status = 1;

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex);
			status = 0;
		}
		return status;
	}

	/**
	 * ftp上传功能
	 * 
	 * @param url
	 *            地址
	 * @param port
	 *            端口
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param path
	 *            远程目录
	 * @return "1" 表示成功, "0" 表示失败
	 */
	@SuppressWarnings("unused")
	public String uploadByFtp(String url, int port, String username,
			String password, String path, String filename1,
			String filename2, String filename3) {
		// Uploads start only after a successful login with a positive reply code; otherwise
		// errorMessage gets the upLoadFailedInfo2 text and "0" is returned.
		FTPClient ftp = new FTPClient();

		String returnResult = "0";
		try {

			int reply;
			ftp.connect(url, port);
			boolean result = ftp.login(username, password);
			reply = ftp.getReplyCode();
			if (result && FTPReply.isPositiveCompletion(reply)) {
				// The makeDirectory result is ignored, so an existing directory does not stop the
				// upload; a relative path such as idcapture is resolved from the login directory.
				ftp.makeDirectory(path);
				ftp.changeWorkingDirectory(path);
				ftp.setBufferSize(1024);
				ftp.setControlEncoding("UTF-8");
				// Passive mode makes the client open the data connection, and binary type keeps
				// image bytes unchanged.
				ftp.enterLocalPassiveMode();
				ftp.setFileType(ftp.BINARY_FILE_TYPE);
				InputStream is1 = null;
				// Every file must be stored for the upload to count as done
				boolean stored = true;
				// filename1 and filename3 are optional and skipped when null or empty, but
				// filename2 is opened every time, so it is required.
				if (filename1 == null || filename1.equals("")) {

				} else {
					is1 = new FileInputStream(filename1);
					// The remote name is the part after the last slash, e.g. dir/a.jpg becomes
					// a.jpg; with no slash, lastIndexOf gives -1 and the whole string is kept.
					String picName = filename1.substring(
							filename1.lastIndexOf("/") + 1,
							filename1.length());
					stored &= ftp.storeFile(picName, is1);// 上传
					is1.close();
				}

				InputStream is2 = new FileInputStream(filename2);
				String fileName = filename2.substring(
						filename2.lastIndexOf("/") + 1,
						filename2.length());
				stored &= ftp.storeFile(fileName, is2);
				InputStream is3 = null;

				if (filename3 == null || filename3.equals("")) {

				} else {
					is3 = new FileInputStream(filename3);
					String picName2 = filename3.substring(
							filename3.lastIndexOf("/") + 1,
							filename3.length());
					stored &= ftp.storeFile(picName2, is3);
					is3.close();
				}
				// A single failed storeFile leaves the result at "0", with the upload_File_failed
				// text.
				if (stored) {
					returnResult = "1";
				} else {
					errorMessage = context.getString(context.getResources().getIdentifier(
							"upload_File_failed", "string", context.getPackageName()));
				}
				is2.close();
			} else {
				errorMessage = context
						.getString(context.getResources().getIdentifier(
								"upLoadFailedInfo2", "string",
								context.getPackageName()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e);
			errorMessage = e.toString();
			// 根据异常信息中的片段判断是否为连接失败; a shorter text is shown whole
			String err = e.toString().length() < 44 ? e.toString() : e.toString().substring(27, 44);
			errorMessage = err;
			// A match replaces the fragment with the upLoadFailedInfo string; otherwise the
			// fragment itself becomes the message.
			if (err.equals("on: Unable to res") || err.equals("failed to connect")
					|| err.equals("ttempting data co") || err.equals("ailed to connect ")
					|| err.equals("tion: failed to c") || err.equals("Connection refuse")) {
				errorMessage = context.getString(context.getResources().getIdentifier(
						"upLoadFailedInfo", "string", context.getPackageName()));
			}
		} finally {
			try {
				// Runs on every path; a disconnect error overwrites any earlier errorMessage but
				// leaves the return value unchanged.
				ftp.disconnect();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				errorMessage = context.getString(context.getResources().getIdentifier(
						"closeException", "string", context.getPackageName()));
			}
		}
		return returnResult;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[1] and params[2] are the paths deleted after a successful upload; params[0] is
		// passed on only in the FTP branch.
		file2Path = params[2];
		file1Path = params[1];
		String filename = null;
		if (uploadType == 1) {// http
			String url = SharedPrefs.getString(context, "defaultHttpURL", uploadUrl);
			// An empty path counts as success, so an absent file does not block the success toast.
			if (params[1] == null || params[1].equals("")) {
				result1 = 1;
			} else {
				filename = params[1].substring(params[1].lastIndexOf("/") + 1,
						params[1].length());
				result1 = uploadByHttp(url, filename, params[1]);
			}
			if (params[2] == null || params[2].equals("")) {
				result2 = 1;
			} else {
				filename = params[2].substring(params[2].lastIndexOf("/") + 1,
						params[2].length());
				result2 = uploadByHttp(url, filename, params[2]);
			}
		} else if (uploadType == 2) {// ftp

			// -1 marks an unsaved port, which falls back to 21, the standard FTP control port.
			int port = SharedPrefs.getInt(context, "ftp_port", -1);
			if (port == -1)
				port = 21;
			String url, path, userName, passWord;
			// With no remote path saved, files go to the idcapture directory, otherwise to the
			// saved path; both branches read the same host and credentials.
			if (SharedPrefs.getString(context, "ftp_remotePath", "").equals("")) {// 远程路径为空
				url = SharedPrefs.getString(context, "ftp_ip", "");
				userName = SharedPrefs.getString(context, "ftp_username", "");
				passWord = SharedPrefs.getString(context, "ftp_password", "");
				ftpResult = uploadByFtp(url, port, userName, passWord, "idcapture", params[0],
						params[1], params[2]);
			} else {//其他情况
				url = SharedPrefs.getString(context, "ftp_ip", "");
				userName = SharedPrefs.getString(context, "ftp_username", "");
				passWord = SharedPrefs.getString(context, "ftp_password", "");
				path = SharedPrefs.getString(context, "ftp_remotePath", "");
				ftpResult = uploadByFtp(url, port, userName, passWord, path, params[0],
						params[1], params[2]);
			}
		}
		// Results reach onPostExecute through the fields, not through this value.
		return "";

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (uploadType == 1) {// http
			// Success needs status and both HTTP results equal to 1; a 0 in any of them leads to
			// the upload_File_failed toast further down.
			if (status == 1 && result1 == 1 && result2 == 1) {
				Toast.makeText(
						context,
						context.getString(context.getResources().getIdentifier(
								"upload_success", "string",
								context.getPackageName())), Toast.LENGTH_SHORT).show();
				((ShowResultActivity) context).deleteImageFile(file2Path);
				((ShowResultActivity) context).deleteImageFile(file1Path);
				((ShowResultActivity) context)
						.navigateTo("/com/rallarex/passportreader/MainActivity");
			} else if (result2 == 2 || status == 2 || result1 == 2) {
				// Inflates toast_layout so the message appears centred in a custom view.
				Toast toast = new Toast(context);
				View view = LayoutInflater.from(context).inflate(
						context.getResources().getIdentifier("toast_layout", "layout",
								context.getPackageName()), null);
				TextView tv = (TextView) view.findViewById(context.getResources()
						.getIdentifier("showToastInformation", "id",
								context.getPackageName()));
				tv.setText(context.getString(context.getResources().getIdentifier(
						"URL_Failed", "string", context.getPackageName())));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(view);
				toast.show();
			} else if (result2 == 0 || status == 0
					|| result1 == 0) {
				Toast toast = new Toast(context);
				View view = LayoutInflater.from(context).inflate(
						context.getResources().getIdentifier("toast_layout", "layout",
								context.getPackageName()), null);
				TextView tv = (TextView) view.findViewById(context.getResources()
						.getIdentifier("showToastInformation", "id",
								context.getPackageName()));
				tv.setText(context.getString(context.getResources().getIdentifier(
						"upload_File_failed", "string", context.getPackageName())));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(view);
				toast.show();
			}
		} else if (uploadType == 2) {// ftp
			// For uploadType 2, doInBackground's FTP branch is the one that sets ftpResult, and
			// this check depends on it being set.
			if (ftpResult.equals("1")) {
				Toast.makeText(
						context,
						context.getString(context.getResources().getIdentifier(
								"upload_success", "string",
								context.getPackageName())), Toast.LENGTH_SHORT).show();
				((ShowResultActivity) context).deleteImageFile(file2Path);
				((ShowResultActivity) context).deleteImageFile(file1Path);
				((ShowResultActivity) context)
						.navigateTo("/com/rallarex/passportreader/MainActivity");
			} else if (ftpResult.equals("0")) {
				Toast toast = new Toast(context);
				View view = LayoutInflater.from(context).inflate(
						context.getResources().getIdentifier("toast_layout", "layout",
								context.getPackageName()), null);
				TextView tv = (TextView) view.findViewById(context.getResources()
						.getIdentifier("showToastInformation", "id",
								context.getPackageName()));
				// Shows whichever errorMessage uploadByFtp set last, either a string resource or
				// the raw exception fragment.
				tv.setText(errorMessage);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(view);
				toast.show();
			}
		}
	}
}
