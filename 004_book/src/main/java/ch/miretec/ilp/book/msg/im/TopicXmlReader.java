package ch.miretec.ilp.book.msg.im;

import java.util.List;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.syn.importer.NoteImporter;
import ch.miretec.ilp.book.syn.importer.TopicImporter;

/**
 * Reads a topic details xml document and returns the objects found in it
 */
public class TopicXmlReader {

	private static ILogger _log = ILPLogManager
			.getLogger(TopicXmlReader.class);

	/**
	 * Parses a String into a Xml Element
	 * 
	 * @param topicString
	 *            the given String to be parsed into xml
	 * @return the resulting xml element or null
	 */
	private XmlElement parseXml(String topicString) {
		// Parse errors are logged and turned into a null return; callers must check for null.
		XmlDocument doc = null;
		try {
			doc = new XmlDocument(topicString);
		} catch (XmlException ex) {
			_log.warn(
					"Could not convert the xml String to a GDataXMLDocument ",
					ex);
		}

		if (doc != null) {
			// Get the root element
			XmlElement rootElement = doc.getRoot();
			if (rootElement != null) {
				return rootElement;
			}
		}
		// Null covers both a string that could not be parsed and a document without a root
		// element.
		return null;
	}

	/**
	 * Reads the type of content from the topic xml and returns it as String
	 * 
	 * @param topicString
	 *            the topic xml
	 * 
	 * @return the content type
	 */
	public String readContent(String topicString) {
		XmlElement rootElement = parseXml(topicString);
		// parseXml returns null when the string cannot be parsed or has no root, and the content
		// element and its type attribute are used without a null check, so such input ends in a
		// NullPointerException.
		XmlElement content = rootElement.findFirstDescendant("content", (XmlElement) null);
		return content.getAttribute("type").getValue();
	}

	/**
	 * Reads a topic xml and returns a filled custom topic object
	 * 
	 * @param topicString
	 *            the topic xml
	 * @return the filled topic object
	 * @throws MessageException
	 */
	public ILPTopic readTopic(String topicString) throws MessageException {
		// Parse message into xml
		XmlElement rootElement = parseXml(topicString);
		if (rootElement == null) {
			throw new MessageException("No root element found");
		}

		// Get course xml to extract issue & topic xml
		XmlElement course = rootElement.findFirstDescendant("course", (XmlElement) null);

		// Check issue data
		XmlElement issue = course.findFirstDescendant("issue", (XmlElement) null);
		ILPIssueDef issueDef = null;
		try {
			// A MigrationException is only logged here and leaves issueDef null, so it ends up in
			// the same "No valid issue found" exception as an issue that is not in the database.
			issueDef = findIssue(issue, course);
		} catch (MigrationException e) {
			_log.warn("Could not fetch issue");
		}

		if (issueDef == null) {
			// Abort execution
			throw new MessageException("No valid issue found");
		}

		// Read topic xml element
		XmlElement topicElement = issue.findFirstDescendant("topic", (XmlElement) null);
		if (topicElement == null) {
			throw new MessageException("No topic element found in xml");
		}

		TopicImporter topicImporter = new TopicImporter();
		ILPTopic topic;
		try {
			topic = topicImporter.importTopic(topicElement, issueDef,
					true);
			// Check topic
			if (topic == null) {
				// The user sees the warning code before the exception is thrown, so the same code
				// is shown for an unknown topic and a deleted one.
				AppConfig
						.getInstance()
						.getViewHelper()
						.displayWarningCode(
								"message.messaging.error.read.unknown.topic");
				// The MessageException thrown here is caught by the outer catch below and rethrown
				// wrapped as "Could not fill topic element", so callers see that message with this
				// one as the cause.
				throw new MessageException(
						"Could not fetch topic from db based on received topic xml data");

			} else if (topic.getTopicDeleted() != null
					&& topic.getTopicDeleted()) {
				AppConfig
						.getInstance()
						.getViewHelper()
						.displayWarningCode(
								"message.messaging.error.read.unknown.topic");
				throw new MessageException(
						"Received topic reference points to a deleted topic: "
								+ topic);
			}

			// import potential notes (the importer looks for them under the element holding the
			// course)
			NoteImporter noteImporter = new NoteImporter();
			List<XmlElement> noteElements = noteImporter.getNotes(course.getParent(),
					issueDef);
			// Each note is imported on its own; a failing note is logged and skipped, so one bad
			// note never aborts the topic read.
			for (XmlElement noteElement : noteElements) {
				try {
					noteImporter.importNote(noteElement, issueDef, null);
				} catch (Exception ex) {
					_log.warn(
							"Could not create note from noteElement: "
									+ noteElement, ex);
				}
			}
		} catch (Exception e) {
			throw new MessageException("Could not fill topic element", e);
		}

		// The topic is returned even when some or all notes failed to import.
		return topic;
	}

