/*
 * Builds an exercise's link back to its topic. A topic reference is taken from the exercise's last
 * aspect classification or, when the exercise's own topic reference is blank, from its tag. The
 * topic is then looked up within the exercise's issue. A found topic yields an anchor to a
 * localhost topic URL; otherwise the superclass HTML is returned.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TopicBackreferenceProvider extends ExerciseDetailController {

    @Override
    public String getExerciseReferenceHtml(ILPExercise selectedExercise) throws MigrationException {
        String topicReference = null;
        if (selectedExercise.hasClassificationType(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT)) {
            String classificationName = null;
            // The loop does not stop at the first match, so with several aspect classifications
            // the last one wins; the double cast converts the raw classification list.
            for (ILPClassification c : (List<ILPClassification>) (List) selectedExercise.getClassifications()) {
                if (c.getClassificationType().equals(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT)) {
                    classificationName = c.getName();
                }
            }
            if (StringUtils.isNotBlank(classificationName)) {
                // The reference is derived from the name with StringHelper.extractString_after and
                // a dot; a blank name leaves it null.
                topicReference = StringHelper.extractString_after(classificationName, ".");
            }
        }
        // The tag-based value replaces any aspect-based one whenever the exercise's own topic
        // reference is blank and its tag is not.
        if(StringUtils.isBlank(selectedExercise.getTopicReference()) && StringUtils.isNotBlank(selectedExercise.getTag())){
            topicReference = StringHelper.extractStringFrom_after(selectedExercise.getTag(), ".");
        }

        if(StringUtils.isNotBlank(topicReference)){
            // The lookup is limited to the exercise's issue.
            ILPTopic t = BookRepository.getInstance().findTopicByCriteria(null,topicReference, null, null, selectedExercise.getIssue());
            if(t != null){
                String uuid = PersistenceManager.getInstance().toUrlString(t);
                String referenceUrl = String.format("http://localhost/topic/%s",uuid);
                // The anchor text is a non-breaking space, the reference and then the topic title.
                return String.format("<a href='%s' class='topicBackreference'>&nbsp;%s %s</a>",referenceUrl,topicReference,t.getTitle());
            }
        }

        // With no reference, or no topic found, the superclass HTML is used.
        return super.getExerciseReferenceHtml(selectedExercise);
    }
}
