/*
 * Renders an essay exercise as HTML and stores the typed answers back. fillContent builds the
 * exercise text, with course resources embedded where allowed. It then adds, for each question,
 * its text, a toolbar and an inline-editable form holding the loaded answer, and substitutes that
 * question's placeholders before the next question is added. The result goes to buildExercisePage
 * with a template chosen by the scenario flag. storeAnswerText keeps edited text only when it
 * differs from the stored text and, for a first answer, from the template answer.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles an essay exercise
 */
public class EssayExercise extends ExerciseStrategy {
	private static ILogger logger = ILPLogManager.getLogger(EssayExercise.class);

	private static final String TEMPLATE_FILE = "exerciseEssayTemplate.html";
	private static final String TEMPLATE_SCENARIO_FILE = "exerciseEssayTemplateScenario.html";
	private final boolean processingDisabled = false;
	
	@Override
	public void fillContent(ILPExercise exercise, AnswerMode answerMode) throws MigrationException {
		BookRepository.getInstance();
		String templateFile = TEMPLATE_FILE;		
		if (context.isScenarioAActive())
		{
			templateFile = TEMPLATE_SCENARIO_FILE;
		}

		StringBuffer text = new StringBuffer(400);
		StringBuffer questions = new StringBuffer(400);
		
		if ((exercise.getText() != null) && (exercise.getText().length()>0))
		{
			text.append(String.format(Locale.ENGLISH,"<br/><div class='frage exerciseText'>%s</div>",exercise.getText()));
		}
		
		try {
			// Embedding is on unless the course inherits disableResourceEmbedder as true; on any
			// failure the error is logged and the plain text is kept, because text is only
			// replaced after embedding returns.
			boolean enableResourceEmbedder = !(ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder", exercise.getIssue().getCourse(), false));
			if (enableResourceEmbedder)
			{
				ILPResourceHtmlEmbedder helper = new ILPResourceHtmlEmbedder();
				text = new StringBuffer(helper.embeddResourcesInHtml(text.toString(), exercise.getIssue()));
			}
		} catch (Exception e) {
			logger.error("Could not embed text from essay exercise: " + exercise, e);
		}
		
		
		for (Iterator<ILPQuestion> iter = exercise.getQuestions().iterator(); iter.hasNext();) {
			ILPQuestion question = iter.next();

			// Stays null when the exercise is linked to a context, so the form then shows the
			// default line break instead of an answer.
			ILPAnswer answer = null;
			
			// try to load the answer
			if (!isLinkedToContext())
			{
				if (answerMode == AnswerMode.EXERCISE_ANSWER_USER)
				{
					// In user mode an answer with neither text nor links falls back to the
					// template answer, so an untouched exercise opens with the template text.
					answer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER, question);
					if (((answer == null) || (answer.getText() == null) || StringUtils.isEmpty(answer.getText()))  
						&& ((answer == null) || (!answer.hasLinks())))
					{
						answer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, question);
					}
				}
				else 
				{
					answer = getSharedOrCorrectAnswer(question);
				}
			}
			
			if (question.getText() != null)
			{
				questions.append(String.format(Locale.ENGLISH,"<div class='questionText'>%s</div>",question.getText()));
			}
			
			StringBuffer answerTextBuffer = new StringBuffer(400);
					
			// A lone line break is shown when the answer is missing or its text is empty.
			String answerText = "<br/>";
			if ((answer != null) && (StringUtils.isNotEmpty(answer.getText())))
			{
				answerText = answer.getText();
			}
			
			if (!isLinkedToContext())
			{
				answerTextBuffer.append("<div class='toolbar noAnnotationInside'>");
				String iconPath = AppConfig.getInstance().getString("icons/exercises/text_editor@2x.png", "icons/exercises/text_editor@2x.png");
				
				if (answerMode == AnswerMode.EXERCISE_ANSWER_USER)
				{
					// Only user mode links the icon to setupEditor; other modes show the icon
					// without an action.
					answerTextBuffer.append(String.format("<a href=\"javascript:setupEditor('${question.reference}') \"><img src='http://bundle/%s' class='icon48'/></a>",iconPath));
				}
				else
				{
					answerTextBuffer.append(String.format("<a><img src='http://bundle/%s' class='icon48'/></a>",iconPath));
				}
				
				if (!context.isMediaDisabled())
				{
					context.appendMediaButton(0, answerTextBuffer, "toggleMediaLink");
					context.appendImageLinks(answer != null ? answer.getLinks() : null, answerTextBuffer);
				}
				 
				if (context.isCopySolutionEnabled()) {
					
					answerTextBuffer.append("<div class='right'>");
					appendCopySolutionLink(answerTextBuffer, exercise);
					answerTextBuffer.append("</div>");
				}
				
				answerTextBuffer.append("</div>");
			}
			

			String borderStyle = "";
			
			
			answerTextBuffer.append("<div class='mediaWidgetPlaceholder mediaPickPicture' data-node-id='${question.reference}' style='display: none;'></div>");
			
			// True only when the question allows editing (default true), the mode is user answer
			// and the exercise is not linked; showing a correct answer, for example, yields false.
			boolean contentEditable = (question.propertyBoolean_defaultValue("ContentEditable", true)) 
					& (answerMode == AnswerMode.EXERCISE_ANSWER_USER & (!isLinkedToContext()));
			
			String displayTag = "<div class='Loesung'>%s</div>";
			if (exercise.getIssue().propertyBooleanWithName_defaultValue("exerciseSolutionLegacyDisplay", false))
			{
				displayTag = "<p class='Loesung'>%s</p>";
			}
			
			String answerTextPart = "${answer.text}";
			// Other modes wrap the answer in a Loesung div, or a p when the issue asks for the
			// legacy display. Answer text enters only later through replace, so percent signs in
			// it never reach String.format.
			String displayedAnswer = answerMode.equals(AnswerMode.EXERCISE_ANSWER_USER) ? answerTextPart : String.format(displayTag, answerTextPart);
			answerTextBuffer.append(String.format("<form id='form-${question.reference}' ${borderStyle} class='exercise noAnnotationInside' method='post' action=''  >  <div id='content-${question.reference}' contenteditable='%s' class='textEntry'>%s</div><br/>  </form><script>CKEDITOR.disableAutoInline = true; CKEDITOR.config.language='%s';</script>",ConverterUtil.convertBooleanToString(contentEditable),displayedAnswer,exercise.getIssue().getCourse().getLanguageCode()));
			
			// The substitution below reads back from questions, so the answer block has to be
			// inserted first.
			insertAnswerBlock(questions, answerTextBuffer.toString());
			String result = questions.toString();
						
			// Replacing over the whole accumulated buffer only hits this question's placeholders,
			// since earlier ones were already substituted in their own pass; doing it after the
			// loop would give every question the last reference and answer.
			result = result.replace("${borderStyle}", borderStyle);
			result = result.replace("${question.reference}", question.getReference());
			result = result.replace("${answer.text}", answerText);
			
			
			questions.setLength(0);
			questions.append(result);
		}

