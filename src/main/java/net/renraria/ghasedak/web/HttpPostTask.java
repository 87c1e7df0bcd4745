/*
 * Background task that posts a form and returns the reply body as the task's String result. The
 * caller passes strings in a fixed order: URL, then values for SmsWebClient.paramPKey, simIdKey,
 * brandKey, modelKey and osKey.
 */
package net.renraria.ghasedak.web;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class HttpPostTask extends AsyncTask {
	final SmsWebClient webClient;

	HttpPostTask(final SmsWebClient t) {
		super();
		this.webClient = t;
	}

	private static String postForm(final String... params) {
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(
					SmsWebClient.paramPKey, params[1]));
			nameValuePairs.add(new BasicNameValuePair(
					SmsWebClient.simIdKey, params[2]));
			nameValuePairs.add(new BasicNameValuePair(
					SmsWebClient.brandKey, params[3]));
			nameValuePairs.add(new BasicNameValuePair(
					SmsWebClient.modelKey, params[4]));
			nameValuePairs.add(new BasicNameValuePair(
					SmsWebClient.osKey, params[5]));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream inputStream = entity.getContent();

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream), 1024);
			StringBuilder builder = new StringBuilder();
			String line = "";

			// Reply lines are joined with no separator, so line breaks in the body are lost.
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			bufferedReader.close();
			return builder.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from connecting to reading, yields the empty string instead of an
			// exception.
			return result;
		}
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// The cast needs the argument array itself to be a String[], e.g. execute(new
		// String[]{...}); an Object[] would throw ClassCastException.
		return postForm((String[]) params);
	}
}
