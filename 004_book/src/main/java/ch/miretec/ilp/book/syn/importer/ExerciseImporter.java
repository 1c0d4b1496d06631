/*
 * Imports exercises, questions and answers from a parsed XML document into the database for one
 * issue or for every issue of a course. importCourse parses one document and passes it to
 * importIssueExercises for each granted or excerpt issue, while importIssue parses with the
 * optional encrypter first. importIssueExercises reads the header, then runs importExercise for
 * each exercise element inside one transaction, and saves the issue only after that transaction
 * succeeds. importExercise matches stored exercises, questions and answers by reference or number
 * and updates them in place, creating any that are missing. The exercise groups it touches are
 * collected, and each one is randomized once at the end.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceLocation;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.net.URL;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses a xml file and imports the exercises into the database.
 */
public class ExerciseImporter extends SyncImportBase {

    private static ILogger logger = ILPLogManager
	    .getLogger(ExerciseImporter.class);

    /**
     * Stays null when the no-argument constructor is used, and is only handed to parseUrl by
     * importIssue.
     */
    private DESEncrypter encrypter;

    public ExerciseImporter() {
	super();
    }

    /**
     * @param encrypter
     *            passed on when parsing the document of an issue
     */
    public ExerciseImporter(DESEncrypter encrypter) {
	super();
	this.encrypter = encrypter;
    }

    /**
     * Imports the exercises and questions of all granted or excerpt issues of
     * a course.
     * 
     * @param aExerciseDefinition
     * @param aCourse
     * @param exerciseGroup
     * @param downloadListener
     * @throws ILPException
     */
    public void importCourse(ILPExerciseDefinition aExerciseDefinition,
	    ILPCourseDef aCourse, ExerciseGroup exerciseGroup, URL url,
	    DownloadListener downloadListener) throws ILPException {
	logger.info(String.format(Locale.ENGLISH,
		"Importing questions for course: " + "%s",
		aCourse.getCourseId()));

	// Parse document

	XmlDocument lXMLDoc = super.parseUrl(url, null);

	// Import issues

	int i1 = 0;
	int fLen = aCourse.getIssues().size();
	for (ILPIssueDef lIssueDef : aCourse.getIssues()) {
	    // The listener is optional and is called once per issue, whether or not that issue is
	    // imported.
	    if (downloadListener != null) {
		downloadListener.onProgress(i1++ * (1 / fLen));
	    }
	    // Issues that are neither granted nor excerpt are skipped, so nothing is imported or saved
	    // for them.
	    if (ILPBookHelper.hasIssueBeenGrantedOrExcerpt(lIssueDef)) {
		importIssueExercises(aExerciseDefinition, lXMLDoc, lIssueDef,
			exerciseGroup);
	    }
	}
    }

    /**
     * Import issue, wrapper for importIssueExercises.
     * 
     * @param aExerciseDefinition
     * @param aIssueDef
     * @param exerciseGroup
     * @param url
     * @throws ILPException
     */
    public void importIssue(ILPExerciseDefinition aExerciseDefinition,
	    ILPIssueDef aIssueDef, ExerciseGroup exerciseGroup, URL url)
	    throws ILPException {

	// Parsing uses the encrypter given to the constructor, which may be null.
	importIssueExercises(aExerciseDefinition, super.parseUrl(url, encrypter),
		aIssueDef, exerciseGroup);
    }

