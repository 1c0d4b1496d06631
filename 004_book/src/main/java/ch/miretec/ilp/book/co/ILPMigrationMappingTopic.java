/*
 * Maps one topic from a source issue to a target topic for a migration, identifying topics by
 * access path, reference and title. The constructor copies the source topic's issue into the base
 * class and records whether access path and title alone identify the topic.
 * createMappingXMLElement writes source values only when present and always writes target values,
 * falling back to empty strings; order attributes are added only when nothing else can tell topics
 * apart.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPTopic;

public class ILPMigrationMappingTopic extends ILPMigrationMapping {

    public static final String MIGRATION_ELEMENT_NAME_TOPIC = "topic";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_TITLE = "targetTopicTitle";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_REFERENCE = "targetTopicReference";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_ID = "targetTopicId";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_OCCURRENCE = "targetTopicOccurrence";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_ORDER = "targetTopicOrder";

    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_TITLE = "sourceTopicTitle";
    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_REFERENCE = "sourceTopicReference";
    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_ID = "sourceTopicId";
    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_ORDER = "sourceTopicOrder";
    
    private ILPTopic sourceTopic;
    private ILPTopic targetTopic;
    /**
     * When true, order is never written, because access path and title already identify the topic.
     */
    private boolean isUniqueByAccessPathOrTitle;

    public ILPMigrationMappingTopic(ILPTopic sourceTopic, boolean isUniqueByAccessPathAndTitle) {
        this.setSourceTopic(sourceTopic);
        this.setSourceIssue(sourceTopic.getIssue());
        this.setUniqueByAccessPathOrTitle(isUniqueByAccessPathAndTitle);
    }

    @Override
    public XmlElement createMappingXMLElement() {
        XmlElement xml = new XmlElement(MIGRATION_ELEMENT_NAME_TOPIC);
        // The access path serves as the topic id in the XML.
        String sourceTopicId = this.getSourceTopic().getAccessPath();
        if(StringHelper.isNotBlank(sourceTopicId)) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_ID, sourceTopicId));
        }
        String sourceTopicReference = this.getSourceTopic().getReference();
        if(StringHelper.isNotBlank(sourceTopicReference)) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_REFERENCE, sourceTopicReference));
        }
        String sourceTopicTitle = this.getSourceTopic().getTitle();
        if(StringHelper.isNotBlank(sourceTopicTitle)) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_TITLE, sourceTopicTitle));
        }
        Integer order = this.getSourceTopic().getOrder();
        // Order is the fallback identifier: it is written only if the source has an order, no
        // reference, and is not unique by access path and title. For example, order 3, blank
        // reference and not unique gives sourceTopicOrder="3"; the same topic with reference "R"
        // gets no order attributes.
        boolean writeOrder = order != null && StringHelper.isBlank(sourceTopicReference) && !isUniqueByAccessPathAndTitle();
        if(writeOrder) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_TOPIC_ORDER, "" + order));
        }
        // Target attributes are always written, as "" when there is no target or the field is
        // null.
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_ID, getTargetTopic() != null && getTargetTopic().getAccessPath() != null?getTargetTopic().getAccessPath():""));
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_REFERENCE, getTargetTopic() != null && getTargetTopic().getReference() != null?getTargetTopic().getReference():""));
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_TITLE, getTargetTopic() != null && getTargetTopic().getTitle() != null?getTargetTopic().getTitle():""));
        // The same writeOrder decision governs the target order, so source and target order
        // attributes appear together or not at all; a target without an order yields "".
        if(writeOrder) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_TOPIC_ORDER, getTargetTopic() != null && getTargetTopic().getOrder() != null?"" + getTargetTopic().getOrder():""));
        }
        return xml;
    }
	
    public ILPTopic getSourceTopic() {
        return sourceTopic;
    }
    public void setSourceTopic(ILPTopic sourceTopic) {
        this.sourceTopic = sourceTopic;
    }
    public ILPTopic getTargetTopic() {
        return targetTopic;
    }
    public void setTargetTopic(ILPTopic targetTopic) {
        this.targetTopic = targetTopic;
    }
	@Override
    public String toString() {
        return "topicMapping[RELEVANT: " + isRelevantMapping() + ", sourceTopic:" + sourceTopic + ", targetTopic: " + targetTopic + "]";
    }
    public boolean isUniqueByAccessPathAndTitle() {
        return isUniqueByAccessPathOrTitle;
    }
    public void setUniqueByAccessPathOrTitle(boolean isUniqueByAccessPathOrTitle) {
        this.isUniqueByAccessPathOrTitle = isUniqueByAccessPathOrTitle;
    }
}
