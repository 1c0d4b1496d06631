/*
 * Builds the HTML pages of the wizard from templates under the wizard template folder, for the
 * WizardController that owns this renderer. Most pages start from the wizard's content template as
 * a skeleton, fill its ${content} slot with a page-specific fragment, and end in render, which
 * sets ${wizardBaseUrl} to the current wizard's host before the base template renders. The
 * controller calls these render methods and loads the returned HTML on the UI thread. The renderer
 * reads the wizard, its template names and the current ActionMapper action back through the
 * controller.
 */
package ch.miretec.ilp.vc.wizard;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.QuestionOption;
import ch.miretec.ilp.book.wizard.Question;
import ch.miretec.ilp.book.wizard.action.ShowPromptAction;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.Arrays;
import java.util.List;

public class WizardPageRenderer extends WebV2PageTemplate {

    private static ILogger logger = ILPLogManager.getLogger(WizardPageRenderer.class);
    /**
     * Every template name loaded here is resolved relative to this folder.
     */
    protected String templatePath = "templates/wizard/";

    // Constructor
    //-------------

    public WizardPageRenderer(WizardController wizardController) {
        // The controller is handed to the base template as its page; the controller's constructor
        // installs this renderer as its translator before it sets the wizard.
        super(wizardController);
    }


    @Override
    protected String getTemplateKey() {
        // The skeleton that the error, timeout, question, coupon and link-account pages fill. It
        // is reloaded from the wizard's content template on each call, so a wizard swapped in by
        // setWizard takes effect on the next render.
        return loadTemplate(templatePath + getView().getContentTemplate());
    }


    /**
     * The wizard pages send their commands relative to ${wizardBaseUrl}: the host of the current
     * wizard ("http://<procedure>/"), the prefix WizardController.handleNavigation recognises.
     */
    @Override
    public String render(String body) {
        // A null body skips the replacement and goes to the base render unchanged.
        if (body != null) {
            body = replaceIn("${wizardBaseUrl}", "http://" + getView().getWizard().getWizardType().getValue() + "/", body);
        }
        return super.render(body);
    }


    public WizardController getView() {
        // Must use super.getPage: the getPage override below delegates here, so calling it would
        // recurse without end.
        return (WizardController) super.getPage();
    }


    /**
     * Unlike the other pages, this one uses the fixed structure template as skeleton rather than
     * the wizard's content template.
     */
    public String renderOverview() {
        // Load wizard skeleton
        final String wizardSkeleton = loadTemplate(templatePath + "wizardStructureTemplate.html");

        // Combine Page
        return render(replacePlaceholder("${content}", loadTemplate(templatePath + "wizardOverview.html"), wizardSkeleton));
    }


    public String replaceSocketPlaceholders(String template) {
        // The named template is rendered as a whole page with no skeleton around it;
        // loadStartingPage passes the wizard's starting page template here.
        String resultPage = loadTemplate(templatePath + template);
        return render(resultPage);
    }


    public String renderErrorPage() {
        String wizardTemplate = getTemplateKey();
        // getOverviewTemplate yields the wizard's error page template, which becomes the
        // ${content} of the skeleton.
        String emptyStateTemplate = loadTemplate(templatePath + getView().getOverviewTemplate());
        String render = replacePlaceholder("${content}", emptyStateTemplate, wizardTemplate);
        return render(render);
    }


    public String renderTimeoutPage() {
        String wizardTemplate = getTemplateKey();
        // getAccountsTemplate yields the wizard's timeout page template, which is placed in the
        // skeleton like the error page above.
        String timeoutTemplate = loadTemplate(templatePath + getView().getAccountsTemplate());
        String render = replacePlaceholder("${content}", timeoutTemplate, wizardTemplate);
        return render(render);
    }