    /**
     * Imports all exercises, questions and answers of an issue from the given
     * document and saves the issue.
     * 
     * @param aExerciseDefinition
     * @param aXMLDoc
     * @param aIssueDef
     * @param exerciseGroup
     * @throws ILPException
     */
    public void importIssueExercises(
	    final ILPExerciseDefinition aExerciseDefinition,
	    final XmlDocument aXMLDoc, final ILPIssueDef aIssueDef,
	    final ExerciseGroup exerciseGroup) throws ILPException {

	// A null document returns quietly, so neither the exercises nor the issue are saved.
	if (aXMLDoc == null) {
	    return;
	}

	// Read header

	if (!readHeader(aXMLDoc)) {
	    // When the header cannot be read, the method stops before any database work and the issue
	    // is not saved.
	    return;
	}

	// Import all exercises

	final HashSet<ExerciseGroup> groups = new HashSet<ExerciseGroup>();

	// The type field is inherited and is logged here after the header has been read.
	logger.debug(String.format(Locale.ENGLISH, "Importing %s for issue: %s", type,
		aIssueDef.getIssueId()));

	try {
	    // Locking the shared connection source serializes this import with any other code that
	    // synchronizes on the same object. Any exception thrown from call() makes the transaction
	    // roll back.
	    synchronized (PersistenceManager.getInstance().getConnectionSource()) {
		// Transaction
		TransactionManager.callInTransaction(
			PersistenceManager.getInstance().getConnectionSource(),
			new Callable<Void>() {

			    // Do work
			    @Override
			    public Void call() throws Exception {
				try {

				    // The author id comes from an inherited field and is read only after
				    // readHeader has succeeded.
				    aExerciseDefinition
					    .setAuthorId(authorId);

				    int i1 = 0;

				    List<XmlElement> exerciseList = getExercises(
					    aXMLDoc.getRoot(), aIssueDef);
				    if (exerciseList.size() == 0) {
					logger.warn("ExerciseDefinition has no exercises: "
						+ aExerciseDefinition);
				    }
				    for (XmlElement exerciseElement : exerciseList) {
					// Errors are caught for each exercise, so one bad element is only logged and
					// the others are still imported in the same transaction. i1 counts only the
					// exercises that were imported.
					try {
					    importExercise(
						    exerciseElement,
						    aExerciseDefinition,
						    aIssueDef, groups);
					    i1++;
					} catch (Exception ex) {
					    logger.error("Could not import exercise: "
						    + exerciseElement, ex);
					}
				    }

				    // Randomize
				    for (ExerciseGroup eg : groups) {
					// Randomization runs after all exercises exist, once for each distinct group
					// that importExercise added to the set.
					ILPInitializer.instance()
						.randomizeExercisesIfDefinedOfIssue_exerciseGroup(
							aIssueDef, eg);
				    }

				    logger.info(String.format(Locale.ENGLISH,
					    "Imported %d exercises for "
						    + "issue: %s", i1,
					    aIssueDef.getIssueId()));

				    return null;
				} catch (Exception ex) {
				    logger.error("Could not parse exercises and "
					    + "questions of issue "
					    + aIssueDef.getIssueId(), ex);
				    // Wrapping the error makes call() throw, which rolls back the whole
				    // transaction for this issue.
				    throw new ILPException(
					    "Error parsing exercises and questions",
					    ex);
				}
			    }

			});
	    }
	} catch (Exception ex) {
	    // Errors from the transaction are logged and rethrown, so the issue is not saved after a
	    // rollback.
	    logger.error(
		    "Could not import exercise answers of: "
			    + aExerciseDefinition, ex);
	    throw new ILPException("Error importing exercises of issue", ex);
	}

	// Save issue
	saveIssue(aIssueDef, false);
    }

