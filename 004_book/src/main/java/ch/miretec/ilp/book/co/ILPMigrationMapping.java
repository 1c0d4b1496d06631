/*
 * Records how one source item of an issue was matched to a target during a migration: its source
 * and target issue, whether the mapping is relevant, whether it should be written as a comment,
 * and a list of notification lines. Callers feed match outcomes to updateStatusOfMappingWith,
 * which only ever raises relevance and only ever clears the comment flag, so the order of outcomes
 * does not matter. Each subclass holds the concrete source and target objects and renders the
 * mapping through createMappingXMLElement.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.mo.ILPIssueDef;

import java.util.ArrayList;
import java.util.List;

public abstract class ILPMigrationMapping {

    /**
     * Each outcome carries a relevance setting, a write-as-comment setting (null means "no
     * opinion"), and the code prefixed to its notification text.
     */
    public static enum MappingStatus {
        MAPPING_STATUS_MATCH(false,true,""),
        
        TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ORDER(false,null,"W1 - different order"),
        TOPIC_MAPPING_STATUS_WARNING_DIFFERENT_ID(true,false,"W2 - different id"), 

        EXERCISE_MAPPING_STATUS_WARNING_DIFFERENT_ID(false,null,"W3 - different id"),
        EXERCISE_MAPPING_STATUS_WARNING_DIFFERENT_REFERENCE(false,null,"W4 - different reference"),
        EXERCISE_MAPPING_STATUS_WARNING_DIFFERENT_TITLE(true,null,"W5 - different titles"),
        EXERCISE_MAPPING_STATUS_WARNING_MATCHING_TITLE_BUT_DIFFERENT_REFERENCE_AND_OR_ID(true,true,"W6 - matching title but different id and/or reference"),

        MAPPING_STATUS_WARNING_MULTIPLE_MATCHING_TARGETS(true,true,"W7 - multiple matches"),
        MAPPING_STATUS_ERROR_NO_MATCHING_TARGET(true,true,"E - missing target");
        
        /**
         * Because both Boolean setters ignore null, a null argument leaves that field null, so
         * callers must null-check the getters.
         */
        private MappingStatus(Boolean relevantMapping, Boolean asComment,String code) {
            setRelevantMapping(relevantMapping);
            setWriteAsComment(asComment);
            setMessageCode(code);
        }
        
        private Boolean isRelevantMapping;
        private Boolean writeAsComment;
        private String messageCode;

        public Boolean isRelevantMapping() {
            return isRelevantMapping;
        }
        public void setRelevantMapping(Boolean isRelevantMapping) {
            if(isRelevantMapping != null) {
                this.isRelevantMapping = isRelevantMapping;
            }
        }
        public Boolean isWriteAsComment() {
            return writeAsComment;
        }
        public void setWriteAsComment(Boolean writeAsComment) {
            if(writeAsComment != null) {
                this.writeAsComment = writeAsComment;
            }
        }
        public String getMessageCode() {
            return messageCode;
        }
        public void setMessageCode(String messageCode) {
            this.messageCode = messageCode;
        }
    }

    
    /**
     * Defaults are "not relevant" and "write as comment"; statuses can only move these one way.
     */
    private boolean isRelevantMapping = false;
    private boolean writeAsComment = true;
    private List<String> notifications = new ArrayList<String>();
    private ILPIssueDef sourceIssue;
    private ILPIssueDef targetIssue;
    
	/**
	 * Relevance is set only by a status whose relevance is true, and write-as-comment is cleared
	 * only by a status whose flag is false; null or the opposite value changes nothing. For
	 * example, a DIFFERENT_ORDER status (false, null) then a TOPIC DIFFERENT_ID status (true,
	 * false) leave the mapping relevant and not a comment, with notifications "W1 - different
	 * order : …" and "W2 - different id : …".
	 */
	public void updateStatusOfMappingWith(MappingStatus status, String notification) {
	    Boolean isStatusRelevantMapping = status.isRelevantMapping();
        if(isStatusRelevantMapping != null && isStatusRelevantMapping) {
	        setRelevantMapping(isStatusRelevantMapping);
	    }
	    Boolean isStatusWriteAsComment = status.isWriteAsComment();
        if(isStatusWriteAsComment != null && !isStatusWriteAsComment) {
            setWriteAsComment(isStatusWriteAsComment);
        }
        // MAPPING_STATUS_MATCH has an empty code, so its line starts with " : ".
        this.getNotifications().add(status.getMessageCode() + " : " + notification);
    }
    
    public abstract XmlElement createMappingXMLElement(); 
    
    public boolean isWriteAsComment() {
        return writeAsComment;
    }
    public void setWriteAsComment(boolean writeAsComment) {
        this.writeAsComment = writeAsComment;
    }
    
    public boolean isRelevantMapping() {
        return isRelevantMapping;
    }
    public void setRelevantMapping(boolean isRelevantMapping) {
        this.isRelevantMapping = isRelevantMapping;
    }
	
	public List<String> getNotifications() {
        return notifications;
    }
    public void setNotifications(List<String> notifications) {
        this.notifications = notifications;
    }
    /**
     * Assumes sourceIssue is set; both subclass constructors set it from the source object.
     */
    public String getSourceIssueId() {
        return sourceIssue.getIssueId();
    }
    /**
     * Yields an empty string, not null, while no target issue is set.
     */
    public String getTargetIssueId() {
        return targetIssue != null?targetIssue.getIssueId():"";
    }
    public ILPIssueDef getTargetIssue() {
        return targetIssue;
    }
    public void setTargetIssue(ILPIssueDef targetIssue) {
        this.targetIssue = targetIssue;
    }
    public void setSourceIssue(ILPIssueDef sourceIssue) {
        this.sourceIssue = sourceIssue;
    }
    public ILPIssueDef getSourceIssue() {
        return sourceIssue;
    }
    
    
    
}
