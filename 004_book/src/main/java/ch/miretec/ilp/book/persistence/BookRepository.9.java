package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.mo.SharingModel.SharingType;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.book.search.NoteWindowState;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class BookRepository {
    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
    private static BookRepository instance = new BookRepository();
    public PersistenceManager database = PersistenceManager.getInstance();

    public List<ILPNote> findNotesByAccessPath(ILPTopic topic, String accessPath, NoteType noteType) throws MigrationException {
        try {
            // An alias topic is replaced by the topic it points to, so the notes stored there are
            // found.
            if (topic.isAliasTopic())
                topic = topic.getAliasFor();
            // The access path matches as a substring, so any path containing it is returned.
            // Results are sorted by access path.
            Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy("ZACCESSPATH", true).where().eq("ZTOPIC", topic.getPk()).and().like("ZACCESSPATH", "%" + accessPath + "%");
            // A null or undefined note type means notes of every type.
            if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
                where.and().eq("ZTYPE", noteType.getCode());
            List<ILPNote> notes = where.query();
            // Deleted notes are removed after the query. findNotesByText returns deleted notes as
            // well.
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with accesspath: " + accessPath + ", type: " + noteType + " of topic: " + topic.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    public List<ILPNote> findNotesByText(ILPTopic topic, String text, NoteType noteType) throws MigrationException {
        try {
            if (topic.isAliasTopic())
                topic = topic.getAliasFor();
            // The text must match exactly. Deleted notes are not filtered out here.
            Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy("ZACCESSPATH", true).where().eq("ZTOPIC", topic.getPk()).and().eq("ZTEXT", text);
            if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
                where.and().eq("ZTYPE", noteType.getCode());
            return where.query();
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with text: " + text + ", type: " + noteType + " of topic: " + topic.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    /**
     * A topic can be annotated with different note types. Find topic notes
     * by note type.
     */
    public List<ILPNote> findTopicNotes(ILPTopic topic, NoteType noteType) throws MigrationException {
        return findTopicNotesOrdered(topic, noteType, "ZKEY");
    }

    public List<ILPNote> findTopicNotesOfOtherType(ILPTopic topic, NoteType noteType) throws MigrationException {
        try {
            // A null topic gives an empty list instead of an error.
            if (topic == null) {
                return new ArrayList<ILPNote>();
            }
            if (topic.isAliasTopic())
                topic = topic.getAliasFor();
            // Returns every note of the topic except those of the given type, sorted by key;
            // noteType must not be null.
            List<ILPNote> notes = database.getNoteDao().queryBuilder().orderBy("ZKEY", true).where().eq("ZTOPIC", topic.getPk()).and().ne("ZTYPE", noteType.getCode()).query();
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with type: " + noteType + " of topic: " + topic.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    public List<ILPNote> findTopicNotesOrdered(ILPTopic topic, NoteType noteType, String displayColumn) throws MigrationException {
        try {
            if (topic == null) {
                return new ArrayList<ILPNote>();
            }
            if (topic.isAliasTopic())
                topic = topic.getAliasFor();
            // displayColumn is passed straight to orderBy and must be an existing note column
            // name.
            Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy(displayColumn, true).where().eq("ZTOPIC", topic.getPk());
            if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
                where.and().eq("ZTYPE", noteType.getCode());
            List<ILPNote> notes = where.query();
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with type: " + noteType + " of topic: " + topic.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    public List<ILPNote> findExerciseNotesOfOtherType(ILPExercise exercise, NoteType noteType) throws MigrationException {
        try {
            if (exercise == null) {
                return new ArrayList<ILPNote>();
            }
            // Every exercise note except those of the given type, sorted by key; noteType must not
            // be null.
            List<ILPNote> notes = database.getNoteDao().queryBuilder().orderBy("ZKEY", true).where().eq("ZEXERCISE", exercise.getPk()).and().ne("ZTYPE", noteType.getCode()).query();
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with type: " + noteType + " of exercise: " + exercise.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    public List<ILPNote> findExerciseNotesOrdered(ILPExercise exercise, NoteType noteType, String displayColumn) throws MigrationException {
        try {
            if (exercise == null) {
                return new ArrayList<ILPNote>();
            }
            Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy(displayColumn, true).where().eq("ZEXERCISE", exercise.getPk());
            if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
                where.and().eq("ZTYPE", noteType.getCode());
            List<ILPNote> notes = where.query();
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with type: " + noteType + " of topic: " + exercise.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    public List<ILPNote> findExerciseNotes(ILPExercise exercise, NoteType noteType) throws MigrationException {
        try {
            if (exercise == null) {
                return new ArrayList<ILPNote>();
            }
            Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy("ZKEY", true).where().eq("ZEXERCISE", exercise.getPk());
            if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
                where.and().eq("ZTYPE", noteType.getCode());
            List<ILPNote> notes = where.query();
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with type: " + noteType + " of exercise: " + exercise.getTitle(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    public List<ILPNote> findNotesOfType(NoteType noteType) throws MigrationException {
        try {
            // Only notes that have a presentation style are returned, across all topics and
            // exercises.
            List<ILPNote> notes = database.getNoteDao().queryBuilder().where().eq("ZTYPE", noteType.getCode()).and().isNotNull("ZPRESENTATIONSTYLE").query();
            removeDeletedNotes(notes);
            return notes;
        } catch (SQLException sqle) {
            String s = "Could not fetch notes of type: " + noteType;
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    /*
     * Aggregate notes by objects (topic/exercise) and the note type
     */

    public List<ILPTransientAggregatedNote> aggregateIssueNotes(ILPIssueDef selectedIssue, List<AnnotationColor> colorFilterValues, List<ContentType> contentFilterValues,
                                                                List<NoteType> typeFilterValues, boolean showCheckedNotesOnly, boolean showUncheckedOnly,
                                                                boolean showSentOnly, boolean showSharedOnly, String searchText) {
        // Only these columns are loaded, so notes handed to queryAggregatedNotes are partial
        // entities.
        QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZTOPIC", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
                "ZTYPE");
        List<Integer> topicPkList = new ArrayList<Integer>();
        for (ILPTopic topic : selectedIssue.getTopics()) {
            topicPkList.add(topic.getPk());
        }

        try {
            // An issue with no topics gives an empty IN list; any failure is logged and an empty
            // list is returned.
            Where<ILPNote, Integer> where = queryB.where().in("ZTOPIC", topicPkList.toArray());
            return queryAggregatedNotes(where, colorFilterValues, contentFilterValues, typeFilterValues, showCheckedNotesOnly, showUncheckedOnly, showSentOnly, showSharedOnly, searchText);
        } catch (Exception e) {
            log.error("Could not query for transient topic notes, reason: ", e);
            return new ArrayList<ILPTransientAggregatedNote>();
        }
    }

    public List<ILPTransientAggregatedNote> aggregateCourseNotes(ILPCourseDef course, AnnotationFilter f) {
        QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZTOPIC", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
                "ZTYPE");
        List<Integer> topicPkList = new ArrayList<Integer>();
        for (ILPIssueDef issue : course.getIssues()) {
            for (ILPTopic topic : issue.getTopics()) {
                topicPkList.add(topic.getPk());
            }
        }
        try {
            Where<ILPNote, Integer> where = queryB.where().in("ZTOPIC", topicPkList.toArray());
            // The received-only flag from the filter is passed into the showSharedOnly parameter,
            // which filters on the received sharing type.
            return queryAggregatedNotes(where, f.getColors(), f.getContentTypes(), f.getNoteTypes(), f.isShowCheckedOnly(), f.isShowUncheckedOnly(), f.isShowSentOnly(),
                    f.isShowReceivedOnly(), f.getSearchText());
        } catch (Exception e) {
            log.error("Could not query for transient topic notes, reason: ", e);
            return new ArrayList<ILPTransientAggregatedNote>();
        }
    }

    public List<ILPTransientAggregatedNote> aggregateIssueExerciseNotes(ILPIssueDef selectedIssue, List<AnnotationColor> colorFilterValues, List<ContentType> contentFilterValues,
                                                                        List<NoteType> typeFilterValues, boolean showCheckedNotesOnly, boolean showUncheckedOnly,
                                                                        boolean showSentOnly, boolean showSharedOnly, ExerciseGroup group, String searchText) {
        try {
            QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZEXERCISE", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
                    "ZTYPE");
            List<Integer> exercisePkList = new ArrayList<Integer>();
            // Exercises are picked by group through the singleton's sorted fetch, unlike the
            // course variant, which takes every exercise of every issue.
            for (ILPExercise exercise : getInstance().fetchExercisesSorted(selectedIssue, group)) {
                exercisePkList.add(exercise.getPk());
            }
            Where<ILPNote, Integer> where = queryB.where().in("ZEXERCISE", exercisePkList.toArray());
            return queryAggregatedNotes(where, colorFilterValues, contentFilterValues, typeFilterValues, showCheckedNotesOnly, showUncheckedOnly, showSentOnly, showSharedOnly, searchText);
        } catch (Exception e) {
            log.error("Could not query for transient exercise notes, reason: ", e);
            return new ArrayList<ILPTransientAggregatedNote>();
        }
    }

    public List<ILPTransientAggregatedNote> aggregateCourseExerciseNotes(ILPCourseDef course, AnnotationFilter f) {
        try {
            QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZEXERCISE", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
                    "ZTYPE");
            List<Integer> exercisePkList = new ArrayList<Integer>();
            for (ILPIssueDef issue : course.getIssues()) {
                for (ILPExercise exercise : issue.getExercises()) {
                    exercisePkList.add(exercise.getPk());
                }
            }
            Where<ILPNote, Integer> where = queryB.where().in("ZEXERCISE", exercisePkList.toArray());
            return queryAggregatedNotes(where, f.getColors(), f.getContentTypes(), f.getNoteTypes(), f.isShowCheckedOnly(), f.isShowUncheckedOnly(), f.isShowSentOnly(),
                    f.isShowReceivedOnly(), f.getSearchText());
        } catch (Exception e) {
            log.error("Could not query for transient exercise notes, reason: ", e);
            return new ArrayList<ILPTransientAggregatedNote>();
        }
    }

    private List<ILPTransientAggregatedNote> queryAggregatedNotes(Where<ILPNote, Integer> where, List<AnnotationColor> colorFilterValues, List<ContentType> contentFilterValues,
                                                                  List<NoteType> typeFilterValues, boolean showCheckedNotesOnly, boolean showUncheckedOnly, boolean showSentOnly,
                                                                  boolean showSharedOnly, String searchText) {
        List<ILPTransientAggregatedNote> aggregatedNotes = new ArrayList<ILPTransientAggregatedNote>();
        try {

            // Counts the clauses pushed onto the ORMLite where-stack so the final
            // and(placeholders) can join them. Every branch that adds a clause must increment
            // this, or the AND consumes the wrong number of clauses and query building fails.
            int placeholders = 1;
            // With no type filter at all nothing is queried and an empty list is returned,
            // regardless of the other filters.
            if (typeFilterValues != null && !typeFilterValues.isEmpty()) {

                // A chosen color list also admits notes with no color; no colors chosen means only
                // uncolored notes match.
                if (colorFilterValues != null && colorFilterValues.size() > 0) {
                    Integer[] colorCodes = new Integer[colorFilterValues.size()];
                    for (int i = 0; i < colorFilterValues.size(); i++) {
                        colorCodes[i] = colorFilterValues.get(i).getCode();
                    }
                    where.in("ZCOLORINDEX", colorCodes).or().isNull("ZCOLORINDEX");
                    placeholders++;
                } else {
                    where.isNull("ZCOLORINDEX");
                    placeholders++;
                }

                // Same rule as for colors: listed content types plus notes with no content type,
                // otherwise only those with no content type.
                if (contentFilterValues != null && contentFilterValues.size() > 0) {
                    Integer[] contentFilterCodes = new Integer[contentFilterValues.size()];
                    for (int i = 0; i < contentFilterValues.size(); i++) {
                        contentFilterCodes[i] = contentFilterValues.get(i).getCode();
                    }
                    where.in("ZCONTENTTYPE", contentFilterCodes).or().isNull("ZCONTENTTYPE");
                    placeholders++;
                } else {
                    where.isNull("ZCONTENTTYPE");
                    placeholders++;
                }

                // Editable-field notes are split off so that they only match when their text is
                // not empty; all other selected types match by code alone.
                if (typeFilterValues != null && typeFilterValues.size() > 0) {
                    List<String> typeFilterCodes = new ArrayList<String>();
                    for (int i = 0; i < typeFilterValues.size(); i++) {
                        if (typeFilterValues.get(i) != NoteType.NOTE_TYPE_EDITABLE_FIELD)
                            typeFilterCodes.add(typeFilterValues.get(i).getCode());
                    }
                    if (typeFilterValues.contains(NoteType.NOTE_TYPE_EDITABLE_FIELD)) {
                        // in(), eq()/ne() and and() push clauses onto the same where-stack, and
                        // or(where1, where2) pulls them back off to combine them, so this sequence
                        // adds one clause to the count.
                        Where<ILPNote, Integer> where1 = where.in("ZTYPE", typeFilterCodes.toArray(new String[typeFilterCodes.size()]));
                        Where<ILPNote, Integer> where2 = where.eq("ZTYPE", NoteType.NOTE_TYPE_EDITABLE_FIELD.getCode()).and().ne("ZTEXT", "");
                        where.or(where1, where2);
                    } else {
                        where.in("ZTYPE", typeFilterCodes);
                    }
                    placeholders++;
                }
                // Both flags true adds no checked clause and therefore no placeholder. The other
                // cases always allow notes whose checked value is null.
                if (showCheckedNotesOnly == true && showUncheckedOnly == false) {
                    where.isNull("ZCHECKED").or().eq("ZCHECKED", true);
                    placeholders++;
                } else if (showCheckedNotesOnly == false && showUncheckedOnly == true) {
                    where.isNull("ZCHECKED").or().eq("ZCHECKED", false);
                    placeholders++;
                } else if (showCheckedNotesOnly == false && showUncheckedOnly == false) {
                    where.isNull("ZCHECKED");
                    placeholders++;
                }

                // Sent takes precedence over received; when neither is set, sharing type is not
                // filtered and no placeholder is added.
                if (showSentOnly) {
                    where.eq("ZSHARINGTYPE", SharingType.SHARING_TYPE_SENT.getCode());
                    placeholders++;
                } else if (showSharedOnly) {
                    where.eq("ZSHARINGTYPE", SharingType.SHARING_TYPE_RECEIVED.getCode());
                    placeholders++;
                }

                where.ne("ZNOTEDELETED", true).or().isNull("ZNOTEDELETED");
                placeholders++;

                // combine all clauses added above with AND
                where.and(placeholders);
                // Only the columns selected by the caller are filled, so the search below
                // refreshes each note to load the title and text it compares against.
                List<ILPNote> firstLevelTypeCountAggregation = where.query();
                for (ILPNote note : firstLevelTypeCountAggregation) {
                    boolean processed = false;

                    // The text search runs in memory and is case-insensitive; a note is kept if
                    // either its title or its text contains the search text.
                    if (searchText != null && !searchText.isEmpty()) {
                        PersistenceManager.getInstance().refreshNote(note);
                        boolean missingSearchMatch = true;
                        if (note.getTitle() != null && StringUtils.containsIgnoreCase(note.getTitle(), searchText)) {
                            missingSearchMatch = false;
                        }
                        if (note.getText() != null && StringUtils.containsIgnoreCase(note.getText(), searchText)) {
                            missingSearchMatch = false;
                        }
                        if (missingSearchMatch)
                            continue;
                    }

                    // Merges the note into an existing aggregate for the same topic or exercise
                    // primary key and note type. Sidenotes never merge and always get an aggregate
                    // of their own.
                    for (ILPTransientAggregatedNote anote : aggregatedNotes) {
                        // process same note types for topic and exercise
                        if (note.getNoteType() == NoteType.NOTE_TYPE_SIDENOTE)
                            continue;
                        if (note.getTopic() != null && anote.getModelPk() == note.getTopic().getPk() && anote.getType() == note.getNoteType() && !note.isDeleted()) {
                            anote.aggregateNote(note);
                            processed = true;
                            break;
                        } else if (note.getExercise() != null && anote.getModelPk() == note.getExercise().getPk() && anote.getType() == note.getNoteType() && !note.isDeleted()) {
                            anote.aggregateNote(note);
                            processed = true;
                            break;
                        }
                    }
                    if (processed == false) {
                        aggregatedNotes.add(new ILPTransientAggregatedNote(note));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and returns whatever was aggregated so far, possibly an empty
            // list; nothing is thrown to the caller.
            log.error("Could not query constricted notes from issue, reason: ", e);
        }
        return aggregatedNotes;
    }

    /*
     * Counts the notes of an issue changed since the given time, including the ones on exercise nodes
     */

    public long countIssueNotesChangedSince(ILPIssueDef issue, DateTime when) throws MigrationException {
        // A null issue or time counts as zero changes and does not throw.
        if (issue == null || when == null)
            return 0L;
        try {
            long numberOfResults = 0;
            QueryBuilder<ILPTopic, Integer> topicInnerQueryB = topicQueryForIssue(issue, null);
            // Notes on topics and notes on exercises are counted in two queries and added
            // together. Only updates strictly after the given time count.
            PreparedQuery<ILPNote> pq = database.getNoteDao().queryBuilder().setCountOf(true).where().in("ZTOPIC", topicInnerQueryB).and().gt("ZLASTUPDATE", when).prepare();
            numberOfResults += database.getNoteDao().countOf(pq);
            QueryBuilder<ILPExercise, Integer> exerciseInnerQueryB = issueExerciseIdQuery(issue, null);
            pq = database.getNoteDao().queryBuilder().setCountOf(true).where().in("ZEXERCISE", exerciseInnerQueryB).and().gt("ZLASTUPDATE", when).prepare();
            numberOfResults += database.getNoteDao().countOf(pq);
            return numberOfResults;
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not count notes of issue: " + issue.getIssueId(), sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
    }

    /*
     * Creation helpers
     */

    public ILPNote createTopicNote(ILPTopic topic, String accessPath, NoteType noteType, String key, NoteWindowState windowState, ContentType contentType) throws SQLException {
        // Notes are always attached to the target of an alias topic, matching how the finders
        // resolve aliases.
        if (topic.isAliasTopic())
            topic = topic.getAliasFor();
        ILPNote rv = new ILPNote();

        rv.setAccessPath(accessPath);
        rv.setNoteType(noteType);
        rv.setKey(key);
        rv.setTopic(topic);
        if (contentType != null) {
            rv.setContentTypeEnum(contentType);
        }
        if (windowState != null) {
            rv.setAnnotationPresentationStyle(windowState);
        }
        // The note is persisted at once, so its generated key is set on the returned object.
        database.getNoteDao().create(rv);
        return rv;
    }

    public ILPNote createExerciseNote(ILPExercise exercise, String accessPath, NoteType noteType, String key, NoteWindowState windowState, ContentType contentType)
            throws SQLException {
        ILPNote rv = new ILPNote();

        rv.setAccessPath(accessPath);
        rv.setNoteType(noteType);
        rv.setKey(key);
        rv.setExercise(exercise);
        if (contentType != null) {
            rv.setContentTypeEnum(contentType);
        }
        if (windowState != null) {
            rv.setAnnotationPresentationStyle(windowState);
        }
        database.getNoteDao().create(rv);
        return rv;
    }

    public SharingModel findOrCreateSummaryNote(ILPIssueDef issue) throws MigrationException, SQLException {
        // The summary note lives on the topic with order 1 of the issue; an issue without that
        // topic has no summary note, and null is returned.
        int id = 1;
        ILPTopic topic = findTopicByOrder(id, issue);
        if (topic == null) {
            return null;
        }
        String accessPath = "/Summary";
        ILPNote n = findFirstTopicNote(topic, accessPath, NoteType.NOTE_TYPE_SUMMARY);
        NoteWindowState windowState = new NoteWindowState();
        windowState.setOpen(true);
        // A summary note is created only when none exists, and it opens with its window in the
        // open state. An existing note keeps its stored window state.
        if (n == null) {
            n = createTopicNote(topic, accessPath, NoteType.NOTE_TYPE_SUMMARY, null, windowState, null);
        }
        return n;
    }

    /*
     * Findings helper
     */

    public List<ILPNote> findIssueNotes(ILPIssueDef issue, NoteType noteType) throws MigrationException {
        // Deleted notes are filtered out; the variant below keeps them.
        return findIssueNotesByColor(issue, null, null, noteType, true);
    }

    public List<ILPNote> findIssueNotesIncludingDeleted(ILPIssueDef issue, NoteType noteType) throws MigrationException {
        return findIssueNotesByColor(issue, null, null, noteType, false);
    }

    public List<ILPNote> findIssueNotesByColor(ILPIssueDef issue, List<AnnotationColor> colors, Boolean isChecked, NoteType noteType, boolean ignoreDeletedNotes)
            throws MigrationException {
        QueryBuilder<ILPTopic, Integer> topicQueryB = topicQueryForIssue(issue, null);
        List<ILPNote> topicNotes = queryNotes(topicQueryB, null, colors, isChecked, noteType, ignoreDeletedNotes);
        QueryBuilder<ILPExercise, Integer> exerciseQueryB = issueExerciseIdQuery(issue, null);
        List<ILPNote> exerciseNotes = queryNotes(null, exerciseQueryB, colors, isChecked, noteType, ignoreDeletedNotes);
        // The result lists topic notes first, then exercise notes. Each part is sorted by topic
        // and node index.
        topicNotes.addAll(exerciseNotes);
        return topicNotes;
    }

    public List<ILPNote> findCourseNotesByColor(ILPCourseDef course, List<AnnotationColor> colors, Boolean isChecked, NoteType noteType, boolean ignoreDeletedNotes)
            throws MigrationException {
        QueryBuilder<ILPTopic, Integer> topicQueryB = topicQueryForCourse(course, null);
        List<ILPNote> topicNotes = queryNotes(topicQueryB, null, colors, isChecked, noteType, ignoreDeletedNotes);
        QueryBuilder<ILPExercise, Integer> exerciseQueryB = courseExerciseIdQuery(course, null);
        List<ILPNote> exerciseNotes = queryNotes(null, exerciseQueryB, colors, isChecked, noteType, ignoreDeletedNotes);
        topicNotes.addAll(exerciseNotes);
        return topicNotes;
    }

    private List<ILPNote> queryNotes(QueryBuilder<ILPTopic, Integer> topicQueryB, QueryBuilder<ILPExercise, Integer> exerciseQueryB, List<AnnotationColor> colors, Boolean isChecked,
                                     NoteType noteType, boolean ignoreDeleted) throws MigrationException {
        List<ILPNote> rv;
        try {
            Where<ILPNote, Integer> notesFindingQueryB = database.getNoteDao().queryBuilder().orderBy("ZTOPIC", true).orderBy("ZNODEINDEX", true).where();

            // Selected colors are ORed into one clause and then ANDed with the type. An empty list
            // adds nothing, so colors are not filtered at all.
            if (colors != null) {
                for (int i = 0; i < colors.size(); i++) {
                    notesFindingQueryB.eq("ZCOLORINDEX", colors.get(i).getCode());
                }
                if (colors.size() >= 1)
                    notesFindingQueryB.or(colors.size());
                if (colors.size() >= 1)
                    notesFindingQueryB.and();
            }
            // noteType is required here; a null value fails with a NullPointerException rather
            // than returning all types.
            notesFindingQueryB.eq("ZTYPE", noteType.getCode());
            // Only true narrows the result to checked notes; null and false both leave the checked
            // state unfiltered.
            if (isChecked != null && isChecked) {
                notesFindingQueryB.and().eq("ZCHECKED", isChecked);
            }
            // Exactly one of the two subqueries is expected. A topic subquery takes priority over
            // an exercise one.
            if (topicQueryB != null)
                notesFindingQueryB.and().in("ZTOPIC", topicQueryB);
            else
                notesFindingQueryB.and().in("ZEXERCISE", exerciseQueryB);

            rv = notesFindingQueryB.query();
            // When ignoreDeleted is false, deleted notes stay in the result.
            if (ignoreDeleted) {
                removeDeletedNotes(rv);
            }
        } catch (SQLException sqle) {
            String s = ExceptionFormatter.formatMessage("Could not get notes with type: " + noteType + ", not having colors: " + colors + " of issue or course", sqle);
            log.error(s, sqle);
            throw new MigrationException(s, sqle);
        }
        return rv;
    }

    public long countCourseNotes(ILPCourseDef course, NoteType noteType, boolean withTopics, boolean withExercises) {
        try {
            String columnNameTopicId = "ZTOPIC";
            String columnNameExerciseId = "ZEXERCISE";

            QueryBuilder<ILPNote, Integer> _queryB = database.getNoteDao().queryBuilder();
            Where<ILPNote, Integer> _pagesQueryB = _queryB.setCountOf(true).where();
            // Topic and exercise membership are ORed. The and() that follows joins that with the
            // deleted check, so the OR is applied before the other conditions.
            if (withTopics) {
                QueryBuilder<ILPTopic, Integer> topicInnerQueryB = topicQueryForCourse(course, null);
                _pagesQueryB.in(columnNameTopicId, topicInnerQueryB);
            }

            if (withExercises) {
                if (withTopics)
                    _pagesQueryB.or();
                QueryBuilder<ILPExercise, Integer> exerciseInnerQueryB = courseExerciseIdQuery(course, null);
                _pagesQueryB.in(columnNameExerciseId, exerciseInnerQueryB).and();
            } else
                _pagesQueryB.and();

            // Only notes whose deleted flag is null are counted; a stored false is excluded too,
            // which differs from the aggregation filter.
            _pagesQueryB.isNull("ZNOTEDELETED");
            if (noteType != null)
                _pagesQueryB.and().eq("ZTYPE", noteType.getCode());

            PreparedQuery<ILPNote> preparedQuery = _pagesQueryB.prepare();
            return database.getNoteDao().countOf(preparedQuery);
        } catch (Exception e) {
            String s = ExceptionFormatter.formatMessage("Could not count notes with type: " + noteType + " from course: " + course.getCourseId(), e);
            log.error(s, e);
        }
        return 0;
    }
}
