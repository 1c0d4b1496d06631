/*
 * Base class for portal page controllers that drive a course web view. It collects or injects
 * localized message boxes, shows and hides processing and freeze overlays, and keeps one progress
 * listener per model key. It also gates actions on network, login token, cloud link, sync and
 * database state. Messages either wait in the messages list until reshowMessages, or go straight
 * through enqueueMessage, which skips repeated texts via shownKeys, renders HTML with the
 * WebV2PageTemplate and posts the injection to the UI thread. The wait helpers sleep on the
 * calling thread, and the cancel link they show sets cancelRequested through handleNavigation.
 */
package ch.miretec.ilp.vc.webv2;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.vc.WebViewController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.Base64Util;
import java.nio.charset.StandardCharsets;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.co.IALicenseManager;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.learningrecord.LearningRecordSync;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.action.ShowPromptAction;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves as both the message-box host and the web view controller for its view, so
 * message calls and navigation handling share the fields below.
 */
public abstract class PortalPageController implements WebBoxMessage.WebBoxMessageHost, WebViewController {

    /**
     * Shared by all controllers of this type; logJavaScriptMessage also routes page console output
     * through it.
     */
    public static final ILogger logger = ILPLogManager.getLogger(PortalPageController.class);

    /**
     * Renders WebBoxMessages and templates into HTML. It stays null with the two-argument
     * constructor, so setTranslator must be called before any message is injected or translated
     * detail shown; otherwise getTranslator().render... throws a NullPointerException.
     */
    private WebV2PageTemplate translator;

    /**
     * Read through getView() inside each UI-thread runnable when it runs, so a setView before a
     * posted runnable executes redirects that runnable too.
     */
    protected CourseViewApi view;

    /**
     * Held only for subclasses and the getter and setter; nothing here reads it.
     */
    protected ViewHost settings;
    protected boolean ready = false;
    protected boolean active = false;
    /**
     * Polled by waitForPageLoad; the popup methods inject only if it is true once the wait ends.
     */
    protected boolean pageLoaded = false;
    /**
     * Set to true whenever a processing overlay, freeze overlay or download spinner is posted, and
     * to false when one is hidden or resetPage runs.
     */
    private boolean busy = false;
    /**
     * While true, completeLoading and finishLoadingInView return at once, so overlays stay up and
     * busy stays true.
     */
    private boolean suppressed = false;
    /**
     * Works as an in-progress guard for activateCoupon: set on entry and cleared only by a license
     * callback or the catch block.
     */
    protected boolean cancelled = false;
    /**
     * Upper bound for waitForPageLoad in milliseconds; also quoted in the timeout log lines.
     */
    protected int timeoutMillis = 3000;
    /**
     * Consumed by takeDelayMillis: 1000 ms for the first delayed popup, then 100 ms for the rest
     * of this instance's life.
     */
    private int delayMillis = 1000;
    /**
     * Holds at most one listener per target id, because addEntry and addEntryForKey check
     * findEntryByKey first; resetPage empties it.
     */
    protected List<WebProgressListener> entries = new ArrayList<>();
    /**
     * Set by handleNavigation when the cancel link is followed, reset at the start of each
     * blocking wait, and polled between sleeps.
     */
    protected boolean cancelRequested = false;
    /**
     * Pending messages. It is copy-on-write, so iteration sees a snapshot and an add during
     * iteration does not throw ConcurrentModificationException.
     */
    private List<WebBoxMessage> messages = new CopyOnWriteArrayList<>();
    /**
     * Texts of injected messages. An unforced enqueue of a text already listed is skipped, and
     * refreshMessages empties the list; forced messages are appended again, so duplicates can
     * build up.
     */
    private List<String> shownKeys = new ArrayList<>();

    /**
     * Delegates to the two-argument constructor and only then sets the translator.
     */
    public PortalPageController(CourseViewApi aView, ViewHost settings, WebV2PageTemplate translator) {
        this(aView, settings);
        this.translator = translator;
    }

    /**
     * Leaves translator null; see the field for what that requires.
     */
    public PortalPageController(CourseViewApi aView, ViewHost settings) {
        setView(aView);
        setSettings(settings);
    }

    // The first call returns the initial delay, every later call a short one
    private int takeDelayMillis() {
        // Example: a fresh instance returns 1000 and stores 100; every later call returns 100.
        int d = delayMillis;
        delayMillis = 100;
        return d;
    }

    /**
     * Returns the live list, not a copy, so callers see and can change the pending messages.
     */
    @Override
    public List<WebBoxMessage> getMessages() {
        return messages;
    }

    /**
     * Localizes both keys and only collects the message; nothing appears until reshowMessages or
     * another injecting call runs.
     */
    public void showMessage(final String titleI18nKey, final String msgI18nKey, final WebBoxMessage.MessageState aState, boolean dismissable) {
        addMessage(LocalizedStrings.localize(titleI18nKey), LocalizedStrings.localize(msgI18nKey), aState, dismissable);
    }

