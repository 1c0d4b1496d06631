package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;

import java.net.URL;

public class NewsHtmlBuilder {
	private static ILogger logger = ILPLogManager.getLogger(NewsHtmlBuilder.class);	
	
	/**
	 * Tries an app-specific variant first, then the plain name in the app config bundle, then in
	 * the config bundle. With app code abc, templates/news/x.html is first looked up as
	 * templates/news/abc_x.html. If none exists it logs and returns null.
	 */
	private String loadTemplate(String templateFileName) {
		String folder = StringHelper.extractLeadingString_beforeLast(templateFileName, "/");
		String file = StringHelper.extractTrailingString_after(templateFileName, "/");
		
		String appId = AppConfig.getInstance().getString("ILPView.app.code");
		String fileName = new StringBuilder(String.valueOf(folder)).append("/").append(appId).append("_").append(file).toString();		
				
		String contents = FileHelper.contentsOfAppConfigBundleResource(fileName);
		if (contents == null) {
			contents = FileHelper.contentsOfAppConfigBundleResource(templateFileName);
		}
		if (contents == null) {
			contents = FileHelper.contentsOfConfigBundleResource(templateFileName);
		}
		if (contents == null) {
			logger.error("Could not load template named: " + templateFileName);
		}
		return contents;
	}
	
	/**
	 * Turns the five HTML-special characters into entities, so sender names and sharing text show
	 * as literal text and not as markup; null passes through as null.
	 */
	private String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	private String loadStructureTemplate() {
		return loadTemplate("templates/news/newsDescriptionStructureHtml.html");		
	}	
	
	/**
	 * Loads the link template on each call and fills in the text and href as given, without
	 * escaping.
	 */
	private String linkHtml(String linkText, String href) {
		return loadTemplate("templates/news/newsLinkTemplate.html")
				.replace("${linkText}", linkText)
				.replace("${href}", href);	
	}	
	
	/**
	 * The count is formatted into the localized description, and the link points to the ebooks
	 * navigation. The title is inserted without escaping.
	 */
	public String buildEbookUpdateNews(String title, int newTitlesCount) {
		String html = loadStructureTemplate();
		
		String description = loadTemplate("templates/news/newEbookUpdatesDescription.html")
			.replace("${description}", LocalizedStrings.localizeFormat("news.bookUpdates.description", new Object[]{String.valueOf(newTitlesCount)}))
			.replace("${links}", linkHtml(LocalizedStrings.localize("news.bookUpdates.link.update"), "ilp://baseNavigation/ebooks"));
		
		
		html = html.replace("${title}", title);
		return html.replace("${description}", description);	
	}	
	
	
	/**
	 * The topic title is formatted into the localized description without escaping, followed by a
	 * line break and a link to the topic.
	 */
	public String buildTopicNews(String title, ILPTopic topic) {
		String html = loadStructureTemplate().replace("${title}", title);
		
		String description = LocalizedStrings.localizeFormat("news.fulltopic.description", new Object[]{topic.getTitle()});
		description = appendTopicLink(description, topic);
		
		return html.replace("${description}", description);	
	}	
	
	/**
	 * The description is only the line break and the link to the transaction overview.
	 */
	@Deprecated
	public String buildEmptyNews(String title, int amount) {
		String html = loadStructureTemplate().replace("${title}", title);
		String description = "";
		
		description = appendTransactionLink(description);				
		
		return html.replace("${description}", description);	
	}	
	
	
	/**
	 * String.replace rejects a null replacement, so the sharing text and sender name must be
	 * non-null. Both are escaped, while the title and the localized sender label are inserted as
	 * given.
	 */
	public String buildSharingNews(String title, String senderName, ILPSharingTransaction tx) {
		String html = loadStructureTemplate();
		
		String shortDescription = loadTemplate("templates/news/newsSharingDescriptionTemplate.html");
		
		shortDescription = shortDescription
				.replace("${lead}", escapeHtml(tx.getText()))
				.replace("${senderTitle}", LocalizedStrings.localize("news.transaction.sender"))
				.replace("${sender}", escapeHtml(senderName));
		
		return html.replace("${title}", title)
				.replace("${description}", appendTransactionLink(shortDescription));		
	}	
	
	/**
	 * Null URLs become empty query values, and URLs are appended without encoding. With both null
	 * the href ends in installerUrl=&p2UpdateUrl=. The result is the title followed by the link,
	 * not the structure template.
	 */
	public String buildAppUpdateNews(String title, URL installerUrl, URL p2UpdateUrl) {
		String installerUrlText = "";
		if (installerUrl != null) {
			installerUrlText = installerUrl.toString();
		}
		String p2UpdateUrlText = "";
		if (p2UpdateUrl != null) {
			p2UpdateUrlText = p2UpdateUrl.toString();
		}		
		String description = title + linkHtml(LocalizedStrings.localize("news.appUpdate.link.update"), 
				new StringBuilder("ilp://command/installAppUpdate?installerUrl=")
					.append(installerUrlText).append("&p2UpdateUrl=")
					.append(p2UpdateUrlText).toString());
		return description;	
	}	
	
	
	/**
	 * Adds a line break and a link whose topicPk parameter is the topic's pk.
	 */
	public String appendTopicLink(String description, ILPTopic topic) {
		description += "<br />";
		description += linkHtml(LocalizedStrings.localize("news.fulltopic.link.showTopic"), "ilp://command/navigateToTopic?topicPk=" + topic.getPk());		
		return description;
	}	
	
	public String appendTransactionLink(String description) {
		description += "<br />";
		description += linkHtml(LocalizedStrings.localize("news.transaction.link.show.transactions"), "ilp://command/navigateToTransactionOverview");		
		return description;
	}	
	
}
