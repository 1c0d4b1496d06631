/*
 * Builds the HTML of the quiz card screens: welcome, global and series statistics, login,
 * registration, code activation, about, help, ready, reset warning and box selection. Each public
 * method loads the shared card structure and lets a private build method fill its ${content} slot.
 * That slot gets a card template whose placeholders are replaced by localized labels, counts,
 * percentages and buttons, and the result goes through the inherited render. The data come from
 * static helpers and singletons such as QuizHelper, ViewerSettings and BookRepository. The
 * QuizController given to the constructor serves as the page and receives warning messages.
 */
package ch.miretec.ilp.vc.quiz;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.QuizHelper;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuizCardsBuilder extends WebV2PageTemplate {

    private final static ILogger LOG = ILPLogManager.getLogger(QuizCardsBuilder.class);

    public QuizCardsBuilder(QuizController model) {
        super(model);
    }

    public QuizCardsBuilder(QuizController model, WebBoxMessage.WebBoxMessageHost host) {
        super(model, host);
    }

    /**
     * Both constructors hand a QuizController to the superclass, so casting the stored page back
     * yields the typed controller.
     */
    public QuizController getModel() {
        return (QuizController) super.getPage();
    }

    /**
     * Narrows the inherited page type to the same QuizController instance.
     */
    @Override
    public PortalPageController getPage() {
        return getModel();
    }

    @Override
    protected String getTemplateKey() {
        // Returns the loaded structure template text itself rather than a key. Every public method
        // therefore starts from a fresh copy, and one card's replacements never reach another
        // card.
        return loadTemplate("templates/cards/cardsStructureTemplate.html");
    }

    public String getWelcomeHtml() {
        // The wrapper class placeholder is filled before the card goes in, which gives the welcome
        // and info cards their own container classes. The other public methods do not replace it
        // here.
        String content = buildWelcome(getTemplateKey().replace("${additionalGlobalContentWrapperClasses}", "cGlobalWelcomeContainer"));
        return render(content);
    }

    public String getInfoHtml() {
        String content = buildGlobalStatistics(getTemplateKey().replace("${additionalGlobalContentWrapperClasses}", "cGlobalInfoContainer"));
        return render(content);
    }

    public String getSeriesResultsHtml(List<ILPExercise> results, boolean showLaunchAgainButton) {
        // The leave button is always requested for series results; the launch-again button depends
        // on the caller.
        return render(buildSeriesStatistics(getTemplateKey(), results, showLaunchAgainButton, true));
    }

    public String getLoginHtml() {
        return render(buildLoginCard(getTemplateKey()));
    }

    /**
     * Returns the registration card.
     */
    public String getAboutHtml() {
        return render(buildRegisterCard(getTemplateKey()));
    }

    /**
     * Returns the code activation card.
     */
    public String getHelpHtml() {
        return render(buildActivationCard(getTemplateKey()));
    }

    /**
     * Returns the about page inside the card structure.
     */
    public String getStatisticsHtml() {
        return render(buildAboutCard(getTemplateKey()));
    }

    /**
     * Returns the help page inside the card structure.
     */
    public String getResultsHtml() {
        return render(buildHelpCard(getTemplateKey()));
    }

    /**
     * Returns the ready card with content as its start label, or with the localized start label
     * when content is empty.
     */
    public String replaceSocketPlaceholders(String content) {
        return render(buildReadyCard(getTemplateKey(), content));
    }

    /**
     * Returns the reset warning card, with the message box placeholders stripped before rendering.
     */
    public String getMultiuseHtml() {
        return render(removeMessageBoxPlaceholders(buildResetWarningCard(getTemplateKey())));
    }

    /**
     * Returns the card that offers one launch button per exercise box.
     */
    public String getExerciseSeriesHtml() {
        return render(buildMultiuseCard(getTemplateKey()));
    }

    ///////////////////////////////////////////////////////////////////
    // Local build methods
    ///////////////////////////////////////////////////////////////////

    private String buildWelcome(String content) {
        String cardContent = loadTemplate("templates/cards/cardsContentWelcomeTemplate.html");
        cardContent = replacePlaceholder("${lang}", AppSettings.getInstance().getLanguage(), cardContent);
        // The launch button is enabled only when QuizHelper reports exercises to repeat.
        String button = buildButton(localize("quiz.label.launchNow"), "launchQuiz", QuizHelper.hasExercisesToRepeat());
        cardContent = replacePlaceholder("${launchButton}", button, cardContent);
        String indication = buildIndication().toString();
        cardContent = replacePlaceholder("${indication}", indication, cardContent);
        // ${otherButtons} is filled only when a book update is available; otherwise this method
        // leaves it unreplaced.
        if (BookRepository.getInstance().hasUpdateAvailable()) {
            String otherButtons = buildButton(localize("portalV2.label.update"), "updateCourses", true);
            otherButtons = appendSpacer(otherButtons, "small");
            cardContent = replacePlaceholder("${otherButtons}", otherButtons, cardContent);
        }

        content = replaceOrDefault(content, "${content}", cardContent);

        return content;
    }

    /**
     * Produces a course line, an issue line and the mode description, separated by <br /> tags. A
     * single course or issue shows its title, none shows -, and several show the localized
     * multiple selection label.
     */
    private String buildIndication() {

        StringBuilder msg = new StringBuilder(200);

        String index = "";
        List<ILPCourseDef> defs = QuizHelper.getCourseDefs();
        if (defs.isEmpty()) {
            index = "-";
        } else if (defs.size() == 1) {
            index = defs.get(0).getTitle();
        } else {
            index = localize("quiz.label.multipleSelection");
        }
        String title = "";

        List<ILPIssueDef> ills = new ArrayList<>();
        // Issues are gathered across all selected courses. One course with three issues therefore
        // shows its title on the course line but the multiple selection label on the issue line.
        for (ILPCourseDef cd : defs) {
            ills.addAll(QuizHelper.getIssueDefsForCourse(cd));
        }

        if (ills.isEmpty()) {
            title = "-";
        } else if (ills.size() == 1) {
            title = ills.get(0).getTitle();
        } else {
            title = localize("quiz.label.multipleSelection");
        }

        msg.append(localize("quiz.label.course"));
        msg.append(": " + index);
        msg.append("<br />");
        msg.append(localize("quiz.label.issue"));
        msg.append(": " + title);
        msg.append("<br />");

        msg.append(QuizHelper.getModeDescription(true));

        return msg.toString();
    }

    private String buildLoginCard(String content) {
        String cardContent = loadTemplate("templates/cards/cardsContentLoginTemplate.html");
        cardContent = replaceWithLocalized("portalV2.label.loginWithYourPlatformLogin", cardContent);
        content = replaceOrDefault(content, "${content}", cardContent);
        return content;
    }

    private String buildRegisterCard(String content) {

        LOG.warn("Needs implementation of register process. Register  not part of beook app anymore.");

        String cardContent = "";
        cardContent = replaceLocalizedIn("portalV2.label.createAccount", cardContent);
        cardContent = replaceLocalizedIn("portalV2.email", cardContent);
        cardContent = replaceLocalizedIn("portalV2.password", cardContent);
        cardContent = replaceLocalizedIn("portalV2.aria.couponCode", cardContent);
        cardContent = replaceLocalizedIn("portalV2.label.placeholder.couponCode", cardContent);
        cardContent = replaceLocalizedIn("portalV2.aria.label.acceptTermsOfUse", cardContent);
        cardContent = replaceLocalizedIn("portalV2.label.iAcceptTermsOfUse", cardContent);

        content = replaceOrDefault(content, "${content}", cardContent);

        return content;
    }

    private String buildActivationCard(String content) {
        String cardContent = loadTemplate("templates/cards/cardsContentActivationCodeTemplate.html");
        // Only logged-in users get the activation labels filled. Others get a warning message
        // through the controller, and the card is still inserted, with its placeholders not
        // replaced here.
        if (ILPBookSettingsHelper.instance().isLoggedIn()) {
            cardContent = replaceLocalizedIn("portalV2.label.insertCouponCode", cardContent);
            cardContent = replaceWithLocalized("portalV2.aria.couponCode", cardContent);
            cardContent = replaceWithLocalized("portalV2.label.placeholder.couponCode", cardContent);
            cardContent = replaceLocalizedIn("portalV2.label.activateCoupon", cardContent);
            cardContent = replaceLocalizedIn("portalV2.label.additionalCoupon", cardContent);
        } else {
            getModel().showMessage("portalV2.message.providerNeededForCodeActivation.title",
                    "portalV2.message.providerNeededForCodeActivation",
                    WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
        }
        content = replaceOrDefault(content, "${content}", cardContent);
        return content;
    }

    private String buildGlobalStatistics(String content) {
        String cardContent = loadTemplate("templates/cards/cardsSeriesStatisticsTemplate.html");

        int correct = ViewerSettings.getInstance().getCorrectCount();
        int skipped = ViewerSettings.getInstance().getUnsureCount();
        int failed = ViewerSettings.getInstance().getFailedCount();

        // stats holds the success, unsure and failed percentages at indexes 0, 1 and 2, in the
        // order of the three value placeholders below.
        List<Integer> stats = QuizHelper.toPercentages(correct, skipped, failed);

        String content1 = localize("quiz.label.statistics.global");
        cardContent = replacePlaceholder("${titleStat}", content1, cardContent);

        String content2 = stats.get(0) + "%";
        cardContent = replacePlaceholder("${valueSuccess}", content2, cardContent);

        String content3 = stats.get(1) + "%";
        cardContent = replacePlaceholder("${valueUnsure}", content3, cardContent);

        String content4 = stats.get(2) + "%";
        cardContent = replacePlaceholder("${valueFail}", content4, cardContent);

        // LinkedHashMap keeps insertion order, so the facts appear as added. Two labels that
        // localize to the same text would collapse into one fact.
        Map<String, String> values = new LinkedHashMap<>(3);


        String content5 = localize("quiz.label.totalAnsweredExercises");
        values.put(content5, ViewerSettings.getInstance().getTotalExerciseCount() + "");

        String content6 = localize("quiz.label.longestCorrectExercisesSeries");
        values.put(content6, ViewerSettings.getInstance().getHighestSuccessiveCorrect() + "");

        cardContent = buildFacts(cardContent, values);
        content = replaceOrDefault(content, "${content}", cardContent);

        return content;
    }

    private String buildSeriesStatistics(String content, List<ILPExercise> exsFromQuiz, boolean showLaunchAgainButton, boolean showLeaveButton) {
        // Uses the same statistics template as the global card, filled from the exercises of the
        // finished series instead of stored totals.
        String cardContent = loadTemplate("templates/cards/cardsSeriesStatisticsTemplate.html");

        List<Integer> stats = QuizHelper.getRatingPercentages(exsFromQuiz);

        String content1 = localize("quiz.label.statistics.finishedSeries");
        cardContent = replacePlaceholder("${titleStat}", content1, cardContent);

        String content2 = stats.get(0) + "%";
        cardContent = replacePlaceholder("${valueSuccess}", content2, cardContent);

        String content3 = stats.get(1) + "%";
        cardContent = replacePlaceholder("${valueUnsure}", content3, cardContent);

        String content4 = stats.get(2) + "%";
        cardContent = replacePlaceholder("${valueFail}", content4, cardContent);

        Map<String, String> values = new LinkedHashMap<>(2);

        // Formatted with the default locale and two decimals, so 3.456 seconds shows as 3.46, or
        // as 3,46 under a locale with a decimal comma.
        String content5 = String.format("%.2f %s", QuizHelper.getFastestAnswerTime(exsFromQuiz), localize("quiz.label.seconds"));
        values.put(localize("quiz.label.quickestResponse"), content5);

        float averageScoreLastSeries = ViewerSettings.getInstance().getAverageScoreLastSeries();
        // The comparison row appears only when a previous series score exists, shown by a
        // non-negative average, and at least one percentage is not zero.
        if (averageScoreLastSeries >= 0 && (stats.get(0) != 0 || stats.get(1) != 0 || stats.get(2) != 0)) {
            String content6 = buildComparisonText();
            values.put(localize("quiz.label.comparedToPreviousRun"), content6);
        }

        cardContent = buildFacts(cardContent, values);

        // The launch-again button needs both the caller's flag and exercises left to repeat. If
        // either is missing, ${launchButton} is not replaced here.
        if (showLaunchAgainButton && QuizHelper.hasExercisesToRepeat()) {
            String button = buildButton(localize("quiz.label.launchAgain"), "launchQuiz", true);
            cardContent = replacePlaceholder("${launchButton}", button, cardContent);
        }

        if (showLeaveButton) {
            String button = buildButton(localize("quiz.label.exit"), "closeQuiz", true);
            cardContent = replacePlaceholder("${closeButton}", button, cardContent);
        }

        content = replaceOrDefault(content, "${content}", cardContent);

        return content;
    }

    /**
     * Classifies diff = last average minus current average, so a higher current average counts as
     * better. Examples: last 2.0 and current 2.7 give -0.7, much better. A diff of exactly -0.5 or
     * -0.1 gives better; 0.05 or 0.1 gives equal; 0.3 gives worse; 0.5 or more gives much worse. A
     * negative last average means there was no previous series and yields an empty string.
     */
    private String buildComparisonText() {

        float averageScoreLastSeries = ViewerSettings.getInstance().getAverageScoreLastSeries();
        if (averageScoreLastSeries < 0) {
            return "";
        }
        float averageScoreCurrentSeries = ViewerSettings.getInstance().getAverageScoreCurrentSeries();

        float diff = averageScoreLastSeries - averageScoreCurrentSeries;
        if (diff < -0.5f) {
            return localize("quiz.label.performance.muchBetter");
        }
        if (diff <= -0.1f) {
            return localize("quiz.label.performance.better");
        }
        if (diff <= 0.1f) {
            return localize("quiz.label.performance.equal");
        }
        if (diff < 0.5f) {
            return localize("quiz.label.performance.worse");
        }
        return localize("quiz.label.performance.muchWorse");
    }

    /**
     * Renders one copy of the fact template per map entry, in iteration order, and puts the joined
     * result into ${facts}. An empty map gives an empty fact list.
     */
    private String buildFacts(String content, Map<String, String> values) {
        String factTemplate = loadTemplate("templates/cards/cardsFactTemplate.html");
        StringBuffer facts = new StringBuffer(200);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String factContent = replacePlaceholder("${factValue}", entry.getValue(), factTemplate);
            factContent = replacePlaceholder("${factLabel}", entry.getKey(), factContent);
            facts.append(factContent);
        }

        content = replaceOrDefault(content, "${facts}", facts.toString());

        return content;
    }

    private String buildAboutCard(String content) {
        String cardContent = loadPage("ILPView.about.url");
        content = replaceOrDefault(content, "${content}", cardContent);
        return content;
    }

    private String buildHelpCard(String content) {
        String cardContent = loadPage("ILPView.help.url");
        content = replaceOrDefault(content, "${content}", cardContent);
        return content;
    }

    private String buildReadyCard(String content, String text) {
        String cardContent = loadTemplate("templates/cards/cardsContentReadyTemplate.html");
        // Empty text falls back to the localized start label; otherwise the caller's text goes
        // into that same placeholder.
        if (StringHelper.isEmpty(text)) {
            cardContent = replaceWithLocalized("portalV2.label.startNow", cardContent);
        } else {
            cardContent = replacePlaceholder("${" + "portalV2.label.startNow" + "}", text, cardContent);
        }
        content = replaceOrDefault(content, "${content}", cardContent);

        return content;
    }

    private String buildResetWarningCard(String content) {
        String cardContent = loadTemplate("templates/cards/cardsContentResetWarningTemplate.html");
        cardContent = replaceWithLocalized("portalV2.label.startNow", cardContent);
        cardContent = replaceWithLocalized("label.cancel", cardContent);
        String hideCancelButton = "";
        // The cancel button is shown only on Android; on other systems the gHidden class is
        // inserted.
        if (!SystemHelper.isAndroidSystem()) {
            hideCancelButton = "gHidden";
        }
        cardContent = replacePlaceholder("${hideCancel}", hideCancelButton, cardContent);
        content = replaceOrDefault(content, "${content}", cardContent);
        return content;
    }

    private String buildMultiuseCard(String content) {
        String cardContent = loadTemplate("templates/cards/cardsContentMultiuseTemplate.html");

        StringBuilder buttons = new StringBuilder(300);

        // Each box's exercise list is fetched once and used both for the count in its title and
        // for enabling its button.
        List<ILPExercise> anyExs = QuizHelper.getExercisesInSubGroup(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY);
        List<ILPExercise> ex0 = QuizHelper.getExercisesInSubGroup(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0);
        List<ILPExercise> ex1 = QuizHelper.getExercisesInSubGroup(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1);
        List<ILPExercise> ex2 = QuizHelper.getExercisesInSubGroup(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2);
        List<ILPExercise> ex3 = QuizHelper.getExercisesInSubGroup(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3);

        // Locale.ENGLISH fixes the digits of the count, giving titles such as the box label
        // followed by (12).
        String title0 = String.format(Locale.ENGLISH, "%s (%d)", QuizHelper.getBoxLabel(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY), anyExs.size());
        String title1 = String.format(Locale.ENGLISH, "%s (%d)", QuizHelper.getBoxLabel(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0), ex0.size());
        String title2 = String.format(Locale.ENGLISH, "%s (%d)", QuizHelper.getBoxLabel(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1), ex1.size());
        String title3 = String.format(Locale.ENGLISH, "%s (%d)", QuizHelper.getBoxLabel(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2), ex2.size());
        String title4 = String.format(Locale.ENGLISH, "%s (%d)", QuizHelper.getBoxLabel(ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3), ex3.size());

        // Each button is enabled only when its box holds exercises. The subgroup parameter sent
        // with launchQuiz is 0 for the any box and 2 to 5 for boxes 0 to 3.
        buttons.append(buildButton(title0, "launchQuiz?exerciseSubGroup=0", anyExs.size() > 0));
        buttons.append(buildButton(title1, "launchQuiz?exerciseSubGroup=2", ex0.size() > 0));
        buttons.append(buildButton(title2, "launchQuiz?exerciseSubGroup=3", ex1.size() > 0));
        buttons.append(buildButton(title3, "launchQuiz?exerciseSubGroup=4", ex2.size() > 0));
        buttons.append(buildButton(title4, "launchQuiz?exerciseSubGroup=5", ex3.size() > 0));

        String content1 = localize("quiz.label.toRepeat");

        cardContent = replacePlaceholder("${title}", content1, cardContent);
        cardContent = replacePlaceholder("${buttons}", buttons.toString(), cardContent);

        content = replaceOrDefault(content, "${content}", cardContent);


        return content;
    }
}
