/*
 * Turns user topics into a "topics" XML element, either all user topics of an issue or a single
 * one, and passes it to the inherited exportIssue; only the issue-wide export then stamps the
 * last-sync time. topicsToElement and topicToElement also serve sharing. With a sharing
 * transaction, per-user state such as bookmarks and access times is left out, a sharingId is
 * added, local media of link topics is copied into the sharing directory and link references are
 * rewritten by SharedDataExporter. Each topicsToElement call resets the topicCount field, and
 * exportUserTopics reads it afterwards, so the logged count belongs to the build just made.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.sharing.SharedDataExporter;
import ch.miretec.ilp.book.syn.SyncManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class UserTopicExporter extends SyncExporter {

	private static ILogger logger = ILPLogManager.getLogger(UserTopicExporter.class);

	/**
	 * Number of topics added by the latest topicsToElement call; kept on the instance because
	 * exportUserTopics reads it after topicsToElement returns.
	 */
	private int topicCount = 0;


	/**
	 * Finds all user-topics of an issue and exports them
	 */
	public void exportUserTopics(final ILPIssueDef selectedIssue, String encryptionReference, String syncType, long nErrorCount) {
		// A null issue returns at once, with nothing logged or exported.
		if (selectedIssue == null) {
			return;
		}
		final BookRepository repository = BookRepository.getInstance();
		final List<ILPTopic> dbUserTopics;
		try {
			dbUserTopics = repository.getUserTopics(selectedIssue);
			// No user topics means no export and no change to the last-sync time; a
			// MigrationException is logged, shown as a warning code and likewise ends the method.
			if (dbUserTopics.isEmpty()) {
				return;
			}
		} catch (MigrationException e) {
			logger.error("Could not select user topics of issue: " + selectedIssue.getIssueId() + " for exporting", e);
			AppConfig.getInstance().getViewHelper().displayWarningCode(
					"message.synchronize.error"
			);
			return;
		}
		// Both sharing arguments are null, so this is a regular export: per-user state is included
		// and no media is copied or rewritten.
		final XmlElement group = this.topicsToElement(dbUserTopics, null, null);
		exportIssue(selectedIssue, group, encryptionReference, syncType);
		// topicCount was just set by topicsToElement; nErrorCount comes from the caller and fills
		// the "changed" slot, e.g. 2 topics with nErrorCount 0 logs "Exported 2 (0 changed) ...".
		logger.info(String.format(Locale.ENGLISH, "Exported %d (%d changed) %s of issue: %s",
				topicCount, nErrorCount, encryptionReference, selectedIssue.getIssueId()));
		updateLastSync(selectedIssue, new DateTime());
	}

	/**
	 * Exports a single user topic
	 */
	public void exportUserTopic(final ILPTopic userTopic, String syncType) {
		// Only a non-null topic flagged as a user topic is exported; anything else returns without
		// logging.
		if (userTopic != null && userTopic.isUserTopic()) {
			// The inherited encrypter-fixed flag is set to true and is not reset in this method.
			setEncrypterFixed(true);
			// The encryption reference is the constant SyncManager.userTopicsType rather than a
			// caller-supplied value.
			final String encryptionReference = SyncManager.userTopicsType;
			final XmlElement xmlUserTopicRoot = this.topicsToElement(Arrays.asList(userTopic), null, null);
			// The topic's own issue is the export target; unlike exportUserTopics, no
			// updateLastSync follows.
			exportIssue(userTopic.getIssue(), xmlUserTopicRoot, encryptionReference, syncType);
			logger.info("Successfully exported userTopic: " + userTopic + ", from issue: " + userTopic.getIssue());
		}
	}

	/**
	 * Builds a topics element containing the given topics
	 * @param dbTopics the topics to export
	 * @param sharingDirectory the group the topics are shared with, may be null
	 * @param sharingTransaction the sharing transaction, null on a regular export
	 */
	public XmlElement topicsToElement(final List<ILPTopic> dbTopics, final ILPGroup sharingDirectory, final ILPSharingTransaction sharingTransaction) {
		final XmlElement xmlTopicRoot = XmlQuery.newElement("topics");
		// The timestamp records when this element was built, not when any topic changed.
		xmlTopicRoot.setAttribute(XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));
		// Reset before each build, so topicCount ends equal to the number of topics added, e.g. 3
		// for a three-topic list and 1 for exportUserTopic.
		topicCount = 0;
		for (final ILPTopic dbUserTopic : dbTopics) {
			final XmlElement xmlUserTopic = this.topicToElement(dbUserTopic, sharingDirectory, sharingTransaction);
			if (xmlUserTopic != null) {
				xmlTopicRoot.addElement(xmlUserTopic);
				topicCount++;
			}
		}
		return xmlTopicRoot;
	}

	/**
	 * Builds one "topic" element. Unlike TopicExporter.topicToElement, it writes level, type,
	 * nodeId, deleted and resource attributes, and it puts the resource data in the element text.
	 * It also lists links directly under the topic, with no "links" wrapper and regardless of the
	 * userTopic flag.
	 */
	public XmlElement topicToElement(final ILPTopic dbUserTopic, final ILPGroup sharingDirectory, ILPSharingTransaction sharingTransaction) {
		final XmlElement xmlUserTopic = XmlQuery.newElement("topic");
		xmlUserTopic.setAttribute(XmlQuery.newAttribute("order", ConverterUtil.convertNumberToString_defaultValue(dbUserTopic.getOrder(), "")));
		xmlUserTopic.setAttribute(XmlQuery.newAttribute("subOrder", ConverterUtil.convertNumberToString_defaultValue(dbUserTopic.getSubOrder(), "0"))); // 0 == default
		if (dbUserTopic.getLevel() != null) {
			// The null default is never used here because the surrounding check guarantees a
			// level.
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("level", ConverterUtil.convertNumberToString_defaultValue(dbUserTopic.getLevel(), null)));
		}
		if (dbUserTopic.getType() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(dbUserTopic.getType(), null)));
		}
		if (dbUserTopic.getTitle() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("title", dbUserTopic.getTitle()));
		}
		if (dbUserTopic.getAccessPath() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("accessPath", dbUserTopic.getAccessPath()));
		}
		if (dbUserTopic.getReference() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("topicReference", dbUserTopic.getReference()));
		}
		if (dbUserTopic.getUserTopic() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("userTopic", ConverterUtil.convertBooleanToString(dbUserTopic.isUserTopic())));
			// nodeId is written only when the userTopic flag itself is set, even if a node id
			// exists.
			if (dbUserTopic.getNodeId() != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("nodeId", dbUserTopic.getNodeId()));
			}
		}
		if (dbUserTopic.getTag() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("tag", dbUserTopic.getTag()));
		}

		if (sharingTransaction == null) {
			// store additional topic state on regular (non-sharing) export
			if (dbUserTopic.getLastAccess() != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("lastAccess", ConverterUtil.formatISOTimestamp(dbUserTopic.getLastAccess())));
			}
			if (dbUserTopic.getLastUpdate() != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("lastUpdate", ConverterUtil.formatISOTimestamp(dbUserTopic.getLastUpdate())));
			}
			if (dbUserTopic.getBookmarked() != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("bookmarked", ConverterUtil.convertBooleanToString(dbUserTopic.isBookmarked())));
			}
			if (dbUserTopic.getSelected() != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("selected", ConverterUtil.convertBooleanToString(dbUserTopic.isSelected())));
			}
			if (dbUserTopic.getProcessed() != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("processed", ConverterUtil.convertBooleanToString(dbUserTopic.isProcessed())));
			}
		}
		// always transfer the deleted state:
		if (dbUserTopic.getTopicDeleted() != null) {
			// Written outside the sharingTransaction test, so the deleted flag appears in regular
			// and sharing exports alike whenever it is set.
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("deleted", ConverterUtil.convertBooleanToString(dbUserTopic.getTopicDeleted())));
		}
		if (dbUserTopic.getResource() != null && dbUserTopic.getResource().getMediaType() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("mediaType", dbUserTopic.getResource().getMediaType()));
		}
		if (dbUserTopic.getResource() != null && dbUserTopic.getResource().getHref() != null) {
			xmlUserTopic.setAttribute(XmlQuery.newAttribute("href", dbUserTopic.getResource().getHref()));
		}
		// Topics with no resource, or with a resource whose data is null, are still exported
		// without text; only a warning is logged.
		if (dbUserTopic.getResource() != null && dbUserTopic.getResource().getData() != null) {
			xmlUserTopic.setText(dbUserTopic.getResource().getDataString());
		} else {
			logger.warn("User topic has no data: " + dbUserTopic);
		}

		// Each link gets the same attributes as in TopicExporter; type and creationDate are always
		// written.
		for (final ILPLink dbLink : dbUserTopic.getLinks()) {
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
			xmlLink.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(dbLink.getTypeCode(), "")));
			xmlLink.setAttribute(XmlQuery.newAttribute("creationDate", ConverterUtil.formatISOTimestamp(dbLink.getCreationDate())));
			xmlUserTopic.addElement(xmlLink);
		}
		if (sharingTransaction != null) {
			// add the sharing id and copy local link files
			final ILPSharing sharing = dbUserTopic.sharingInTransaction(sharingTransaction);
			if (sharing != null) {
				xmlUserTopic.setAttribute(XmlQuery.newAttribute("sharingId", sharing.getSharingID()));
			} else {
				logger.warn("Could not find any sharings for topic " + dbUserTopic);
			}
			// Uses the data string as the reference and falls back to href when it is blank;
			// link topics without a resource are skipped on this path.
			if (dbUserTopic.getTopicType() == ILPTopic.TopicType.TOPIC_TYPE_LINK && dbUserTopic.getResource() != null) {
				// special case link topic
				String topicReference = dbUserTopic.getResource().getDataString();
				if (StringUtils.isBlank(topicReference)) {
					final String hrefReference = dbUserTopic.getResource().getHref();
					topicReference = hrefReference;
				}
				// A null reference skips the copy; the "http" prefix also covers https URLs, and
				// references under the application scheme are left as they are.
				if (topicReference != null
						&& !topicReference.startsWith("http")
						&& !topicReference.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
					// neither a web url nor an application url: a local file
					try {
						// The element's media reference is rewritten before the file is copied; an
						// exception from either step is logged and the topic is still returned, so
						// a failed copy does not stop the sharing export.
						SharedDataExporter.rewriteMediaReference(xmlUserTopic, sharingDirectory, sharingTransaction);
						SharedDataExporter.copyMediaFile(topicReference, sharingDirectory, sharingTransaction);
					} catch (Exception e) {
						logger.error("Could not copy topic link file: " + topicReference + " to sharing data directory", e);
					}
				}
			}
			// Runs on every sharing export, link topic or not, after all link elements were added
			// above.
			SharedDataExporter.rewriteLinks(xmlUserTopic, sharingDirectory, sharingTransaction);
		}
		return xmlUserTopic;
	}


}
