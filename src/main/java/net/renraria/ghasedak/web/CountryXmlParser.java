package net.renraria.ghasedak.web;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.renraria.ghasedak.model.SelectableItem;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds SelectableItem entries from country elements: name becomes the label, code the value and
 * phoneCode the description.
 */
public final class CountryXmlParser {

	// Objects that help us parse the data
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;

	// Our collection of all Countries
	private final List countries = new ArrayList();

	// This utility method helps us extract
	// data from the XML attributes
	private static String getAttribute(final NamedNodeMap attributeSet,
			final String key) {
		// A missing attribute gives null, which is stored as is on the item.
		Node node = attributeSet.getNamedItem(key);
		return node != null ? node.getNodeValue() : null;
	}

	/**
	 * Returns the live list, not a copy. Each parse call appends to it, so parsing twice
	 * duplicates every country.
	 */
	public final List getCountries() {
		return countries;
	}

	public final void parse(final InputStream is) {
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();

			builder.isValidating();
			Document d;

			// The whole document is parsed before the loop, so a malformed stream is only printed
			// and leaves the list unchanged.
			d = builder.parse(is, null);

			// This is good practice. To make sure
			// that all adjacent nodes of type
			// TEXT are merged together.
			d.getDocumentElement().normalize();
			// Matches country elements at any depth, in document order.
			NodeList ndList = d.getElementsByTagName("country");
			int length = ndList.getLength();

			for (int i = 0; i < length; i++) {
				Node ci = ndList.item(i);
				NamedNodeMap att = ci.getAttributes();
				String label = getAttribute(att, "name");
				String value = getAttribute(att, "code");
				String description = getAttribute(att, "phoneCode");
				// Create a new instance of SelectableItem
				SelectableItem co = new SelectableItem();
				co.label = label;
				co.value = value;
				co.description = description;
				// Store it in the collection
				countries.add(co);
				Log.d("CountryParser", co.toString());
			}

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

	}

}
