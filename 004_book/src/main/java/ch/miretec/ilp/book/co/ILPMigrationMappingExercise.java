/*
 * Maps one exercise from a source issue to a target exercise within an exercise group. The
 * constructor copies the source exercise's issue into the base class, so the source exercise must
 * be non-null. createMappingXMLElement writes source values only when present, while target
 * attributes are always written and hold empty strings when no target was found.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;

public class ILPMigrationMappingExercise extends ILPMigrationMapping {

    public static final String MIGRATION_ELEMENT_NAME_EXERCISE = "exercise";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_TITLE = "targetExerciseTitle";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_REFERENCE = "targetExerciseReference";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_ID = "targetExerciseId";
    public static final String MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_GROUP = "targetExerciseGroup";

    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_TITLE = "sourceExerciseTitle";
    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_REFERENCE = "sourceExerciseReference";
    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_ID = "sourceExerciseId";
    public static final String MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_GROUP = "sourceExerciseGroup";
    public static final String MIGRATION_ATTRIBUTE_NAME_EXERCISE_GROUP = "exerciseGroup";
    
    private ILPExercise sourceExercise;
    private ILPExercise targetExercise;
    private ExerciseGroup group;
    
    /**
     * The group is needed later: createMappingXMLElement calls group.getCode() without a null
     * check.
     */
    public ILPMigrationMappingExercise(ILPExercise sourceExercise, ExerciseGroup group) {
        this.setSourceExercise(sourceExercise);
        this.setSourceIssue(sourceExercise.getIssue());
        this.setExerciseGroup(group);
    }

    /**
     * For a source with id "a", blank reference and title "t" and no target, the element gets
     * sourceExerciseId="a", sourceExerciseTitle="t", empty targetExerciseId,
     * targetExerciseReference and targetExerciseTitle, and exerciseGroup set to the group code.
     */
    @Override
    public XmlElement createMappingXMLElement() {
        XmlElement xml = new XmlElement(MIGRATION_ELEMENT_NAME_EXERCISE);
        String sourceExerciseId = this.getSourceExercise().getExerciseId();
        // Blank source values are omitted, so the element never carries an empty source attribute.
        if(StringHelper.isNotBlank(sourceExerciseId)) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_ID, sourceExerciseId));
        }
        String sourceExerciseReference = this.getSourceExercise().getReference();
        if(StringHelper.isNotBlank(sourceExerciseReference)) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_REFERENCE, sourceExerciseReference));
        }
        String sourceExerciseTitle = this.getSourceExercise().getTitle();
        if(StringHelper.isNotBlank(sourceExerciseTitle)) {
            xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_SOURCE_EXERCISE_TITLE, sourceExerciseTitle));
        }
        // Target attributes are always present; a missing target or a null field becomes "".
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_ID, targetExercise != null && targetExercise.getExerciseId() != null?targetExercise.getExerciseId():""));
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_REFERENCE, targetExercise != null && targetExercise.getReference() != null?targetExercise.getReference():""));
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_TARGET_EXERCISE_TITLE, targetExercise != null && targetExercise.getTitle() != null?targetExercise.getTitle():""));
        // The code is concatenated onto "" so it is written as text whatever its type.
        xml.setAttribute(new XmlAttribute(MIGRATION_ATTRIBUTE_NAME_EXERCISE_GROUP, "" + group.getCode()));
        return xml;
    }
	
    public ILPExercise getSourceExercise() {
        return sourceExercise;
    }
    public void setSourceExercise(ILPExercise sourceExercise) {
        this.sourceExercise = sourceExercise;
    }
    public ILPExercise getTargetExercise() {
        return targetExercise;
    }
    /**
     * Setting the target exercise does not touch the base class targetIssue; that is set
     * separately through setTargetIssue.
     */
    public void setTargetExercise(ILPExercise targetExercise) {
        this.targetExercise = targetExercise;
    }
	public ExerciseGroup getGroup() {
		return group;
	}

	public void setExerciseGroup(ExerciseGroup group) {
		this.group = group;
	}

	@Override
    public String toString() {
        return "exerciseMapping[RELEVANT: " + isRelevantMapping() + ", sourceExercise:" + sourceExercise + ", targetExercise: " + targetExercise + "]";
    }
}