    /**
     * Collects the texts exactly as given, with no localization.
     */
    public void addMessage(String title, String msg, WebBoxMessage.MessageState aState, boolean dismissable) {
        addMessage(new WebBoxMessage(title, msg, aState, dismissable));
    }
    
    /**
     * Collects rather than injects: both keys are localized and passed to showMessageOnce, which
     * only adds to the pending list.
     */
    @Override
    public void showMessage(final String title, final String msgI18nKey, final WebBoxMessage.MessageState aState) {
        showMessageOnce(LocalizedStrings.localize(title), LocalizedStrings.localize(msgI18nKey), aState);
    }

    /**
     * Builds the message from the texts as given, without localizing, and adds it to the pending
     * list.
     */
    @Override
    public void showMessageOnce(final String title, final String msgI18nKey, final WebBoxMessage.MessageState aState) {
        addMessage(new WebBoxMessage(title, msgI18nKey, aState));
    }

    /**
     * contains relies on WebBoxMessage.equals. An equal message already pending is dropped without
     * logging; otherwise it is logged as "prepared" and appended.
     */
    @Override
    public void addMessage(WebBoxMessage wbm) {
        if(messages.contains(wbm))
            return;
        logMessage(wbm.getMessage(), wbm.getState(), true);
        messages.add(wbm);
    }

    /**
     * Clears only the pending list; boxes already on the page and texts in shownKeys are
     * untouched.
     */
    @Override
    public void clearMessages() {
        messages.clear();
    }

    /**
     * Localizes title and text and attaches each action; a null actions list adds none. onlyOnce
     * is passed as the forcing flag, so true injects even when the same text was already shown,
     * and false skips such a repeat.
     */
    public void addActionMessage(String title, String msgI18nKey, WebBoxMessage.MessageState state, WebBoxMessage.MessageTarget messageTarget, boolean dismissable, boolean onlyOnce, List<ActionLink> actions) {
        WebBoxMessage wbm = new WebBoxMessage(LocalizedStrings.localize(title), LocalizedStrings.localize(msgI18nKey), state, messageTarget, dismissable);
        if (actions != null) {
            for (ActionLink action : actions) {
                wbm.addAction(action);
            }
        }

        enqueueMessage(wbm, onlyOnce);
    }

    /**
     * Localizes both keys, then injects directly into the given target.
     */
    public void showTranslatedMessage(final String title, final String msgI18nKey, final WebBoxMessage.MessageState state, final WebBoxMessage.MessageTarget where) {
        showMessageInTarget(LocalizedStrings.localize(title), LocalizedStrings.localize(msgI18nKey), state, where);
    }

    /**
     * Passes the texts through unlocalized to showMessageInTarget.
     */
    public void showMessageInTarget2(final String title, final String msgI18nKey, final WebBoxMessage.MessageState aState, final WebBoxMessage.MessageTarget where) {
        showMessageInTarget(title, msgI18nKey, aState, where);
    }

    /**
     * Builds a dismissable message and injects it at once via removeMessage, bypassing the pending
     * list. It is skipped if the same text was injected since the last refreshMessages.
     */
    @Override
    public void showMessageInTarget(final String title, final String msgI18nKey, final WebBoxMessage.MessageState aState, final WebBoxMessage.MessageTarget where) {
        WebBoxMessage wbm = new WebBoxMessage(title, msgI18nKey, aState, where, true);
        removeMessage(wbm);
    }