    /**
     * Apply classifications from &lt;classificationType_?&gt; and
     * &lt;classification&gt; elements.
     * 
     * @param exercise
     * @param aExerciseElement
     */
    private void applyClassifications(ILPExercise exercise,
	    XmlElement aExerciseElement) {
	// 1. Link old methode of classifications

	for (ClassificationType ct : ClassificationType.values()) {
	    // Legacy form: an attribute named classificationType_ followed by the type code holds a
	    // semicolon-separated list of names.
	    String classifications = aExerciseElement.getAttributeValue(
		    "classificationType_" + ct.getCode(), null);
	    if (StringUtils.isNotEmpty(classifications)) {
		linkClassifications(exercise, ct, classifications);
	    }
	}

	// 2. Link <classification> elements and update the order of the
	// matching classification of the exercise

	List<XmlElement> classificationElements = aExerciseElement
		.selectElements("classification");
	if (classificationElements != null && classificationElements.size() > 0) {

	    for (XmlElement classificationElement : classificationElements) {

		String name = classificationElement.getAttributeValue("name", null);
		// The type is taken from the element's type attribute, and elements without a name or with
		// type NONE are skipped.
		ClassificationType type = ClassificationType
			.get(classificationElement.getAttributeValue("type", null));

		if (name == null || type == ClassificationType.CLASSIFICATION_TYPE_NONE) {
		    continue;
		}

		// A name already linked for this type is not linked a second time, but its order can still
		// be updated below.
		if (!exercise.hasClassificationWithType_name(type, name)) {
		    linkClassifications(exercise, type, name);
		}

		// Update existing classification with new order

		Integer order = classificationElement.getIntegerAttribute("order", (Integer) null);
		if (order == null) {
		    continue;
		}
		// The match is by name only, and only the first classification with that name gets the new
		// order. A failed update is logged and does not stop the import.
		for (ILPClassification classification : exercise
			.getClassifications()) {
		    // Set order of existing classification

		    if (classification.getName().equals(name)) {
			classification.setOrder(order);
			try {
			    PersistenceManager.getInstance()
				    .getClassificationDao()
				    .update(classification);
			} catch (SQLException ex) {
			    logger.error("Could not update classification: "
				    + classification + ", with new order: "
				    + order, ex);
			}
			break;
		    }
		}
	    }
	}
    }

    private void linkClassifications(ILPExercise exercise,
	    ClassificationType type, String classifications) {
	// For example, "A; B;" links "A" and "B" and skips the empty part after the last semicolon. If
	// the exercise has no tag and the type is exercise category, "A" becomes the tag because it is
	// the first name linked.
	for (String cs : classifications.split(";")) {
	    cs = cs.trim();
	    if (cs.length() > 0) {
		exercise.linkWithClassificationType_name(type, cs);

		// ExerciseTag
		if (StringUtils.isEmpty(exercise.getTag())
			&& type == ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY) {
		    exercise.setTag(cs);
		}
	    }
	}

    }

    /**
     * Construct a string which can be used as an SQL ORDER BY. The current
     * delimter is '.'.
     * 
     * @param exerciseId
     * @return String
     */
    protected String formatSortKey(String exerciseId, String aTagRecursively) {

	// A null id returns null, and the tag is then ignored.
	if (exerciseId == null) {
	    return exerciseId;
	}

	// Format prefixNumber of exerciseid

	StringBuffer sortkey = new StringBuffer(exerciseId.length() * 4);

	// Any exception inside the loop is logged, and the unformatted exerciseId is returned without
	// the tag prefix.
	try {
	    // split by all possible valences of the book
	    // . - : _

	    String[] exerciseIds = StringUtils.split(exerciseId, ".-:_");
	    for (String eid : exerciseIds) {

		// Check prefixnumber

		String prefixNum = StringHelper.extractPrefixNumber(eid);
		String postfix = eid.substring(prefixNum.length());
		// A part with no text after its number gets the suffix "0", so a bare "2" sorts before
		// "2a".
		if (postfix.length() == 0) {
		    postfix = "0";
		}

		// The number is padded to three characters and the pad spaces become zeros so that numbers
		// sort as text. Assuming the helper returns the leading digits and pads with spaces,
		// "1.12a" gives "0010.012a.", and a tag T makes this "T-0010.012a.".
		String pre = StringHelper.leftPad_length(prefixNum, 3).replace(
			" ", "0");
		sortkey.append(pre + postfix);
		sortkey.append(".");
	    }
	} catch (Exception ex) {
	    logger.error("Could not format sortkey using exerciseId: " + exerciseId,
		    ex);
	    return exerciseId;
	}

	String sortKey = sortkey.toString();

	if (StringUtils.isNotEmpty(aTagRecursively)) {
	    sortKey = aTagRecursively + "-" + sortKey;
	}

	return sortKey;
    }

