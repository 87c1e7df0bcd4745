package net.renraria.ghasedak.web;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class XmlUtils {

	/** Parses xml with the DOM parser; null when it cannot be parsed. */
	public static Document parseDocument(String xml) {
		try {
			// Any parse error, including null input, returns null instead of throwing.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The trimmed text of the node, or null for no node. */
	public static String getNodeText(Node node) {
		if (node == null)
			return null;
		// The text of all descendants, joined and then trimmed.
		return node.getTextContent().trim();
	}

}