    /**
     * Shortcut for the current target; the texts must already be localized.
     */
    public void showMessageInCurrent(final String title, final String msgI18nKey, final WebBoxMessage.MessageState aState) {
        showMessageInTarget2(title, msgI18nKey, aState, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
    }

    /**
     * Adds the message to the pending list and also injects it now. A later reshowMessages
     * therefore skips it unless refreshMessages cleared shownKeys in between.
     */
    @Override
    public void showMessageOnceInTarget(final String title, final String msgI18nKey, final WebBoxMessage.MessageState aState, final WebBoxMessage.MessageTarget where) {
        WebBoxMessage wbm = new WebBoxMessage(title, msgI18nKey, aState, where, true);
        addMessage(wbm);
        removeMessage(wbm);
    }

    /**
     * Injects a dismissable message carrying the given actions. actions must be non-null because
     * it is iterated without a check.
     */
    private void addMessageWithActions(String title, String msgI18nKey, WebBoxMessage.MessageState aState, List<ActionLink> actions, WebBoxMessage.MessageTarget where) {
        WebBoxMessage wbm  = new WebBoxMessage(title, msgI18nKey, aState, where, true);
        for (ActionLink action : actions) {
            wbm.addAction(action);
        }
        removeMessage(wbm);
    }

    /**
     * Despite the name, this injects the message, skipping repeated texts. It does not take it out
     * of messages or off the page.
     */
    @Override
    public void removeMessage(WebBoxMessage aMessage) {
        enqueueMessage(aMessage, false);
    }

    /**
     * Forces injection even if the same text was already shown.
     */
    public void showLocalWebBox(WebBoxMessage aMessage) {
        enqueueMessage(aMessage, true);
    }

    private void enqueueMessage(final WebBoxMessage msgI18nKey, boolean forcePrint) {
        // A null message is ignored.
        if(msgI18nKey == null)
            return;

        // The duplicate test uses only the message text, so two messages with equal text but
        // different titles or targets count as one.
        if(!forcePrint) {
            if(shownKeys.contains(msgI18nKey.getMessage())) {
                return;
            }
        }

        // Recorded even for forced messages, which suppresses later unforced repeats of the same
        // text.
        shownKeys.add(msgI18nKey.getMessage());

        // Rendering and logging run on the calling thread; only the DOM injection is posted to the
        // UI thread.
        final String translatedMsg = translateMessage(msgI18nKey);
        logMessage(msgI18nKey.getMessage(), msgI18nKey.getState(), false);
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().injectMessageBox(translatedMsg, msgI18nKey.getTarget().getValue());
                    }
                }
        );
    }

    /**
     * Injects the collected messages and clears the list
     */
    public void reshowMessages() {
        // Takes a snapshot and injects each message through removeMessage. Texts already in
        // shownKeys are skipped there, yet they are still dropped by the clear below.
        List<WebBoxMessage> tmpMessages = new ArrayList<>();
        for (WebBoxMessage boxMessage : messages) {
            tmpMessages.add(boxMessage);
        }

        for (WebBoxMessage boxMessage : tmpMessages) {
            removeMessage(boxMessage);
        }
        // Empties the whole list, including any message added after the snapshot, which is then
        // discarded without being injected.
        clearMessages();
    }

    private void logMessage(String msgI18nKey, WebBoxMessage.MessageState aState, boolean isPrepared) {
        // Null or empty text is not logged. aState must be non-null, since a switch on a null enum
        // throws NullPointerException.
        if(StringUtils.isEmpty(msgI18nKey))
            return;

        // HTML is stripped before logging. The suffix tells a collected message ("prepared") from
        // one pushed into the page ("injected"). States not listed here are not logged.
        switch (aState) {
            case WEBV2_BOX_MESSAGE_STATE_ERROR:
                logger.error(
                        String.format(Locale.ENGLISH, "MessageBox Error: %s [%s]",
                                HTMLUtils.stringByConvertingHTMLToPlainText(msgI18nKey),
                                (isPrepared ? "prepared" : "injected")
                        )
                );
                break;
            case WEBV2_BOX_MESSAGE_STATE_WARN:
                logger.warn(
                        String.format(Locale.ENGLISH, "MessageBox Warn: %s [%s]",
                                HTMLUtils.stringByConvertingHTMLToPlainText(msgI18nKey),
                                (isPrepared ? "prepared" : "injected")
                        )
                );
                break;
            // Success falls through and is logged at info level with the Info prefix.
            case WEBV2_BOX_MESSAGE_STATE_SUCCESS:
            case WEBV2_BOX_MESSAGE_STATE_INFO:
                logger.info(
                        String.format(Locale.ENGLISH, "MessageBox Info: %s [%s]",
                                HTMLUtils.stringByConvertingHTMLToPlainText(msgI18nKey),
                                (isPrepared ? "prepared" : "injected")
                        )
                );
                break;
        }
    }

    private String translateMessage(final WebBoxMessage msg) {
        return getTranslator().renderMessageBox(msg);
    }

    @Override
    public void refreshMessages() {
        // Emptying shownKeys lets every text be injected again; pending messages stay in the list.
        shownKeys.clear();
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().removeAllMessageBoxes();
                    }
                }
        );
    }

    @Override
    public void removeMessageById(String msgId) {
        // Nothing is removed here: the string goes to showOverlayProcessing as the overlay text
        // and busy is set. Other callers here pass localized text.
        showLoadingMessage(msgId);
    }

    @Override
    public void closeAll() {
        // Hides the processing overlay and clears busy, unless messages are suppressed.
        completeLoading();
    }

    public void openPage(String page) {
        // Shows the freeze overlay with the given page content and sets busy.
        openPendingPage(page);
    }

    public void finishLoading() {
        finishLoadingInView();
    }

    // Ladesequenz
    protected void showLoadingMessage(final String aMsgId) {
        // busy is set before posting, so getBusy is already true when this returns, although the
        // overlay appears later on the UI thread.
        setBusy(true);

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().showOverlayProcessing(aMsgId);
                    }
                }
        );
    }

    protected void completeLoading() {
        // Returns before clearing busy, so a suppressed controller keeps reporting busy.
        if(suppressed) return;

        setBusy(false);

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().hideOverlayProcessing();
                    }
                }
        );
    }

    private void openPendingPage(final String page) {
        // Same ordering as showLoadingMessage: busy is set first, then the freeze overlay is
        // posted.
        setBusy(true);

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().showOverlayFreeze(page);
                    }
                }
        );
    }

    private void finishLoadingInView() {
        // The suppressed check works as in completeLoading, here for the freeze overlay.
        if(suppressed) return;

        setBusy(false);

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().hideOverlayFreeze();
                    }
                }
        );
    }

    // Entries
    protected void addModels(List<? extends AbstractCoreDataModel> modelObjects) {
        // A null or empty list does nothing. Each model's unique key gets one listener bound to
        // the current view, and keys already tracked are skipped.
        if (modelObjects == null)
            return;

        if (modelObjects.size() > 0) {
            for (AbstractCoreDataModel model : modelObjects) {
                addEntryForKey(model.getUniqueKey());
            }
        }
    }

    private void addEntryForKey(String key) {
        // Creates a listener only when no existing entry has this key.
        if (findEntryByKey(key) == null) {
            entries.add(new WebProgressListener(key, getView()));
        }
    }

    protected void addEntry(WebProgressListener entry) {
        // Keeps the first listener registered for a target id; a later one with the same id is
        // dropped silently.
        if (findEntryByKey(entry.getTargetId()) == null){
            entries.add(entry);
        }
    }

    // Entries
    protected WebProgressListener findEntry(AbstractCoreDataModel model) {
        // model must be non-null; its unique key is the same key used by addModels.
        return findEntryByKey(model.getUniqueKey());
    }

    protected WebProgressListener findEntryByKey(String key) {
        for (WebProgressListener entry : entries) {
            // Linear scan; a null key throws NullPointerException because equals is called on it.
            if (key.equals(entry.getTargetId())) return entry;
        }
        return null;
    }

    protected void refreshEntries() {
        for (WebProgressListener entry : entries) {
           // Calls onStart on every tracked listener in insertion order.
           entry.onStart();
        }
    }

    protected void showLoadingSpinner() {
        // Marks busy before posting prepareUIForDownload; resetPage undoes both.
        setBusy(true);
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().prepareUIForDownload();
                    }
                }
        );
    }

    protected void showDetailPage(final String page) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Shows the page without waiting for pageLoaded, unlike showDetail and its
                        // variants.
                        getView().setAndShowDetail(page);
                    }
                }
        );
    }

    protected void removeModel(final AbstractCoreDataModel model) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Removes the page element by the model's unique key but leaves any
                        // matching entry in the entries list.
                        getView().removeElement(model.getUniqueKey());
                    }
                }
        );
    }


    protected void resetPage() {
        // Only the UI finalization is posted. The steps below run at once on the calling thread,
        // so busy and entries are cleared before finalizeUIAfterDownload actually runs.
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        getView().finalizeUIAfterDownload();
                    }
                }
        );

        setBusy(false);
        entries.clear();
        // Clears the mediator's wake-lock flag and refreshes toolbar item visibility once the
        // download UI is reset.
        ILPViewRegistry.getInstance().getViewMediator().clearWakeLockFlag();
        ILPViewRegistry.getInstance().getViewMediator().updateScenarioToolItemVisibility();
    }

    protected void showDetailAfterDelay(final String page) {
        // Blocks the calling thread for up to timeoutMillis.
        waitForPageLoad();

        if (pageLoaded) {
            // The delay comes from takeDelayMillis: the first popup is posted 1000 ms later, every
            // later one 100 ms later.
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                        @Override
                        public void run() {
                            // Failures occur on the UI thread after this method has returned, so
                            // they are only logged.
                            try {
                                getView().injectOverlayPopup(page);
                            } catch (Throwable e) {
                                logger.error("Could not inject side pop, reason: ", e);
                            }
                        }
                    },
                    takeDelayMillis());
        } else {
            // pageLoaded is still false after the full wait, so nothing is injected.
            logger.error("Could not setAndShowDetail, timeout occured after " + timeoutMillis + " ms");
        }
    }

    protected void showDetail(final String page) {
        // Same wait as showDetailAfterDelay; the popup is then posted with no extra delay.
        waitForPageLoad();

        if (pageLoaded) {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getView().injectOverlayPopup(page);
                    } catch (Throwable e) {
                        logger.error("Could not inject side pop, reason: ", e);
                    }
                }
            });
        } else {
            logger.error("Could not setAndShowDetail, timeout occured after " + timeoutMillis + " ms");
        }
    }

    protected void showDetailWithMessage(final String page, final WebBoxMessage msg) {
        // After the wait, the popup and then the message are injected in one runnable, so the box
        // lands after the popup exists.
        waitForPageLoad();

        if (pageLoaded) {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getView().injectOverlayPopup(page);
                                // Unlike enqueueMessage, the message is rendered on the UI thread,
                                // is not checked against shownKeys and is not recorded there; a
                                // null msg shows only the popup.
                                if (msg != null)
                                    getView().injectMessageBox(translateMessage(msg), msg.getTarget().getValue());
                            } catch (Throwable e) {
                                logger.error("Could not inject side pop, reason: ", e);
                            }
                        }
                    },
                    takeDelayMillis());
        } else {
            logger.error("Could not setAndShowDetail, timeout occured after " + timeoutMillis + " ms");
        }
    }

    public void showTranslatedDetail(final String templateId) {
        // The template is rendered on the calling thread before posting, which needs a non-null
        // translator.
        final String translatedPage = getTranslator().renderTemplate(templateId);
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                getView().setAndShowDetail(translatedPage);
            }
        });
    }

    // Page Timeouts
    protected void waitForPageLoad() {
        // Polls every 50 ms: with timeoutMillis 3000 that is about 60 sleeps, ending early once
        // pageLoaded is true. It returns either way, so callers must test pageLoaded. An interrupt
        // is logged and the loop keeps going; the thrown InterruptedException has cleared the
        // thread's interrupt flag.
        long now = System.currentTimeMillis();
        long end = now + timeoutMillis;
        while (!pageLoaded && end > now) {
            // Pause for a while.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                logger.error("Thread, sleep when waiting page to be loaded failed.", e);
            }
            now = System.currentTimeMillis();
        }
    }

    // Getters & Setters
    public WebV2PageTemplate getTranslator() {
        return translator;
    }

    public void setTranslator(WebV2PageTemplate aTranslator) {
        translator = aTranslator;
    }

    public CourseViewApi getView() {
        return view;
    }

    public void setView(CourseViewApi v) {
        view = v;
    }

    public boolean getBusy() {
        return busy;
    }

    public void setBusy(boolean value) {
        busy = value;
    }

    public ViewHost getSettings() {
        return settings;
    }
    public void setSettings(ViewHost s) {
        settings = s;
    }

    public String decodeText(String base64EncodedText) {
        // Base64 is decoded to UTF-8 text first, then percent escapes are resolved, so the input
        // is percent-escaped text wrapped in Base64.
        return StringHelper.decodeFromPercentEscapeString((Base64Util.decodeBase64(base64EncodedText, StandardCharsets.UTF_8)));
    }


    /**
     * Each constant carries a string value; fromValue maps a value back to its constant.
     */
    public enum PortalButtonState {
        PORTAL_BUTTON_STATE_ACTIVE("active"), PORTAL_BUTTON_STATE_DISABLED("disabled"),
        PORTAL_BUTTON_STATE_HIDDEN("pHidden");

        private String value;

        /**
         * Filled in the static block, which runs after all constants are constructed, so getValue
         * is usable there.
         */
        private static final Map<String, PortalButtonState> byValue;
        static {
            byValue = new HashMap<String, PortalButtonState>();
            PortalButtonState[] stateArrays  = EnumSet.allOf(PortalButtonState.class).toArray(new PortalButtonState[]{});
            for(PortalButtonState state : stateArrays) byValue.put(state.getValue(), state);
        }

        PortalButtonState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static PortalButtonState fromValue(String value) {
            // Returns null for any string, or null, that matches no constant.
            return byValue.get(value);
        }
    }

    //<editor-fold desc="BuildPortalLink">
    /**
     * Builds a link that directs the user's request to the portal page of the course product
     * @return url String, or an empty string if the link could not be built
     */
    public String buildPortalLink(ILPCourseProduct courseProduct, boolean showMoreInfoPage) {
        try {
            // With the config key missing the default "" is used, so the link starts with "://".
            String scheme = "" + AppConfig.getInstance().getString("ILPBase.application.url.scheme", "");
            scheme = scheme + "://";

            String result = scheme;
            result += "course/";
            result += (courseProduct.getCourseIdentifier() + "/");

            result += "courseReference/";
            result += (courseProduct.getCourseReference() + "/");

            result += "mandantConfigReference/";
            result += courseProduct.getEProduct().getMandantConfig().getFileReference();

            result += ("?portal=" + showMoreInfoPage);

            return result;
        } catch (Exception e) {
            // Only the product is logged, not the exception.
            logger.error("Could not generate portal link for courseProduct: " + courseProduct);
            return "";
        }
    }
    //</editor-fold>


    //<editor-fold desc="Misc Dependencies Checks">

    /**
     * Shows a box message, if there is no connectivity
     * @return true, if connectivity; otherwise false
     */
    protected boolean checkNetwork() {
        // Uses the default network-unavailable message key.
        return checkNetworkOrWarn("message.network.notAvailable");
    }

    /**
     * Shows a box message, if there is no connectivity
     * @param msgKey message id to show
     * @return true, if connectivity; otherwise false
     */
    protected boolean checkNetworkOrWarn(String msgKey) {
        // The warning is injected directly into the current target and skipped for repeated texts,
        // so repeated failures show one box until refreshMessages.
        if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            showTranslatedMessage("title.warning", msgKey, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
            return false;
        }

        return true;
    }

    /**
     * Shows a box message, if the authentication service has an expired token
     * @return true, if login token okay; otherwise false
     */
    protected boolean checkLoginToken() {
        // Same pattern as checkNetworkOrWarn: warn in the current target and return false.
        if (!ILPBookRegistry.instance().getAuthenticationService().isTokenValid()) {
            showTranslatedMessage("title.warning", "portalV2.message.externalLogin.token.expired", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
            return false;
        }

        return true;
    }

    /**
     * Shows a box message, if the user cloud account is not linked to its partner account
     * @return true, if cloud is active; otherwise false
     */
    protected boolean checkCloudActivation() {
        // Returns false with a warning until the cloud service reports the accounts as linked.
        if (!ILPBookRegistry.instance().getCloudService().isLinked()) {
            showTranslatedMessage("title.warning", "portalV2.message.cloud.activation.link.accounts", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
            return false;
        }

        return true;
    }


    /**
     * With no duration it never waits: it returns false at once when blocked, true otherwise.
     */
    protected boolean waitForSync() {
        return waitWhileSyncRunning(null, null);
    }
    protected boolean waitWhileSyncRunning(Integer aDurationInSeconds, Integer aIntervalInSeconds) {
        try {
            // Blocked if the app has not started or any of three sync activities is running.
            if (!AppConfig.getInstance().isStarted() ||
                    ILPLessonsManager.getInstance().isSynchronizationRunning() ||
                    LearningRecordSync.getInstance().isSyncing() ||
                    SyncManager.getInstance().isSynchronizingAll()) {

                // Resets the flag so a cancel left over from an earlier wait does not end this
                // one.
                cancelRequested = false;
                List<ActionLink> actions = null;

                String titleKey = "title.please.wait";
                String msgKey = "message.cloud.synch.running";
                if (aDurationInSeconds != null) {
                    actions = new ArrayList<>();
                    // The command name matches the check in handleNavigation, which is how the
                    // link sets cancelRequested.
                    actions.add(new ActionLink("cancelScheduledOperation", LocalizedStrings.localize("label.cancel")));
                    msgKey = "message.cloud.synch.running.waiting";
                }

                // Not dismissable. onlyOnce true acts as the forcing flag, so the box is injected
                // even if this text was shown before.
                addActionMessage(titleKey, msgKey, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false, true, actions);

                // Without a duration the box is shown and the caller is told it is blocked.
                if (aDurationInSeconds == null) return false;

                if (aIntervalInSeconds == null) {
                    aIntervalInSeconds = 10;
                }

                // The interval is subtracted before each check. Example: duration 30, interval 10
                // gives checks at remaining 20 and 10, each followed by a 10 s sleep, then 0 ends
                // the loop with false. A duration no larger than the interval returns false with
                // no check.
                while ((aDurationInSeconds -= aIntervalInSeconds) > 0) {
                    if (cancelRequested) return false;
                    // Inside the loop only the full sync is rechecked; the started state and the
                    // other two sync activities are not.
                    if (!SyncManager.getInstance().isSynchronizingAll()) return true;

                    // The interval is converted to milliseconds in int arithmetic.
                    Thread.sleep(aIntervalInSeconds * 1000);
                }

                return false;
            }
        } catch (InterruptedException ex) {
            // An interrupt ends the wait and reports blocked.
            return false;
        }

        // Reached only when nothing was blocking at the first check.
        return true;
    }


    /**
     * Database variant of waitForSync: returns false at once if long DB operations are running,
     * true otherwise.
     */
    protected boolean waitForDbOperations() {
        return waitWhileDbBusy(null, null);
    }
    protected boolean waitWhileDbBusy(Integer aDurationInSeconds, Integer aIntervalInSeconds) {
        try {
            // Same structure as waitWhileSyncRunning, but a single condition is tested and the
            // loop rechecks that same condition.
            if (ILPBookRegistry.instance().isLongDbOperationsIsRunning()) {
                cancelRequested = false;
                List<ActionLink> actions = null;

                String titleKey = "title.please.wait";
                String msgKey = "message.system.initializing";
                if (aDurationInSeconds != null) {
                    actions = new ArrayList<>();
                    actions.add(new ActionLink("cancelScheduledOperation", LocalizedStrings.localize("label.cancel")));
                    msgKey = "message.system.initializing.waiting";
                }

                addActionMessage(titleKey, msgKey, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false, true, actions);

                if (aDurationInSeconds == null) return false;

                if (aIntervalInSeconds == null) {
                    aIntervalInSeconds = 10;
                }

                // Same countdown as the sync wait: duration 30 with interval 10 allows two
                // rechecks before returning false.
                while ((aDurationInSeconds -= aIntervalInSeconds) > 0) {
                    if (cancelRequested) return false;
                    if (!ILPBookRegistry.instance().isLongDbOperationsIsRunning()) return true;

                    Thread.sleep(aIntervalInSeconds * 1000);
                }

                return false;
            }
        } catch (InterruptedException ex) {
            return false;
        }

        return true;
    }
    //</editor-fold>

    //<editor-fold desc="Cancellable Vars">
    protected boolean getCancelled() {
        return cancelled;
    }

    protected void markCancelled() {
        this.cancelled = true;
    }

    protected void clearCancelled() {
        this.cancelled = false;
    }

    protected void logJavaScriptMessage(String message) {
        String logPriority = StringHelper.extractStringFrom_after_until(message, "http://logger/", "?message=");
        String format = StringHelper.extractStringFrom_after(message, "?message=");
        format = StringHelper.decodeFromPercentEscapeString(format);

        // "info" reaches the info level only when the app log level is DEBUG; otherwise it falls
        // through to the debug branch, as do unknown levels.
        if(logPriority.contentEquals("info") && AppSettings.getInstance().getLogLevel() == AppDirectories.LogLevel.DEBUG) {
            logger.info(String.format(Locale.ENGLISH, "JavaScript Info: %s", format));
        } else if(logPriority.equals("warn")) {
            logger.warn(String.format(Locale.ENGLISH, "JS: %s", format));
        } else if(logPriority.contentEquals("error")) {
            logger.error(String.format(Locale.ENGLISH, "JavaScript Error: %s", format));
        } else {
            logger.debug(String.format(Locale.ENGLISH, "JavaScript Debug: %s", format));
        }
    }

    //</editor-fold>

    public boolean activateCloud() {
        try {
            // The processing overlay is shown before the profile is changed.
            showLoadingMessage(LocalizedStrings.localize("cloud.label.initializing"));

            ILPProfileManager.instance().getCurrentProfile().setUseCloud(true);
            ILPProfileManager.instance().saveCurrentProfile();

            // Both callbacks are empty, so the restart's outcome is not observed. The method
            // returns true as soon as this call returns without throwing.
            ILPProfileManager.instance().softRestartWithCurrentProfile(new IAUserManager.OnUpdateUserProfileCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(ILPAuthenticationResult aError) {

                }
            });

            return true;
        } catch (Exception e) {
            logger.warn("Could not activate cloud, reason: " + e);
            return false;
        } finally {
            // Hides the overlay on both paths, right after softRestartWithCurrentProfile returns
            // rather than when a callback fires; it does nothing while suppressed.
            closeAll();

        }
    }

    protected void openCloudSharing() {
        // Posts the navigation event with an empty parameter map.
        ILPViewRegistry.getInstance().getViewMediator().postEvent("sharingNavigateToCloud", new HashMap<>());
    }

    /**
     * Handles the coupon activation (the wizard's and the cards portal's activateCoupon).
     *
     * @param fullUrlString of the request
     * @param showLinkAccountBox boolean, if the link account box message should be shown or not
     */
    protected void activateCoupon(String fullUrlString, boolean showLinkAccountBox) {
        try {
            // A second call while an activation is still pending returns silently; the flag is
            // cleared only by a callback or the catch block.
            if (getCancelled()) return;
            markCancelled();
            clearMessages();

            // Create a new message box with a loading wheel
            showLoadingMessage(LocalizedStrings.localize("portalV2.label.processing.activateCoupon"));

            // get activationCodes from paramMap
            final ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(fullUrlString);
            // A missing activationCodes parameter throws a NullPointerException, handled by the
            // catch block. "A,B" yields two codes, and split drops trailing empty entries.
            final String[] couponCodes = params.get("activationCodes").split(",");
            String orderSystemIdentifier = params.get("orderSystemIdentifier");
            // With no orderSystemIdentifier in the URL, the one from the current ShowPromptAction
            // is used instead.
            if (orderSystemIdentifier == null || orderSystemIdentifier.isEmpty()) {
                    // Fall back to the order system of the current wizard action
                    final ActionMapper wizardActionHolder = ActionMapper.getInstance();
                    // Throws ClassCastException if the current wizard action is not a
                    // ShowPromptAction; the catch block below handles it.
                    final ShowPromptAction wizardActionParams = (ShowPromptAction) wizardActionHolder.getCurrentAction();
                    orderSystemIdentifier = wizardActionParams.getFirstArgument();
            }
            final String finalOrderSystemIdentifier = orderSystemIdentifier;
            final ILPOrderSystem orderSystem = BookRepository.getInstance().findOrderSystemByIdentifier(finalOrderSystemIdentifier);

            logger.info("Activating coupons: " + StringHelper.convertArrayToSeparatedString_separator(couponCodes, ",") + " on orderSystem: " + finalOrderSystemIdentifier);
            IALicenseManager licenseManager = new IALicenseManager();
            // The callbacks may run after this method returns; until one of them calls
            // clearCancelled, further activations are refused.
            licenseManager.redeemCouponAndGetLicense(Arrays.asList(couponCodes), orderSystem, false, new IALicenseManager.LicenseManagerCallBack() {
                public void onSuccess() {
                    // show message in boxMessage + success message in InfoBox
                    String msgText_successActivation;
                    // The singular or plural text is chosen by the number of submitted codes.
                    if (couponCodes.length == 1) {
                        msgText_successActivation = LocalizedStrings.localizeFormat("portalV2.message.activationCode.success", new Object[]{StringHelper.printStringArray(couponCodes)});
                    } else {
                        msgText_successActivation = LocalizedStrings.localizeFormat("portalV2.message.activationCodes.success", new Object[]{StringHelper.printStringArray(couponCodes)});
                    }
                    showMessageInCurrent(LocalizedStrings.localize("portalV2.text.messageBox.activationCodeSuccessful.title"), msgText_successActivation, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);

                    // set profileState to running
                    markProfileRunning();
                    // Hides the processing overlay shown at the start and then releases the
                    // in-progress guard.
                    completeLoading();
                    clearCancelled();
                }

                @Override
                public void onFailure(AbstractResult result) {
                    // An API exception result gets a connection-error message instead of the
                    // invalid-key text.
                    if ("OSC_ERROR_API_EXCEPTION".equals(result.getResultCode())) {
                        showMessageInCurrent(LocalizedStrings.localize("message.connectionErrorOccurred"), LocalizedStrings.localize("message.license.serverError"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                    } else {
                        String msgText_orderFailed;
                        if (couponCodes.length == 1) {
                            msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKey", new Object[]{StringHelper.printStringArray(couponCodes)});
                        } else {
                            msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKeys", new Object[]{StringHelper.printStringArray(couponCodes)});
                        }
                        // Goes through showWarningBox, so this warning is not dismissable.
                        showWarningBox(LocalizedStrings.localize("portalV2.text.messageBox.activationFailed.title"), msgText_orderFailed);
                    }
                    // Complete Loading message
                    completeLoading();
                    clearCancelled();
                }

                @Override
                public void onWarning(List<DetailResult> detailResults) {
                    // One slot per detail result. Slots for results without a couponCode attribute
                    // stay null, and the later singular or plural choice uses the array length,
                    // not the number of filled slots.
                    final String[] failedCouponCodes = new String[detailResults.size()];
                    boolean partialyActivated = false;
                    int i = 0;
                    for (DetailResult detailResult : detailResults) {
                        final String couponCode_current = detailResult.getAttributeOrDefault("couponCode", null);
                        // A partially saved order marks the activation as partial, which selects
                        // the configuration-error message below.
                        if ("OSC_WARNING_ORDER_SAVE_PARTIALLY_SAVED".equals(detailResult.getResultCode())) {
                            partialyActivated = true;
                            logger.error("Coupon has been activated, but most likely the products are missing: " + couponCode_current + ", detailResult: " + detailResult);
                        }
                        if (couponCode_current != null) {
                            failedCouponCodes[i++] = couponCode_current;
                        }
                    }
                    String msgText_orderFailed = "";
                    // The partial case takes priority over the invalid-key message and is shown
                    // dismissable in the current target.
                    if (partialyActivated) {
                        showMessageInCurrent(LocalizedStrings.localize("portalV2.text.messageBox.activationFailed.title"), LocalizedStrings.localizeFormat("portalV2.message.product.configuration.error", new Object[]{StringHelper.printStringArray(failedCouponCodes)}), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                    } else {
                        if (failedCouponCodes.length == 1) {
                            msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKey", new Object[]{StringHelper.printStringArray(failedCouponCodes)});
                        } else {
                            msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKeys", new Object[]{StringHelper.printStringArray(failedCouponCodes)});
                        }
                        showWarningBox(LocalizedStrings.localize("portalV2.text.messageBox.activationFailed.title"), msgText_orderFailed);
                    }
                    // Complete Loading message
                    completeLoading();
                    clearCancelled();
                }
            });
        } catch (Exception e) {
            // The failure path matches the callbacks: hide the overlay, release the guard, log.
            completeLoading();
            clearCancelled();
            logger.error("Could not handleRequestActivateCoupon", e);
        }
    }

    private void markProfileRunning() {
        // Marks the current profile as running after a successful activation.
        ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
    }

    /**
     * Takes title and corresponding message of warning to
     * add BoxMessage in InfoBox of current screen
     *
     * @param warningTitle to display
     * @param warningMessage to display
     */
    private void showWarningBox(String warningTitle, String warningMessage) {
        // Not dismissable; injected directly into the current target and skipped for repeated
        // texts like other direct injections.
        WebBoxMessage message = new WebBoxMessage(warningTitle, warningMessage, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false);
        removeMessage(message);
    }

    protected void navigateToCourse(ExtendedHashMap<String, String> parameters) {
        try {
            // A missing coursePk yields the text "null" in the URL, since string concatenation
            // turns null into "null".
            String pk = parameters.get("coursePk");
            String url = "http://portalV2/detail/courseView?course=" + pk;
            Request request = new Request(url);
            ILPViewRegistry.getInstance().getViewMediator().navigateToPortalExecutingRequest(request);
        } catch (Exception e) {
            logger.error("Could not navigate to course in portal with params: " + ArrayUtils.toString(parameters), e);
        }
    }

    public boolean handleNavigation(WebView view2, Request request, WebHelper.UIWebViewNavigationType navigationType) {
        // The URL is normalized before the prefix test, so only the normalized form must start
        // with the portal prefix.
        String requestedUrl = request.getUrl().toExternalForm();
        requestedUrl = AppDirectories.normalizeUrl(requestedUrl);

        if(requestedUrl.startsWith("http://portalV2")) {
            String command = StringHelper.extractCommandFromUrl_after(requestedUrl, "http://portalV2/");
            // The cancel command sets the flag the wait loops poll and returns false; every other
            // URL returns true.
            if(command.equals("cancelScheduledOperation")) {
                cancelRequested = true;
                return false;
            }
        }

        return true;
    }

    protected void suppressMessages() {
        // While set, completeLoading and finishLoadingInView leave overlays and busy as they are;
        // the message methods are not affected.
        suppressed = true;
    }

    protected void resumeMessages() {
        // Clearing the flag does not hide overlays skipped while it was set; a new completeLoading
        // or finishLoading call is needed.
        suppressed = false;
    }

}