    /**
     * The page is assembled inside out: title and options into the question fragment, the fragment
     * into the skeleton's ${content}, then the optional back navigation into ${nav}, and finally
     * render.
     */
    public String renderQuestion(Question question, boolean hideBottomNavigationBar) {
        // Fill in skeleton
        String resultPage = getTemplateKey();

        // Get question template and add questionTitle
        String questionTemplate = loadTemplate(templatePath + "wizardQuestion.html");
        // The question id goes into the page so the answer request can carry it back as the
        // questionId parameter that submitAnswers strips off.
        questionTemplate = replacePlaceholder("${sectionTitleText}", renderQuestionTitle(question), questionTemplate);
        questionTemplate = replacePlaceholder("${questionId}", question.getQuestionId(), questionTemplate);

        // Get questionOptions
        questionTemplate = replacePlaceholder("${sectionOptions}", renderOptionList(question.getOptions()), questionTemplate);

        // Add questionTemplate to pageSkeleton
        resultPage = replacePlaceholder("${content}", questionTemplate, resultPage);

        // Add back navigation
        if (hideBottomNavigationBar) {
            // Only when the flag is true does the back-navigation fragment fill ${nav}; the
            // controller passes the wizard's hasBackNavigation.
            resultPage = replaceKeyPlaceholders(resultPage);
        }

        return render(resultPage);
    }

    private String replaceKeyPlaceholders(String resultPage) {
        return replacePlaceholder("${nav}", loadTemplate(templatePath + "wizardNavigationBack.html"), resultPage);
    }


    private String addDevBodyClass(String resultPage) {
        String navigation = loadTemplate(templatePath + "wizardHeaderAsideCreateButton.html");
        resultPage = replacePlaceholder("${headerAside}", navigation, resultPage);
        return resultPage;
    }

    private String renderQuestionTitle(Question question) {
        String titleTemplate = loadTemplate(templatePath + "wizardQuestionTitleText.html");
        // Title and text come from the question's display getters and fill one shared title
        // fragment.
        titleTemplate = replacePlaceholder("${title}", question.getDisplayTitle(), titleTemplate);
        titleTemplate = replacePlaceholder("${text}", question.getDisplayText(), titleTemplate);
        return titleTemplate;
    }

    private String renderOptionList(List<QuestionOption> optionList) {
        String optionsTemplate = loadTemplate(templatePath + "wizardQuestionSection.html");
        StringBuilder sb = new StringBuilder();

        // Radio state: consecutive radio options form one group named radiogrp plus radioNumber,
        // and only the first of each run is preselected.
        boolean isRadioSection = false;
        int radioNumber = 0;
        // True while the previously rendered option was an image submit, so a break can be placed
        // once a run of images ends.
        boolean imageIsLastOption = false;

        // Example: image submit, image submit, text submit renders image, image, break, text. A
        // submit option with a null display text neither adds a break nor clears the flag, though
        // it is drawn as a text submit.
        for (QuestionOption option : optionList) {
            // Insert a break after a run of image options
            if (option.getOptionType() != QuestionOption.OptionType.OPTION_TYPE_SUBMIT ||
            (option.getDisplayText() != null && !option.getDisplayText().startsWith("https://"))) {
                if (imageIsLastOption) {
                    sb.append(loadTemplate(templatePath + "wizardQuestionOptionBreak.html"));
                }
                imageIsLastOption = false;
            }

            String optionText = "";
            switch (option.getOptionType()) {
                case OPTION_TYPE_RADIO:
                    boolean radioSelected;
                    // Example: radio, radio, text entry, radio gives radiogrp1 (checked),
                    // radiogrp1, the text field, then radiogrp2 (checked).
                    if (!isRadioSection) {
                        radioSelected = true;
                        radioNumber++;
                        isRadioSection = true;
                    } else {
                        radioSelected = false;
                    }
                    optionText = renderRadioOption(option, radioNumber, radioSelected, loadTemplate(templatePath + "wizardQuestionOptionRadio.html"));
                    break;
                case OPTION_TYPE_TEXT_ENTRY:
                    optionText = renderTextOption(option, loadTemplate(templatePath + "wizardQuestionOptionTextentry.html"));
                    break;
                case OPTION_TYPE_NUMBER_ENTRY:
                    optionText = renderTextOption(option, loadTemplate(templatePath + "wizardQuestionOptionNumberentry.html"));
                    break;
                case OPTION_TYPE_TEXT_MULTILINE:
                    optionText = renderTextOption(option, loadTemplate(templatePath + "wizardQuestionOptionTextmultiline.html"));
                    break;
                case OPTION_TYPE_CHECKBOX:
                    optionText = renderTextOption(option, loadTemplate(templatePath + "wizardQuestionOptionCheckbox.html"));
                    break;
                case OPTION_TYPE_SUBMIT:
                    if ((option.getDisplayText() != null) && option.getDisplayText().startsWith("https://")) {
                        imageIsLastOption = true;
                        optionText = renderImageOption(option, getImageSubmitTemplate(option));
                    } else {
                        optionText = renderTextOption(option, loadTemplate(templatePath + "wizardQuestionOptionSubmit.html"));
                    }
                    break;
                default:
                    logger.error("Could not handle questionOptionType: " + option.getOptionType());
                    // An unhandled type is logged and skipped; because continue bypasses the reset
                    // below, it does not end a running radio group.
                    continue;
            }

            // Any rendered non-radio option ends the current radio run, so the next radio starts a
            // new group.
            if (option.getOptionType() != QuestionOption.OptionType.OPTION_TYPE_RADIO) {
                isRadioSection = false;
            }

            sb.append(optionText);
        }

        // Image options at the very end of the list get no trailing break.
        optionsTemplate = replacePlaceholder("${optionList}", sb.toString(), optionsTemplate);

        return optionsTemplate;
    }


