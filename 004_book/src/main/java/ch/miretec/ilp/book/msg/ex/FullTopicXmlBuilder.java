/*
 * Turns a topic, its local store items and its notes into one XML string for a full-topic message.
 * buildXml joins two trees: a root element holding an empty metadata element, and a body. The body
 * holds a content element with the build timestamp, the content type and the document version, and
 * its children are device details, application details and the course. The course nests the issue,
 * and the issue holds the topics element with the exported topic and then the exported notes.
 * Device, application and timestamp values are read at call time, so two calls with the same input
 * can give different output.
 */
package ch.miretec.ilp.book.msg.ex;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.syn.export.NoteExporter;
import ch.miretec.ilp.book.syn.export.TopicExporter;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * FullTopicXmlBuilder<br> An instance of this class builds an XML representation of an ILPFullTopicMessage payload.
 */
public class FullTopicXmlBuilder {
	public static String version = "1.1";

	/**
	 * The body is appended to the element createDocument returns, which is the root, so the
	 * serialized tree has root at its top with metadata before body.
	 */
	public String buildXml(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes, ContentType contentType, float documentVersion) {
		XmlElement resultDocument = createDocument();
		XmlElement body = createBody(topic, localStoreItems, notes, contentType, documentVersion);

		resultDocument.addElement(body);

		return resultDocument.toXmlString();
	}

	private XmlElement createDocument() {
		XmlElement doc = XmlQuery.newElement("xml");

		// Add version
		XmlAttribute attribute = XmlQuery.newAttribute("version", "1.0");
		doc.setAttribute(attribute);

		// Encoding
		attribute = XmlQuery.newAttribute("encoding", "UTF-8");
		doc.setAttribute(attribute);

		// Create root
		XmlElement root = XmlQuery.newElement("root");
		root.addElement(createMetadata());

		return root;
	}

	/**
	 * The content element from createHeaderInfo already holds device and application, so the
	 * course appended here becomes its third child.
	 */
	private XmlElement createBody(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes, ContentType contentType, float documentVersion) {
		XmlElement body = XmlQuery.newElement("body");

		XmlElement courseBody = createCourseElement(topic, localStoreItems, notes);
		XmlElement headerInfo = createHeaderInfo(contentType, documentVersion);
		headerInfo.addElement(courseBody);
		body.addElement(headerInfo);
		return body;
	}

	private XmlElement createMetadata() {
		return XmlQuery.newElement("metadata");
	}

