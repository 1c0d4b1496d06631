/*
 * Imports topics described in a sync-book XML file into the database, either for a whole issue or
 * from a single file whose course and issue are looked up by id and reference. Both entry points
 * parse the file, check its header with readHeader, and pass each element from getTopics to
 * importTopic. importTopic finds a matching stored topic, maps it through the migration manager to
 * the current course product, and creates a new topic when none fits. When the incoming element is
 * newer, or the stored resource is empty, it then overwrites the topic's fields, resource data and
 * links. The course that importTopic reads is the one set on the instance: importUserTopics sets
 * it first, while importUserTopic keeps whatever course the instance already holds.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UserTopicImporter extends SyncImportBase {

	private static ILogger	logger			= ILPLogManager.getLogger(UserTopicImporter.class);

	/**
	 * imports the user topics of an issue from a sync book
	 */
	public void importUserTopics(final ILPIssueDef sourceIssue, final String syncBook, final boolean save,
			final ILPCourseDef courseDef, final boolean force) throws ILPException {
		// Must come first, because importTopic reads getCourse to pick the course product used for
		// migration lookups.
		this.setCourse(courseDef);

		// A null document ends the import quietly, without an exception and without saving.
		final XmlDocument doc = parseFile(syncBook, ILPBookSettingsHelper.instance().cloudDESEncrypter());
		if (doc == null) {
			return;
		}

		// read and check header
		if (!readHeader(doc)) {
			return;
		}

		// Unless force is set, an issue that isIssueOutdated reports as not outdated is skipped.
		if (!force && !isIssueOutdated(sourceIssue)) {
			return;
		}

		logger.info(String.format(Locale.ENGLISH, "Importing userTopics for issue: %s", sourceIssue.getIssueId()));

		// Without a course the product is null; the migration manager then chooses the issue to
		// write into, which may differ from sourceIssue.
		ILPCourseProduct targetCourseProduct = getCourse() == null ? null : getCourse().getCourseProduct();
		ILPIssueDef targetIssue = ILPMigrationManager.instance().determineIssueForImportIntoCourse(targetCourseProduct,
				sourceIssue);
		try {
			// Locking the shared connection source serialises this with other code that locks the
			// same object. The lambda catches each topic's exception, so one bad topic is logged
			// and skipped instead of rolling back the others, and rows it wrote before failing
			// stay in the transaction.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
						() -> {
							int userTopicCount = 0;
							for (XmlElement userTopicElem : this.getTopics(doc.getRoot(), sourceIssue)) {
								try {
									if (importTopic(userTopicElem, sourceIssue, targetIssue) != null) {
										userTopicCount++;
									}
								} catch (Exception e) {
									logger.error("Could not create topicElement from topicElement: " + userTopicElem, e);
								}
							}
							logger.info(String.format(Locale.ENGLISH,
									"Imported %d user topics of issue: %s / %s into %s / %s", userTopicCount,
									sourceIssue.getIssueId(), sourceIssue.getReference(), targetIssue.getIssueId(),
									targetIssue.getReference()));
							return null;
						});
			}
		} catch (Exception e) {
			String message = "Could not parse user topics of issue " + sourceIssue.getIssueId() + ": "
					+ e.getMessage();
			message = ExceptionFormatter.formatException(message, e);
			logger.error(message);
			throw new ILPException("Error parsing user topics", e);
		}

		// Runs only after the transaction has returned, and passes the caller's save flag along.
		saveIssue(targetIssue, save);
	}

	/**
	 * imports a single userTopic to database
	 */
	public boolean importUserTopic(String fileName) throws MigrationException, SQLException, IOException {
		// check if import file is available
		File importFile = new File(fileName);
		// A missing file is reported as false instead of an exception.
		if (!importFile.exists()) {
			logger.warn("Could not import single userTopic. File not found: " + importFile);
			return false;
		}

		// Unlike importUserTopics, no encrypter is passed for a single file.
		final XmlDocument doc = parseFile(fileName, null);
		if (doc == null) {
			return false;
		}

		if (!readHeader(doc)) {
			return false;
		}

		// Only the first course element under the root, and the first issue element under it, are
		// used.
		final XmlElement root = doc.getRoot();
		final XmlElement courseElem = findCourseElement(root);
		final XmlElement issueElem = findIssueElement(courseElem);

		// Absent attributes default to the empty string, so the issue lookup then receives empty
		// ids or references.
		final String courseId = courseElem.getAttributeValue("courseId", "");
		final String courseReference = courseElem.getAttributeValue("reference", "");
		final String issueId = issueElem.getAttributeValue("issueId", "");
		final String issueReference = issueElem.getAttributeValue("reference", "");

		final ILPIssueDef issue = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId,
				courseReference);

		if (issue == null) {
			logger.warn("Could not import single userTopic. No issue found with courseId: " + courseId
					+ ", courseReference: " + courseReference + ", issueId: " + issueId + ", issueReferen: "
					+ issueReference);
			return false;
		}

		// The found issue serves as both source and target. There is no explicit transaction here,
		// and exceptions from importTopic propagate to the caller.
		for (XmlElement topicElement : this.getTopics(root, issue)) {
			importTopic(topicElement, issue, issue);
		}
		return true;
	}

	/**
	 * Returns null when the root has no course child.
	 */
	private XmlElement findCourseElement(XmlElement root) {
		List<XmlElement> courseList = root.selectElements("course");
		if (courseList == null || courseList.isEmpty()) {
			return null;
		}
		return courseList.get(0);
	}

	/**
	 * Returns null when the course has no issue child.
	 */
	private XmlElement findIssueElement(XmlElement courseElem) {
		List<XmlElement> issueList = courseElem.selectElements("issue");
		if (issueList == null || issueList.isEmpty()) {
			return null;
		}
		return issueList.get(0);
	}

	/**
	 * creates or updates a topic from xml element
	 */
	public ILPTopic importTopic(final XmlElement topicElement, final ILPIssueDef sourceIssue,
			final ILPIssueDef targetIssue) throws MigrationException, SQLException, IOException {

		// Absent attributes become null, except subOrder (0), type (editable HTML code) and
		// classificationType.
		BookRepository rep = BookRepository.getInstance();
		final String title = topicElement.getAttributeValue("title", null);
		final String accessPath = topicElement.getAttributeValue("accessPath", null);
		final String topicReference = topicElement.getAttributeValue("topicReference", null);
		final String topicNodeId = topicElement.getAttributeValue("nodeId", null);
		final String tag = topicElement.getAttributeValue("tag", null);
		final String mediaType = topicElement.getAttributeValue("mediaType", null);
		String href = topicElement.getAttributeValue("href", null);
		final Boolean isUserTopic = topicElement.getBooleanAttribute("userTopic", (Boolean) null);
		// The default classification code depends on the file version. If version > 1.005 it is
		// the code of ClassificationType.get(0); otherwise it is the aspect code. For example,
		// version 1.0 defaults to aspect, while 1.1 defaults to the type for code 0.
		final Integer classificationTypeCode = topicElement.getIntegerAttribute("classificationType",
				Integer.valueOf(ILPClassification.ClassificationType.get(Integer.valueOf(version.floatValue() > 1.005 ? 0
						: ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT.getCode())).getCode()));
		final ILPClassification.ClassificationType classificationType = ILPClassification.ClassificationType
				.get(classificationTypeCode);

		final Integer position = topicElement.getIntegerAttribute("order", (Integer) null);
		final Integer subpos = topicElement.getIntegerAttribute("subOrder", new Integer(0));
		final Integer type = topicElement.getIntegerAttribute("type",
				ILPTopic.TopicType.TOPIC_TYPE_EDITABLE_HTML.getCode());
		final Integer level = topicElement.getIntegerAttribute("level", (Integer) null);
		final Date lastUpdate = topicElement.getDateAttribute("lastUpdate", (Date) null);
		final Boolean deleted = topicElement.getBooleanAttribute("deleted", (Boolean) null);

		// A reference takes priority: the topic is looked up in the source issue, then anywhere in
		// that issue's course, in case it was moved. Without a reference the lookup tries
		// order/subOrder first, then title, accessPath, tag and the userTopic flag.
		ILPTopic existingTopic = null;
		if (StringUtils.isNotBlank(topicReference)) {
			existingTopic = rep.findTopicByReference(topicReference, sourceIssue);
			if (existingTopic == null) {
				// lets check, if topic has been assigned to a different issue:
				existingTopic = rep.findTopicByReferenceInCourse(topicReference, sourceIssue.getCourse());

				if (existingTopic != null) {
					logger.warn("Topic has been moved to other issue: " + existingTopic);
				}
			}

		} else {
			if (existingTopic == null && position != null) {
				existingTopic = rep.findTopicByOrderAndSubOrder(position, subpos, sourceIssue, true);

				// An order match is discarded for non-user topics whose stored title differs. For
				// example, XML order 3 titled "A" against stored 3/0 titled "B" falls through to
				// the criteria lookup.
				if (existingTopic != null && !Boolean.TRUE.equals(isUserTopic) && !existingTopic.getTitle().equals(title)) {
					existingTopic = null;
				}
			}

			if (existingTopic == null) {
				existingTopic = rep.findTopicByCriteria(title, accessPath, tag, isUserTopic, sourceIssue);
			}
		}

		// existingTopic may be null here, and the migration manager maps it to the topic for the
		// current course product.
		ILPCourseProduct currentCourseProduct = getCourse() == null ? null : getCourse().getCourseProduct();
		// find correct (migrated) topic:
		ILPTopic topicToSave = ILPMigrationManager.instance().determineTopicForImportIntoCourse(currentCourseProduct,
				existingTopic);

		// A new topic is built when nothing was found, or when the target issue differs and the
		// migration returned the existing topic itself.
		if (topicToSave == null || (!sourceIssue.equals(targetIssue) && existingTopic.equals(topicToSave))) {
			topicToSave = new ILPTopic();
			topicToSave.setTitle(title);
			topicToSave.setAccessPath(accessPath);
			topicToSave.setTag(tag);
			topicToSave.setReference(topicReference);
			topicToSave.setNodeId(topicNodeId);
			topicToSave.setType(type);

			// The parent is found by order in the source issue. When the issue changes and that
			// parent is missing, unmigrated or still in the source issue, the parent is taken by
			// order from the target issue instead.
			ILPTopic parent = rep.findTopicByOrder(position, sourceIssue);

			ILPTopic migratedParent = ILPMigrationManager.instance().determineTopicForImportIntoCourse(
					currentCourseProduct, parent);
			// make sure we choose migrated topic only if issue has changed:
			if ((!sourceIssue.equals(targetIssue)) && (parent == null || migratedParent == null
					|| (parent.equals(migratedParent) || migratedParent.getIssue().equals(sourceIssue)))) {
				migratedParent = rep.findTopicByOrder(position, targetIssue);
			}

			// A found topic on the same level is a sibling, so its parent is used; otherwise the
			// found topic becomes the parent. migratedParent.getLevel() must be non-null here.
			if (migratedParent != null && migratedParent.getLevel().equals(level)) {
				topicToSave.setParent(migratedParent.getParent());
			} else {
				topicToSave.setParent(migratedParent);
			}
			topicToSave.setOrder(position);
			boolean isSameIssue = targetIssue.equals(sourceIssue);
			topicToSave.setSubOrder(subpos);

			// Classification is only set for a non-empty tag and a positive type code. It searches
			// the target course's mandant for classifications with that tag and takes the first
			// whose related topics in the target issue include one in the target course.
			if (tag != null && tag.length() > 0 && classificationType != null
					&& classificationType.getCode() > 0) {
				@SuppressWarnings("unchecked")
				List<ILPClassification> allAspects = rep.findClassificationsByTag(classificationType, tag,
						targetIssue.getCourse().getMandantId());
				if (allAspects != null) {
					ILPClassification currentAspect = null;
					for (ILPClassification aspect : allAspects) {
						ILPCourseDef targetCourse = targetIssue.getCourse();
						for (ILPTopic aspectTopicsOld : aspect.getRelatedTopics(targetIssue)) {
							if (aspectTopicsOld.getIssue() != null && aspectTopicsOld.getIssue().getCourse() != null
									&& aspectTopicsOld.getIssue().getCourse().equals(targetCourse)) {
								currentAspect = aspect;
								break;
							}
						}

						if (currentAspect != null) {
							break;
						}
					}

					if (currentAspect != null) {
						topicToSave.addClassificatioObject(currentAspect);
					}

				}
			}

			// make sure the href has a value if it is a link
			if (ILPTopic.TopicType.TOPIC_TYPE_LINK.getCode() == type.intValue() && href == null) {
				// lets get the href value from data string
				String dataStr = topicElement.getText();
				href = dataStr;
			}

			// check if topic is marked deleted
			if (deleted == null || !deleted) {
				ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
				resource.setIssue(targetIssue);
				resource.setMediaType(mediaType);
				resource.setHref(href);
				PersistenceManager.getInstance().getResourceDao().create(resource);
				topicToSave.setResource(resource);
			}

			topicToSave.setIssue(targetIssue);
			// The new topic is created in the target issue, never in the source issue.
			PersistenceManager.getInstance().getTopicDao().create(topicToSave);
		}

		// Uses the stored deleted flag: deleted topics are returned without refreshing fields,
		// resource or links.
		if (topicToSave != null && topicToSave.isTopicDeleted()) {
			return topicToSave; // no need to import more data
		}

		// The resource counts as empty when it is missing or its data string is blank after
		// trimming; getDataString must not return null.
		boolean noResourceData = topicToSave.getResource() == null || StringHelper
				.isBlank(topicToSave.getResource().getDataString().trim());

		// isTopicNewer compares the element's lastUpdate with the stored topic, and an empty
		// resource forces the update regardless of dates.
		if (isTopicNewer(topicToSave, lastUpdate) || noResourceData) {
			// A resource is recreated when the topic has none, or when its primary key no longer
			// exists in the resource table.
			if ((deleted == null || !deleted) && (topicToSave.getResource() == null || !PersistenceManager
					.getInstance().getResourceDao().idExists(topicToSave.getResource().getPk()))) {
				// check if topic is marked as deleted and if not then create ILPResource
				ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
				resource.setIssue(targetIssue);
				resource.setMediaType(mediaType);
				resource.setHref(href);
				PersistenceManager.getInstance().getResourceDao().create(resource);
				topicToSave.setResource(resource);
			}

			// The element text is the topic's content, written into the resource below.
			String binaryVal = topicElement.getText();
			if (StringUtils.isEmpty(binaryVal)) {
				binaryVal = topicElement.getText();
			}

			// Absent attributes overwrite the stored values with null; only nodeId is kept when
			// the element lacks it.
			topicToSave.setLastAccess(topicElement.getDateAttribute("lastAccess", (Date) null));
			topicToSave.setLastUpdate(lastUpdate);
			topicToSave.setType(type);
			topicToSave.setLevel(level);
			topicToSave.setTitle(title);
			topicToSave.setBookmarked(topicElement.getBooleanAttribute("bookmarked", (Boolean) null));
			topicToSave.setSelected(topicElement.getBooleanAttribute("selected", (Boolean) null));
			topicToSave.setProcessed(topicElement.getBooleanAttribute("processed", (Boolean) null));
			topicToSave.setTopicDeleted(deleted);
			topicToSave.setUserTopic(isUserTopic);
			if (topicNodeId != null) {
				topicToSave.setNodeId(topicNodeId);
			}

			if (topicToSave.getResource() != null) {
				// The text is stored as plain data for the resource's own media type, and the
				// resource takes the topic's lastUpdate.
				DataBuffer data = new DataBuffer(binaryVal);
				topicToSave.getResource().fillData_mediaType_plainText(data, topicToSave.getResource().getMediaType(),
						null);
				topicToSave.getResource().setLastUpdate(topicToSave.getLastUpdate());
			} else if (topicToSave.getTopicDeleted() != null && topicToSave.getTopicDeleted()) {
				PersistenceManager.getInstance().getResourceDao().delete(topicToSave.getResource());
				topicToSave.setResource(null);
			}

			// Links are replaced, not merged: every stored link is removed, with the topic updated
			// after each removal, and then each XML link is created anew.
			final List<XmlElement> linkList = getLinks(topicElement);

			// remove ILPLinks
			if (topicToSave.getLinks() != null) {
				final CloseableIterator<ILPLink> iterator = topicToSave.getLinks().closeableIterator();
				while (iterator.hasNext()) {
					final ILPLink link = iterator.next();
					topicToSave.removeLinksObject(link);
					PersistenceManager.getInstance().getTopicDao().update(topicToSave);
				}
				if (iterator != null) {
					iterator.closeQuietly();
				}
			}

			// create and add ILPLinks
			for (XmlElement element : linkList) {
				// Missing link attributes default to empty strings, the type defaults to local
				// image, and the creation date defaults to null.
				final ILPLink link = new ILPLink();
				link.setName(element.getAttributeValue("name", ""));
				link.setLinkType(ILPLink.LinkType.get(element.getIntegerAttribute("type",
						Integer.valueOf(ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL.getCode())).intValue()));
				link.setUrl(element.getAttributeValue("url", ""));
				link.setCreationDate(element.getDateAttribute("creationDate", (Date) null));
				link.setFileReference(element.getAttributeValue("fileReference", ""));
				link.setMimeType(element.getAttributeValue("mimeType", ""));
				link.setLocalStoreItemKey(element.getAttributeValue("localStoreItemKey", ""));
				link.setTopic(topicToSave);
				PersistenceManager.getInstance().getLinkDao().create(link);
			}
			// The resource is updated before the topic so both carry the refreshed data.
			if (topicToSave.getResource() != null) {
				PersistenceManager.getInstance().getResourceDao().update(topicToSave.getResource());
			}
			PersistenceManager.getInstance().getTopicDao().update(topicToSave);
			logger.debug(String.format(Locale.ENGLISH, "Updated user topic: %s", title));
		}
		// Returns the topic even when the date check skipped the update.
		return topicToSave;
	}
}