    // Picks the image submit template matching the option value
    private String getImageSubmitTemplate(QuestionOption option) {
        // Two specific answer values get their own image templates; any other value, null
        // included, falls back to the generic image submit template.
        if ("beook".equals(option.getAnswerValue())) {
            return loadTemplate(templatePath + "wizardQuestionOptionImageSubmitBeook.html");
        }
        if ("hep".equals(option.getAnswerValue())) {
            return loadTemplate(templatePath + "wizardQuestionOptionImageSubmitHep.html");
        }
        return loadTemplate(templatePath + "wizardQuestionOptionImageSubmit.html");
    }


    private String renderTextOption(QuestionOption o, String template) {
        // Null display text, id or value become empty strings, so the placeholders never receive
        // null. The same holds for the radio and image variants.
        String label = replaceIn("${label}", (o.getDisplayText() != null ? o.getDisplayText() : ""), template);
        String identifier = replaceIn("${identifier}", (o.getOptionId() != null ? o.getOptionId() : ""), label);
        String value = replaceIn("${value}", (o.getAnswerValue() != null ? o.getAnswerValue() : ""), identifier);
        return value;
    }

    private String renderRadioOption(QuestionOption o, int radioNumber, boolean radioSelected, String template) {
        String label = replaceIn("${label}", (o.getDisplayText() != null ? o.getDisplayText() : ""), template);
        String identifier = replaceIn("${identifier}", (o.getOptionId() != null ? o.getOptionId() : ""), label);
        String radioGroup = replacePlaceholder("${groupName}", "radiogrp" + radioNumber, identifier);
        String value = replaceIn("${value}", (o.getAnswerValue() != null ? o.getAnswerValue() : ""), radioGroup);
        if (radioSelected) {
            // Only the first radio of a run has ${isChecked} filled with checked.
            value = replacePlaceholder("${isChecked}", "checked", value);
        }
        return value;
    }

    private String renderImageOption(QuestionOption o, String template) {
        // For image options the display text, already known to be an https URL, is used as the
        // image source.
        String imageSrc = replaceIn("${imageSrc}", (o.getDisplayText() != null ? o.getDisplayText() : ""), template);
        String identifier = replaceIn("${identifier}", (o.getOptionId() != null ? o.getOptionId() : ""), imageSrc);
        String value = replaceIn("${value}", (o.getAnswerValue() != null ? o.getAnswerValue() : ""), identifier);
        return value;
    }


    public String renderActivateCouponPage() {
        String activateCouponTemplate = getTemplateKey();
        activateCouponTemplate = insertMessageBoxes(activateCouponTemplate);
        return render(activateCouponTemplate);
    }


