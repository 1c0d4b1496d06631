/*
 * Exports a course to PDF files. For each issue, the book's own view controllers render topics,
 * exercises or both (chosen by the command type set at construction) into HTML, which is written
 * under an htmlFiles tree beside the destination directory. An external tool then converts the
 * files one at a time into the destination, mirroring the tree. The class passes itself to
 * TopicContentController as its view so that rendering happens off screen; its view callbacks do
 * nothing. Progress and errors build up as HTML paragraphs in output, which getOutput returns
 * after exportCourseToPdf has run.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.DisplayOption;
import ch.miretec.ilp.base.fo.ExportContext;
import ch.miretec.ilp.base.fo.UIElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.viewcontroller.TopicContentController.TopicContentView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class HtmlPdfExporter implements TopicContentView {



	/**
	 * Static, so every exporter instance writes to this one logger.
	 */
	static ILogger log = ILPLogManager.getLogger(HtmlPdfExporter.class);

	/**
	 * Report for the caller, built by appendParagraph and appendList and read by getOutput. It is
	 * never cleared, so running several exports on one instance puts all their reports one after
	 * another.
	 */
	protected StringBuilder output = new StringBuilder();

	/**
	 * Author mode value that switches folder and file naming to the classification-based layout.
	 * Every check compares it with equals, so case must match exactly.
	 */
	static final String AUTHOR_MODE_BEOOK = "beookAuthor";
	/**
	 * Classification code used when neither the exercise nor its parent has a classification of
	 * type 4. It then goes through extractPrefixNumber, classificationDir and
	 * buildClassificationPrefix like any real code.
	 */
	private static final String NO_CLASSIFICATION_DEFAULT = "99.99.99-no_classification";
	/**
	 * Folder below each class folder that holds topic files in author mode. isSectionFile also
	 * matches on this name.
	 */
	private static final String SECTIONS_DIR_NAME = "Abschnitte";
	/**
	 * Name that findParentDirNamed searches for above htmlFilesBaseDir. The directory found is the
	 * root whose layout is mirrored below the PDF destination.
	 */
	private static final String HTML_FILES_DIR_NAME = "htmlFiles";
	/**
	 * Appended to the group folder name for teacher output. matchesGroupFile tells solution files
	 * from user files only by whether a path contains it.
	 */
	private static final String SOLUTION_SUFFIX = "_Lsg";
	/**
	 * Environment variable that getPdfToolPath reads, once per instance, to find the converter
	 * executable.
	 */
	private static final String PDF_TOOL_ENV_KEY = "BEOOK_PDF_EXPORT_TOOL_PATH";
	private  boolean unusedFlag;
	/**
	 * Set from closeZBrowsersFlag at the start of each export and read by convertHtmlToPdf for
	 * every converted file.
	 */
	private boolean deleteHtmlAfterPdf;
	/**
	 * Filled lazily by getPdfToolPath and then kept, so later changes to the environment are not
	 * seen by this instance.
	 */
	private String pdfToolPath;
	/**
	 * Chosen in the constructor. It decides what collectHtmlFiles gathers for each issue.
	 */
	private CommandType commandType;
	
	/**
	 * Maps the external command names to the three export modes. parseCommandType compares names
	 * with case-sensitive equals.
	 */
	public enum CommandType {
		
		COMMAND_TYPE_EXPORT_EXERCISES("exportExercisesAsPdf"),
		COMMAND_TYPE_EXPORT_TOPICS("exportTopicsAsPdf"),
		COMMAND_TYPE_EXPORT_ALL("exportAllAsPdf");
		
		/**
		 * An enum constant exists once per JVM, so a name changed through setCommandName changes
		 * what parseCommandType accepts for every exporter.
		 */
		private String commandName;
		CommandType(String commandName) {
			setCommandName(commandName);
		}
		public String getCommandName() {
			return commandName;
		}
		public void setCommandName(String commandName) {
			this.commandName = commandName;
		}
		
	}

	/**
	 * Unknown names fall back to exporting everything. A null name throws NullPointerException
	 * from the first equals call in parseCommandType.
	 */
	public HtmlPdfExporter(String commandTypeName) {
		setCommandType(parseCommandType(commandTypeName));
	}

	/**
	 * Tests the three names in turn with exact matching. For example, "exportTopicsAsPdf" gives
	 * COMMAND_TYPE_EXPORT_TOPICS, while "ExportTopicsAsPdf" logs a warning and gives
	 * COMMAND_TYPE_EXPORT_ALL.
	 */
	private CommandType parseCommandType(String commandTypeName) {
		if (commandTypeName.equals(CommandType.COMMAND_TYPE_EXPORT_ALL.getCommandName())) {
			return CommandType.COMMAND_TYPE_EXPORT_ALL;
		}
		if (commandTypeName.equals(CommandType.COMMAND_TYPE_EXPORT_TOPICS.getCommandName())) {
			return CommandType.COMMAND_TYPE_EXPORT_TOPICS;
		}
		if (commandTypeName.equals(CommandType.COMMAND_TYPE_EXPORT_EXERCISES.getCommandName())) {
			return CommandType.COMMAND_TYPE_EXPORT_EXERCISES;
		}
		log.warn("Could not detect command type, type unknown: " + commandTypeName + ". Taking default: " +  CommandType.COMMAND_TYPE_EXPORT_ALL);
		return CommandType.COMMAND_TYPE_EXPORT_ALL; 
	}



	/**
	 * Exports topics and/or exercises of a course to pdf, depending on the command type.
	 * @param course
	 * @param groupCode code of the exercise group to export
	 * @param sectionId issue id. If blank, all issues of the course are exported
	 * @param author
	 * @param solutions
	 * @param destinationDir
	 * @param closeZBrowsersFlag whether the html files are deleted after conversion
	 * @param zoom
	 */
	public void exportCourseToPdf(
			ILPCourseDef course, 
			String groupCode, 
			String sectionId, 
			String author,
			String solutions, File destinationDir, 
			String closeZBrowsersFlag, Float zoom) {
		// All work runs inside one try. Any exception that escapes the helpers stops the remaining
		// issues and is only logged, not added to the report.
		try {
			// The report heading and the parameter list are written before any work, so they
			// appear even when the export fails later.
			appendParagraph("Pdf Export beendet:");
			String courseId = "courseId: " + course.getCourseId();
			String courseReference = "courseReference: " + course.getReference();
			String sectionIdText = "issueId: " + sectionId;
			String destinationDirText = "destination pdf dir: " + destinationDir;
			appendList(new String[] {
					courseId, courseReference, sectionIdText, destinationDirText});
			String newMessage = courseId + " " + courseReference + " " + sectionIdText + " " + destinationDirText;
			log.info("Starting export to pdf: " + newMessage);
			
			// FileUtils.forceMkdir creates the directory and any missing parents, or throws an
			// IOException, which lands in the catch block below.
			FileUtils.forceMkdir(destinationDir);
			if (!ensureDestinationExists(destinationDir)) {
				log.error("Could not export pdf: " + newMessage);
				appendParagraph("Pdf konnte nicht exportiert werden. " + newMessage);
				return;
			}
		
		
			// Both flags are read through ConverterUtil with true passed as the default argument.
			// The delete flag goes into a field because convertHtmlToPdf reads it for each file.
			deleteHtmlAfterPdf = ConverterUtil.convertToBoolean_defaultValue(closeZBrowsersFlag, true);
			// The HTML tree is placed under the parent of destinationDir, not inside it, so the
			// HTML files stay out of the PDF tree.
			File htmlFilesBaseDir = htmlFilesBaseDir(course, author, destinationDir);
			// forTeacher only matters in exercises-only mode. Topic export ignores it, and
			// export-all always writes both the user and the solution variant.
			boolean forTeacher = ConverterUtil.convertToBoolean_defaultValue(solutions, true);
			// The profile is updated for the course before any rendering and again for each issue
			// inside the loop, before that issue's controllers run.
			ILPProfileManager.instance().getCurrentProfile().updateSettingsForCurrentCourse(course);
		
			
			
			// Returns the course's ordered issues, or one issue when sectionId matches. It returns
			// null if the repository call fails, and the loop then throws into the catch block.
			List<ILPIssueDef> issues = fetchIssuesFiltered(sectionId, course);
			for (ILPIssueDef issue : issues) {
				// A blank or unknown group code gives null here. Only exercises-only mode passes
				// the group on to the repository.
				ILPExercise.ExerciseGroup exerciseGroup = resolveExerciseGroup(issue, groupCode);
				ILPProfileManager.instance().getCurrentProfile().updateSettingsForCurrentIssue(issue);
				
				/*
				 * collect all html files to convert in the current loop iteration:
				 * - html files of exercise group (user solution)
				 * - html files of exercise group (teacher solution)
				 * - additionally for every iteration: all topics of issue
				 */
				File issueBaseDir = issueBaseDir(author, htmlFilesBaseDir, issue);
				// Gathers the HTML files for this issue according to the command type. The list
				// order is the order in which files are converted.
				List<File> htmlFilesToConvert = collectHtmlFiles(issueBaseDir, issue, course, exerciseGroup, author,
						forTeacher, htmlFilesBaseDir, destinationDir);

			



				// htmlFilesBaseDir has the form <dest
				// parent>/htmlFiles/<courseId>_<reference>[/<number>], so this finds the htmlFiles
				// folder. For example, the file .../htmlFiles/C_R/I1/G/e.html becomes
				// <dest>/C_R/I1/G/e.pdf.
				File htmlFilesRootDir = findParentDirNamed(htmlFilesBaseDir, HTML_FILES_DIR_NAME);
				convertHtmlToPdf(htmlFilesToConvert, htmlFilesRootDir, destinationDir, exerciseGroup, zoom);
			}	
		} catch (Exception e) {
			log.error("Could not export exercises to pdf.", e);
		} finally {
			// Logged in every case, including after a failure.
			log.info("Export to pdf finished.");
		}

		}




	/**
	 * Find the nearest parent dir in a path that has the name <code>requiredDirName</code>
	 * @param childFile
	 * @param requiredDirName
	 * @return the parent dir or <code>null</code> if none is found
	 */
	private File findParentDirNamed(File childFile, String requiredDirName) {
		// The search starts with the parent, so childFile's own name is never tested. For example,
		// /a/htmlFiles/C_R gives /a/htmlFiles. If no ancestor has exactly that name, the result is
		// null.
		File p = childFile;
		while (p.getParentFile() != null) {
			File parent = p.getParentFile();
			if (parent.getName().equals(requiredDirName)) {
				return parent;
			}
			p = parent;
		}
		return null;
	}
	
	/**
	 * On a missing directory it writes two report paragraphs and a warning, and returns false so
	 * the caller stops before writing any HTML.
	 */
	private boolean ensureDestinationExists(File destinationDir) {
		if (!destinationDir.exists()) {
			appendParagraph("Pdf Verzeichnis existierte nicht: " + destinationDir);
			appendParagraph("Bitte Verzeichnis angeben, das schon existiert");
			log.warn("Pdf destination dir does not exist. " + destinationDir);
			return false;
		}
		return true;
	}



	/**
	 * The text is inserted unescaped, so the markup and characters that callers pass end up in the
	 * report as they are.
	 */
	private void appendParagraph(String text) {
		output.append("<p style=\"font-family:'Arial'; line-height:2; margin-top: 1em; padding: 0.5em 1em;\">" + text + "</p>");
	}
	
	/**
	 * Writes one list item per array entry, in array order. An empty array gives an empty list.
	 */
	private void appendList(String[] stringArray) {
		output.append("<ul>");
		for (String item : stringArray) {
			output.append("<li style=\"font-family:'Arial';\">" + item + "</li>");
		}
		output.append("</ul>");
	}



	/**
	 * 
	 * @param issueBaseDir point to base dir of current instance
	 * @param issue
	 * @param course
	 * @param exerciseGroup
	 * @param authorMode
	 * @param forTeacher
	 * @param htmlFilesBaseDir point to base dir of every instace
	 * @param destinationPdfDir
	 * @return
	 * @throws MigrationException
	 */
	private List<File> collectHtmlFiles(
			File issueBaseDir, ILPIssueDef issue, ILPCourseDef course,
			ExerciseGroup exerciseGroup, String authorMode, boolean forTeacher,
			File htmlFilesBaseDir, File destinationPdfDir) throws MigrationException {
	
		// issueBaseDir is this issue's folder and htmlFilesBaseDir is the course root. The default
		// branch returns null instead of a list.
		switch (getCommandType()) {
		case COMMAND_TYPE_EXPORT_EXERCISES:
			// Only one variant is rendered, user answers or solutions, as selected by forTeacher.
			return collectExerciseHtml(
					issue, authorMode, issueBaseDir, exerciseGroup,
					forTeacher, htmlFilesBaseDir, destinationPdfDir);
		case COMMAND_TYPE_EXPORT_TOPICS:
			return collectTopicHtml(issue, authorMode, issueBaseDir);
		case COMMAND_TYPE_EXPORT_ALL:
			// The group resolved from groupCode and forTeacher are not passed on. Every group of
			// the issue is exported, in both variants.
			return collectTopicAndExerciseHtml(
					issue, authorMode, issueBaseDir,
					htmlFilesBaseDir, destinationPdfDir);
		default:
			log.error("Could not export and write html files of course to dir. Unknonw command type: " + getCommandType());
			return null;
		}
	}



	/**
	 * Builds the list as topics first, then for each group its user files followed by its solution
	 * files. With groups G1 and G2 the order is: topics, G1 user, G1 solution, G2 user, G2
	 * solution.
	 */
	private List<File> collectTopicAndExerciseHtml(
			ILPIssueDef issue, String authorMode, File issueBaseDir,
			File htmlFilesBaseDir, File destinationPdfDir) {
		List<File> htmlFiles = new ArrayList<File>();
		try {
			htmlFiles.addAll(collectTopicHtml(
					issue, authorMode, issueBaseDir));
			List<ILPExercise.ExerciseGroup> exerciseGroups = 
					BookRepository.getInstance().findExerciseGroups(issue);
			// An issue with no groups, or a null result, yields topics only.
			if (exerciseGroups == null || exerciseGroups.isEmpty()) {
				log.info("No exercise groups found, not exporting exercises.");
				return htmlFiles;
			}

			for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
				htmlFiles.addAll(collectExerciseHtml(
						issue, authorMode, issueBaseDir, exerciseGroup,
						false, htmlFilesBaseDir, destinationPdfDir));
				htmlFiles.addAll(collectExerciseHtml(
						issue, authorMode, issueBaseDir, exerciseGroup,
						true, htmlFilesBaseDir, destinationPdfDir));
			}
			return htmlFiles;
		} catch (Exception e) {
			log.error("Could not write html file for topics and exercises.", e);
		}
		return htmlFiles;
	}






	/**
	 * Renders each exercise of the issue and group, in the order of fetchExercisesSorted, and
	 * returns the written files in that order. If the fetch fails the result is an empty list. A
	 * failing exercise is logged, reported and left out, and the loop moves on to the next one.
	 */
	public List<File> collectExerciseHtml(
			ILPIssueDef issue, String authorMode, File issueBaseDir, ExerciseGroup exerciseGroup, boolean forTeacher,
			File htmlFilesBaseDir, File destinationPdfDir) throws MigrationException {
		List<File> htmlFiles = new ArrayList<File>();
		List<ILPExercise> exercises = null;
		try {
			exercises = BookRepository.getInstance().fetchExercisesSorted(issue, exerciseGroup);
		}
		catch (Exception e) {
			log.error("Could not export exercises to pdf. Could not fetch exercises for issue: '" + issue + "'. continuing with next issue.", e);
			return htmlFiles;
		} 

		// This one context is passed to every exercise rendered in this call. Each export reads
		// cx.getHtml() right after rendering its own exercise.
		ExportContext cx = new ExportContext();
		for (ILPExercise exercise : 
			exercises) {			
			try {
				File htmlFile = exportExerciseHtml(forTeacher, authorMode, issueBaseDir, cx,
						exercise, htmlFilesBaseDir, destinationPdfDir);
				htmlFiles.add(htmlFile);
			} catch (Exception e) {
				log.error("Could not export exercise '" + exercise + "'. Continuing with next exercise.", e);
				appendParagraph("<p>Übung konnte nicht als HTML exporiert werden: " + exercise);
			}
		}
		return htmlFiles;
	}


	/**
	 * Returns null both for a blank code and for a code that matches no group. Only the second
	 * case is logged.
	 */
	public ExerciseGroup resolveExerciseGroup(ILPIssueDef issue, String exerciseGroupCode) throws MigrationException {

		if (StringHelper.isBlank(exerciseGroupCode)) {
			return null;
		}
		// findExerciseGroupByCode compares the group code as a string with the trimmed input and
		// returns the first group that matches.
		ILPExercise.ExerciseGroup exerciseGroup = findExerciseGroupByCode(exerciseGroupCode, issue);
		if (exerciseGroup == null) {
			log.info("No exercise group found for code '" + exerciseGroupCode + "',"
					+ " and issue '" + issue + "'");
			return null;
		}
		return exerciseGroup;
	}


	/**
	 * If issueId matches an issue exactly, a one-element list is returned. A blank issueId, or one
	 * that matches nothing, returns every issue of the course, so an unknown id exports the whole
	 * course.
	 */
	private List<ILPIssueDef> fetchIssuesFiltered(String issueId, ILPCourseDef course) {
		List<ILPIssueDef> issues = null;
		try {
			issues = BookRepository.getInstance()
					.getOrderedIssuesByCourseId(course.getCourseId(), course.getReference());
		} catch (MigrationException e) {
			log.error("Could not export exercises to pdf. Could not fetch issues for course.", e);
			return null;
		}
		if (StringHelper.isNotBlank(issueId)) {
			for (ILPIssueDef i : issues) {
				if (i.getIssueId().equals(issueId)) {
					List<ILPIssueDef> iss = new ArrayList<ILPIssueDef>();
					iss.add(i);
					return iss;
				}
			} 
		}
		return issues;
	}
	
	
	/**
	 * Same pattern as collectExerciseHtml. If the fetch fails the result is empty, and a topic
	 * that fails is logged, reported and skipped.
	 */
	private List<File> collectTopicHtml(
			ILPIssueDef issue, String authorMode, File issueBaseDir) {
		List<File> htmlFiles = new ArrayList<File>();
		List<ILPTopic> topics = null;
		try {
			topics = BookRepository.getInstance().getOrderedTopics(issue);
		}
		catch (Exception e) {
			log.error("Could not export topics to pdf. Could not fetch topics for issue: '" + issue + "'. continuing with next issue.", e);
			return htmlFiles;
		} 

		ExportContext cx = new ExportContext();
		for (ILPTopic topic : 
			topics) {			
			try {
				File htmlFile = exportTopicHtml(authorMode, issueBaseDir, cx,
						topic);
				htmlFiles.add(htmlFile);
			} catch (Exception e) {
				log.error("Could not export topic  '" + topic + "'. Continuing with next topic.", e);
				appendParagraph("<p>Seite konnte nicht als HTML exporiert werden: " + topic);
			}
		}
		return htmlFiles;
	}


	/**
	 * A new controller is made for each topic, with the shared context and this exporter as its
	 * view. displayTopic renders into cx, and the HTML is then normalized and written. The
	 * returned path is used even if the write failed.
	 */
	private File exportTopicHtml(
			String authorMode, File issueBaseDir,
			ExportContext cx, ILPTopic topic) {
		log.info("Extracting topic HTML for topic '" + topic + "'");
		TopicContentController topicController = new TopicContentController();
		topicController.init(cx, null, this);

		topicController.displayTopic(topic, true);
		// The folder depends on author mode, as decided in topicHtmlFile.
		File topicHtmlFile = topicHtmlFile(issueBaseDir, topic, authorMode);
		String fixedHtml = normalizeHtml(cx.getHtml());

		log.info("Saving exercise HTML to file: '" + topicHtmlFile + "'");
		writeHtmlFile(fixedHtml, topicHtmlFile);
		return topicHtmlFile;
	}

	/**
	 * Replaces self closing div and a tags, which are invalid html,
	 * by opening and closing tags.
	 * @param html
	 * @return
	 */
	private String normalizeHtml(String html) {
		// [^>]*? cannot cross a closing bracket, so each match stays inside one tag. For example,
		// <div class="x"/> becomes <div class="x"></div>. Anchors are fixed next, and table styles
		// last.
		String invalidDiv = "(<div[^>]*?)/>";
		String replaceDiv = "$1></div>";
		String closedDiv = html.replaceAll(invalidDiv, replaceDiv);
		// fix invalid self closing a tag <a />
		String closedAnchor = closedDiv.replaceAll("(<a[^>]*?)/>", "$1></a>");
		String fixedHtml = fixTableStyles(closedAnchor);
		return fixedHtml;
	}



	/**
	 * forTeacher picks the solution or the user answer mode. The controller is set up with the
	 * exercise, and a strategy chosen by exercise type fills the content into cx. The HTML is then
	 * adjusted and written.
	 */
	private File exportExerciseHtml(
			boolean forTeacher, String authorMode,
			File issueBaseDir, ExportContext cx,
			ILPExercise exercise, File topicsBaseDir,
			File destinationPdfDir) throws MigrationException {
		log.info("Extracting exercise HTML for exercise '" + exercise + "'");
		ExerciseDetailController excerciseDetailController = new ExerciseDetailController();
		ExerciseStrategy.AnswerMode answerMode = null;
		if (forTeacher) {
			answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_SOLUTION;
		} else {
			answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER;
		}
		excerciseDetailController.setup(cx, exercise, answerMode, null);
		// The strategy depends on the exercise type, and fillContent uses the same answer mode as
		// the controller.
		ExerciseStrategy strategy = ExerciseStrategy.create(exercise.getExerciseType(), cx, excerciseDetailController);
		strategy.fillContent(exercise, answerMode);
		
		File exerciseHtmlFile = exerciseHtmlFile(issueBaseDir, exercise, authorMode, forTeacher);
		String html = cx.getHtml();
		// Table fixes run first and type-specific layout fixes second. Hint and explanation text
		// is added afterwards, so tables inside it get no width rule.
		String fixedHtml = fixExerciseHtmlLayout(exercise, fixTableStyles(html));
		fixedHtml = appendHintAndExplanation(forTeacher, fixedHtml, exercise);
		
		
		// Write output file
		log.info("Saving exercise HTML to file: '" + exerciseHtmlFile + "'");
		writeHtmlFile(fixedHtml, exerciseHtmlFile);
		return exerciseHtmlFile;
	}

	
	/**
	 * Removes a body font-size rule that matches this exact selector list. Then every table whose
	 * double-quoted class attribute contains dynamicTable gets full width.
	 */
	private String fixTableStyles(String html) {
		// let's remove body font size:
		String newHtml = html.replaceAll("body.beook,\\s*body\\s*\\{\\s*font-size:\\s*[^;]*?;\\s*\\}", "");
		
		// Table-width: dynamic tables get full width
		String regexp = "(<table[^>]*?class=\"[^\"]*?dynamicTable[^\"]*?\")";
		// Inserted right after the class attribute. For example, <table class="a dynamicTable">
		// becomes <table class="a dynamicTable" style="width:100%;">.
		String replace = "$1 style=\"width:100%;\"";
		return newHtml.replaceAll(regexp, replace);
	}



	private String fixExerciseHtmlLayout(ILPExercise exercise, String html) {
		
		//Canvas Exercises: Styling
		
		ExerciseType exerciseType = exercise.getExerciseType();
		// Only the listed types are changed, and the HTML of any other type is returned as it is.
		switch(exerciseType) {
		case EXERCISE_TYPE_IMAGEMAP_SINGLE:
		case EXERCISE_TYPE_IMAGEMAP_MULTI:
			// image and canvas of image maps get full width
			String regexpImageMap = "(<div\\s*class=\"?'?clickablePicture-)(multi|single)('?\"?>\\s*<img)([^>]*?>\\s*<canvas)([^>]*?>)";
			String replacImageMap = "$1$2$3 style=\"width:100%; margin-top: 0; position:absolute;\" $4 style=\"width:100%;\" $5";
			html = html.replaceAll(regexpImageMap, replacImageMap);
			break;
		case EXERCISE_TYPE_SKETCHPAD_FULLSCREEN:
		case EXERCISE_TYPE_SKETCHPAD:
		case EXERCISE_TYPE_SVG_EDIT:
		case EXERCISE_TYPE_SVG_EDIT_FULLSCREEN:
			// svg previews: background is scaled to fit
			String regexpEdit = "(<div\\s*class='svgPreview'\\s*style='[^']*?)(background-size\\s*:\\s*[^;]*?;)([^']*?')";
			String replacEdit = "$1 background-size: contain;$3";
			html = html.replaceAll(regexpEdit, replacEdit);
			break;
		}
		
		
		return html;
	}



	/**
	 * Both blocks are inserted before </body>, the hint for both audiences and the explanation
	 * only for teachers, so the explanation follows the hint. String.replace changes every </body>
	 * it finds. Without one, nothing is added.
	 */
	private String appendHintAndExplanation(boolean forTeacher, String html, ILPExercise exercise) {
		// append hint to html. Hint is contained in exercise object,
		// not within parsed text.
		String hintText = exercise.getHintText();
		if (StringHelper.isNotBlank(hintText)) {
			// Image URLs in the hint are given the local port before the hint is inserted.
			hintText = rewriteImageUrls(hintText);
			html = html.replace("</body>",
					"\n<div style='border-top: solid grey; margin-top: 3em;'>\n<p style='color:grey;'>" + hintTitle(exercise) + "</p>\n"
							+ hintText
							+"\n</div>\n</body>");
		}
		
		String explanationText = exercise.getExplanationText();
		if (forTeacher && StringHelper.isNotBlank(explanationText)) {
			explanationText = rewriteImageUrls(explanationText);
			html = html.replace("</body>", 
					"\n<div style='border-top: solid grey; margin-top: 3em;'>\n<p style='color:grey;'>" + explanationTitle(exercise) + "</p>\n"
				 +explanationText
			 +"\n</div>\n</body>");
		}
		return html;
	}



	/**
	 * The heading is chosen by the course language code, compared case-sensitively. Unknown codes
	 * fall back to the German heading with a warning, and a null code throws NullPointerException
	 * in the switch.
	 */
	private String hintTitle(ILPExercise exercise) {
		String lang = exercise.getIssue().getCourse().getLanguageCode();
		switch(lang) {

		case "DE":
			return "Lösungshinweis";
		case "FR":
			return "La piste pour";
		case "IT":
			return "Riferimento alla soluzione";
		case "EN":
			return "Hint";
		default: 
			log.warn("Problem getting hint title for current langage. "
				+ "Unknown language code of current course: " + lang + ". Taking default language code: DE.");
			return "Lösungshinweis";
		}
	}
	
	/**
	 * Same language lookup and German fallback as hintTitle, for the explanation heading.
	 */
	private String explanationTitle(ILPExercise exercise) {
		String lang = exercise.getIssue().getCourse().getLanguageCode();
		switch(lang) {
		case "DE":
			return "Erklärung";
		case "EN":
			return "Explanation";
		case "FR":
			return "Explication";
		case "IT":
			return "Spiegazione";
		default: 
			log.warn("Problem getting explanation title for current langage. "
				+ "Unknown language code of current course: " + lang + ". Taking default language code: DE.");
			return "Erklärung";
		}
	}
	
	private String rewriteImageUrls(String hintText) {
		if (!hintText.contains("<img")) {
			return hintText;
		} 
		// add port to localhost image urls
		return hintText.replaceAll("(<img[^>]*?src=)(\"|')(http://localhost)", "$1$2$3:7112");
	}

	
	/**
	 * Outside author mode the file goes straight into the issue folder. In author mode it goes
	 * into <class prefix>/Abschnitte, where the prefix comes from the parent topic's full title.
	 * The name is the full title with dots and spaces turned into underscores, plus _AB.html. For
	 * example, "1.2 Intro" gives 1_2_Intro_AB.html before makeFileSystemFriendlyFilename runs.
	 */
	private File topicHtmlFile(
			File htmlFilesBaseDir, ILPTopic topic, String authorMode) {
		
		File dir = htmlFilesBaseDir;
		if (StringHelper.isNotBlank(authorMode)
				&&
				authorMode.equals(AUTHOR_MODE_BEOOK)) {
			// A top-level topic has no parent, so its own title provides the class prefix.
			ILPTopic parent = topic.getParent();
			String parentNrAndTitle = null;
			if (parent != null) {
				parentNrAndTitle = parent.getFullTitle();
			} else {
				parentNrAndTitle = topic.getFullTitle();
			}

			String classPrefix = StringHelper.extractPrefixNumber(parentNrAndTitle);
			// class dir in beook:
			File classDir = new File(htmlFilesBaseDir, StringHelper.makeFileSystemFriendlyFilename(classPrefix.replace(".", "_")));
			dir = new File(classDir, SECTIONS_DIR_NAME);
		}
		String filename = StringHelper.makeFileSystemFriendlyFilename(topic.getFullTitle().replace(".", "_").replace(" ", "_") + "_AB" + ".html");
		File file = new File(dir, filename);
		return file;
	}


	/**
	 * In author mode the path is <prefix>/<sanitized code>/<group>[_Lsg]/<classification
	 * prefix>_<group>_<id>.html. Otherwise it is
	 * <group>[_Lsg]/exercise_<issueId>_<exerciseId>.html. For example, issue I1 with exercise 42
	 * for a teacher gives <group>_Lsg/exercise_I1_42.html.
	 */
	private File exerciseHtmlFile(
			File htmlFilesBaseDir, ILPExercise exercise, 
			String authorMode, boolean forTeacher) {
		if (StringHelper.isNotBlank(authorMode)
				&&
				authorMode.equals(AUTHOR_MODE_BEOOK)) {
			
			// classification may be additionally set to subExercise
			String classificationCode = findClassificationCode(exercise);
			// The exercise's own classification comes first, then its parent's, then
			// NO_CLASSIFICATION_DEFAULT.
			if (StringHelper.isBlank(classificationCode)) {
				ILPExercise parent = exercise.getParent();
				if (parent != null) {
					classificationCode = findClassificationCode(parent);
				}
				if (StringHelper.isBlank(classificationCode)) {
					log.warn("Could not create export html file for exercise with id '" 
							+ exercise.getExerciseId() + "'. Exercise itself and parent "
							+ "do not have a classification. Take "
							+ NO_CLASSIFICATION_DEFAULT + " as default classification.");
					classificationCode = NO_CLASSIFICATION_DEFAULT;
				}
			}
			String classPrefix = StringHelper.extractPrefixNumber(classificationCode);
			// class dir in beook:
			File classPrefixDir = new File(htmlFilesBaseDir, classPrefix.replace(".", "_"));
			File classDir = classificationDir(
					classificationCode,
					classPrefixDir);
			File groupDir = exerciseGroupDir(exercise, classDir, forTeacher);
			
			String postfixName = localizedGroupName(exercise.getExerciseGroup());
			postfixName = groupSuffix(postfixName);
			
			
			// sanitizeName turns the dash that buildClassificationPrefix may insert, as well as
			// dots and spaces, into underscores. makeFileSystemFriendlyFilename then runs on the
			// whole name.
			String filename = sanitizeName(
					buildClassificationPrefix(classificationCode)
					+ postfixName + "_" 
			 + exercise.getExerciseId());
			filename += ".html";
			filename = StringHelper.makeFileSystemFriendlyFilename(filename);
			return new File(groupDir, filename);
		}
		File groupDir = exerciseGroupDir(exercise, htmlFilesBaseDir,
				forTeacher);
		String filename = "exercise_"+ exercise.getIssue().getIssueId() + "_" + exercise.getExerciseId();
		filename += ".html";
		filename = StringHelper.makeFileSystemFriendlyFilename(filename);
		return new File(groupDir, filename);
	}

	
	/**
	 * Joins the part that removePostfixAfter keeps with the leading number that
	 * extractPrefixNumber finds after the first "-", separated by "-". When no such number exists,
	 * only the first part is returned.
	 */
	private String buildClassificationPrefix(String classificationCode) {
		String postfix = StringHelper.removePostfixAfter(classificationCode, "-");
		String afterDash = StringHelper.extractPostfixAfter(classificationCode, "-");
		String afterDashPrefix = StringHelper.extractPrefixNumber(
				afterDash).trim();

		if (StringHelper.isBlank(afterDashPrefix)) {
			return postfix;
		} else {
			return postfix + "-" + afterDashPrefix;
		}
	}



	/**
	 * A blank name gives an empty suffix. Otherwise the result is an underscore followed by the
	 * name, with spaces turned into underscores.
	 */
	private String groupSuffix(String postfixName) {
		if (StringHelper.isNotBlank(postfixName)) {
			return "_" + postfixName.replace(" ", "_");
		}
		return "";
	}

	
	/**
	 * Uses the exercise's own group, not the group requested for the export.
	 */
	private File exerciseGroupDir(ILPExercise exercise, File classDir, boolean forTeacher) {
		return new File(classDir, groupDirName(forTeacher, exercise.getExerciseGroup()));
	}



	/**
	 * For example, a localized plural name "X Y" gives X_Y, or X_Y_Lsg for teachers.
	 * matchesGroupFile relies on this same naming.
	 */
	private String groupDirName(boolean forTeacher, ExerciseGroup exerciseGroup) {
		
		String dirName = localizedGroupName(exerciseGroup);
		if (forTeacher) {
			dirName += SOLUTION_SUFFIX;
		}
		return dirName;
	}



	/**
	 * A null group throws NullPointerException here, for example when localizedGroupName is
	 * reached through exerciseHtmlFile.
	 */
	private String localizedGroupName(ExerciseGroup exerciseGroup) {
		return exerciseGroup.localizedPluralName().replace(" ", "_");
	}

	private File classificationDir(
			String classTemplatePrefix,
			File classTemplatePrefixDir) {
		File classDir = new File(classTemplatePrefixDir, sanitizeName(classTemplatePrefix));
		return classDir;
	}

	/**
	 * For example, "1.2-a b" becomes 1_2_a_b.
	 */
	private String sanitizeName(String dirName) {
		dirName = dirName.replace(".", "_").replace("-",  "_").replace(" ", "_");
		return dirName;
	}

	/**
	 * Returns the name of the first classification whose type is 4, or null when there is none.
	 * getType must not return null, because intValue is called on it.
	 */
	private String findClassificationCode(ILPExercise exercised) {
		List<ILPClassification> classifications = exercised.getClassifications();
		if (classifications == null || classifications.isEmpty()) {
			return null;
		}
		for (ILPClassification classification : classifications) {
			if (classification.getType().intValue() == 4) {
				return classification.getName();
			}
		}
		return null;
	}

	

	private ILPExercise.ExerciseGroup findExerciseGroupByCode(String exerciseGroupCode,
			ILPIssueDef issue) throws MigrationException {
		List<ILPExercise.ExerciseGroup> groups = 
				BookRepository.getInstance().findExerciseGroups(issue);
		for (ILPExercise.ExerciseGroup g : groups) {
			// Concatenating with "" turns a null code into the string "null" instead of throwing.
			if ((""+g.getCode()).equals(exerciseGroupCode.trim())) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Each file is converted in list order and the PDF is written to the mirrored folder. A
	 * failure is logged and reported, and the loop moves on to the next file. The process is
	 * destroyed in every case.
	 */
	protected void convertHtmlToPdf(List<File> filesToConvert,
			File inputDir,
			File outputDir,
			ExerciseGroup exerciseGroup, Float zoom) {

		for (File htmlFile : 
			filesToConvert) {	
			Process p = null;
			try {
				// If inputDir is null, toURI throws there, and the error is caught for this file
				// only.
				File resultDir = pdfOutputDir(htmlFile, inputDir, outputDir);
				// Keeps the base name, so exercise_I1_42.html becomes exercise_I1_42.pdf.
				String basename = FilenameUtils.getBaseName(htmlFile.getName()) + ".pdf";
				String pdfFilepath = new File(resultDir, basename).getAbsolutePath();
				log.info("Writing html to pdf file: " + pdfFilepath);
				String[] buildToolArgs = buildWkhtmltopdfArgs(htmlFile, pdfFilepath, zoom);
				// The arguments are passed as a list, so paths that contain spaces need no
				// quoting.
				p = new ProcessBuilder(buildToolArgs).redirectErrorStream(true).start();
				
				// log tool output for debugging
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				String line = null;
				// Standard error is merged into standard output, so both are read in one pass. Reading
				// to end-of-stream also means the loop waits until the tool has closed its output.
				while ((line = in.readLine()) != null) {
					log.debug(line);
				} 
				while ((line = err.readLine()) != null) {
					log.warn(line);
				}
	
				// Deletion runs only after the output has been read to its end, that is, once the
				// tool has closed its output.
				if (deleteHtmlAfterPdf) {
					boolean deleted = htmlFile.delete();
					if (!deleted) {
						log.warn("Could not delete html file: " + htmlFile);
					}
				}
				log.info("Finished writing");
			} catch (Exception e) {
				log.error("Could not run wkhtmltopdfcommand tool for file '" + htmlFile + "'", e);
				appendParagraph("<p>HTML file konnte nicht als pdf exporiert werden: " + htmlFile);
				String msg = e.getMessage();
				// When the message contains that launch-failure text, a hint to check the
				// configured program path is added to the report.
				if (msg != null && msg.contains("java.io.IOException: Cannot run program")) {
					appendParagraph("PDF Export Programm konnte nicht ausgeführt werden, "
							+ "bitte konfigurierter Pfad des Programms überprüfen!");
				}
			} finally {
				if (p != null) {
					// Runs even when the tool could not be started or an exception occurred part
					// way through.
					p.destroy();
				}
			}
		}
	}

	/**
	 * Returns true, if file should be exported with current command type.
	 * Files are e.g. filtered by exercise group, comand type
	 * @param currentFile
	 * @return
	 */
	private boolean shouldExportFile(File currentFile, ExerciseGroup group, boolean includeSolutions) {
		String path = currentFile.getAbsolutePath();
		switch(getCommandType()) {
		case COMMAND_TYPE_EXPORT_ALL:
			return true;
		case COMMAND_TYPE_EXPORT_EXERCISES:
			return matchesGroupFile(path, group, includeSolutions);
		case COMMAND_TYPE_EXPORT_TOPICS:
			return isSectionFile(path);
		default: 
			log.warn("Command type unknown: " + getCommandType() + ", not exporting.");
			return false;
		}
	}

	/**
	 * A plain substring test on the whole path, so any path segment that contains the sections
	 * folder name counts.
	 */
	public boolean isSectionFile(String path) {
		return path.contains(SECTIONS_DIR_NAME);
	}



	/**
	 * The solution suffix must be present exactly when forTeacher is true. For example,
	 * .../X_Y_Lsg/a.html with group name X_Y matches for teachers only, and .../X_Y/a.html matches
	 * for users only.
	 */
	public boolean matchesGroupFile(String path, ExerciseGroup group, boolean forTeacher) {
		if (
				(forTeacher && !path.contains(SOLUTION_SUFFIX))
				||
				(!forTeacher && path.contains(SOLUTION_SUFFIX))) {
			return false;
		}
		// The name is built without the suffix, so it matches both variants; the suffix check
		// above separates them.
		String groupDirName = groupDirName(false, group);
		
		return path.contains(groupDirName);
	}

	/**
	 * Mirrors the path of the html file relative to <code>topicHtmlBaseDir</code>
	 * below <code>pdfDestionationDir</code> and creates the directory.
	 * Throws a NullPointerException if the relative path has no parent directory.
	 * @param currentFile
	 * @param topicHtmlBaseDir
	 * @param pdfDestionationDir
	 * @return
	 */
	private File pdfOutputDir(
			File currentFile, File topicHtmlBaseDir, File pdfDestionationDir) {
		// For example, base /x/htmlFiles/ and file /x/htmlFiles/C_R/I1/G/e.html give C_R/I1/G, so
		// the folder is <dest>/C_R/I1/G. If the file is not below the base, relativize returns its
		// URI unchanged, and the whole path is appended below the destination.
		URI relativeDirUri = topicHtmlBaseDir.toURI().relativize(currentFile.toURI());
		String relativeDirPath = relativeDirUri.getPath();
		// URI.getPath is decoded, so an escaped %20 in the path turns back into a space.
		File destinationFile  = new File(relativeDirPath);
		File parentFolder = destinationFile.getParentFile();
		File pdfOutputDir = new File(pdfDestionationDir, parentFolder.getPath());
		// A failed mkdirs is only logged, and the caller still uses the returned path.
		if (!pdfOutputDir.exists()) {
			boolean dirCreated = pdfOutputDir.mkdirs();
			if (!dirCreated) {
				log.error("Could not create directory for pdf file for path: " + pdfOutputDir);
			}
		}
		return pdfOutputDir;
	}



	private File[] listCourseDirs(File topicHtmlBaseDir, ILPCourseDef course, String authorMode) {
		File[] filesToList = new File[] {};
		File[] listFiles = topicHtmlBaseDir.listFiles();
		for (File f : listFiles) {
			String courseDirName = courseFolderName(course, authorMode);
			if (f.getName().equals(courseDirName)) {
				filesToList = f.listFiles();
				break;
			}
		}
		return filesToList;
	}


	/**
	 * Lists the dirs of the course. If a dir is named <code>exerciseGroupCode</code>,
	 * only this dir is returned.
	 * @param exerciseGroupCode
	 * @param course
	 * @param topicHtmlBaseDir
	 * @param authorMode
	 */
	private File[] findHtmlFiles(
			String exerciseGroupCode,
			ILPCourseDef course,
			File topicHtmlBaseDir, String authorMode) {
		File[] directories = listCourseDirs(topicHtmlBaseDir, course, authorMode);
		if (StringHelper.isNotBlank(exerciseGroupCode)) {
			for (File f : directories) {
				if (exerciseGroupCode.equals(f.getName())) {
					File[] filesToList = new File[] {f};
					return filesToList;
				}
			}
		}
		return directories;
	}



	/**
	 * The folder is created if it is missing. If creation fails this is only logged, and the path
	 * is returned anyway.
	 */
	protected File issueBaseDir(
			String authorMode, File htmlFilesBaseDir, ILPIssueDef issue) {
		File dir = htmlFilesBaseDir;
		dir = new File(dir, issueFolderName(issue, authorMode));
		
		if (!dir.exists() && !dir.mkdirs()) {
			log.warn("Could not create issue base dir: " + dir);
		}
		return dir;
	}



	
	/**
	 * The order is: tool, optional zoom, the four margins, input path, output path. For example,
	 * zoom 1.5 adds --zoom 1.5. A null or zero zoom leaves the option out.
	 */
	private String[] buildWkhtmltopdfArgs(File htmlFile, String outputPdfPath, Float zoom) {
		List<String> args = new ArrayList<String>();
		args.add(getPdfToolPath());
		if (zoom != null && zoom != 0.0f) {
			args.add("--zoom");
			args.add("" + zoom);
		}
		args.add("--margin-top");
		args.add("40mm");
		args.add("--margin-left");
		args.add("20mm");
		args.add("--margin-right");
		args.add("20mm");
		args.add("--margin-bottom");
		args.add("20mm");
		args.add(htmlFile.getAbsolutePath());
		args.add(outputPdfPath);
		String[] toolParams = args.toArray(new String[args.size()]);
		return toolParams;
	}
	
	/**
	 * A non-blank value from the environment variable wins over the built-in default path. The
	 * chosen path is cached in the field after the first call.
	 */
	private String getPdfToolPath() {
		if (StringHelper.isBlank(pdfToolPath)) {
		
			String toolPath = "/usr/local/bin/wkhtmltopdf";
			Map<String, String> env = System.getenv();
			if (env == null || env.isEmpty()) {
				log.info("System environment is blank. Taking default path for wkhtmltopdf tool: " + toolPath);
			} else {
				String toolEnvPath = env.get(PDF_TOOL_ENV_KEY);
				if (StringHelper.isNotBlank(toolEnvPath)) {
					toolPath = toolEnvPath;
					log.info("Taking path from environment variable for key: " +  PDF_TOOL_ENV_KEY + ". Path is: " + toolPath);
				} else {
					log.warn("No environment variable set for key '" + PDF_TOOL_ENV_KEY + "'."
							+ " Please set variable for this key. Taking default path: " + toolPath);
				}
			}	
			pdfToolPath = toolPath;
		}
		return pdfToolPath;
		
	}





	private String[] buildToolArgs(File pdfDir, File output) {
		File[] pdfHtmlFiles = pdfDir.listFiles();
		String[] toolParams = new String[4 + pdfHtmlFiles.length];

		toolParams[0] = "/usr/local/bin/wkhtmltopdf";
		toolParams[1] = "--zoom";
		toolParams[2] = "2";
		toolParams[toolParams.length-1] = output.getAbsolutePath();
		for (int i = 0; i < pdfHtmlFiles.length; i++) {
			toolParams[3+i] = pdfHtmlFiles[i].getAbsolutePath();
		}
		return toolParams;
	}

	/* helper methods */


	protected void writeHtmlFile(String html, File predecessorImageFile) {
		try {
			FileUtils.write(predecessorImageFile, html, "UTF-8");
		} catch (IOException e) {
			log.error("Could not write html to file: '" + predecessorImageFile + "'", e);
		}
	}
	
	/**
	 * In author mode the folder name is the mapped course number. Otherwise it is
	 * <courseId>_<reference>.
	 */
	protected String courseFolderName(ILPCourseDef course,
			String authorMode) {
		if (StringHelper.isNotBlank(authorMode)
				&&
				authorMode.equals(AUTHOR_MODE_BEOOK)) {
			return mapCourseCodeToNumber(course.getCourseId());
		} else {
			return course.getCourseId() + "_" + course.getReference();
		}
	}

	/**
	 * A fixed lookup table. Ids not in the table are returned unchanged, so "AV" gives "2" and
	 * "ZZ" gives "ZZ". A null id throws in the switch.
	 */
	private String mapCourseCodeToNumber(String courseId) {
		switch (courseId) {
		case "PF" : return  "1";
		case "AV" : return  "2";
		case "UA" : return  "3";
		case "DS" : return  "4";
		case "TST": return "10";
		case "XOT": return "11";
		case "XMA": return "12";
		case "XFE": return "13";
		default : return courseId;
		}
	}
	
	/**
	 * In author mode the name is <course folder>_<issue number>, so course PF with issue number 3
	 * gives 1_3. Otherwise it is the issue id.
	 */
	private String issueFolderName(
			ILPIssueDef issue,
			String authorMode) {
		if (StringHelper.isNotBlank(authorMode)
				&&
				authorMode.equals(AUTHOR_MODE_BEOOK)) {
			return courseFolderName(issue.getCourse(), authorMode) 
					+ "_" 
					+ issue.getIssueNumber();
		} else {
			return issue.getIssueId();
		}
	}

	/**
	 * Returns the whole report collected so far as one HTML string.
	 */
	public String getOutput() {
		return output.toString();
	}

	/**
	 * If the delete fails, the error is logged and the old folder stays, because mkdirs only runs
	 * when the folder no longer exists.
	 */
	protected void recreateDir(File dir) {
		if (dir.exists()) {
			log.info("Deleting existing dir: " + dir);
			try {
				FileUtils.deleteDirectory(dir);
			} catch (IOException e) {
				log.error("Could not recursively delete directory: " + dir, e);
			}
		}
		if (!dir.exists() && !dir.mkdirs()) {
			log.warn("Could not create destination dir: " + dir);
		}
	}

	/**
	 * For example, dest /out/pdf and course PF with reference R1 give /out/htmlFiles/PF_R1, with
	 * /1 added in author mode. The course id stays in the path in both modes.
	 */
	protected File htmlFilesBaseDir(ILPCourseDef course, String authorMode, File destinationDir) {
		File htmlFilesDir = new File(destinationDir.getParentFile(), HTML_FILES_DIR_NAME);
		File baseDir = new File(htmlFilesDir, course.getCourseId() + "_" + course.getReference());
		if (StringHelper.isNotBlank(authorMode) && authorMode.equals(AUTHOR_MODE_BEOOK)) {
			baseDir = new File(baseDir, mapCourseCodeToNumber(course.getCourseId()));
		}
		if (!baseDir.exists() && !baseDir.mkdirs()) {
			log.warn("Could not create base dir for html files: " + baseDir);
		}
		return baseDir;
	}
	
	/*
	 * TopicContentView Interface:
	 */
	



	@Override
	public void takePicture(String imageId) {}

	@Override
	public void loadPage(Request url) {}

	public void openUrl(AbstractBookDetailViewController learningFenceController, String url) {}

	public void openExternalUrl(AbstractBookDetailViewController learningFenceController, String url) {}

	public void showContent(String str, DisplayOption sw, String str2, String str3, String str4) {}

	public void showText(String str) {}

	@Override
	public void setEditEnabled(boolean enable) {}

	public void updateNote(ILPNote note, boolean onlyChganged) {}

	@Override
	public void onShow() {}

	@Override
	public void onHide() {}

	public void onActivated() {}

	public void onDeactivated() {}

	/**
	 * The exporter renders off screen; its pages have no web socket.
	 */
	public String getSocketIdentifier() {
		return "";
	}

	/**
	 * The exporter loads no page, so it has no load state to reset.
	 */
	public void resetLoadState() {}

	@Override
	public boolean close() {
		// Always reports that nothing was closed.
		return false;
	}

	/**
	 * The exporter renders into its export context at once, so it is never loading.
	 */
	@Override
	public boolean isReady() {
		return true;
	}


	@Override
	public Object evaluateScript(String javaScriptRequest) {
		// Script requests from the controllers always get null, because no page runs here.
		return null;
	}

	public void loadH5p(String h5pJSON, String h5pLibrary) {
		
	}

	public String getCurrentUrl() {
		return null;
	}

	public boolean canGoBack() {
		return false;
	}

	public void openCachedUrl(AbstractBookDetailViewController learningFenceController, String url0, File cacheDir,
			boolean forTeacher) {
		
	}

	public void goBack() {
		
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void resetView() {


	}

	public void clearView() {

	}

	public void setSwapChapters(boolean swapChapters) {

	}

	@Override
	public void showTopicTitle(ILPTopic chapter) {

	}

	public void print(AbstractBookDetailViewController learningFenceController, String defaultPrintTitle,
			boolean unusedFlag, boolean printComments, boolean printIndex, boolean unusedFlag2) {

	}

	@Override
	public void showTopicContent(ILPTopic chapter) {

	}

	public void hideElement(UIElement hideUIElement) {

	}

	@Override
	public void showTopic(ILPTopic exercise) {

	}

	@Override
	public void setToolbarEnabled(boolean showTools) {

	}

	public void scrollToEnd(boolean end) {

	}

	/*
	 * The rest of the host interface: the exporter shows nothing, selects nothing and answers no
	 * page scripts; the controllers' display calls have no effect here.
	 */

	@Override
	public void setSolutionVisible(boolean visible) {}

	@Override
	public void pickPictureAndPopulate(AbstractBookDetailViewController controller, String settings) {}

	@Override
	public void pickFileAndInsert(AbstractBookDetailViewController host, String resource) {}

	@Override
	public void pickImageWithOptions(AbstractBookDetailViewController host, String page, boolean reset, boolean scaled, boolean fixed, boolean mathJax) {}

	@Override
	public void placeNote(String key, PlatformImage icon, String url, String path, String text) {}

	@Override
	public void highlightRange(String noteKey) {}

	@Override
	public void setContextMenuEnabled(boolean enabled) {}

	@Override
	public void beginLoad() {}

	@Override
	public void endLoad() {}

	@Override
	public void populatePicture(AbstractBookDetailViewController controller, String urlString, File imageFile, boolean removeImage) {}

	@Override
	public void navigateToNoteHost(ILPNote note, boolean focusEditor) {}

	@Override
	public void addStyle(String name, String css) {}

	@Override
	public String getSelectedText() {
		// Consistent with hasSelection: there is never any selected text.
		return "";
	}

	@Override
	public boolean hasSelection() {
		return false;
	}

	@Override
	public void clearSelection() {}

	@Override
	public void reloadPage() {}

	public CommandType getCommandType() {
		return commandType;
	}

	/**
	 * Changing the type after construction changes what later calls to exportCourseToPdf gather.
	 */
	public void setCommandType(CommandType commandType) {
		this.commandType = commandType;
	}
}