		insertAnswerBlock(text,  questions.toString());

		buildExercisePage(exercise, templateFile, text, answerMode);
	}

	@Override
	protected String extractAnswerSegment(String answerIdentifier, String answerText) {
		return answerIdentifier;
	}
	
	@Override
	public void onExercise(ILPExercise exercise) throws ExerciseException
	{
		super.onExercise(exercise);
				
        if (SystemHelper.isAndroidSystem()) {
        	initMediaWidgets();
        }
	}
	
    /**
     * Runs the page's initMediaWidgets script on the UI thread; a failure to schedule it is only
     * logged, so opening the exercise still succeeds.
     */
    private void initMediaWidgets()
    {
    	 try {
         	
    		 ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                 @Override
                 public void run() {
                	 context.getWebView().executeScript("initMediaWidgets();");
                 }
    		 });

         } catch (Exception ex) {
             logger.error("Could not initialize mediaWidgets", ex);
         }
    }

	@Override
	public boolean storeAnswerText(ILPAnswer answer, String text, ILPExerciseAnswerRating rating)
	{
		// Empty text after fixing src URLs leaves the answer unchanged, though the rating step
		// below still runs.
		String fixedText = fixSrcUrls(text);
		
		boolean modified = false;
		if (fixedText.length() > 0)
		{
			// get existing text 
			String oldtext = answer.getText();
			if (!fixedText.equals(oldtext))
			{
				// A first answer equal to the template answer counts as untouched: the method
				// returns false at once, storing and rating nothing. If the template lookup fails,
				// the error is logged and the text is stored anyway.
				if (StringUtils.isEmpty(oldtext))
				{
					try {
						// no answer set, check if the template answer is set
						ILPAnswer templateAnswer = findAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, answer.getQuestion().getReference(), answer.getQuestion().getExercise());
						if ((templateAnswer != null) && (fixedText.equals(templateAnswer.getText())))
						{
							// template answer not modified, do not set the answer
							return modified;
						}
					} catch (MigrationException e) {
						logger.error("Could not get templateAnswer for answer: "+answer, e);
					}
				}
				
				answer.setText(fixedText);
				modified = true;
			}
		}	
		
		if (isSelfEvaluationDisabled()) {
			rateAnswer(answer,rating);
		}
		
		return modified;
	}
	
	@Override
	public boolean isSelfEvaluationDisabled() {
		if (!selfEvaluationDisabled) return false;
		
		return true;
	}


	@Override
	protected boolean isSharingEnabled()
	{
		return true;
	}
	
	
	@Override
	public Boolean isAnswerCorrect(ILPAnswer answer) {
		// Null rather than true or false, so essay answers get no automatic correctness verdict.
		return null;
	}

}