	/**
	 * Reads a topic xml and returns a filled custom topic object which is
	 * existing in the database
	 * 
	 * @param topicString
	 *            the topic xml
	 * @return the filled topic object if it was found in db
	 * @throws MessageException
	 */
	public ILPTopic readExistingTopic(String topicString) throws MessageException {
		// Parse message into xml
		XmlElement rootElement = parseXml(topicString);
		if (rootElement == null) {
			throw new MessageException("No root element found");
		}

		// Get course xml to extract issue & topic xml
		XmlElement course = rootElement.findFirstDescendant("course", (XmlElement) null);

		// Check issue data
		XmlElement issue = course.findFirstDescendant("issue", (XmlElement) null);
		ILPIssueDef issueDef = null;
		try {
			issueDef = findIssue(issue, course);
		} catch (MigrationException e) {
			_log.warn("Could not fetch issue");
		}

		if (issueDef == null) {
			// Abort execution
			throw new MessageException("No valid issue found");
		}

		// Read topic xml element
		XmlElement topicElement = issue.findFirstDescendant("topic", (XmlElement) null);
		if (topicElement == null) {
			throw new MessageException("No topic element found in xml");
		}

		TopicImporter topicImporter = new TopicImporter();
		ILPTopic topic;
		try {
			// Unlike readTopic, this only looks up an existing topic and imports no notes.
			topic = topicImporter.findExistingTopic(topicElement, issueDef);
			// Check topic
			if (topic == null) {
				AppConfig
						.getInstance()
						.getViewHelper()
						.displayWarningCode(
								"message.messaging.error.read.unknown.topic");
				// As in readTopic, this exception is rewrapped by the catch below.
				throw new MessageException(
						"Could not fetch topic from db based on received topic xml data");

			} else if (topic.getTopicDeleted() != null
					&& topic.getTopicDeleted()) {
				AppConfig
						.getInstance()
						.getViewHelper()
						.displayWarningCode(
								"message.messaging.error.read.unknown.topic");
				throw new MessageException(
						"Received topic reference points to a deleted topic: "
								+ topic);
			}
		} catch (Exception e) {
			throw new MessageException("Could not fill topic element", e);
		}

		return topic;
	}

	/**
	 * Returns the issue based on the given xml
	 * 
	 * @throws MigrationException
	 */
	private ILPIssueDef findIssue(XmlElement issueElement,
			XmlElement courseElement) throws MigrationException {
		ILPIssueDef result = null;
		// Get IDs and references of given issue
		String courseId = courseElement.getAttributeValue("courseId", null);
		// Any of these four attributes may be null when it is missing from the xml; the values are
		// passed to the repository unchanged.
		String courseReference = courseElement.getAttributeValue("reference", null);
		String issueId = issueElement.getAttributeValue("issueId", null);
		String issueReference = issueElement.getAttributeValue("reference", null);

		// Try to fetch issue from database
		result = BookRepository.getInstance().getIssueByIssueIdAndReference(
				issueId, issueReference, courseId, courseReference);
		// A missing issue is only logged at info level here; the caller decides whether to abort.
		if (result == null) {
			_log.info(String
					.format("No issue found with issueId: %s, issueReference: %s, courseId: %s, courseReference: %s",
							issueId, issueReference, courseId,
							courseReference));
		}
		return result;
	}
}
