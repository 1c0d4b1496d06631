/*
 * Loads the notes of one issue or of a whole course and groups them under the topics or exercises
 * they belong to, for display as a flat list. A load call queries BookRepository for aggregated
 * notes using the current AnnotationFilter. It then groups them by model primary key into
 * topicNotes or exerciseNotes, depending on whether the filter shows topics. getNotes,
 * getAggregatedNotes and the has/get helpers only read those maps. A load must therefore run
 * first, with the same showTopic setting. The issue and course of the last load are kept as shared
 * state for the list builders.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class NoteTreeLoader {
    private static ILogger LOG = ILPLogManager.getLogger(NoteTreeLoader.class);

    /**
     * Issue of the last load; null after a course load, which switches the tree and list builders
     * to all issues of the course.
     */
    private ILPIssueDef issue;
    private ILPCourseDef course;
    /**
     * Topic pk to the aggregated notes grouped under it; null until a topic-mode load succeeds,
     * then replaced as a whole by each successful one.
     */
    private Map<Integer, List<ILPTransientAggregatedNote>> topicNotes;
    /**
     * Exercise pk to its grouped notes; filled the same way, but only by exercise-mode loads.
     */
    private Map<Integer, List<ILPTransientAggregatedNote>> exerciseNotes;
    /**
     * Read on every load and list build: showTopic picks topic or exercise mode, and isEnabled
     * widens an issue load to the whole course.
     */
    private AnnotationFilter filter = new AnnotationFilter();

    /**
     * Loads the Notes for an issue
     *
     * @param issue Issue whose notes are loaded
     */
    public void loadIssueNotes(ILPIssueDef issue) {
        // issue.getCourse() is handed over as the course, so the course-wide branches still have a
        // course when the filter is enabled for an issue load.
        if (filter.isShowTopic()) {
            queryIssueNotes(issue, issue.getCourse());
        } else {
            queryNotes(issue, issue.getCourse());
        }
    }

    /**
     * Loads the Notes for a course
     *
     * @param course Selected Course
     */
    public void loadCourseNotes(ILPCourseDef course) {
        if (filter.isShowTopic()) {
            // A null issue makes the topic tree and list take the issues from this.course.
            queryIssueNotes(null, course);
        } else {
            // In exercise mode the course alone also drives the exercise-group lookup in
            // queryNotes.
            queryNotes(null, course);
        }
    }


    private void queryIssueNotes(ILPIssueDef issue, ILPCourseDef course) {
        try {
            // Stored before querying because buildTopicNoteTree reads this.issue and this.course to
            // decide which topics to group.
            this.issue = issue;
            this.course = course;

            // An enabled filter widens an issue load to every issue of the course. The course call
            // takes the filter object itself, while the issue call gets its settings one by one.
            // For example, an issue load with the filter enabled aggregates notes of all issues of
            // issue.getCourse().
            if (filter.isEnabled() || issue == null) {
                List<ILPTransientAggregatedNote> list = BookRepository.getInstance().aggregateCourseNotes(course, filter);
                buildTopicNoteTree(list);
            } else {
                List<ILPTransientAggregatedNote> list = BookRepository.getInstance().aggregateIssueNotes(this.issue,
                        filter.getAnnotationColors(),
                        filter.getContentTypes(),
                        filter.getNoteTypes(),
                        filter.isChecked(),
                        filter.isUnchecked(),
                        filter.isShared(),
                        filter.isReceived(),
                        filter.getSearchText()
                );
                buildTopicNoteTree(list);
            }
        } catch (Exception e) {
            // On failure, topicNotes keeps its previous value, so later reads may reflect an older
            // load.
            LOG.error("Could not select notes of " + (issue != null ? "issue: " + issue.getIssueId() : "course: " + course), e);
        }
    }

    private void queryNotes(ILPIssueDef issue, ILPCourseDef course) {
        try {
            this.issue = issue;
            this.course = course;
            //Finding Exercise-Groups for current Issue/Course
            if (issue != null) {
                // The exercise groups are put on the filter before the filter reaches either
                // aggregation call below, so both see the groups of the current issue or course.
                // With issue and course both null, the previous groups stay.
                filter.setExerciseGroups(BookRepository.getInstance().findExerciseGroups(issue));
            } else if (course != null) {
                filter.setExerciseGroups(BookRepository.getInstance().getExerciseGroups(course));
            }
            // Same widening rule as queryIssueNotes, but with the exercise aggregation queries and
            // buildExerciseNoteTree.
            if (filter.isEnabled() || issue == null) {
                List<ILPTransientAggregatedNote> list = BookRepository.getInstance().aggregateCourseExerciseNotes(course, filter);
                buildExerciseNoteTree(list);
            } else {
                List<ILPTransientAggregatedNote> list = BookRepository.getInstance().aggregateIssueExerciseNotes(this.issue, filter.getAnnotationColors(),
                        filter.getContentTypes(),
                        filter.getNoteTypes(),
                        filter.isChecked(),
                        filter.isUnchecked(),
                        filter.isShared(),
                        filter.isReceived(),
                        filter.getExerciseGroup(),
                        filter.getSearchText()
                );
                buildExerciseNoteTree(list);
            }
        } catch (Exception e) {
            // A null issue is the course case, so the course is logged instead.
            LOG.error("Could not select notes of " + (issue != null ? "issue: " + issue.getIssueId() : "course: " + course), e);
        }
    }

    /**
     * Returns the list of Topics/Exercises and Notes for this issue
     */
    public List<AbstractCoreDataModel> getNotes() {
        if (filter.isShowTopic()) {
            return buildTopicNoteList();
        } else {
            return buildExerciseNoteList();
        }
    }
    
    /**
     * Returns the notes contained in the aggregated notes of this issue
     *
     * @return A list of notes
     */
    public List<ILPNote> getAggregatedNotes() {
        // Keeps only the aggregated note entries, skipping the topic or exercise headers that the
        // list builders interleave. Each kept entry is then expanded into its individual notes
        // with loadNotes, in list order.
        List<ILPTransientAggregatedNote> list = new ArrayList<ILPTransientAggregatedNote>();
        if (filter.isShowTopic()) {
            for (AbstractCoreDataModel n : buildTopicNoteList()) {
                if (n instanceof ILPTransientAggregatedNote) {
                    list.add((ILPTransientAggregatedNote) n);
                }
            }
        } else {
            for (AbstractCoreDataModel n : buildExerciseNoteList()) {
                if (n instanceof ILPTransientAggregatedNote) {
                    list.add((ILPTransientAggregatedNote) n);
                }
            }
        }
        List<ILPNote> noteList = new ArrayList<ILPNote>();
        for (ILPTransientAggregatedNote aggr : list) {
            noteList.addAll(aggr.loadNotes());
        }
        return noteList;
    }

    private List<AbstractCoreDataModel> buildTopicNoteList() {
        List<AbstractCoreDataModel> list = new ArrayList<>();
        try {
            List<AbstractCoreDataModel> topics = new ArrayList<>();
            if (filter.isEnabled() || this.issue == null) {
                // With the filter enabled or for a course load, the list spans every issue of the
                // loaded course, matching the course-wide aggregation.
                for (ILPIssueDef iss : this.course.getIssues()) {
                    topics.addAll(BookRepository.getInstance().getAllTopicsOfIssue(iss));
                }
            } else {
                topics = new ArrayList<>(BookRepository.getInstance().getAllTopicsOfIssue(issue));
            }

            // Each topic is followed directly by its notes. For example, topic A with notes a1 and
            // a2 and topic B with none give [A, a1, a2], or [A, a1, a2, B] when highlighted is
            // set.
            for (AbstractCoreDataModel m : topics) {
                // Topics come from BookRepository here, but their notes are looked up by pk in
                // topicNotes, which was grouped from the topics reached through the issue objects.
                ILPTopic topic = (ILPTopic) m;
                List<ILPTransientAggregatedNote> notes = getTopicNotes(topic);
                if (notes == null) {
                    notes = new ArrayList<>();
                }
                // When highlighted is set, every topic is listed even without notes. A topic with
                // no map entry is treated as having no notes.
                if (filter.isHighlighted() || !notes.isEmpty()) {
                    list.add(m);
                    for (ILPTransientAggregatedNote n : notes) {
                        list.add(n);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            LOG.error("Could not build topic note list, reason: " + e);
        }
        // After an exception the entries added so far are returned, so a failure partway yields a
        // shortened list rather than null.
        return list;
    }

    /**
     * Builds the ExerciseNote List. Either one issue or the whole course is built.
     *
     * @return List with Notes
     */
    private List<AbstractCoreDataModel> buildExerciseNoteList() {
        List<AbstractCoreDataModel> list = new ArrayList<AbstractCoreDataModel>();
        try {
            List<AbstractCoreDataModel> exercises = new ArrayList<>();
            // For loads made through loadIssueNotes, this.course is issue.getCourse(), so this
            // list covers the same issues as the grouping in buildExerciseNoteTree.
            if (filter.isEnabled() || this.issue == null) {
                for (ILPIssueDef iss : this.course.getIssues()) {
                    exercises.addAll(BookRepository.getInstance().findExercisesByIssue(iss));
                }
            } else {
                exercises = new ArrayList<>(BookRepository.getInstance().findExercisesByIssue(issue));
            }
            // Same shape as the topic list: each exercise followed by its notes, kept only if it
            // has notes or highlighted is set.
            for (AbstractCoreDataModel m : exercises) {
                ILPExercise exercise = (ILPExercise) m;
                List<ILPTransientAggregatedNote> notes = getExerciseNotes(exercise);
                if (notes == null) {
                    notes = new ArrayList<>();
                }
                // As in the topic list, an exercise with no map entry is treated as having no
                // notes.
                if (filter.isHighlighted() || !notes.isEmpty()) {
                    list.add(m);
                    for (ILPTransientAggregatedNote n : notes) {
                        list.add(n);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            LOG.error("Could not build exercise note list, reason: " + e);
        }
        return list;
    }

    /**
     * Groups the loaded notes by the pks of the topics in scope: all issues of this.course when
     * widened or for a course load, otherwise only this.issue.
     */
    private void buildTopicNoteTree(List<ILPTransientAggregatedNote> noteList) {
        try {
            List<AbstractCoreDataModel> topics = new ArrayList<AbstractCoreDataModel>();
            if (filter.isEnabled() || this.issue == null) {
                for (ILPIssueDef iss : this.course.getIssues()) {
                    topics.addAll(iss.getTopics());
                }
            } else {
                topics.addAll(this.issue.getTopics());
            }
            // Assigned only after grouping finishes; on an exception before this point the
            // previous map stays in place.
            topicNotes = groupNotesByPk(topics, noteList);
        } catch (Exception e) {
            LOG.error("Could not build note tree, reason: " + e);
        }
    }

    private void buildExerciseNoteTree(List<ILPTransientAggregatedNote> noteList) {
        try {
            List<AbstractCoreDataModel> exercises = new ArrayList<AbstractCoreDataModel>();
            if (filter.isEnabled() || this.issue == null) {
                ForeignCollection<ILPIssueDef> issueColl;
                // A non-null issue here means the filter widened an issue load, so the course is
                // taken from the issue itself.
                if (this.issue != null) {
                    issueColl = this.issue.getCourse().getIssues();
                } else {
                    issueColl = this.course.getIssues();
                }
                for (ILPIssueDef iss : issueColl) {
                    exercises.addAll(iss.getExercises());
                }
            } else {
                exercises.addAll(this.issue.getExercises());
            }
            exerciseNotes = groupNotesByPk(exercises, noteList);
        } catch (Exception e) {
            LOG.error("Could not build note tree, reason: " + e);
        }
    }

    /**
     * Returns a map with one entry for every model, including models without notes. Notes whose
     * model pk matches none of the models are left out of the map.
     */
    private Map<Integer, List<ILPTransientAggregatedNote>> groupNotesByPk(List<AbstractCoreDataModel> models, List<ILPTransientAggregatedNote> noteList) {
        Map<Integer, List<ILPTransientAggregatedNote>> group = new HashMap<Integer, List<ILPTransientAggregatedNote>>();
        try {
            for (AbstractCoreDataModel m : models) {
                List<ILPTransientAggregatedNote> sub = new ArrayList<>();
                // The entry is created before the scan, so a model with no matching note maps to
                // an empty list rather than being absent.
                group.put(m.getPk(), sub);
                // Each matched note is removed from noteList, which consumes the caller's list and
                // places a note only under the first model with its pk; later models scan only the
                // leftovers. If two models share a pk, the later put replaces the earlier list
                // with one that stays empty.
                for (ListIterator<ILPTransientAggregatedNote> iter = noteList.listIterator(); iter.hasNext(); ) {
                    ILPTransientAggregatedNote tmpNote = iter.next();
                    if (tmpNote.getModelPk() == m.getPk()) {
                        sub.add(tmpNote);
                        iter.remove();
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Could not build note tree, reason: " + e);
        }
        return group;
    }

    public boolean issueHasNotes(ILPIssueDef issue) {
        boolean has = false;
        try {
            // Tests the given issue's topics against topicNotes from the last topic-mode load, so
            // the answer reflects that load's filter and scope, not a fresh query.
            List<AbstractCoreDataModel> topics = new ArrayList<>(BookRepository.getInstance().getAllTopicsOfIssue(issue));
            for (AbstractCoreDataModel topic : topics) {
                if (topicHasNotes((ILPTopic) topic)) {
                    return true;
                }
            }
        } catch (MigrationException e) {
            // A failed topic lookup is logged and the method answers false.
            LOG.error("Could not fetch topics from issue: " + issue, e);
        }
        return has;
    }

    public boolean topicHasNotes(ILPTopic topic) {
        // True only for a non-empty grouped list; a topic missing from the map counts as having no
        // notes.
        List l = topicNotes.get(topic.getPk());
        if (l != null && !l.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean exerciseHasNotes(ILPExercise ex) {
        // Same test against exerciseNotes, from the last exercise-mode load.
        List l = exerciseNotes.get(ex.getPk());
        if (l != null && !l.isEmpty())
            return true;
        return false;
    }


    public List<ILPTransientAggregatedNote> getTopicNotes(ILPTopic topic) {
        // Returns the list held in the map itself, or null for a pk the last topic load did not
        // group.
        return topicNotes.get(topic.getPk());
    }

    public List<ILPTransientAggregatedNote> getExerciseNotes(ILPExercise exercise) {
        return exerciseNotes.get(exercise.getPk());
    }

    public AnnotationFilter getFilter() {
        return filter;
    }

    public void setFilter(AnnotationFilter filter) {
        // The grouped maps keep the results built with the old filter until the next load call.
        this.filter = filter;
    }
}
