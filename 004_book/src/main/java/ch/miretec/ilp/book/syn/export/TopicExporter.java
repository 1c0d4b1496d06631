/*
 * Reads the stateful topics of an issue from BookRepository, turns each into a "topic" XML element
 * and passes the collected "topics" group to the inherited exportIssue. After that, updateLastSync
 * stamps the issue with the current time. topicToElement writes the topic's own attributes, its
 * local store items and, for topics not flagged as user topics, its links. With withLinks true it
 * skips store items lacking a segment or key and nests the asset-exchange links found by each
 * item's key; exportTopics always passes false. The link part reads the topic only after the
 * PersistenceManager refresh that precedes it.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class TopicExporter extends SyncExporter {

	/**
	 * Shared by all instances; used for the error on a failed query and for the summary line after
	 * each export.
	 */
	private static ILogger logger = ILPLogManager.getLogger(TopicExporter.class);

	/**
	 * Exports all topics of the given issue together with their state.
	 */
	public void exportTopics(final ILPIssueDef selectedIssue, String encryptionReference, String syncType, long nErrors) {
		final BookRepository repository = BookRepository.getInstance();
		final List<ILPTopic> dbTopics;
		try {
			dbTopics =
					repository.getStatefulTopics(selectedIssue);
			// An empty result leaves before exportIssue and updateLastSync, so an issue with no
			// stateful topics produces no export and keeps its previous last-sync time.
			if (dbTopics.isEmpty()) {
				return;
			}
		} catch (MigrationException e) {
			// A MigrationException from the query is logged, reported through the view helper's
			// warning code, and ends the export without touching the last-sync time.
			logger.error("Could not select topics of issue: " + selectedIssue.getIssueId() + " for exporting", e);
			AppConfig.getInstance().getViewHelper().displayWarningCode(
							"message.synchronize.error"
					);
			return;
		}

		final XmlElement group = XmlQuery.newElement("topics");
		// n counts the converted topics and is used only in the log message below.
		int n = 0;
		for (final ILPTopic topic : dbTopics) {
			n++;
			// The store items are copied into a List because topicToElement tests it for emptiness
			// and iterates it; passing false means no item is skipped and no asset-exchange links
			// are attached.
			final List<ILPLocalStoreItem> localStoreItems = ConverterUtil.convertForeignCollectionToList(topic.getLocalStoreItems());
			group.addElement(topicToElement(topic, localStoreItems, false));
		}
		exportIssue(selectedIssue, group, encryptionReference, syncType);
		// The caller's nErrors fills the "changed" slot and encryptionReference the kind slot; for
		// example 3 topics with nErrors 1 logs "Exported 3 (1 changed) ...".
		logger.info(String.format(Locale.ENGLISH, "Exported %d (%d changed) %s of issue: %s", n, nErrors, encryptionReference, selectedIssue.getIssueId()));
		// Reached only after exportIssue returned normally, so the last-sync time is set only once
		// the group was handed over.
		updateLastSync(selectedIssue, new DateTime());
	}

	/**
	 * Builds one "topic" element; attributes backed by nullable getters are left out when unset,
	 * so an unset flag differs from false, while order, subOrder and bookmarkColorIndex are always
	 * written with a fallback.
	 */
	public XmlElement topicToElement(
			final ILPTopic dbTopic,
			List<ILPLocalStoreItem> localStoreItems,
			boolean withLinks) {
		final XmlElement xmlTopic = XmlQuery.newElement("topic");
		xmlTopic.setAttribute(XmlQuery.newAttribute("order", ConverterUtil.convertNumberToString_defaultValue(dbTopic.getOrder(), "")));
		// A missing subOrder is written as "0", unlike order, which falls back to an empty string.
		xmlTopic.setAttribute(XmlQuery.newAttribute("subOrder", ConverterUtil.convertNumberToString_defaultValue(dbTopic.getSubOrder(), "0"))); // 0 == default
		if (dbTopic.getTitle() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("title", dbTopic.getTitle()));
		}
		if (dbTopic.getAccessPath() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("accessPath", dbTopic.getAccessPath()));
		}
		if (dbTopic.getReference() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("topicReference", dbTopic.getReference()));
		}
		if (dbTopic.getBookmarked() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("bookmarked", ConverterUtil.convertBooleanToString(dbTopic.isBookmarked())));
		}
		xmlTopic.setAttribute(XmlQuery.newAttribute("bookmarkColorIndex", ConverterUtil.convertNumberToString_defaultValue(dbTopic.getBookmarkColorIndex(), "")));
		if (dbTopic.getSelected() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("selected", ConverterUtil.convertBooleanToString(dbTopic.isSelected())));
		}
		if (dbTopic.getProcessed() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("processed", ConverterUtil.convertBooleanToString(dbTopic.isProcessed())));
		}
		if (dbTopic.getUserTopic() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("userTopic", ConverterUtil.convertBooleanToString(dbTopic.isUserTopic())));
		}
		if (dbTopic.getTag() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("tag", dbTopic.getTag()));
		}
		if (dbTopic.getLastAccess() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("lastAccess", ConverterUtil.formatISOTimestamp(dbTopic.getLastAccess())));
		}
		if (dbTopic.getLastUpdate() != null) {
			xmlTopic.setAttribute(XmlQuery.newAttribute("lastUpdate", ConverterUtil.formatISOTimestamp(dbTopic.getLastUpdate())));
		}
		// a topic may have localstore items
		if (!localStoreItems.isEmpty()) {
			final XmlElement xmlLocalStoreItemRoot = new XmlElement("localStoreItems");
			for (final ILPLocalStoreItem localStoreItem : localStoreItems) {
				if (withLinks && (localStoreItem.getSegment() == null || localStoreItem.getSegment().isEmpty()
								|| localStoreItem.getKey() == null || localStoreItem.getKey().isEmpty())) {
					// skip items without segment or key
					continue;
				}
				final XmlElement xmlLocalStoreItem = new XmlElement("localStoreItem");
				xmlLocalStoreItem.setAttribute(XmlQuery.newAttribute("segment", localStoreItem.getSegment()));
				xmlLocalStoreItem.setAttribute(XmlQuery.newAttribute("key", localStoreItem.getKey()));
				xmlLocalStoreItem.setAttribute(XmlQuery.newAttribute("value", localStoreItem.getValue()));
				if (withLinks) {
					// add the asset-exchange links referencing this item
					final String localStoreItemKey = localStoreItem.getKey();
					final List<ILPLink> linksToLocalStoreItems =
							BookRepository.getInstance().findLinksByLocalStoreItemKey(localStoreItemKey);
					// A null or empty lookup result leaves the item without assetExchange
					// children.
					if (linksToLocalStoreItems != null && !linksToLocalStoreItems.isEmpty()) {
						for (final ILPLink link : linksToLocalStoreItems) {
							// Only asset-exchange links are nested; the link's url is written as
							// relativeFilePath and its asset exchange url as url.
							if (link.getLinkType() != ILPLink.LinkType.LINK_TYPE_ASSET_EXCHANGE) {
								continue;
							}
							final XmlElement xmlAssetExchange = new XmlElement("assetExchange");
							xmlAssetExchange.setAttribute(XmlQuery.newAttribute("url", link.getAssetExchangeUrl()));
							xmlAssetExchange.setAttribute(XmlQuery.newAttribute("fileReference", link.getFileReference()));
							xmlAssetExchange.setAttribute(XmlQuery.newAttribute("relativeFilePath", link.getUrl()));
							xmlAssetExchange.setAttribute(XmlQuery.newAttribute("mimeType", link.getMimeType()));
							xmlLocalStoreItem.addElement(xmlAssetExchange);
						}
					}
				}
				xmlLocalStoreItemRoot.addElement(xmlLocalStoreItem);
			}
			xmlTopic.addElement(xmlLocalStoreItemRoot);
		}
		// The refresh comes before isUserTopic and getLinks are read below, so the link check and
		// output run on the refreshed topic.
		PersistenceManager.getInstance().refreshTopic(dbTopic);
		// Links are written only for topics whose userTopic flag is null or false; the null test
		// comes first so a null Boolean is never unboxed.
		if ((dbTopic.isUserTopic() == null || !dbTopic.isUserTopic()) && !dbTopic.getLinks().isEmpty()) {
			final XmlElement xmlLinkRoot = new XmlElement("links");
			for (final ILPLink dbLink : dbTopic.getLinks()) {
				final XmlElement xmlLink = XmlQuery.newElement("link");
				if (dbLink.getName() != null) {
					xmlLink.setAttribute(XmlQuery.newAttribute("name", dbLink.getName()));
				}
				if (dbLink.getUrl() != null) {
					xmlLink.setAttribute(XmlQuery.newAttribute("url", dbLink.getUrl()));
				}
				if (dbLink.getFileReference() != null) {
					xmlLink.setAttribute(XmlQuery.newAttribute("fileReference", dbLink.getFileReference()));
				}
				if (dbLink.getMimeType() != null) {
					xmlLink.setAttribute(XmlQuery.newAttribute("mimeType", dbLink.getMimeType()));
				}
				if (dbLink.getLocalStoreItemKey() != null) {
					xmlLink.setAttribute(XmlQuery.newAttribute("localStoreItemKey", dbLink.getLocalStoreItemKey()));
				}
				// type and creationDate are written on every link, type as an empty string when no
				// type code is set.
				xmlLink.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(dbLink.getTypeCode(), "")));
				xmlLink.setAttribute(XmlQuery.newAttribute("creationDate", ConverterUtil.formatISOTimestamp(dbLink.getCreationDate())));
				xmlLinkRoot.addElement(xmlLink);
			}
			xmlTopic.addElement(xmlLinkRoot);
		}
		return xmlTopic;
	}
}