	private XmlElement createHeaderInfo(ContentType contentType, float documentVersion) {
		// Device
		XmlElement device = XmlQuery.newElement("device");

		// Device attributes are read afresh on each call: OS, platform and device name come from
		// ConnectivityChecker and the device id comes from AppSettings.
		XmlAttribute element = XmlQuery.newAttribute("systemName", ConnectivityChecker.getInstance().getOsName());
		device.setAttribute(element);
		element = XmlQuery.newAttribute("systemVersion", ConnectivityChecker.getInstance().getOsVersion());
		device.setAttribute(element);
		element = XmlQuery.newAttribute("guid", AppSettings.getInstance().getDeviceId());
		device.setAttribute(element);
		element = XmlQuery.newAttribute("platform", ConnectivityChecker.getInstance().getPlatform());
		device.setAttribute(element);
		element = XmlQuery.newAttribute("model", ConnectivityChecker.getInstance().getOsArch());
		device.setAttribute(element);
		element = XmlQuery.newAttribute("name", ConnectivityChecker.getInstance().getDeviceName());
		device.setAttribute(element);

		XmlElement application = XmlQuery.newElement("application");
		element = XmlQuery.newAttribute("name", SystemHelper.applicationName());
		application.setAttribute(element);
		element = XmlQuery.newAttribute("version", SystemHelper.programVersion());
		application.setAttribute(element);
		element = XmlQuery.newAttribute("build", SystemHelper.programBuild());
		application.setAttribute(element);
		element = XmlQuery.newAttribute("installationDate", ConverterUtil.formatISOTimestamp(SystemHelper.lastInstallationDate()));
		application.setAttribute(element);
		// Locale.ENGLISH keeps the start count in ASCII digits whatever the default locale is,
		// e.g. 42 is written as "42".
		element = XmlQuery.newAttribute("starts", String.format(Locale.ENGLISH, "%d", SystemHelper.startCount()));
		application.setAttribute(element);

		XmlElement content = XmlQuery.newElement("content");
		element = XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date()));
		content.setAttribute(element);
		// The enum constant name is written, e.g. CONTENT_TYPE_FULLTOPIC, not a display text.
		element = XmlQuery.newAttribute("type", contentType.name());
		content.setAttribute(element);
		// documentVersion is the float the caller computes, formatted by ConverterUtil with an
		// empty string as its fallback.
		element = XmlQuery.newAttribute("version", ConverterUtil.convertNumberToString_defaultValue(documentVersion, ""));
		content.setAttribute(element);

		content.addElement(device);
		content.addElement(application);

		return content;
	}

	/**
	 * The topic's issue and that issue's course are dereferenced without checks, so a topic
	 * missing either makes this throw a NullPointerException.
	 */
	private XmlElement createCourseElement(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes) {
		XmlElement topicsElement = XmlQuery.newElement("topics");
		// This timestamp is taken separately from the one on the content element, so the two can
		// differ by the time spent building.
		XmlAttribute element = XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date()));
		topicsElement.setAttribute(element);
		topicsElement.addElement(createTopicsElement(topic, localStoreItems));

		XmlElement issueSummary = XmlQuery.newElement("issue");
		element = XmlQuery.newAttribute("issueId", topic.getIssue().getIssueId());
		issueSummary.setAttribute(element);
		element = XmlQuery.newAttribute("reference", topic.getIssue().getReference());
		issueSummary.setAttribute(element);
		issueSummary.addElement(topicsElement);
		issueSummary.addElement(createNotesElement(notes));

		XmlElement courseElement = XmlQuery.newElement("course");
		element = XmlQuery.newAttribute("courseId", topic.getIssue().getCourse().getCourseId());
		courseElement.setAttribute(element);
		element = XmlQuery.newAttribute("reference", topic.getIssue().getCourse().getReference());
		courseElement.setAttribute(element);
		element = XmlQuery.newAttribute("languageCode", topic.getIssue().getCourse().getLanguageCode());
		courseElement.setAttribute(element);
		courseElement.addElement(issueSummary);

		return courseElement;
	}

	private XmlElement createTopicsElement(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems) {
		TopicExporter exporter = new TopicExporter();
		// The exporter is called with true as its third argument, and the element it returns is
		// extended in place with the topic content.
		XmlElement topicElement = exporter.topicToElement(topic, localStoreItems, true);

		// Content is added only when the exporter returned an element and the topic has a resource
		// with non-null data; otherwise the exported element is used as it is.
		if (topicElement != null && topic.getResource() != null && topic.getResource().getData() != null) {
			topicElement.addElement(createTopicContent(topic));
		}

		return topicElement;
	}

	private XmlElement createTopicContent(ILPTopic topic) {
		XmlElement topicContent = XmlQuery.newElement("topicContent");

		// Line breaks and the whitespace around them are removed
		String value = topic.getResource().getDataString().replaceAll("\\s*[\\r\\n]+\\s*", "").trim();

		// For example "<p>a</p>\n  <p>b c</p>" is set as "<p>a</p><p>b c</p>"; spaces that do not
		// touch a line break are kept.
		topicContent.setText(value);

		return topicContent;
	}

	private XmlElement createNotesElement(List<ILPNote> notes) {
		NoteExporter exporter = new NoteExporter();
		// Both extra arguments are null, and the returned element becomes the issue's second child
		// after topics.
		return exporter.buildNotes(notes, null, null);
	}

}
