/*
 * Reads lookup keys from slash-separated application URLs, resolves them through BookRepository
 * into issues, exercises, topics, classifications and resources, and builds such URLs in the other
 * direction. Each key is taken by StringHelper.extractStringFrom_after_untilAny from after a
 * marker such as "topicId/", with "/?" as the stop characters, and most keys are then
 * percent-decoded and trimmed. The resolving methods are built on these extractors.
 * exercisesFromUrl first resolves the issue through issueFromUrl when none is given, then the
 * classification, and then tries its lookups in a fixed order, keeping the first non-empty result.
 * topicFromUrl widens its search step by step, from the default issue to every issue of the
 * course. Where these methods catch exceptions, they log them and return null, their fallback
 * argument or the results gathered so far.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.search.SearchResult;

import com.j256.ormlite.dao.CloseableIterator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class BookUrlUtil {

    private static ILogger LOG = ILPLogManager.getLogger(BookUrlUtil.class);

    /**
     * Path segments that getIssueBaseUrl, getTopicBaseUrl and getExerciseBaseUrl append to the
     * fixed base string.
     */
    public static final String PK_SEGMENT = "pk";
    public static final String ISSUE_SEGMENT = "issue";
    public static final String TOPIC_SEGMENT = "topic";
    public static final String EXERCISE_SEGMENT = "exercise";

    /**
     * Extract {@link ExerciseGroup} from an url.
     * @param urlString
     * @return
     */
    public static ExerciseGroup exerciseGroupFromUrl(String urlString) {
        // Three markers are tried in turn, and the first non-blank value wins. For example,
        // ".../group/3/type/5" has no "exerciseGroup/" marker, so the value after "group/" is used
        // and "type/" is never read.
        String groupString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseGroup/", "/?");
        if(StringUtils.isBlank(groupString)) {
            groupString = StringHelper.extractStringFrom_after_untilAny(urlString, "group/", "/?");
        }
        if (StringUtils.isBlank(groupString)) {
            groupString = StringHelper.extractStringFrom_after_untilAny(urlString, "type/", "/?");
        }

        // If all three markers are blank, the result is EXERCISE_GROUP_ANY, which exercisesFromUrl
        // excludes from its last, group-only lookup.
        ExerciseGroup group = ExerciseGroup.EXERCISE_GROUP_ANY;
        if (StringUtils.isNotBlank(groupString)) {
            group = ExerciseGroup.get(groupString);
        }
        return group;
    }

    /**
     * Extract {@link ExerciseType} from an url.
     * @param urlString
     * @return
     */
    public static ExerciseType exerciseTypeFromUrl(String urlString) {
        String typeString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseType/", "/?");
        // Only one marker is read here, and an absent value gives EXERCISE_TYPE_UNDEFINED. Within
        // exercisesFromUrl, the type only affects the title lookup.
        ExerciseType type = ExerciseType.EXERCISE_TYPE_UNDEFINED;
        if (StringUtils.isNotBlank(typeString)) {
            type = ExerciseType.get(typeString);
        }
        return type;
    }

    /**
     * Extract exerciseIds from an url.
     * @param urlString
     * @return
     */
    public static String[] exerciseIdsFromUrl(String urlString) {
        String idsString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseIds/", "/?");
        if(StringUtils.isBlank(idsString)) {
            // The plural marker takes precedence. The singular marker is only a fallback, but both
            // are parsed as a comma-separated list.
            idsString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseId/", "/?");
        }
        // Decoding happens after the marker is chosen, so a percent-escaped comma such as
        // "12%2C13" still splits into two ids.
        idsString = StringHelper.decodeFromPercentEscapeString(idsString).trim();
        if (StringUtils.isNotBlank(idsString)) {
            // The elements are not trimmed. "12, 13" gives "12" and " 13", and exercisesFromUrl
            // trims each one before its lookup.
            return idsString.split(",");
        }
        // An absent list gives an empty array, never null, so callers only need to test the
        // length.
        return new String[0];
    }

    /**
     * Extract exerciseReferences from an url.
     * @param urlString
     * @return
     */
    public static String[] exerciseReferencesFromUrl(String urlString) {
        String referencesString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseReferences/", "/?");
        if(StringUtils.isBlank(referencesString)) {
            // The singular form is read only when the plural marker is blank, just as with
            // exercise ids.
            referencesString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseReference/", "/?");
        }
        // After decoding, the value is split on commas without trimming the elements;
        // exercisesFromUrl trims each reference.
        referencesString = StringHelper.decodeFromPercentEscapeString(referencesString).trim();
        if (StringUtils.isNotBlank(referencesString)) {
            return referencesString.split(",");
        }
        return new String[0];
    }

    /**
     * Extract exerciseTitle from an url.
     * @param urlString
     * @return
     */
    public static String exerciseTitleFromUrl(String urlString) {
        String titleString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseTitle/", "/?");
        // An empty title is returned as it is; exercisesFromUrl checks isNotBlank before using it.
        titleString = StringHelper.decodeFromPercentEscapeString(titleString).trim();
        return titleString;
    }

    /**
     * Extract topicReference from an url.
     * @param urlString
     * @return
     */
    public static String topicReferenceFromUrl(String urlString) {
        String title = StringHelper.extractStringFrom_after_untilAny(urlString, "topicReference/", "/?");
        title = StringHelper.decodeFromPercentEscapeString(title).trim();
        return title;
    }

    /**
     * Extract topicTitle from an url.
     * @param urlString
     * @return
     */
    public static String topicTitleFromUrl(String urlString) {
        String title = StringHelper.extractStringFrom_after_untilAny(urlString, "topicTitle/", "/?");

        // Unlike the other topic keys, the title is also passed through pruneSpecialCharacters and
        // trimmed a second time after decoding. Every title-based topic lookup therefore works on
        // the pruned text.
        title = StringHelper.trim(StringHelper.pruneSpecialCharacters(
                        StringHelper.decodeFromPercentEscapeString(title).trim()));

        return title;
    }

    /**
     * Extract topicTag from an url.
     * @param urlString
     * @return
     */
    public static String topicTagFromUrl(String urlString) {
        String tag = StringHelper.extractStringFrom_after_untilAny(urlString, "topicTag/", "/?");
        tag = StringHelper.decodeFromPercentEscapeString(tag).trim();
        return tag;
    }

    /**
     * Extract topicId from an url.
     * @param urlString
     * @return
     */
    public static String topicIdFromUrl(String urlString) {
        String topicId = StringHelper.extractStringFrom_after_untilAny(urlString, "topicId/", "/?");
        topicId = StringHelper.decodeFromPercentEscapeString(topicId).trim();
        return topicId;
    }

    /**
     * Extract pageNumber from an url.
     * @param urlString
     * @return
     */
    public static String pageNumberFromUrl(String urlString) {
        // The page number is returned raw, with no decoding or trimming. findTopic only checks
        // that it is non-empty before calling findTopicForPage.
        return StringHelper.extractStringFrom_after_untilAny(urlString, "pageNumber/", "/?");
    }

    /**
     * Extract asset from an url.
     * @param urlString
     * @return
     */
    public static String assetFromUrl(String urlString) {
        String assetIdString = StringHelper.extractStringFrom_after_untilAny(urlString, "asset/", "/?");
        assetIdString = StringHelper.decodeFromPercentEscapeString(assetIdString).trim();
        return assetIdString;
    }

    /**
     * The search hit an application URL asks to highlight in its topic: the "topicFind/" text;
     * null when the URL names none.
     */
    public static SearchResult searchResultFromUrl(String urlString) {
        String topicFind = StringHelper.extractStringFrom_after_untilAny(urlString, "topicFind/", "/?");
        topicFind = StringHelper.decodeFromPercentEscapeString(topicFind).trim();
        // The blank check runs after decoding, so a marker with only escaped whitespace still
        // gives null.
        if (StringUtils.isBlank(topicFind)) {
            return null;
        }
        SearchResult searchResult = new SearchResult();
        searchResult.setSearchText(topicFind);
        // Every hit built here targets the topic, with no other SearchTarget.
        searchResult.setTarget(SearchResult.SearchTarget.SearchTargetTopic);
        return searchResult;
    }

    /**
     * Extract the {@link ILPClassification} from the url.
     * @param urlString
     * @param issue
     * @param group
     * @return
     */
    public static ILPClassification classificationFromUrl(String urlString, ILPIssueDef issue, ExerciseGroup group) {
        // Any exception raised in this block, including one from the repository, is logged and
        // turns into a null result.
        try {
            String classificationString = StringHelper.extractStringFrom_after_untilAny(urlString, "exerciseClassification/", "/?");
            String classificationTypeString = StringHelper.extractStringFrom_after_untilAny(urlString, "classificationType/", "/?");
            classificationString = StringHelper.decodeFromPercentEscapeString(classificationString).trim();
            // A missing or non-numeric "classificationType/" value falls back to the
            // exercise-category code.
            int classificationTypeValue = ConverterUtil.convertDecimalStringToInteger_defaultValue(classificationTypeString, ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY.getCode());
            ILPClassification classification = null;
            // The tag lookup is scoped to the mandant id of the issue's course, and it may return
            // several classifications that share the tag.
            List<ILPClassification> classifications = BookRepository.getInstance().findClassificationsByTag(ClassificationType.get(classificationTypeValue), classificationString, issue.getCourse().getMandantId());
            if (classifications != null) {
                // The first classification in list order wins if it has at least one related
                // exercise (for the given group and issue) whose issue belongs to the same course
                // as the given issue. The inner break only leaves the exercise loop, so the check
                // below is what ends the outer loop.
                for (ILPClassification c : classifications) {
                    ILPCourseDef courseDef = issue.getCourse();                   

                    // No sort key is passed here, because only the course of each exercise
                    // matters. exercisesFromUrl reads the exercises again later with a sort key.
                    List<ILPExercise> classificationExercises = c.getRelatedExercises(null, group, issue);
                    for (ILPExercise exercise : classificationExercises) {
                        if(exercise.getIssue() !=null && exercise.getIssue().getCourse() != null && exercise.getIssue().getCourse().equals(courseDef)) {
                            classification = c;
                            break;
                        }
                    }

                    if(classification != null) {
                        break;
                    }
                }
            }
            return classification;
        } catch (Exception e) {
            LOG.error("Could not extract exercise classifications from the url: " + urlString, e);
        }
        return null;
    }

    /**
     * Tries to find an {@link ILPIssueDef} in the {@link BookRepository} by fetching for the issueId and its course(id, reference) 
     * as extracted from the <b>urlString</b>.
     * Returns <b>issue</b> otherwise.
     * @return
     */
    public static ILPIssueDef issueFromUrl(String urlString, ILPCourseDef course, ILPIssueDef issue) {
        BookRepository bookRepository = BookRepository.getInstance();
        ILPIssueDef _issue = null;
        try {
            // Course id, course reference and issue id are used exactly as extracted, without the
            // percent-decoding that the topic keys get.
            String courseId = StringHelper.extractStringFrom_after_untilAny(urlString, "course/", "/?");
            String courseReference = StringHelper.extractStringFrom_after_untilAny(urlString, "courseReference/", "/?");
            String issueId = StringHelper.extractStringFrom_after_untilAny(urlString, "issueId/", "/?");
            // Without an issueId, no repository call is made and the fallback issue is returned.
            if (StringUtils.isNotBlank(issueId) == true) {
                ILPCourseDef _course = null;
                // When both id and reference are present, they pick the course exactly. An id
                // alone, or neither, asks for the most appropriate course for that id. A reference
                // without an id matches neither branch and leaves _course null.
                if(StringUtils.isNotBlank(courseId) && StringUtils.isNotBlank(courseReference)) {
                    _course = bookRepository.getCourseByIdAndReference(courseId, courseReference);
                }
                else if(StringUtils.isBlank(courseReference)){
                    _course = bookRepository.getMostAppropriateCourse(courseId);
                }

                // The caller's course is used when the URL names no course or the repository found
                // none.
                if(_course == null) {
                    _course = course;
                }
                
                if(_course != null) {
                    // The issue is looked up under the resolved course's own id and reference, not
                    // under the raw URL values.
                    _issue = bookRepository.findIssueById(issueId, _course.getCourseId(), _course.getReference());
                }
            }
        } catch (Exception e) {
            LOG.error("Could not fetch issue from the url: " + urlString, e);
        }
        // Both an exception and a failed lookup return the given issue unchanged, and that issue
        // may itself be null.
        return (_issue != null ? _issue : issue);
    }

    /**
     * Tries to find the issue for the urlString via the {@link #issueFromUrl(String, ILPCourseDef, ILPIssueDef)} method and then find the
     * exercises in various ways given in the urlString.
     * Examples: dependent on syntax exerciseReference, exerciseId, classification, topicReference, exerciseTitle, exerciseGroup
     * @param urlString
     * @param issue
     * @return
     */
    public static List<ILPExercise> exercisesFromUrl(String urlString, ILPIssueDef issue) {
        BookRepository bookRepository = BookRepository.getInstance();
        List<ILPExercise> exercises = new ArrayList<ILPExercise>();

        ExerciseGroup group = exerciseGroupFromUrl(urlString);
        ExerciseType type = exerciseTypeFromUrl(urlString);
        String[] exerciseIds = exerciseIdsFromUrl(urlString);
        String[] exerciseReferences = exerciseReferencesFromUrl(urlString);
        String exerciseTitle = exerciseTitleFromUrl(urlString);
        String topicReference = topicReferenceFromUrl(urlString);

        // The URL is consulted only when no issue is given. Because both the course and the
        // fallback are null here, the issue stays null unless the URL names a course that the
        // repository resolves.
        if (issue == null) {
            issue = issueFromUrl(urlString, null, issue);
        }

        // With no issue, the method returns an empty list, never null.
        if (issue == null) {
            LOG.warn("No issue given or found in url: " + urlString);
            return exercises;
        }

        // exercises with classification
        ILPClassification classification = classificationFromUrl(urlString, issue, group);

        // collect the exercises for the exerciseReferences and exerciseIds
        try {
            // The lookups form a priority chain. Each later one runs only while the list is still
            // empty, so the order is: references, ids, classification, topic reference, title, and
            // finally the whole group. For example, ".../exerciseReference/A1/exerciseIds/5" with
            // A1 found returns only A1 and ignores id 5.
            if (exerciseReferences.length > 0) {
                for (String reference : exerciseReferences) {
                    // Missing references are only logged. Found ones are kept in URL order, so
                    // even a partial match stops every later fallback.
                    ILPExercise exercise = bookRepository.getExerciseByReference(StringHelper.trim(reference), issue, group);
                    if (exercise == null) {
                        LOG.warn(String.format(Locale.ENGLISH, "No exercise found with exerciseReference: %s, issue: %s.", 
                                reference, issue.getIssueId()));
                    } else {
                        exercises.add(exercise);
                    }
                }
            }

            if(exercises.isEmpty() && exerciseIds.length > 0){
                for (String exerciseId : exerciseIds) {
                    // Ids follow the same rule as references: each one is trimmed, missing ones
                    // are logged, and found ones are kept in URL order.
                    ILPExercise exercise = bookRepository.getExerciseByExerciseId(StringHelper.trim(exerciseId), issue, group);
                    if (exercise == null) {
                        LOG.warn(String.format(Locale.ENGLISH, "No exercise found with exerciseId: %s, issue: %s.", exerciseId, issue.getIssueId()));}
                    else {
                        exercises.add(exercise);
                    }
                }
            }

            // localIssue exercises
            if (exercises.isEmpty() && classification != null) {
                // Here the classification's exercises are read with "ZSORTKEY" as the first
                // argument, whereas classificationFromUrl passed null.
                List<ILPExercise> classificationExercises = classification.getRelatedExercises("ZSORTKEY", group, issue);
                exercises.addAll(classificationExercises);
            }
            if (exercises.isEmpty() && StringUtils.isNotBlank(topicReference)) {
                // The repository result replaces the list rather than being appended to it; the
                // list is empty at this point in any case.
                exercises = bookRepository.getExercisesByTopicReference(StringHelper.trim(topicReference), issue, group);
                if (exercises.size() == 0) {
                    LOG.warn(String.format(Locale.ENGLISH, "No exercises found with topicReference: %s, issue: %s.", topicReference, issue.getIssueId()));
                }
            }
            if (exercises.isEmpty() && StringUtils.isNotBlank(exerciseTitle)) {
                // This is the only lookup that also filters by the exercise type taken from the
                // URL.
                ILPExercise exercise = bookRepository.getExerciseByTitle(exerciseTitle, issue, group, type);
                if (exercise != null) {
                    exercises.add(exercise);
                }
            }
            // A group on its own, other than EXERCISE_GROUP_ANY, loads every exercise of that
            // group in the issue. They are sorted by the field that
            // ILPExercise.sortFieldForIssue_exerciseGroup picks for this issue and group.
            if (exercises.isEmpty() && group != null && group != ExerciseGroup.EXERCISE_GROUP_ANY) {
                exercises = bookRepository.getExercisesForIssue(issue, group, null, ILPExercise.sortFieldForIssue_exerciseGroup(issue, group));
            }

        } catch (Exception e) {
            // If an exception occurs, it is logged and the exercises collected before it are
            // returned.
            LOG.error("Could not fetch exercises from the url: " + urlString, e);
        }
        return exercises;
    }

    /**
     * Extracts topic information and returns the topic.
     * {@link ILPTopic} is calculated from 
     *  a. topicId from urlString 
     *  b. topicReference from urlString.
     *  c. topicTag from urlString.
     *  d. topicTitle from urlString.
     *  e. pageNumber.
     * @param url
     * @param defaultIssue
     * @return
     */
    public static ILPTopic topicFromUrl(String url, ILPCourseDef course, ILPIssueDef defaultIssue) {
        //topic lookup in the provided defaultIssue (either explicitly yet calculated)
        ILPTopic topic = null;

        if(defaultIssue != null) {
            // The first stage resolves all URL keys within the default issue only, using
            // topicFromUrlForIssue.
            topic = topicFromUrlForIssue(url, defaultIssue);
        }

        if(topic != null) {
            return topic;
        }

        // look in all relevant issues for the topic (this could be an resource)
        CloseableIterator<ILPIssueDef> closeableIterator = course.getIssues().closeableIterator();

        // The iterator holds a database cursor, so it is closed in finally even when a lookup
        // throws.
        try {

            // The second stage tries the course's issues in iteration order, and the first one
            // that yields a topic wins.
            while(closeableIterator.hasNext()) {
                topic = topicFromUrlForIssue(url, closeableIterator.next());
                if(topic != null) {
                    break;
                }
            }
        } finally {
            closeableIterator.closeQuietly();
        }

        if(topic != null) {
            return topic;
        }

        //mostLikelyTopic for topic title
        String rawTitle = topicTitleFromUrl(url);
        // The third stage runs a most-likely-topic search for the pruned title in the default
        // issue only. It is skipped when there is no default issue or the title is empty.
        if (defaultIssue != null) {
            if (StringUtils.isNotEmpty(rawTitle)) {
                try {
                    topic = BookRepository.getInstance().findTopic(rawTitle, -2, true, true, defaultIssue, course);
                } catch (Exception e) {
                    // A failure here is only logged, and the method goes on to the course-wide
                    // title search.
                    LOG.error("Could not fetch mostLikelyTopic for url string: " + url, e);
                }    
            }
        }

        if(topic != null) {
            return topic;
        }

        // search the topic title in all issues of the course
        closeableIterator = course.getIssues().closeableIterator();

        // The fourth stage searches the title in every issue of the course, each one under that
        // issue's own course.
        try {

            // This test is made on the whole URL string rather than the extracted title, so any
            // URL containing "topicTitle" enters the loop.
            if(url.contains("topicTitle")) {
                while(closeableIterator.hasNext()) {
                    ILPIssueDef _issue = closeableIterator.next();

                    try {                        
                        // Only a MigrationException is caught per issue, so the loop moves on to
                        // the next issue. Any other exception leaves the method after finally has
                        // closed the iterator.
                        topic = BookRepository.getInstance().findTopic(rawTitle, -2, true, true, _issue, _issue.getCourse());
                        if(topic != null) {
                            break;
                        }
                    } catch (MigrationException e) {
                        LOG.error("Could find topic by topicTitle: " + rawTitle, e);
                    }
                }
            }
        } finally {
            closeableIterator.closeQuietly();
        }

        // If every stage fails, the result is null.
        return topic;
    }

    /**
     * Reads every path-style topic key from the URL and resolves them within one issue through
     * findTopic, starting from no topic. Any exception is logged and gives null.
     */
    public static ILPTopic topicFromUrlForIssue(String url, ILPIssueDef issue) {

        ILPTopic topic = null;

        try {
            String topicId = BookUrlUtil.topicIdFromUrl(url);
            String topicReference = BookUrlUtil.topicReferenceFromUrl(url);
            String topicTag = BookUrlUtil.topicTagFromUrl(url);
            String topicTitle = BookUrlUtil.topicTitleFromUrl(url);
            String topicPageNumber = BookUrlUtil.pageNumberFromUrl(url);

            topic = findTopic(issue, topic, topicId, topicReference, topicTag, topicTitle, topicPageNumber);
        }
        catch(Exception e) {
            LOG.error("Could not extract topic from url: " + url, e);
        }

        return topic;        
    }

    /**
     * Extracts topic information and returns the topic.
     * @param urlStringFull
     * @return
     */
    public static ILPTopic topicFromFullUrl(String urlStringFull) {
        ILPTopic topic = null;
        try {
            // This method reads query parameters into a map instead of path markers. The key names
            // differ from the path form; for example, the title comes from "title" rather than
            // "topicTitle".
            ExtendedHashMap parameterMap = StringHelper.extractURLParametersFromURL_ifNotFound(urlStringFull);

            String courseId = parameterMap.get("courseId");
            String courseReference = parameterMap.get("courseReference");
            String issueId = parameterMap.get("issueId");
            String issueReference = parameterMap.get("issueReference");

            // The issue may be null here. It is only needed for author detection and for the
            // key-based search further down.
            ILPIssueDef issue = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
            String mandantID = parameterMap.get("mandantId");

            String authorString = parameterMap.get("authorId");
            // A missing or unparsable authorId gives 0. That value triggers author detection from
            // the issue whenever an issue was found.
            int authorId = ConverterUtil.convertDecimalStringToInteger_defaultValue(authorString, 0);
            if(authorId == 0 && issue != null) {
                authorId = issue.detectAuthorId();
            }

            // The node id combines the mandant id, the author id and the raw nodeId parameter. A
            // node-id match takes precedence over all other keys and needs no issue.
            String nodeId = ILPBookHelper.formatNodeId(mandantID, authorId, parameterMap.get("nodeId"));

            topic = BookRepository.getInstance().findTopicByNodeId(nodeId);

            if(topic != null) {
                return topic;
            }

            // Without an issue, the key-based search below cannot run.
            if(issue == null) {
                return null;
            }

            String topicId = parameterMap.get("topicId");
            String topicReference = parameterMap.get("topicReference");
            String topicTag = parameterMap.get("topicTag");
            String topicTitle = parameterMap.get("title");
            String topicPageNumber = parameterMap.get("pageNumber");

            // This uses the same priority chain as the path-style method, but the title here is
            // neither decoded nor pruned.
            topic = findTopic(issue, topic, topicId, topicReference, topicTag, topicTitle, topicPageNumber);
        }
        catch(Exception e) {
            LOG.error("Could not extract topic from url: " + urlStringFull, e);
        }

        return topic;
    }

    /**
     * Tries the keys in a fixed priority, stopping at the first match: reference, tag, title
     * together with topicId, topicId as an access path, page number, and finally the title split
     * into a leading number prefix and the rest. Each stage runs only while topic is still null
     * and its key is non-empty, so a topic passed in non-null is returned as it is. Repository
     * failures propagate as MigrationException to the caller.
     */
    private static ILPTopic findTopic(ILPIssueDef issue, ILPTopic topic, String topicId, String topicReference, String topicTag, String topicTitle,
            String topicPageNumber)
            throws MigrationException {

        String criteriaString = null;
        BookRepository bookRepository = BookRepository.getInstance();

        //first by topic reference
        if(topic == null && StringUtils.isNotEmpty(topicReference)) {
            topic = bookRepository.findTopicByReference(topicReference, issue);

            if (topic != null) {
                criteriaString = StringUtils.isNotEmpty(topic.getTag()) ? "topicTag-" + topic.getTag() : topic.getAccessPath();
            }
        }

        //then by topic tag
        if(topic == null && StringUtils.isNotEmpty(topicTag)) {
            topic = bookRepository.findTopicByTag(topicTag, issue);

            criteriaString = "topicTag-" + topicTag;
        }

        //then by topic title and topicId
        if(topic == null && StringUtils.isNotEmpty(topicTitle) && StringUtils.isNotEmpty(topicId)) {
            topic = bookRepository.findTopicByCriteria(topicTitle, topicId, null, null, issue);

            criteriaString = topicId;
        }

        //then by id (the access path)
        if(topic == null && StringUtils.isNotEmpty(topicId)){
            topic = bookRepository.findTopicByAccessPath(topicId, issue);

            criteriaString = topicId;
        }

        //then by page number
        if(topic == null && StringUtils.isNotEmpty(topicPageNumber)) {
            topic = bookRepository.findTopicForPage(issue, topicPageNumber);

            criteriaString = "page-" + topicPageNumber;
        }

        //then by topic title and any number prefix
        if(topic == null && StringUtils.isNotEmpty(topicTitle)) {
            // The number prefix found at the start of the title becomes the second criterion. The
            // text after it is trimmed and used as the title.
            String prefix = StringHelper.extractPrefixNumber(topicTitle);
            String title = StringHelper.extractStringFrom_after(topicTitle, prefix);
            topic = bookRepository.findTopicByCriteria(StringHelper.trim(title), prefix, null, null, issue);
        }

        return topic;
    }

    /**
     * Extract a resource frome the urlString
     * @param urlString
     * @param issue
     * @return
     */
    public static ILPResource resourceFromUrl(String urlString, ILPIssueDef issue) {
        ILPResource resource = null;
        BookRepository bookRepository = BookRepository.getInstance();
        try {

            String asset = assetFromUrl(urlString);

            // A blank asset skips both lookups and returns null. Otherwise the issue is searched
            // first and the issue's course second.
            if (StringUtils.isNotBlank(asset) == true) {
                // first look in the issue for the resource and last in the course
                resource = bookRepository.getResourceByIdentifierInIssue(asset, issue);
                if (resource == null) {
                    resource = bookRepository.getResourceByIdentifierInCourse(asset, issue.getCourse());
                }
            }
        }
        catch(Exception e) {
            // Any exception is logged and gives null, even when a resource was already found in
            // the issue.
            LOG.error("Could not fetch asset resource from url: " + urlString, e);
        }
        return resource;
    }

    /**
     * Appends the course and issue information to the urlString.
     * Uses especially the {@link ILPCourseDef#getCourseId()}, {@link ILPCourseDef#getReference()} and the
     * {@link ILPIssueDef#getIssueId()}.
     * @param urlString
     * @param issue
     * @return
     */
    public static String appendCourseAndIssue(String urlString, ILPIssueDef issue) {
        // A null issue leaves the URL unchanged, so callers can pass an unresolved issue without a
        // check.
        if(issue == null) { return urlString; }

        // For example, this produces "base/course/C1/courseReference/R1/issueId/7", which are the
        // markers issueFromUrl reads back. The values are inserted without encoding.
        return String.format("%s/course/%s/courseReference/%s/issueId/%s", urlString, issue.getCourse().getCourseId(), issue.getCourse().getReference(), issue.getIssueId());
    }

    /**
     * Appends exercise information to the urlString by using {@link ILPExercise#getExerciseId()} and
     * also {@link ILPExercise#getReference()} if present.<br/>
     * Depending on the issue properties the method would decide whether also the exerciseId is used in construction.<br/>
     * This is defined by the issue property with the key "exerciseReferenceStrict". If
     * this property returns true, then the exerciseId is not added to the url.<br/>
     * Additionally, this method also adds the {@link ExerciseGroup} to the url.
     * @param urlString
     * @param exercise
     * @return
     */
    public static String appendExercise(String urlString, ILPExercise exercise) {
        // A null exercise leaves the URL unchanged.
        if(exercise == null) { return urlString; }

        boolean strictAppend = exercise.getIssue().propertyBooleanWithName_defaultValue("exerciseReferenceStrict", false);
        // For example, group 2, id 15, reference "A1" and a non-strict issue give
        // "base/exerciseGroup/2/exerciseIds/15/exerciseReference/A1". When read back,
        // exercisesFromUrl tries the reference first and only falls back to the id if the
        // reference is not found.
        String exerciseString = String.format("%s/exerciseGroup/%d", urlString, exercise.getGroup());

        if(strictAppend==false) {
            exerciseString = String.format("%s/exerciseIds/%s", exerciseString, exercise.getExerciseId());
        }

        if (StringUtils.isNotBlank(exercise.getReference())) {
            exerciseString = String.format("%s/exerciseReference/%s", exerciseString, exercise.getReference());
        }
        return exerciseString;
    }

    /**
     * Appends the topic to the urlString with the {@link ILPTopic#getAccessPath()} and {@link ILPTopic#getReference()} - if
     * available - and the {@link ILPTopic#getTitle()}.
     * @param urlString
     * @param topic
     * @return
     */
    public static String appendTopic(String urlString, ILPTopic topic) {
        // A null topic leaves the URL unchanged.
        if(topic == null) { return urlString; }
        // Id and reference are appended only when they are non-blank, and they are not encoded.
        // The title is always appended, percent-escaped, and topicTitleFromUrl decodes it again.
        if(StringUtils.isNotBlank(topic.getAccessPath())) {
            urlString = String.format("%s/topicId/%s", urlString, topic.getAccessPath());
        }
        if(StringUtils.isNotBlank(topic.getReference())) {
            urlString = String.format("%s/topicReference/%s", urlString, topic.getReference());
        }
        return String.format("%s/topicTitle/%s", urlString, StringHelper.encodeToPercentEscapeString(topic.getTitle()));
    }

    /**
     * The base is a fixed string. Each public getter below appends one segment and a trailing
     * slash.
     */
    private static String getPkBaseUrl() {
        return "http://localhost/pk/";
    }

    public static String getIssueBaseUrl() {
        return getPkBaseUrl() + ISSUE_SEGMENT + "/";
    }

    public static String getTopicBaseUrl() {
        return getPkBaseUrl() + TOPIC_SEGMENT + "/";
    }

    public static String getExerciseBaseUrl() {
        return getPkBaseUrl() + EXERCISE_SEGMENT + "/";
    }

    public static String encodeUrl(String url) {
        try{
            // URLEncoder form-encodes the whole string, turning spaces into '+' and '/' into
            // "%2F", so the result fits as a single value rather than as a path.
            return URLEncoder.encode(url, "UTF-8");
        }
        catch(Exception e){
            LOG.error("Could not encode urlString: " + url, e);
        }

        // If encoding fails, the error is logged and the input is returned unchanged.
        return url;
    }
}