    /**
     * Match exercise by its reference, falling back to its exerciseId unless
     * the issue requires strict references.
     * 
     * @param aIssueDef
     * @return ILPExercise
     * @throws MigrationException
     */
    protected ILPExercise findExercise(XmlElement exerciseElement,
	    ILPIssueDef aIssueDef) throws MigrationException {

	BookRepository lHelper = BookRepository.getInstance();

	String lReference = exerciseElement.getAttributeValue("reference", null);
	String nodeId = exerciseElement.getAttributeValue("exerciseId", null);

	// For syncronization we need ExerciseGroup

	ExerciseGroup exGroup = ExerciseGroup.get(exerciseElement.getIntegerAttribute(
		"group", Integer.valueOf(0)));

	ILPExercise exercise = lHelper.getExerciseByReference(lReference,
		aIssueDef, exGroup);

	boolean exerciseReferenceStrict = aIssueDef
		.propertyBooleanWithName_defaultValue("exerciseReferenceStrict", false);

	// The fallback to exerciseId is used only when the issue property exerciseReferenceStrict is
	// false, which is its default.
	if (exercise == null && exerciseReferenceStrict == false) {
	    exercise = lHelper.getExerciseByExerciseId(nodeId, aIssueDef,
		    exGroup);
	}

	return exercise;
    }

    /**
     * Match question by its reference, falling back to its normalized
     * reference.
     * 
     * @param aQuestionElement
     * @param aExerciseDef
     * @param aIssueDef
     * @return ILPQuestion
     * @throws MigrationException
     */
    protected ILPQuestion findQuestion(XmlElement aQuestionElement,
	    ILPExercise aExerciseDef, ILPIssueDef aIssueDef)
	    throws MigrationException {

	BookRepository lHelper = BookRepository.getInstance();

	String lReference = aQuestionElement.getAttributeValue("reference", null);
	ILPQuestion lQuestion = lHelper.getQuestionByReference(lReference,
		aExerciseDef);
	// When no question has this exact reference, the lookup is tried again against the normalized
	// reference.
	if (lQuestion == null) {
	    lQuestion = lHelper.getQuestionByNormalizedReference(lReference,
		    aExerciseDef);
	}
	return lQuestion;
    }

    /**
     * Import a single exercise and all it's questions and answers.
     * 
     * @param aExerciseElement
     * @param aExerciseDefinition
     * @param aIssueDef
     * @param groups
     * @throws MigrationException
     * @throws SQLException
     */
    public void importExercise(XmlElement aExerciseElement,
	    ILPExerciseDefinition aExerciseDefinition, ILPIssueDef aIssueDef,
	    Set<ExerciseGroup> groups) throws MigrationException, SQLException {


	// Check if exercise exists

	ILPExercise exercise = findExercise(aExerciseElement, aIssueDef);

	String exerciseId;
	// startOrder is true only for an exercise that already exists, and in that case the order
	// below is kept unless it is null.
	boolean startOrder = false;

	Integer exerciseType = aExerciseElement.getIntegerAttribute("type", (Integer) null);

	exerciseId = aExerciseElement.getAttributeValue("exerciseId", "");
	if (exerciseId == null) {
	    logger.warn("Exercise has no exerciseId. Defaulting to 0. "
		    + aExerciseElement);
	    exerciseId = "0";
	}

	Integer exerciseGroup = aExerciseElement.getIntegerAttribute("group", (Integer) null);

	// The resource is created first so that the new exercise row can point to a stored resource.
	if (exercise == null) {

	    exercise = new ILPExercise();
	    exercise.setExerciseId(exerciseId);
	    exercise.setIssue(aIssueDef);
	    exercise.setExerciseDefinition(aExerciseDefinition);
	    exercise.setType(exerciseType);
	    exercise.setGroup(exerciseGroup);

	    // ADD ADDITIONAL UPDATE FIELDS HERE

	    ILPResource resource = new ILPResource(
		    ResourceLocation.RESOURCE_LOCATION_DATABASE);
	    PersistenceManager.getInstance().getResourceDao().create(resource);

	    exercise.setResource(resource);

	    // Create exercise

	    PersistenceManager.getInstance().getExerciseDao().create(exercise);

	} else {

	    /*
	     * Delete the exercise contents unless the exercise has user answers
	     * and either its type stays the same or it stays an essay or short
	     * answer exercise.
	     */

	    List<ILPAnswer> userAnswers = BookRepository.getInstance()
		    .listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER,
			    exercise);

	    boolean keepUserInput = false;
	    // keepUserInput is set only when the stored type and the incoming type code are both essay
	    // or short answer.
	    if ((exercise.getExerciseType() == ExerciseType.EXERCISE_TYPE_ESSAY || exercise
		    .getExerciseType() == ExerciseType.EXERCISE_TYPE_SHORTANSWER)
		    && (exerciseType == ExerciseType.EXERCISE_TYPE_ESSAY
			    .getCode() || exerciseType == ExerciseType.EXERCISE_TYPE_SHORTANSWER
				.getCode())) {
		keepUserInput = true;
	    }

	    // Clear all questions and answers

	    if (!keepUserInput && exercise.getType() != exerciseType
		    || userAnswers.isEmpty()) {
		// When the exercise has no user answers, its contents are always cleared, so questions and
		// answers are rebuilt from the XML.
		BookRepository.getInstance().deleteExerciseContents(exercise);
	    }

	    startOrder = true;
	}

