/*
 * Returns the text stored in the asset icc.txt, an XML document, under the element named after the
 * current network's country code.
 */
package net.renraria.ghasedak.web;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class IccReader {

	public static String readIccCountryCode(Context context) {

		TelephonyManager _telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String _countryName = _telephonyManager.getNetworkCountryIso();
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open("icc.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 1024);
		StringBuilder builder = new StringBuilder();
		String line = "";
		try {
			// Lines are concatenated without newlines before the whole text is parsed as XML.
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String _res = builder.toString();
		Document _xml = XmlUtils.parseDocument(_res);
		Element _element = (Element) _xml.getElementsByTagName("icc").item(0);
		NodeList _icc;
		// Uses the first icc element and, within it, the first element whose tag is the ISO
		// country code in upper case, e.g. "ir" becomes IR.
		_icc = _element.getElementsByTagName(_countryName.toUpperCase());
		return XmlUtils.getNodeText(_icc.item(0));
	}

}
