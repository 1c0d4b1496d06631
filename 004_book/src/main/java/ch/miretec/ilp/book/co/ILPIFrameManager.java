/*
 * Collects the src URLs of iframe elements from HTML into a set held by a lazily created shared
 * instance, so later calls can ask whether a URL came from an iframe.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ILPIFrameManager {

	private final static ILogger logger = ILPLogManager.getLogger(ILPIFrameManager.class);
	 private static ILPIFrameManager instance;

	 /**
	  * The constructor is public, so instances created directly keep their own separate URL sets.
	  */
	 public static ILPIFrameManager getInstance() {
	     if(instance == null) {
	         instance = new ILPIFrameManager();
	     }
	     return instance;
	 }
	 
	 /**
	  * Only grows; URLs are stored exactly as written in the src attribute.
	  */
	 private Set<String> iframeUrls = new HashSet<String>();
	 
	 public ILPIFrameManager() {}
	 
		/**
		 * Jsoup gives an empty string for a missing src, which isNotBlank skips.
		 */
		public void parseAndFindIFrameURLs(String response) {
			try {
				Document doc = Jsoup.parse(response);
		        Elements iFrameElements = doc.select("iframe");
		        for (Element iframeElement : iFrameElements) {
		            String iframeSrc = iframeElement.attr("src");
		            if(StringUtils.isNotBlank(iframeSrc)) {
		            	iframeUrls.add(iframeSrc);
		            }
		        }
			} catch(Exception e) {
				logger.error("Could not check html for iFrame: ", e);
			}
		}
		
		/**
		 * Exact string match, so a relative src matches only that same string.
		 */
		public boolean isIFrameUrl(String url) {
			return iframeUrls.contains(url);
		}
	
}