	// ALWAYS UPDATE

	exercise.setExerciseId(exerciseId);
	// The raw reference attribute is stored as the normalized reference, and findQuestion uses the
	// same attribute for its fallback lookup.
	exercise.setReferenceNormalized(aExerciseElement.getAttributeValue("reference", null));
	exercise.setType(exerciseType);

	exercise.setGroup(exerciseGroup);

	// Only exercises that have a group are added to the set, so exercises without one are never
	// randomized at the end.
	if (exercise.getGroup() != null) {
	    groups.add(exercise.getExerciseGroup());
	}

	exercise.setTitle(aExerciseElement.getAttributeValue("title", null));

	// ADD ADDITIONAL UPDATE FIELDS HERE

	if (!startOrder || exercise.getOrder() == null) {
	    // A new exercise always takes its order from the XML. An existing one keeps its current
	    // order unless that order is null.
	    exercise.setOrder(aExerciseElement.getIntegerAttribute("order", (Integer) null));
	}

	String parentReference = aExerciseElement.getAttributeValue("parentReference", null);
	if (parentReference != null) {
	    // The parent is looked up by reference within the same issue and group. The result is set
	    // even when it is null, which clears an earlier parent.
	    exercise.setParent(BookRepository.getInstance()
		    .getExerciseByReference(parentReference, aIssueDef,
			    exercise.getExerciseGroup()));
	}

	// Missing attributes fall back to level 1 and empty text, while the other fields below become
	// null.
	exercise.setLevel(aExerciseElement.getIntegerAttribute("level", Integer.valueOf(1)));
	exercise.setText(aExerciseElement.getAttributeValue("text", ""));
	exercise.setHintText(aExerciseElement.getAttributeValue("hintText", null));

	exercise.setExplanationText(aExerciseElement.getAttributeValue("explanationText", null));

	exercise.setDifficulty(aExerciseElement.getIntegerAttribute("difficulty", (Integer) null));

	exercise.setMaxPoints(aExerciseElement.getFloatAttribute("maxPoints", (Float) null));
	exercise.setTopicReference(aExerciseElement.getAttributeValue("topicReference", null));
	exercise.setRandomized(aExerciseElement.getBooleanAttribute(
		"randomized", (Boolean) null));
	exercise.setPresentationProperties(aExerciseElement.getAttributeValue(
		"presentationProperties", null));

	// Update classifications

	applyClassifications(exercise, aExerciseElement);

	// Set ExerciseTag

