package ch.miretec.ilp.book.msg.ex;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.fo.NetworkStatus;
import ch.miretec.ilp.base.gdata.ElementFactory;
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
	 * Builds the full topic payload; the returned string comes from the "root" element, not the
	 * "xml" element.
	 */
	public String buildXml(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes, ContentType contentType, float documentVersion) {
		XmlElement resultDocument = createDocument();
		XmlElement body = createBody(topic, localStoreItems, notes, contentType, documentVersion);

		resultDocument.addChild(body);

		return resultDocument.toXml();
	}

	/**
	 * The "xml" element with version and encoding is created but only the "root" element is
	 * returned, so those attributes never reach the output.
	 */
	private XmlElement createDocument() {
		XmlElement doc = ElementFactory.createElement("xml");

		// Add version
		XmlElement attribute = ElementFactory.createAttribute("version", "1.0");
		doc.addAttribute(attribute);

		// Encoding
		attribute = ElementFactory.createAttribute("encoding", "UTF-8");
		doc.addAttribute(attribute);

		// Create root
		XmlElement root = ElementFactory.createElement("root");
		root.addChild(createMetadata());

		return root;
	}

	/**
	 * Nesting is body, then content, then course, then issue, with topics and notes inside the
	 * issue.
	 */
	private XmlElement createBody(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes, ContentType contentType, float documentVersion) {
		XmlElement body = ElementFactory.createElement("body");

		XmlElement courseBody = createCourseElement(topic, localStoreItems, notes);
		XmlElement headerInfo = createHeaderInfo(contentType, documentVersion);
		headerInfo.addChild(courseBody);
		body.addChild(headerInfo);
		return body;
	}

	private XmlElement createMetadata() {
		XmlElement root = ElementFactory.createElement("metadata");

		return root;
	}

	private XmlElement createHeaderInfo(ContentType contentType, float documentVersion) {
		// Device
		XmlElement device = ElementFactory.createElement("device");

		XmlElement element = ElementFactory.createAttribute("systemName", NetworkStatus.getInstance().getSystemName());
		device.addAttribute(element);
		element = ElementFactory.createAttribute("systemVersion", NetworkStatus.getInstance().getSystemVersion());
		device.addAttribute(element);
		element = ElementFactory.createAttribute("guid", AppSettings.getInstance().getGuid());
		device.addAttribute(element);
		element = ElementFactory.createAttribute("platform", NetworkStatus.getInstance().getPlatform());
		device.addAttribute(element);
		element = ElementFactory.createAttribute("model", NetworkStatus.getInstance().getModel());
		device.addAttribute(element);
		element = ElementFactory.createAttribute("name", NetworkStatus.getInstance().getName());
		device.addAttribute(element);

		XmlElement application = ElementFactory.createElement("application");
		element = ElementFactory.createAttribute("name", SystemHelper.applicationName());
		application.addAttribute(element);
		element = ElementFactory.createAttribute("version", SystemHelper.programVersion());
		application.addAttribute(element);
		element = ElementFactory.createAttribute("build", SystemHelper.programBuild());
		application.addAttribute(element);
		element = ElementFactory.createAttribute("installationDate", ConverterUtil.formatISOTimestamp(SystemHelper.lastInstallationDate()));
		application.addAttribute(element);
		// Locale.ENGLISH keeps the count free of locale digit grouping or digits.
		element = ElementFactory.createAttribute("starts", String.format(Locale.ENGLISH, "%d", SystemHelper.startCount()));
		application.addAttribute(element);

		XmlElement content = ElementFactory.createElement("content");
		// The content timestamp is taken at build time, so two builds of the same topic differ
		// here.
		element = ElementFactory.createAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date()));
		content.addAttribute(element);
		element = ElementFactory.createAttribute("type", contentType.name());
		content.addAttribute(element);
		// The version falls back to an empty string when the number cannot be converted.
		element = ElementFactory.createAttribute("version", ConverterUtil.convertNumberToString_defaultValue(documentVersion, ""));
		content.addAttribute(element);

		// Device and application are appended after the attributes, so they are the first children
		// of content.
		content.addChild(device);
		content.addChild(application);

		return content;
	}

	/**
	 * Requires the topic to have an issue and that issue a course; a null in that chain raises a
	 * null pointer exception.
	 */
	private XmlElement createCourseElement(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems, List<ILPNote> notes) {
		XmlElement topicsElement = ElementFactory.createElement("topics");
		// This timestamp is read separately from the content timestamp and may differ slightly
		// from it.
		XmlElement element = ElementFactory.createAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date()));
		topicsElement.addAttribute(element);
		topicsElement.addChild(createTopicsElement(topic, localStoreItems));

		XmlElement issueSummary = ElementFactory.createElement("issue");
		element = ElementFactory.createAttribute("issueId", topic.getIssue().getIssueId());
		issueSummary.addAttribute(element);
		element = ElementFactory.createAttribute("reference", topic.getIssue().getReference());
		issueSummary.addAttribute(element);
		issueSummary.addChild(topicsElement);
		// Notes sit beside the topics element inside the issue, not inside the topic.
		issueSummary.addChild(createNotesElement(notes));

		XmlElement courseElement = ElementFactory.createElement("course");
		element = ElementFactory.createAttribute("courseId", topic.getIssue().getCourse().getCourseId());
		courseElement.addAttribute(element);
		element = ElementFactory.createAttribute("reference", topic.getIssue().getCourse().getReference());
		courseElement.addAttribute(element);
		element = ElementFactory.createAttribute("languageCode", topic.getIssue().getCourse().getLanguageCode());
		courseElement.addAttribute(element);
		courseElement.addChild(issueSummary);

		return courseElement;
	}

	private XmlElement createTopicsElement(ILPTopic topic, List<ILPLocalStoreItem> localStoreItems) {
		TopicExporter exporter = new TopicExporter();
		XmlElement topicElement = exporter.topicToElement(topic, localStoreItems, true);

		// Content is attached only when the exporter returned an element and the resource holds
		// data.
		if (topicElement != null && topic.getResource() != null && topic.getResource().getData() != null) {
			topicElement.addChild(createTopicContent(topic));
		}

		return topicElement;
	}

	private XmlElement createTopicContent(ILPTopic topic) {
		XmlElement topicContent = ElementFactory.createElement("topicContent");

		// Line breaks and the whitespace around them are removed
		String value = topic.getResource().getDataString().replaceAll("\\s*[\\r\\n]+\\s*", "").trim();

		topicContent.setText(value);

		return topicContent;
	}

	private XmlElement createNotesElement(List<ILPNote> notes) {
		NoteExporter exporter = new NoteExporter();
		// The two nulls leave the exporter's optional arguments unset.
		return exporter.buildNotes(notes, null, null);
	}

}