    private String insertMessageBoxes(String selectProviderTemplate) {
        String message = loadTemplate(templatePath + "wizardActivateCoupon.html");

        // Add BoxMessage to InfoBox on Page
        getView().showMessage("portalV2.message.explanation.activationCode.title", "portalV2.message.explanation.activationCode", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, true);

        //  Get OrderSystemIdentifier out of actionParams, insert orderSystem in DropdownList or hide section
        final ActionMapper wizardActionHolder = ActionMapper.getInstance();
        // This assumes the current wizard action is an ShowPromptAction; any other action type
        // throws ClassCastException here.
        final ShowPromptAction activationParams = (ShowPromptAction) wizardActionHolder.getCurrentAction();
        logger.info("Received OrderSystem as actionParam: " + (activationParams).getFirstArgument());

        // With a first argument given, the page is fixed to that single order system; an
        // identifier unknown to the repository hides the selection section via the gHidden class.
        if (activationParams.getFirstArgument() != null && !activationParams.getFirstArgument().isEmpty()) {
            final String currentSelectedOrderSystemIdentifier = activationParams.getFirstArgument();
            final ILPOrderSystem currentSelectedOrderSystem = BookRepository.getInstance().findOrderSystemByIdentifier(currentSelectedOrderSystemIdentifier);
            if (currentSelectedOrderSystem != null) {
                message = replacePlaceholder("${currentOrderSystemIdentifier}", currentSelectedOrderSystem.getOrderSystemIdentifier(), message);
                message = replacePlaceholder("${dropdownMainLabel}", currentSelectedOrderSystem.getName(), message);
                message = buildCommands(message, Arrays.asList(currentSelectedOrderSystem));
            } else {
                message = replacePlaceholder("${hideSelectOrderSystem}", "gHidden", message);
            }
        } else {
            // get userOrderSystems and show section
            List<ILPOrderSystem> userOrderSystems = IAUserManager.getCurrentUserOrderSystems(true);

            // With no preset, the user's order systems fill the dropdown and the first one is
            // preselected. With none at all, only a warning is logged and those placeholders stay
            // unfilled, while the single-system section is hidden either way.
            if ((userOrderSystems == null) || userOrderSystems.isEmpty()) {
                logger.warn("No order systems to display in activation code view");
            } else {
                message = replacePlaceholder("${currentOrderSystemIdentifier}", userOrderSystems.get(0).getOrderSystemIdentifier(), message);
                message = replacePlaceholder("${dropdownMainLabel}", userOrderSystems.get(0).getName(), message);
                message = buildCommands(message, userOrderSystems);
            }
            message = replacePlaceholder("${hideSingleMandantSection}", "gHidden", message);
        }

        // The filled message becomes the skeleton's ${content}.
        selectProviderTemplate = selectProviderTemplate.replace("${content}", message);

        return selectProviderTemplate;
    }

    /**
     * Create a dropdown with the different provider (orderSystems) to save the coupon
     *
     * @param selectProviderTemplate of wizard select provider view where the dropdown should be inserted
     * @param userOrderSystems       list with different orderSystems of a user
     * @return selectProviderTemplate with dropdown
     */
    private String buildCommands(String selectProviderTemplate, List<ILPOrderSystem> userOrderSystems) {
        // load dropdownItem Template
        final String itemTemplate = loadTemplate(templatePath + "wizardSimpleDropdownItemTemplate.html");

        // replace item placeholders of each item
        final StringBuilder allOrderSystemsAsDropdownItems = new StringBuilder(500);

        // Each order system becomes one dropdown item, its identifier the value and its name both
        // the short and the full label. A list of one gives a single item.
        for (ILPOrderSystem orderSystem : userOrderSystems) {
            String dropdownItem = replacePlaceholder("${dropdownValue}", orderSystem.getOrderSystemIdentifier(), itemTemplate);
            dropdownItem = replacePlaceholder("${labelShort}", orderSystem.getName(), dropdownItem);
            dropdownItem = replacePlaceholder("${labelFull}", orderSystem.getName(), dropdownItem);
            allOrderSystemsAsDropdownItems.append(dropdownItem);
        }

        // insert dropdownItems into the selectProviderTemplate
        selectProviderTemplate = replacePlaceholder("${simpleDropdownItemsOrderSystem}", allOrderSystemsAsDropdownItems.toString(), selectProviderTemplate);

        return selectProviderTemplate;
    }


    public String renderLinkAccountsPage() {
        String linkAccountTemplate = getTemplateKey();
        linkAccountTemplate = fillEnvironmentPlaceholders(linkAccountTemplate);
        // The description fragment fills the skeleton's ${content}, then the page goes through
        // render like the others.
        return render(linkAccountTemplate);
    }


    private String fillEnvironmentPlaceholders(String pageTemplate) {
        final String linkAccountDescription = loadTemplate(templatePath + "wizardLinkAccountsDescription.html");
        pageTemplate = pageTemplate.replace("${content}", linkAccountDescription);
        return pageTemplate;
    }

    @Override
    public PortalPageController getPage() {
        // The base class reaches the WizardController through this, so controller-specific
        // template names are available to shared rendering code.
        return getView();
    }
}