	String exerciseTag = aExerciseElement.getAttributeValue("tag", null);
	// Without a tag attribute, the tag is derived by getTagRecursively. It is stored only if the
	// exercise has no tag yet, for example one already set from a category classification.
	if (exerciseTag == null) {
	    exerciseTag = exercise.getTagRecursively();
	}

	if (exercise.getTag() == null) {
	    exercise.setTag(exerciseTag);
	}

	// Set NodeId

	String nodeId = aExerciseElement.getAttributeValue("nodeId", null);
	if (nodeId != null) {
	    try {
		// The node id is qualified with the course's mandant id and the author id. A formatting
		// error is logged, and the node id is left unchanged.
		String nid = ILPBookHelper.formatNodeId(aIssueDef.getCourse()
			.getMandantId(), aExerciseDefinition.getAuthorId(),
			nodeId);
		exercise.setNodeId(nid);
	    } catch (Exception ex) {
		logger.error("Could not set formatted nodeId on exercise: "
			+ exercise, ex);
	    }
	}

	// SortKey

	exercise.setSortKey(formatSortKey(exercise.getExerciseId(), exerciseTag));

	// Import questions

	for (XmlElement questionElement : aExerciseElement.selectElements("question")) {
	    ILPQuestion question = findQuestion(questionElement, exercise, aIssueDef);

	    Integer lQuestionOrder = questionElement.getIntegerAttribute("number",
		    (Integer) null);

	    // A new question is created first and then filled in and updated below, so new and
	    // existing questions share one update path.
	    if (question == null) {

		question = new ILPQuestion();
		question.setExercise(exercise);

		question.setNumber(lQuestionOrder);
		question.setReferenceNormalized(questionElement.getAttributeValue("reference",
			null));

		// Create quesiton

		PersistenceManager.getInstance().getQuestionDao().create(question);
	    }

	    // Save/update

	    question.setNumber(lQuestionOrder);
	    question.setText(questionElement.getAttributeValue("text", null));
	    question.setAnswerFormat(questionElement.getIntegerAttribute("answerFormat", (Integer) null));
	    question.setPresentationProperties(questionElement.getAttributeValue(
		    "presentationProperties", null));
	    question.setCorrectionArgument(questionElement.getAttributeValue(
		    "correctionArgument", null));
	    question.setCorrectionType(questionElement.getIntegerAttribute("correctionType",
		    Integer.valueOf(0)));
	    question.setType(questionElement.getIntegerAttribute("type", Integer.valueOf(0)));

	    // Update Question

	    PersistenceManager.getInstance().getQuestionDao().update(question);

	    // Import answers

	    for (XmlElement answerElement : questionElement.selectElements("answer")) {

		// Answers without an answerType are imported as template answers and are matched by their
		// type and number.
		ILPAnswer.AnswerType answerType = ILPAnswer.AnswerType.get(answerElement
			.getIntegerAttribute("answerType",
				Integer.valueOf(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE
					.getCode())).intValue());

		Integer ansIndex = answerElement.getIntegerAttribute("number", (Integer) null);

		ILPAnswer answer = BookRepository.getInstance()
			.getAnswerByNumber(answerType, ansIndex, question);

		if (answer == null) {
		    answer = new ILPAnswer();
		    answer.setQuestion(question);
		    answer.setNumber(ansIndex);
		    answer.setAnswerType(answerType);

		    // Create Answer

		    PersistenceManager.getInstance().getAnswerDao()
			    .create(answer);
		}

		// Update

		answer.setReference(answerElement.getAttributeValue("reference", null));
		answer.setText(answerElement.getAttributeValue("text", null));

		PersistenceManager.getInstance().getAnswerDao().update(answer);
	    }

	    // Clear answers of question to save memory
	    question.setAnswers(null);
	}

	// Update plain text

	exercise.buildPlainText();

	// Update Exercise

	PersistenceManager.getInstance().getExerciseDao().update(exercise);

	// Update Resource

	PersistenceManager.getInstance().getResourceDao()
		.update(exercise.getResource());

	// clear exercise questions to save memory
	exercise.setQuestions(null);
    }
}
