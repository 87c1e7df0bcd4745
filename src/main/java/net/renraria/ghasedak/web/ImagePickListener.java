package net.renraria.ghasedak.web;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the small XML documents read from the assets.
 */
public final class ImagePickListener {

	/** Parses the given XML text; null when it is not well formed. */
	public static Document parseDocument(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The trimmed text of the node, null for a null node. */
	public static String getNodeText(Node node) {
		return node == null ? null : node.getTextContent().trim();
	}
}
