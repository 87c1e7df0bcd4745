/*
 * Downloads a text file from the URL given as the first execute argument and returns its content
 * as a list of string fields, working on a worker thread. AuthenticationService waits for this
 * list and reads field 5 as the server version code.
 */
package net.renraria.ghasedak.Service;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class VersionFetchTask extends AsyncTask {
	final AuthenticationService service;
	Context context;

	public VersionFetchTask(AuthenticationService service,Context context) {
		this.service = service;
		this.context = context;
	}

	// the first line is split on commas; every further line is appended to the last field
	private synchronized ArrayList readCsvLines(String... strings) {
		// A malformed URL or an I/O error returns the fields read so far, possibly an empty list,
		// but never null.
		ArrayList fields = new ArrayList();
		try {
			URL url = new URL(strings[0]);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					url.openStream()));
			int lineIndex = 0;

			String line;
			while ((line = reader.readLine()) != null) {
				if (lineIndex == 0) {
					// For example, first line "a,b,c" and second line "d" give [a, b, "c\nd"].
					// String.split drops trailing empty fields, so "a,b,," gives two fields.
					String[] splitLine = line.split(",");
					for (int i = 0; i < splitLine.length; i++)
						fields.add(splitLine[i]);
					lineIndex++;
				} else {
					// An empty first line splits into one empty field, so last is 0 and later
					// lines still have a field to join.
					int last = fields.size() - 1;
					String temp = (String) fields.get(last);
					temp += '\n' + line;
					fields.remove(last);
					fields.add(temp);
				}
			}
			reader.close();
		} catch (MalformedURLException ex) {

		} catch (IOException ex) {

		}
		return fields;
	}

	@Override
	protected Object doInBackground(Object[] objParam) {
		return readCsvLines((String[]) objParam);
	}

	@Override
	protected synchronized void onPreExecute() {

	}
}
