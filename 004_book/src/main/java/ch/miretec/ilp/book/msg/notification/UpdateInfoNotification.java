/*
 * Renders update-info notifications whose title and sender are read by MessageXmlReader.
 * getHtmlContent builds an HTML block from the German info elements under the first updateInfo
 * element. From each of them it reads the first title, header and footer and every items/item
 * text, then buildHtml lays these out as an h2 heading, a header paragraph, a square-bulleted list
 * and a footer paragraph, each value passed through escapeHtml. This type provides no lead text.
 */
package ch.miretec.ilp.book.msg.notification;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.MessageXmlReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateInfoNotification extends AbstractNotificationConverter{
	
	private static ILogger logger = ILPLogManager.getLogger(UpdateInfoNotification.class);
	
	@Override
	public String getTextContent(IAMessage message) {
		return MessageXmlReader.getTitle(message.getPayload());
	}
	
	@Override
	public String getSender(IAMessage message) {
		return MessageXmlReader.getSender(message.getPayload());
	}
	
	@Override
	public String getHtmlContent(IAMessage message) {
		try {
			XmlDocument document = new XmlDocument(message.getPayload());
			XmlElement root = document.getRoot();
			
			XmlElement updateInfoElement = root.findFirstDescendant("updateInfo", null);
			
			// A payload without an updateInfo element gives an empty string and a warning rather
			// than an empty HTML skeleton.
			if (updateInfoElement == null){
				logger.warn("No update elem found");
				return ""; 
			}
			
			// The language is fixed to "de" here, independent of the app's language setting.
			List<XmlElement> infoElements = updateInfoElement.selectElements(String.format("info[@language = '%s']", "de"));
			
			String title = "";
			String header = "";
			String footer = "";
			List<String> items = new ArrayList<>();
			
			// With several German info elements, title, header and footer come from the last one
			// while items collect from all of them; with none, every part stays empty and the
			// empty skeleton is still rendered.
			for (XmlElement info: infoElements){
				title = extractTitle(info);
				header = extractHeader(info);
				items.addAll (extractItems(info));
				footer = extractFooter(info);
			}
			
			return buildHtml(title, header, items, footer);
			
		} catch (Exception ex){
			logger.error("Could not get message content as html. message: " + message, ex);
		}
		// Reached after any failure, such as a payload that does not parse or has no root, and
		// gives an empty string.
		return "";
	}

	private String extractTitle(XmlElement info) {
		Iterator<XmlElement> iterator = info.selectElements("title").iterator();
		if (iterator.hasNext()) {
			return iterator.next().getText();
		}
		return "";
	}

	private String extractHeader(XmlElement info) {
		Iterator<XmlElement> iterator = info.selectElements("header").iterator();
		if (iterator.hasNext()) {
			return iterator.next().getText();
		}
		return "";
	}
	
	private List<String> extractItems(XmlElement info) {
		List<String> items = new ArrayList<>();
		List<XmlElement> nodes = info.selectElements("items/item");
		for (XmlElement node : nodes){
			String item = node.getText();
			items.add(item);
		}
		return items;
	}
	
	private String extractFooter(XmlElement info) {
		Iterator<XmlElement> iterator = info.selectElements("footer").iterator();
		if (iterator.hasNext()) {
			return iterator.next().getText();
		}
		return "";
	}
	
	private String buildHtml(String title, String header, List<String> items, String footer) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(String.format("<h2  class='updateInfo'>%s</h2>", escapeHtml(title)));
		
		buffer.append("<div class='description'>");

		buffer.append(String.format("<p  class='updateInfo'>%s</p>", escapeHtml(header)));
		
		buffer.append("<ol style='list-style-type:square;'>");
		for (String item: items){
			buffer.append(String.format("<li class='description' >%s</li>", escapeHtml(item)));
		}
		buffer.append("</ol>");
		
		buffer.append(String.format("<p  class='updateInfo'>%s</p>", escapeHtml(footer)));
		
		buffer.append("</div>");
		return buffer.toString();
	}

	/**
	 * Ampersands are replaced first so the entities added by the later replacements are not
	 * escaped again; for example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null input is
	 * returned as null, which String.format in buildHtml prints as "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	@Override
	public String getLeadText(IAMessage message) {
		return null;
	}

}
