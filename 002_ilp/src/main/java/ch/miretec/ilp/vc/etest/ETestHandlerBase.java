/*
 * Provides the shared eTest flow that concrete handlers build on. It logs a user in, keeps the
 * ScenarioContext in ILPBookRegistry, starts scenarios, and pushes status and eTest-list JSON into
 * the web view through JavaScript calls. Subclasses supply performLogin, onPageLoad and
 * handleNavigation. The loggedIn and remoteLoggedIn flags decide which branch the login status,
 * scenario authorization and list building take, and eTestScenarios supplies the assigned
 * authorizations when the login is remote. Login and network checks run on new threads and return
 * their view updates to the UI thread through the mediator's runInUIThread.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.etesting.ETestingAuthorization;
import ch.miretec.ilp.book.etesting.Credentials2;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ScenarioContext;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.oauth2.lms.OAuthToken;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import com.j256.ormlite.misc.TransactionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ETestHandlerBase {

  public void exitToPortal(final AbstractBookDetailViewController detailController) {
    // Only onYes acts; cancel and no leave the eTest session untouched.
    ViewHelper.OnResultCallback callback = new ViewHelper.OnResultCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onNo() {
        // do nothing
      }

      @Override
      public void onYes() {
        // The topic is reloaded with the controller's issue before the profile's current issue is
        // cleared. Afterwards eTest mode, the scenario context and both login flags are reset, so
        // a later login starts from scratch.
        ILPViewRegistry.getInstance().getViewMediator().reloadCurrentTopic(detailController.getIssueDef(), true);
        ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(null);
        ILPBookRegistry.instance().setInETestMode(false);
        clearScenarioContext();
        resetLoginState();
        ILPViewRegistry.getInstance().getViewMediator().navigateToPortal(true);
      }
    };
    AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("message.etesting.exit.to.portal", callback);
  }

  //**************************************************************************
  // Handle Login
  //**************************************************************************

  protected void loginInBackground(final ExtendedHashMap<String, String> parameters, final WebView view, final AbstractBookDetailViewController detailController) {
    // The overlay is shown on the calling thread and the login runs on a new thread. The finally
    // block hides the overlay on the UI thread, so it disappears even when doLogin throws. The
    // view must also implement CourseViewApi, or the cast throws before anything starts.
    CourseViewApi commentView = (CourseViewApi) view;
    commentView.showOverlayProcessing(LocalizedStrings.localize("portalV2.label.processing.login"));
    Thread loginThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String username = parameters.get("username");
          String password = parameters.get("password");
          String secureCode = parameters.get("secureCode");
          ILPIssueDef issueDef = detailController.getIssueDef();
          doLogin(username, password, secureCode, issueDef);
        }
        catch (Exception e) {
          logger.error("Could not perform login", e);
        }
        finally {
          ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
              commentView.hideOverlayProcessing();
            }
          });
        }
      }
    });
    loginThread.start();
  }

  private void doLogin(String username, String password, String secureCode, ILPIssueDef issueDef) {
    // Both checks run before the branches, although usingSecureCode only matters once a username
    // is present.
    boolean connectionAvailable = ConnectivityChecker.getInstance().isNetworkAvailable(false);
    boolean usingSecureCode = SecureCodeValidator.isSecureCodeValid(secureCode, issueDef);

    // Branches are tried in this order. An empty username wins over a valid secure code, and a
    // valid secure code logs in locally without touching the network.
    if (StringUtils.isEmpty(username)) {
      resetLoginState();
      clearScenarioContext();
      AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.etesting.login.missingUsername");
    }
    else if (usingSecureCode) {
      // Local login: remoteLoggedIn is cleared before setScenarioCredentials, which copies that
      // flag into the credentials. deletePersistedETests must run before setETestingUser, because
      // it compares the name against the stored eTesting user and would skip deletion once the new
      // name is stored.
      setLoggedIn(true);
      setRemoteLoggedIn(false);
      setScenarioCredentials(username, password, null);
      deletePersistedETests(username);
      setETestingUser(username);
    }
    else if (connectionAvailable && StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
      // if remote, then authenticate at integration server
      logger.info("Performing login for user: " + username + ", connectionAvailable: " + connectionAvailable + ", usingSecureCode: "
          + StringUtils.isNotBlank(secureCode));
      // usingSecureCode is always false here, because a valid secure code took the previous
      // branch.
      performLogin(username, password, secureCode, issueDef, usingSecureCode);
    }
    else {
      // Reached with a username but no network, an empty password, or both.
      resetLoginState();
      clearScenarioContext();
      AppConfig.getInstance().getViewHelper().alertNoticeAsync("message.etesting.login.useSecureCode");
    }

    // reload the portal page after login
    ILPViewRegistry.getInstance().getViewMediator().reloadCurrentTopic(issueDef, true);
  }

  /**
   * Subclass hook for the network login; doLogin calls it only with a non-empty username and
   * password while a connection is available.
   */
  protected abstract void performLogin(String username, String password, String secureCode, ILPIssueDef issueDef, boolean SecureCodeLogin);

  protected void setScenarioCredentials(String username, String password, OAuthToken bearerToken) {
    // A new context replaces whatever is registered, dropping any course, issue or authorization
    // set earlier. The remote flag is read at call time, so callers must set remoteLoggedIn first.
    ScenarioContext scenarioContext = new ScenarioContext();

    Credentials2 scenarioCredentials = new Credentials2();
    scenarioCredentials.setUsername(username);
    scenarioCredentials.setPassword(password);
    scenarioCredentials.setLmsToken(bearerToken);
    scenarioCredentials.setRemoteLoggedIn(isRemoteLoggedIn());

    scenarioContext.setCredentials(scenarioCredentials);
    ILPBookRegistry.instance().setScenarioContext(scenarioContext);
  }

  /**
   * Deletes the persisted eTests if the given user differs from the current eTesting user of the profile.
   */
  protected void deletePersistedETests(String username) {
    // Returns early when the name matches the stored eTesting user; a null username throws here
    // and is only logged.
    try {
      if (username.equals(ILPProfileManager.instance().getCurrentProfile().getCurrentETestingUser())) {
        return;
      }
      // Locks on the shared connection source, so code synchronizing on the same object waits, and
      // runs the deletes in one ORMLite transaction. The inner catch rethrows so the transaction
      // rolls back before the outer catch logs the failure.
      synchronized (PersistenceManager.getInstance().getConnectionSource()) {
        TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            try {
              List persistedScenarios = BookRepository.getInstance().findEtestScenarios();
              if (CollectionUtils.isNotEmpty(persistedScenarios)) {
                logger.info("Delete " + persistedScenarios.size() + " persisted eTests");
                BookRepository.getInstance().deleteScenarios(persistedScenarios);
                PersistenceManager.getInstance().getScenarioDao().delete(persistedScenarios);
              }
              return null;
            }
            catch (Exception e) {
              logger.error("Could delete eTest scenarios in db", e);
              throw e;
            }
          }
        });
      }
    }
    catch (Exception e) {
      logger.error("Could not delete persisted eTests", e);
    }
  }

  //**************************************************************************
  // Handle eTest start
  //**************************************************************************

  protected void startETestScenario(ExtendedHashMap<String, String> parameters) {
    // ratingSubmitted defaults to "false"; the link built by buildETestListJson for an
    // authorization whose rating is already submitted appends ratingSubmitted=true.
    try {
      boolean ratingSubmitted = parameters.get("ratingSubmitted", "false").equalsIgnoreCase("true");
      String definitionPkParam = parameters.get("definitionPk");
      // check if the scenario is already submitted
      if (ratingSubmitted && BookRepository.getInstance().getLatestScenario(Integer.valueOf(definitionPkParam)) == null) {
        AppConfig.getInstance().getViewHelper().displayNoticeCode("Dieser eTest wurde bereits abgeschlossen");
        // scenario was already evaluated and deleted from the database
      }
      else {
        logger.info("Start eTest scenario from scenarioDefinition with pk: " + definitionPkParam);
        ScenarioContext scenarioContext = ILPBookRegistry.instance().getScenarioContext();
        // Reuses the context left by a login so its credentials survive; without one, the new
        // context has no credentials and only a warning is logged.
        if (scenarioContext == null) {
          // create new scenarioContext if no context has been created for remote login
          scenarioContext = new ScenarioContext();
        }
        scenarioContext.setCourse(ILPBookRegistry.instance().getCurrentCourse());
        scenarioContext.setIssue(ILPBookRegistry.instance().getCurrentIssue());
        // check scenario was assigned to learner
        if (scenarioContext.hasCredentials() && isRemoteLoggedIn()) {
          scenarioContext.getCredentials().setAuthorization(findETestBySpecification(definitionPkParam));
        }
        else if (!scenarioContext.hasCredentials()) {
          logger.warn("No credentials found in ScenarioContext: " + scenarioContext);
        }
        // The course and issue come from the registry at start time, and preview mode is always
        // switched off before the context is registered.
        scenarioContext.setPreviewMode(false);
        ILPBookRegistry.instance().setScenarioContext(scenarioContext);
        ILPViewRegistry.getInstance().getViewMediator().navigateAndStartScenario(definitionPkParam, true);
      }
    }
    catch (Exception e) {
      // Any failure, including a missing or non-numeric definitionPk, is logged with the
      // parameters, and nothing navigates.
      logger.error("Could not handle request to start an eTest. params: " + ArrayUtils.toString(parameters), e);
    }
  }

  /**
   * Returns the first authorization whose scenario reference equals the definition's specification
   * id, or null if none matches; exceptions reach startETestScenario's catch.
   */
  private ETestingAuthorization findETestBySpecification(String definitionPk) {
    ILPScenarioDefinition scenarioDefinition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(definitionPk));

    ETestingAuthorization found = null;
    for (ETestingAuthorization etest : eTestScenarios) {
      if (scenarioDefinition.getScenarioSpecification().getId().equals(etest.getScenarioReference())) {
        found = etest;
        break;
      }
    }
    return found;
  }

  //**************************************************************************
  // Handle status change
  //**************************************************************************

  protected void injectStatusData(WebView view) {
    // Backslashes are doubled before apostrophes are escaped, so the JSON fits inside the
    // single-quoted JavaScript literal; reversing the order would double the backslashes just
    // added. For example a\b'c becomes a\\b\'c. If building the JSON fails, the call receives an
    // empty string.
    logger.info("Injecting status data");
    String jsString = "ILP_InjectStatusData('%s')";
    String json = buildStatusJson().replace("\\", "\\\\").replace("'", "\\'");
    view.executeJs(String.format(Locale.ENGLISH, jsString, json));
  }

  /**
   * A remote success label needs both flags. It falls back to the local label when only loggedIn
   * is set, and otherwise reports not logged in, including when only remoteLoggedIn is true.
   */
  private String buildStatusJson() {
    try {
      String loggedInStatusLoc = ETestConstants.LABEL_LOGIN_NOT_LOGGED_IN;
      if (isLoggedIn() && isRemoteLoggedIn()) {
        loggedInStatusLoc = ETestConstants.LABEL_LOGIN_LOGGED_IN_SUCCESSFULLY;
      }
      else if (isLoggedIn()) {
        loggedInStatusLoc = ETestConstants.LABEL_LOGIN_LOGGED_IN_LOCALLY;
      }

      boolean networkReachable = ConnectivityChecker.getInstance().isNetworkAvailable(false);
      // networkActive and serverConnActive are both filled from the same isNetworkAvailable(false)
      // check.
      boolean serverReachable = ConnectivityChecker.getInstance().isNetworkAvailable(false);

      // local
      String username = "";
      // The username stays empty unless a registered context has credentials with a non-null name.
      ScenarioContext scenarioContext = ILPBookRegistry.instance().getScenarioContext();
      if (scenarioContext != null && scenarioContext.hasCredentials() && scenarioContext.getCredentials().getUsername() != null) {
        username = scenarioContext.getCredentials().getUsername();
      }

      // build json
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("isLoggedIn", isLoggedIn());
      jsonObject.put("isRemoteLoggedIn", isRemoteLoggedIn());
      jsonObject.put("username", username);
      jsonObject.put("loginStatusLoc", loggedInStatusLoc);
      jsonObject.put("appVersion", SystemHelper.programVersion());
      jsonObject.put("lastUpdate", formatLastUpdate());
      jsonObject.put("networkActive", networkReachable);
      jsonObject.put("serverConnActive", serverReachable);

      return jsonObject.toString();
    }
    catch (Exception e) {
      logger.error("Could not format eTest status data to json", e);
    }
    return "";
  }

  /**
   * Returns an empty string when there is no current issue or the issue has no last-update time.
   */
  private String formatLastUpdate() {
    ILPIssueDef issueDef = ILPBookRegistry.instance().getCurrentIssue();
    String lastUpdate = "";
    if (issueDef != null && issueDef.getLastUpdate() != null) {
      lastUpdate = ConverterUtil.formatTimestamp(issueDef.getLastUpdate().toDate());
    }
    return lastUpdate;
  }

  //**************************************************************************
  // Inject eTests
  //**************************************************************************

  protected void injectETests(WebView view) {
    // Status data is pushed first, then the list, as two separate JavaScript calls; an exception
    // in the list step is logged after the status has already been injected.
    try {
      logger.info("Handle request inject eTests");
      injectStatusData(view);

      String json = buildETestListJson();
      // escape apostrophes (Words like l'homme produce problems with Javascript)
      json = json.replaceAll("['`\u00b4\u02b9\u2018\u2019\u201b\u275b\u275c\u2032\u02ca\u02cb]", "\\\\'");
      String jsString = "ILP_InjectETests('%s')";
      view.executeJs(String.format(Locale.ENGLISH, jsString, json));
    }
    catch (Exception e) {
      logger.error("Could not inject eTests", e);
    }
  }

  /**
   * Remote login: the list is limited to specifications in the current course that eTestScenarios
   * references, and references whose rating is already submitted are collected. Local login: every
   * eTest specification of the current course is listed.
   */
  private String buildETestListJson() {
    List<ILPScenarioSpecification> scenarioSpecifications;
    List<String> alreadySubmittedETestScenarios = new ArrayList<String>();

    // remote login
    if (isRemoteLoggedIn()) {
      List<String> assignedSpecIds = new ArrayList<String>();
      for (ETestingAuthorization etestSpec : eTestScenarios) {
        assignedSpecIds.add(etestSpec.getScenarioReference());

        // check if scenario was already submitted
        if (etestSpec.getRatingState() != null && etestSpec.getRatingState() == ch.miretec.ilp.book.etesting.model.AuthorizedItemDTO.State2.RATING_ALREADY_SUBMITTED) {
          alreadySubmittedETestScenarios.add(etestSpec.getScenarioReference());
        }
      }
      // find ScenarioSpecifications for assignedSpecIds
      scenarioSpecifications = BookRepository.getInstance().findSpecificationsByIds(assignedSpecIds, ILPBookRegistry.instance().getCurrentCourse());
    }
    // local login
    else {
      scenarioSpecifications = BookRepository.getInstance().findEtestSpecifications(ILPBookRegistry.instance().getCurrentCourse());
    }

    logger.info("Found " + scenarioSpecifications.size() + " matching eTest scenario");

    JSONArray jsonArray = new JSONArray();
    // build json array for found scenarios
    if (CollectionUtils.isNotEmpty(scenarioSpecifications)) {
      for (ILPScenarioSpecification specification : scenarioSpecifications) {
        // check status by checking for definition
        String status = "";
        ILPScenarioDefinition definition = specification.getScenarioDefinition();
        if (definition != null) {
          try {
            ILPScenario scenario = BookRepository.getInstance().getLatestScenario(definition.getPk());
            if (scenario != null) {
              if (scenario.getStatusEnum() == ILPScenario.ScenarioStatus.SCENARIO_STATUS_RUNNING) {
                status = ETestConstants.CSS_RUNNING_ETEST;
              }
              else if (scenario.getStatusEnum() == ILPScenario.ScenarioStatus.SCENARIO_STATUS_FINISHED
                  || scenario.getStatusEnum() == ILPScenario.ScenarioStatus.SCENARIO_STATUS_DURATION_REACHED) {
                status = ETestConstants.CSS_FINISHED_ETEST;
              }
            }
          }
          catch (Exception e) {
            logger.error("Could not determine state of eTestSpecification: " + specification, e);
          }
        }
        // generate link url
        String action_url = AppDirectories.getServerUrl() + etestSelectUrlTemplate;
        if (alreadySubmittedETestScenarios.contains(specification.getId())) {
          action_url += "&" + ratingSubmittedParam;
          status = ETestConstants.CSS_FINISHED_ETEST; // handled as finished
        }

        jsonArray.put(specification.toJSONObject(action_url, status));
      }
    }
    return jsonArray.toString();
  }

  //**************************************************************************
  // Getter and Setter
  //**************************************************************************

  protected static final String etestSelectUrlTemplate = "etesting/selectETestDef?definitionPk=${definitionPk}";
  /**
   * Appended with & after the template's own query parameter; startETestScenario reads it back as
   * the ratingSubmitted parameter.
   */
  protected static final String ratingSubmittedParam = "ratingSubmitted=true";
  /**
   * Set for both local and remote logins; buildStatusJson treats remoteLoggedIn as a success only
   * together with this flag.
   */
  protected boolean loggedIn = false;
  protected boolean remoteLoggedIn;
  public static final ILogger logger = ILPLogManager.getLogger(ETestHandlerBase.class);
  /**
   * Authorizations of the remote user; findETestBySpecification and buildETestListJson read this
   * list when remoteLoggedIn is true, without checking it for null.
   */
  protected List<ETestingAuthorization> eTestScenarios;

  /**
   * Set the username for the currentProfile. This prevents to delete data from another user if secureLogin is used.
   */
  protected void setETestingUser(String username) {
    // This stored name is what deletePersistedETests compares against on the next secure-code
    // login.
    ILPProfileManager.instance().getCurrentProfile().setCurrentETestingUser(username);
  }

  protected void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  protected boolean isLoggedIn() {
    return loggedIn;
  }

  protected void setRemoteLoggedIn(boolean remoteLoggedIn) {
    this.remoteLoggedIn = remoteLoggedIn;
  }

  protected boolean isRemoteLoggedIn() {
    return remoteLoggedIn;
  }

  protected void clearScenarioContext() {
    // With no context registered, startETestScenario builds a fresh one without credentials, and
    // the status JSON shows an empty username.
    ILPBookRegistry.instance().setScenarioContext(null);
  }

  public abstract void onPageLoad(WebView view);

  protected void resetLoginState() {
    // Only the flags are reset; callers that also need to drop credentials call
    // clearScenarioContext as well.
    setLoggedIn(false);
    setRemoteLoggedIn(false);
  }

  public abstract boolean handleNavigation(Request request, WebView view, WebHelper.UIWebViewNavigationType type, AbstractBookDetailViewController detailController);

  public ETestHandlerBase() {
    super();
  }

  //**************************************************************************
  // Network Status delivery
  //**************************************************************************

  protected void updateNetworkStatus(final WebView view) {
    // The connectivity check runs off the UI thread, and both JavaScript calls are then made on
    // the UI thread, each receiving 1 or 0. The server call gets the same value as the network
    // call.
    Thread networkNotifierThread = new Thread(new Runnable() {
      @Override
      public void run() {

        String jsCode = "setNetworkStatusActive(%d);";

        try {
          int networkActive = ConnectivityChecker.getInstance().isNetworkAvailable(false) ? 1 : 0;

          jsCode = String.format(Locale.ENGLISH, jsCode, networkActive);
          if (networkActive == 0) networkActive = 0;
          String jsCodeServer = String.format(Locale.ENGLISH, "setIntegrationServerStatusActive(%d);", networkActive);

          final String javascriptStringNetwork = jsCode;
          final String javascriptStringServer = jsCodeServer;

          ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
              view.executeJs(javascriptStringNetwork);
              view.executeJs(javascriptStringServer);
            }
          });
        }
        catch (Exception e) {
          logger.error("Javascript call error: " + jsCode, e);
        }
      }
    });
    networkNotifierThread.start();
  }
}
