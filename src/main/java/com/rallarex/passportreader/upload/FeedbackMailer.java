/*
 * Reports feedback to a remote service and returns the integer it gives back. The three arguments
 * are passed under the keys "subject", "content" and "contact". The endpoint comes from the
 * "feedbackEndpoint" preference or the built-in constant, and the reply's "result" value is parsed
 * as an int.
 */
package com.rallarex.passportreader.upload;

import com.rallarex.passportreader.MyApplication;

public class FeedbackMailer {
	private static final String NAMESPACE = "http://webservice.example/";
	private static final String METHOD_NAME = "doEmailforAndroid";

	private static final String ENDPOINT = "https://203.0.113.10:443/emailServer/emailService?";

	private static int lastResult = 1;

	// Returns the service's result code; 1 on any failure
	public static int sendFeedback(String companyNme, String content, String android, String idinformation) {
		try {
			b.c.c.g request = new b.c.c.g(NAMESPACE, METHOD_NAME);
			request.b("subject", companyNme);
			request.b("content", content);
			request.b("contact", android);

			b.c.a_2 envelope = new b.c.c.i(110);
			envelope.b_4 = request;
			envelope.a(request);

			b.c.d.a_2 ht = new b.c.d.a_2(SharedPrefs.getString(MyApplication.getInstance(), "feedbackEndpoint", ENDPOINT));
			ht.a(null, envelope);

			b.c.c.g samapleObj = (b.c.c.g) envelope.a;
			lastResult = Integer.valueOf(samapleObj.a("result").toString());
			return lastResult;

		} catch (Exception e) {
		}
		// A non-numeric "result" also ends here, through the NumberFormatException from
		// Integer.valueOf. FeedbackTask counts only 0 as success.
		lastResult = 1;
		return 1;
	}
}
