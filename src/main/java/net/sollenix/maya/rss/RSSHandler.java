/*
 * SAX handler that turns an RSS feed into the list of its item titles. startElement opens a buffer
 * only for a title inside an item, characters appends text to that buffer, and endElement stores
 * the trimmed text and drops the buffer.
 */
package net.sollenix.maya.rss;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an RSS feed: collects the title of each item, in order.
 */
public class RSSHandler extends DefaultHandler {

	private List<String> rssContent = new ArrayList<String>();
	/**
	 * Keeps the channel's own title out: title elements outside any item are ignored.
	 */
	private boolean inItem;
	private StringBuilder title;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("item".equals(qName))
			inItem = true;
		else if (inItem && "title".equals(qName))
			title = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node over several calls, so text is appended until the title
		// ends.
		if (title != null)
			title.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("item".equals(qName)) {
			inItem = false;
		} else if (title != null && "title".equals(qName)) {
			rssContent.add(title.toString().trim());
			// Clearing the buffer stops later text from being added to the title.
			title = null;
		}
	}

	public List<String> getRssContent() {
		return rssContent;
	}
}
