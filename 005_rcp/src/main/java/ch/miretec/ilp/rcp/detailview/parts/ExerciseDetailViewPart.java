/*
 * Shows one exercise at a time in an embedded browser, with a toolbar that switches the page
 * between the user's answers, the solution and the corrected answers, and that opens hint, answer
 * and statistics dialogs. Link clicks reach the location listener or onMessage. These pass
 * application URLs to the view mediator and send other requests to the exercise controller, or to
 * the search controller while the part is "restoring" (showing the filter view). Broker events,
 * all handled by one handler, open, reload, store, clear or filter exercises for this part's own
 * course. The fields exercise and solutionMode are the shared state, and the load paths hand both
 * to exerciseController.setup before loading, so the page renders in the current mode.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.he.WebHelper.UIWebViewNavigationType;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.SessionDialog;
import ch.miretec.ilp.rcp.base.dialogs.TopicDialog;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.ExerciseSearchController;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy.AnswerMode;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.EventHandler;

/**
 * Passes itself as the listener argument of exerciseController.setup, so the controller can call
 * back into this part.
 */
public class ExerciseDetailViewPart extends AbstractDetailViewPart implements ExerciseDetailController.ExerciseDetailListener {

	private static ILogger logger = ILPLogManager.getLogger( ExerciseDetailViewPart.class );
	
	/**
	 * Literal markers in the hint template that showHint fills in; String.replace swaps every
	 * occurrence as plain text, not as a regular expression.
	 */
	static String HINT_TEXT_PLACEHOLDER = "${hintText}";
	static String HINT_TITLE_PLACEHOLDER = "${hintTitle}";
	static String ADDITIONAL_HEADER_PLACEHOLDER = "${ILPAdditionalHeader}";

	/**
	 * The exercise on screen; it is null before the first load and after clearDetailView or
	 * resetDetailView, and the toolbar handlers check it before acting.
	 */
	private ILPExercise exercise;
	/**
	 * Which answers the page shows. Only USER mode holds the user's own input, so the answers are
	 * stored only when leaving that mode or when switching exercises in it. updateToolbarState
	 * forces it back to USER when toggling is not allowed.
	 */
	private AnswerMode solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
	/**
	 * Created in loadSetup and returned by getModel; filterHelper takes over navigation while the
	 * filter view is shown.
	 */
	private ExerciseDetailController exerciseController;
	private ExerciseSearchController filterHelper;

	/**
	 * Each tool item stays null when its feature access was denied at build time, so every setter
	 * and icon updater checks for null first.
	 */
	private ToolItem hintItem;
	private ToolItem answerItem;
	private ToolItem solutionItem;
	private ToolItem correctionItem;
	private ToolItem statisticsItem;
	/**
	 * Ensures the "toggle prevented" notice appears at most once per part instance, not on every
	 * exercise switch.
	 */
	private boolean toggleNoticeShown;
	/**
	 * Dialog shells opened from this part, hidden and shown again with the tab; registerDialog
	 * adds them and their dispose listener removes them.
	 */
	private List<Shell> dialogs = new ArrayList<Shell>();
	
	
	/**
	 * Returns null when no exercise is shown, so callers that dereference it (getDataKey,
	 * showHint, showStatistics) need an exercise to be loaded.
	 */
	@Override
	public ILPIssueDef currentIssue() {
		return exercise != null ? exercise.getIssue() : null;
	}
	
	/**
	 * Wraps the SWT browser in a BrowserAdapter so ContentLoader can build the course view API on
	 * top of it.
	 */
	protected CourseViewApi createContentHolder( BrowserFacade browserComposite ) {
		return ContentLoader.createView( new BrowserAdapter( browserComposite ) );
	}

	/**
	 * Loads nothing: it only returns the existing browser context from the base class, cast to
	 * CourseViewApi.
	 */
	public CourseViewApi loadBlankPage(){
		return (CourseViewApi) super.getBrowserContext();
	}
	
	/**
	 * Calls the base setup first, then creates the search controller bound to this part and the
	 * exercise controller from the view factory.
	 */
	@Override
	protected void loadSetup(){
		super.loadSetup();
		this.filterHelper = new ExerciseSearchController( this );
		this.exerciseController = ILPViewRegistry.getInstance().getViewFactory().createExerciseDetailController();
	}

	
	private ExerciseDetailController getExerciseController(){
		return (ExerciseDetailController) getModel();
	}
	
	/**
	 * Builds the toolbar. Each item's width is added to toolBarWidth as it is created, and items
	 * are created only when the matching feature access or config flag allows it, so the toolbar's
	 * item set is fixed here and later only enabled or disabled.
	 */
	@Override
	protected void configureBrowser( final Composite composite ) {
		Composite toolBarComposite = createToolbar( composite );
		
		// Access is checked once while building, so an access change afterwards does not add or
		// remove items.
		boolean canAccessAnnotation = ILPBookHelper.hasApplicationFeatureAccess( FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_ADD_NOTES );
		boolean canAccessAppearance = ILPBookHelper.hasApplicationFeatureAccess( FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_FONT_SIZE );
		boolean canCreatePin = ILPBookHelper.hasApplicationFeatureAccess( FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_BOOKMARK );
		
		toolBar = new ToolBar( toolBarComposite, SWT.FLAT );
		stylingEngine.setId( toolBar, "ToolbarBackground" );
		toolBar.setLayoutData( new GridData( SWT.END, SWT.FILL, true, false, 1, 1 ) );
		
		// The hint item is created unconditionally, which is why updateToolbarState can set its
		// tooltip without a null check.
		hintItem = new ToolItem( toolBar, SWT.NONE);
		hintItem.setImage((Image)AppConfig.getInstance().loadImage("icons/exercises/hint_off.png").getPlatformImage());
		hintItem.setDisabledImage((Image)AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
		toolBarWidth += hintItem.getWidth();
		hintItem.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				// showHint dereferences exercise, so clicks with nothing loaded are ignored.
				if ( ExerciseDetailViewPart.this.exercise != null ) {
					showHint();
				}
			}
		} );
		
		if( ILPBookHelper.hasApplicationFeatureAccess( FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_POPUP ) ) {
			answerItem = new ToolItem( toolBar, SWT.NONE );
			answerItem.setImage((Image)AppConfig.getInstance().loadImage("icons/exercises/answer_off.png").getPlatformImage());
			answerItem.setDisabledImage((Image)AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
			answerItem.setToolTipText( LocalizedStrings.localize("label.tooltip.answerPopup") );
			toolBarWidth += answerItem.getWidth();
			answerItem.addListener( SWT.Selection, new Listener() {
				@Override
				public void handleEvent( Event event ) {
					if ( ExerciseDetailViewPart.this.exercise != null ) {
						showAnswerPopup( composite );
					}
				}
			} );
		}
		
		// The appearance, marker and postit items come from base class helpers that receive the
		// controller they act on.
		if ( canAccessAppearance ) {
			createAppearanceItem( composite, toolBar, exerciseController );
		}

		// Markers and postits need both the annotation config flag (default false) and annotation
		// access.
		if ( AppConfig.getInstance().getBoolean( "ILPView.show.exercises.annotation", false ) && canAccessAnnotation ) {
			createMarkerItem( composite, toolBar, exerciseController );
			createPostitItem( composite, toolBar, exerciseController );
		}
		
		if( ILPBookHelper.hasApplicationFeatureAccess( FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_TOGGLE ) ) {
			solutionItem = new ToolItem( toolBar, SWT.NONE );
			solutionItem.setToolTipText( LocalizedStrings.localize("label.tooltip.showSolution") );
			// updateSolutionIcon picks the on or off image from solutionMode and skips a null
			// item, so it must run after solutionItem is assigned.
			updateSolutionIcon();
			solutionItem.setDisabledImage((Image)AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
			toolBarWidth += solutionItem.getWidth();
			solutionItem.addListener( SWT.Selection, new Listener() {
				public void handleEvent( Event event ) {
					showSolution();
				}
			} );
		}
		
		if( ILPBookHelper.hasApplicationFeatureAccess( FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE ) ) {
			correctionItem = new ToolItem( toolBar, SWT.NONE );
			correctionItem.setToolTipText( LocalizedStrings.localize("label.tooltip.showCorrection") );
			updateCorrectionIcon();
			correctionItem.setDisabledImage((Image)AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
			toolBarWidth += correctionItem.getWidth();
			correctionItem.addListener( SWT.Selection, new Listener() {
				public void handleEvent( Event event ) {
					showCorrection();
				}
			} );
		}
		
		if( canAccessAnnotation ) {
			silentItem = new ToolItem( toolBar, SWT.NONE );
			silentItem.setImage( (Image)AppConfig.getInstance().loadImage("icons/edit/silent_off.png").getPlatformImage() );
			silentItem.setToolTipText( LocalizedStrings.localize("label.tooltip.silentModus") );
			toolBarWidth += silentItem.getWidth();
			silentItem.addListener( SWT.Selection, new Listener() {
				public void handleEvent( Event event ) {
					// Popups are closed and answers stored before the silent flag flips, so input
					// typed in the old mode is saved before updateViewState reloads the page with
					// the controller's current markers-disabled flag.
					exerciseController.closePopups();
					exerciseController.storeCurrentExercise( false );
					exerciseController.setSilentMode( !exerciseController.isSilentMode() );
					updateSilentIcon();
					updateViewState( exerciseController.isMarkersDisabled() );
				}
			} );
		}
		
		// Shown when the bookmark config flag (default true) and bookmark access are both set.
		if ( ch.miretec.ilp.base.core.AppConfig.getInstance().getBoolean("ILPView.toc.show.bookmark", true) && canCreatePin ) {
			bookmarkItem = new ToolItem( toolBar, SWT.NONE );
			bookmarkItem.setImage((Image)AppConfig.getInstance().loadImage("icons/edit/bookmark_off.png").getPlatformImage());
			bookmarkItem.setToolTipText( LocalizedStrings.localize("label.tooltip.bookmark") );
			updateBookmarkIcon();
			toolBarWidth += bookmarkItem.getWidth();
			bookmarkItem.addListener( SWT.Selection, new Listener() {
				@Override
				public void handleEvent( Event event ) {
					if ( ExerciseDetailViewPart.this.exercise == null ) {
						return;
					}
					// Flips the persisted bookmark flag; on MigrationException only a warning is
					// logged and the view, TOC and icon are still refreshed.
					boolean isBookmarked = exercise.isBookmarked();
					try {
						if ( isBookmarked ) {
							BookRepository.getInstance().setExerciseBookmarked( exercise, false );
						} else {
							BookRepository.getInstance().setExerciseBookmarked( exercise, true );
						}
					} catch ( MigrationException ex ) {
						logger.warn( "Could not update exercise with changed bookmark flag.", ex );
					}
					// Answers are stored before updateViewState reloads the page, except in the
					// filter view where no exercise page is shown.
					if ( !isRestoring() ) {
						exerciseController.storeCurrentExercise( false );
					}
					updateViewState( false );
					postRefreshToc( exercise );
					updateBookmarkIcon();
				}
	         } );
		}
		
		// pack lays out the items; rightInset is the packed width minus the summed item widths,
		// e.g. a packed width of 300 with toolBarWidth 260 gives 40.
		toolBar.pack();
		rightInset = toolBar.getSize().x - toolBarWidth;
	}

	/**
	 * Chooses the "on" image when the exercise has a bookmark color index, not from isBookmarked;
	 * does nothing while no exercise is loaded.
	 */
	public void updateBookmarkIcon() {
		if ( this.exercise != null ) {
			Image altBtn = (Image)AppConfig.getInstance().loadImage("icons/edit/bookmark_on.png").getPlatformImage();
			Image neutralBtn = (Image)AppConfig.getInstance().loadImage("icons/edit/bookmark_off.png").getPlatformImage();
			Image markerBtn = ( this.exercise.getBookmarkColorIndex() != null ) ? altBtn : neutralBtn;
			try {
				if ( bookmarkItem != null ) {
					bookmarkItem.setImage( markerBtn );
				}
			} catch ( Exception e ) {
				logger.warn( "Could not configure bookmark tool item: " + e );
			}
		}
	}
	
	/**
	 * Chooses the image from the controller's silent mode; any exception while setting it is
	 * logged, not rethrown.
	 */
	private void updateSilentIcon() {
		if ( this.exercise != null ) {
			Image altBtn = (Image)AppConfig.getInstance().loadImage("icons/edit/silent_on.png").getPlatformImage();
			Image neutralBtn = (Image)AppConfig.getInstance().loadImage("icons/edit/silent_off.png").getPlatformImage();
			Image markerBtn = ( exerciseController.isSilentMode() ) ? altBtn : neutralBtn;
			try {
				silentItem.setImage( markerBtn );
			} catch ( Exception e ) {
				logger.warn( "Could not configure silent tool item: " + e );
			}
		}
	}
	

	/**
	 * Both toggle handlers call this and updateCorrectionIcon, because entering one mode leaves
	 * the other, so the other icon must turn off too.
	 */
	private void updateSolutionIcon() {
		if ( solutionItem != null ) {
			Image altBtn = (Image)AppConfig.getInstance().loadImage("icons/exercises/solution_on.png").getPlatformImage();
			Image neutralBtn = (Image)AppConfig.getInstance().loadImage("icons/exercises/solution_off.png").getPlatformImage();
			Image solutionBtn = ( solutionMode == AnswerMode.EXERCISE_ANSWER_SOLUTION ) ? altBtn : neutralBtn;
			solutionItem.setImage( solutionBtn );
		}
	}
	
	private void updateCorrectionIcon() {
		if ( correctionItem != null ) {
			Image altBtn = (Image)AppConfig.getInstance().loadImage("icons/exercises/corrected_on.png").getPlatformImage();
			Image neutralBtn = (Image)AppConfig.getInstance().loadImage("icons/exercises/corrected_off.png").getPlatformImage();
			Image correctionBtn = (solutionMode == AnswerMode.EXERCISE_ANSWER_CORRECTED) ? altBtn : neutralBtn;
			correctionItem.setImage( correctionBtn ); 
		}
	}
	
	 /**
	  * After the base setup, focusing the browser brings the separate exercise window, if the
	  * registry holds one for this exercise, back up and un-minimizes it.
	  */
	 @Override
	protected void onBrowserStarted( final BrowserFacade browserComposite ) {
		super.onBrowserStarted( browserComposite );
		
		getBrowser().addFocusListener( new FocusListener() {
			@Override
			public void focusLost( FocusEvent e ) {
			}
			
			@Override
			public void focusGained( FocusEvent e ) {
				Shell showShell = (Shell)ILPViewRegistry.getInstance().getExerciseView( ExerciseDetailViewPart.this.exercise );
				if ( showShell != null ) {
					showShell.setVisible( true );
					showShell.setMinimized( false );
				}
			}
		});
	}
	 
	
	public void refreshAnnotations() {
		
	}


	/**
	 * In USER mode, or when no explanation exists, shows the hint; otherwise shows the
	 * explanation. For example, in SOLUTION mode with explanation text present, the explanation is
	 * shown under the explanation title. Blank text opens nothing; any exception is logged and
	 * reported as an internal error.
	 */
	public void showHint() {
		try {
			boolean showHint = ( solutionMode == AnswerMode.EXERCISE_ANSWER_USER ) || StringUtils.isBlank( exercise.getExplanationText() );
			String hintText = showHint ? exercise.getHintText() : exercise.getExplanationText();
			if ( hintText != null && hintText.length() > 0 ) {
				// The template is read from the location configured under the hint URL key and
				// localized before its markers are replaced.
				String filename = AppConfig.getInstance().getString("ILPView.exercises.hint.url");
				String html = ViewerSettings.getInstance().localizeString(filename);
				
				String title = showHint ? LocalizedStrings.localize("label.showHint.title") : LocalizedStrings.localize("label.explanation.title");
				
				html = html.replace( HINT_TITLE_PLACEHOLDER, title );
				html = html.replace( HINT_TEXT_PLACEHOLDER, hintText );
				
				ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
				
				// Resource embedding defaults to on; a course can turn it off through the
				// inherited "disableResourceEmbedder" property.
				boolean disableResourceEmbedder = ILPBookHelper.hasPropertyInherited_forCourse( "disableResourceEmbedder", 
						currentIssue().getCourse(), false );
				
				String additionalHeader = "<link type='text/css' href='" + ILPBookHelper.getAdditionalExerciseCSS( currentIssue() ) + "' rel='stylesheet'/>";
				html = html.replace( ADDITIONAL_HEADER_PLACEHOLDER, additionalHeader );
				
				// App and language codes are filled in after the header; the language code is
				// lower-cased from the course.
				html = html.replace( "${app.code}", AppConfig.getInstance().getString("ILPView.app.code") );
				html = html.replace( "${language.code}", exercise.getIssue().getCourse().getLanguageCode().toLowerCase() );
				
				if ( !disableResourceEmbedder ) {
					html = embedder.embeddResourcesInHtml( html, exerciseController.getExercise().getIssue() );					
				}
				
				// URLs are normalized after embedding, so embedded and remaining references both
				// get the same form.
				html = AppDirectories.normalizeUrl( html );
				HtmlViewDialog dialog = new HtmlViewDialog( getShell(), 500, 250, true, false );
				// Fixed-layout courses keep the dialog's default scale; others use the issue's
				// configured font size.
				if ( !currentIssue().getCourse().isFixedLayout() ) {
					dialog.setFontScale( ViewerSettings.getInstance().getIssueFontSize( currentIssue() ) );
				}
				dialog.setContent( html, "" );
				dialog.open();
				// Registered so the dialog is hidden and shown again along with the tab.
				registerDialog( dialog.getShell() );
			}
		} catch ( Exception e ) {
			logger.error( "Could not show hint: " + e.getLocalizedMessage(), e );
			AppConfig.getInstance().getViewHelper().displayWarningCode( "message.internalError" );		
		}
	}
	
	/**
	 * Opens a SessionDialog built from the controller's names, anchored at the toolbar's x and y
	 * bounds.
	 */
	private void showAnswerPopup( final Composite composite ) {
		SessionDialog popup = new SessionDialog( composite.getShell(), exerciseController.getControllerName() );
		popup.setAnchorLocation( new Point( answerItem.getParent().getBounds().x, answerItem.getParent().getBounds().y));
		popup.open();
	}

	/**
	 * Does nothing while the controller shows the issue view. Traced: USER stores the answers,
	 * then goes to SOLUTION; SOLUTION goes to USER; CORRECTED goes to SOLUTION without storing. It
	 * then refreshes both icons, tracks the new mode and reloads the page.
	 */
	public void showSolution() {
		if ( exerciseController.isIssueVisible() ) return;
		// Leaves postit placement first, so a pending placement does not carry over into the
		// reloaded page.
		resetPostitPlacementMode();
		exerciseController.closePopups();
		if ( solutionMode == AnswerMode.EXERCISE_ANSWER_USER ) {
			exerciseController.storeExercise( exercise, false );
		}
		if ( solutionMode == AnswerMode.EXERCISE_ANSWER_SOLUTION ) {
			solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
		}
		else {
			solutionMode = AnswerMode.EXERCISE_ANSWER_SOLUTION;
		}
		updateSolutionIcon();
		updateCorrectionIcon();
		AnalyticsService.getInstance().trackEvent( "DetailExerciseAction", "toggleSolutionMode", solutionMode.toString() );
		updateViewState( exerciseController.isMarkersDisabled() );
	}
	
	/**
	 * Same as showSolution but for CORRECTION; from SOLUTION it switches straight to CORRECTION.
	 */
	public void showCorrection() {
		if ( exerciseController.isIssueVisible() ) return;
		resetPostitPlacementMode();
		exerciseController.closePopups();
		// Only USER mode holds the user's input, so the other modes switch without storing.
		if ( solutionMode == AnswerMode.EXERCISE_ANSWER_USER ) {
			exerciseController.storeExercise( exercise, false );
		}
		if ( solutionMode == AnswerMode.EXERCISE_ANSWER_CORRECTED ) {
			solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
		}
		else {
			solutionMode = AnswerMode.EXERCISE_ANSWER_CORRECTED;
		}
		updateSolutionIcon();
		updateCorrectionIcon();
		AnalyticsService.getInstance().trackEvent( "DetailExerciseAction", "toggleCorrectedMode", solutionMode.toString() );
		updateViewState( exerciseController.isMarkersDisabled() );
	}
	
	
	/**
	 * Only acts while touch placement is active: it clears the web flag and touch state and
	 * refreshes the postit icon. Errors are logged so that a mode toggle still goes ahead.
	 */
	private void resetPostitPlacementMode() {
		try {
			if ( !getModel().isTouchActive() ) {
				return;
			}
			getModel().setWebFlag( false );
			getModel().setTouchActive( false );
			updatePostitIcon();
		} catch ( Exception e ) {
			logger.error( "Could not reset PostitPlacementMode", e );
		}
	}
	
	
	/**
	 * Forms the key from the issue's product reference, e.g. "ABC" gives "ABC-exercise"; it throws
	 * NullPointerException when no exercise is loaded, since currentIssue is then null.
	 */
	@Override
	protected String getDataKey() {
		return currentIssue().getProductReference() + "-exercise";
	}
	
	
	/**
	 * Loads every exercise of the current issue in the shown exercise's group, sorted by that
	 * group's sort field, renders statistics HTML and shows it in a 700 by 800 dialog on the
	 * active shell.
	 */
	private void showStatistics() {
		if ( exercise == null ) return;

		try {
			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup( this.currentIssue(), exercise.getExerciseGroup() );
			List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue( this.currentIssue(), exercise.getExerciseGroup(), null, sortField );
			String html = ExerciseStrategy.buildStatisticsHtml( this.currentIssue(), exercises );
			String newHtml = AppDirectories.normalizeUrl( html );
			HtmlViewDialog dialog = new HtmlViewDialog( Display.getDefault().getActiveShell(), 700, 800, true, true );
			dialog.setContent( newHtml, "" );
			dialog.open();
			registerDialog( dialog.getShell() );
			
		} catch ( Exception e ) {
			logger.error( "Could not show statistics: " + e.getLocalizedMessage(), e );
			AppConfig.getInstance().getViewHelper().displayWarningCode( "message.internalError" );		
		}
	}
	
	
	/**
	 * Runs on the UI thread and filters commands like the location listener, but without the ilp
	 * rewrite or the __text__ check. It builds the Request from the raw command, and because there
	 * is no event to cancel, the navigation result is discarded.
	 */
	public void onMessage( final String name, final String command ) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread( new Runnable() {
			@Override
			public void run() {
				try {
					if ( command == null ) {
						return;
					}
					if ( command.startsWith( "about:" ) || command.startsWith( "javascript:" ) ) {
						return;
					}
					// Commands in the application URL scheme go to the mediator and are not
					// navigated.
					String prefix = ILPBookSettingsHelper.instance().applicationUrlSchemeComplete();
					if ( command.startsWith( prefix ) ) {
						ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl( command, true );
						return;
					}
					if ( command.startsWith( "data:text" ) ) {
						return;
					}
					// contextmenu
					if ( showContextMenuFromUrl( command ) ) {
						return;
					}					
					String url = AppDirectories.normalizeUrl( command );
					if ( url.startsWith( "http://loadFromCache/" ) ) {
						return;
					}
					
					Request request = new Request( command );
					UIWebViewNavigationType naviType = loadBlankPage().decideNavigationPolicy( request );
					handleNavigation( loadBlankPage(), request, naviType );
					
				} catch ( Exception e ) {
					logger.error( "Could not handle onMessage, command: " + command, e );
				} 
			}
		});
	}
	 

	
	/**
	 * Decides event.doit for each location change. It is false for application URLs and context
	 * menu URLs, true for data:text, and the navigation result for other links. For about:,
	 * javascript:, cached and __text__ URLs, and on exceptions, doit is left unchanged.
	 */
	@Override
	protected void configureBrowser( BrowserFacade browserComposite ) {
		browserComposite.addLocationListener( new LocationListener() {
			@Override
			public void changing( LocationEvent event ) {
				try {
					String newLocation = event.location;
					if ( newLocation == null ) {
						return;
					}
					if ( newLocation.startsWith( "about:" ) || newLocation.startsWith( "javascript:" ) ) {
						return;
					}
					// The page's commands use the ilp scheme, whose host keeps its case.
					newLocation = newLocation.replace( "ilp://", "http://" );
					String prefix = ILPBookSettingsHelper.instance().applicationUrlSchemeComplete();
					if ( newLocation.startsWith( prefix ) ) {
						ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl( newLocation, true );
						event.doit = false;
						return;
					}
					if ( newLocation.startsWith( "data:text" ) ) {
						event.doit = true;
						return;
					}
					// contextmenu
					if ( showContextMenuFromUrl( newLocation ) ) {
						event.doit = false;
						return;
					}					
					
					String url = AppDirectories.normalizeUrl( newLocation );
					if ( url.startsWith( "http://loadFromCache/" ) ) {
						return;
					}
					if ( url.startsWith( "http://__text__"  ) ) {
						return;
					}
					
					// a link to the local server (an exercise's next/previous link) in the action form the
					// controller compares with (http://exercises/...)
					Request request = new Request( AppDirectories.normalizeActionUrl( newLocation ) );
					UIWebViewNavigationType naviType = loadBlankPage().decideNavigationPolicy( request );
					
					// The browser follows the link only when the controller, or the search helper
					// in the filter view, returns true.
					event.doit = handleNavigation( loadBlankPage(), request, naviType );

				} catch ( MalformedURLException e ) {
					
					logger.error( "Invalid URL to change location to: " + event.location, e );
				} catch ( Exception e ) {
					logger.error( "Could not start loading webView: " + e, e );
				}
			}
			
		
			@Override
			public void changed( LocationEvent event ) {
			}
		} );
	}

	
	/**
	 * Outside the filter view, the controller is first set up with the current exercise and mode
	 * so that its decision matches what is on screen; in the filter view the search controller
	 * decides.
	 */
	private boolean handleNavigation( CourseViewApi webView, Request urlRequest, UIWebViewNavigationType naviType ) {
		boolean handled = false;
		if ( !isRestoring() ) {
			exerciseController.setup( webView, exercise, solutionMode, this );
			handled = exerciseController.shouldNavigate( webView, urlRequest, naviType );
		}
		else {
			handled = filterHelper.handleNavigation( webView, urlRequest, naviType );
		}
		return handled;
	}

	
	/**
	 * Sets up the controller, then either points the filter at the current issue or reloads the
	 * exercise, and finally copies the controller's exercise back so the part and controller
	 * agree.
	 */
	@Override
	protected void refreshView() {
		exerciseController.setup( loadBlankPage(), exercise, solutionMode, this );
		if ( isRestoring() ) {
			filterHelper.setIssue( currentIssue() );
		}
		else {
			exerciseController.loadExercise( exercise );
		}
		this.exercise = exerciseController.getExercise();
	}

	
	/**
	 * Connects the socket first, then opens the selected exercise of the profile's current issue,
	 * or shows the no-exercises page; failures are logged and leave the part empty.
	 */
	@Override
	protected void initContent() {
		logger.info("Init socket for exerciseDetailViewPart with id: "+this.getIdentity());
		connectSocket( this );
		
		try {
			ILPIssueDef issue = ILPProfileManager.instance().getCurrentProfile().getCurrentIssue();
			ILPExercise firstExerciseVisibleForIssue = BookRepository.getInstance().findSelectedExercise( issue, null );
			
			if ( firstExerciseVisibleForIssue != null ) {
				exerciseController.setExercise( this.exercise );
				openExercise( firstExerciseVisibleForIssue );
			}
			else {
				exerciseController.showNoExercises();
			}
		} catch ( Exception e ) {
			logger.error( "Could not configure exerciseDetailviewPart for current model. ", e );
		}
	}

	
	@Override
	protected AbstractBookDetailViewController getModel() {
		return exerciseController;
	}
	
	/**
	 * One handler serves all seventeen subscribed topics and picks its action by topic.
	 * postIssueChanged posts to the same broker, so this part also receives its own issueChanged
	 * events.
	 */
	@Override
	protected void subscribeToEvents() {
		super.subscribeToEvents();
		EventHandler handler = new EventHandler() {
			@SuppressWarnings("unchecked")
			public void handleEvent( final org.osgi.service.event.Event event ) {
				// This local variable hides the field; inside the handler, "exercise" is the
				// event's exercise and the shown one is ExerciseDetailViewPart.this.exercise.
				// Without an "exercise" property, the first entry of "exercises" is used.
				ILPExercise exercise = (ILPExercise) event.getProperty( "exercise" );
				if ( exercise == null ) {
					List<ILPExercise> list = (List<ILPExercise>) event.getProperty( "exercises" );
					if ( list != null && list.size() > 0 ) {
						exercise = list.get(0);
					}
				}
				// An event is handled only when it names the controller's current exercise or the
				// registry's perspective is this part's perspective.
				if ( ( exercise != null && exercise.equals( ExerciseDetailViewPart.this.getExerciseController().getExercise() ) ) 
						|| perspectiveId.equals( ILPViewRegistry.getInstance().getPerspectiveId() ) ) {
					
					// Keyboard commands return before the course check.
					if ( event.getTopic().equals( "keyboardCommand" ) ) {
						String keyboardCommand = (String) event.getProperty( "command" );
						handleKeyboardCommand( keyboardCommand );
						return;
					}					
	
					// Course id and reference come from the event, or else from the event's issue
					// or exercise. If neither exists, postCourseId stays null,
					// courseId.equals(null) is false, and the event is dropped.
					ILPIssueDef issue = (ILPIssueDef) event.getProperty( "issue" );
					if ( issue == null && exercise != null ) {
						issue = exercise.getIssue();
					}
					String postCourseId = (String) event.getProperty( "courseId" );
					String postCourseReference = (String) event.getProperty( "courseReference" );
					if ( postCourseId == null && issue != null ) {
						postCourseId = issue.getCourse().getCourseId();
					}
					if ( postCourseReference == null && issue != null ) {
						postCourseReference = issue.getCourse().getReference();
					}
					if ( !courseId.equals( postCourseId ) || !courseReference.equals( postCourseReference ) ) {
						return;
					}
					// Shows the dialogs hidden at tabDeactivating and refreshes the controller's
					// view.
					if ( "tabActivated".equals( event.getTopic() ) ) {
						showDialogs();
						exerciseController.refreshView();
						return;
					}	
					if ( event.getTopic().equals( "tabDeactivating" ) ) {
						closeDialogs();
						return;
					}
					if ( event.getTopic().equals( "reloadExercise" ) ) {
						Boolean externWindow = (Boolean) event.getProperty( "externalWindow" );
						updateViewState( externWindow );
						return;
					}
					if ( event.getTopic().equals( "reloadCurrentExercise" ) ) {
						Boolean externWindow = (Boolean) event.getProperty( "externalWindow" );
						updateViewState( externWindow );
						return;
					}
					if ( event.getTopic().equals( "loadExerciseAndSynchToc" ) ) {
						openExercise( exercise );
						return;
					}
					// Calls appendMathJax3 with null on the controller before reloading.
					if ( event.getTopic().equals( "resetCurrentExercise" ) ) {
						Boolean externWindow = (Boolean) event.getProperty( "externalWindow" );
						getExerciseController().appendMathJax3( null );
						updateViewState( externWindow );
						return;
					}
					if ( event.getTopic().equals( "storeCurrentExercise" ) && ExerciseDetailViewPart.this.exercise != null ) {
						if ( !isRestoring() ) {
							exerciseController.storeCurrentExercise( false );
						}
						return;
					}
					if ( event.getTopic().equals( "printCurrentExercise" ) ) {
						exerciseController.printView();
						return;
					}
					// Clears only when the event's issue equals the current one, then drops the
					// exercise and replaces the page.
					if ( event.getTopic().equals( "clearDetailView" ) && issue != null && currentIssue() != null
							&& issue.equals( currentIssue() ) ) {
						ExerciseDetailViewPart.this.exercise = null;
						loadBlankPage().loadHtml("");
						return;
					}
					// Switches the part into the filter view, applying the search word when one is
					// given.
					if ( event.getTopic().equals( "showExerciseFilter" ) ) {
						String searchWord = (String) event.getProperty( "searchWord" );
						openImageUrl( searchWord );
						return;
					}									
					if ( event.getTopic().equals( "exerciseShareAllAnswers" ) ) {
						ExerciseGroup groupType = (ExerciseGroup) event.getProperty( "exerciseGroup" );
						// Unboxes "onlyEmpty" directly, so the property must be present on this
						// topic.
						boolean selectedExercisesOnly = (Boolean) event.getProperty( "onlyEmpty" );
						exerciseController.copySolutions( issue, groupType, selectedExercisesOnly );
						return;
					}
					if ( event.getTopic().equals( "showExerciseStatistics" ) ) {
						showStatistics();
						return;
					}
					// Applies the group to the search filter after a 400 ms delay through the
					// mediator; the property is read inside the delayed runnable from the final
					// event.
					if ( event.getTopic().equals( "exerciseGroupChanged" ) ) {
						ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay( new Runnable() {
							@Override
							public void run() {
								ExerciseGroup groupType = (ExerciseGroup) event.getProperty( "exerciseGroup" );
								filterHelper.getSearchFilter().setExerciseGroup( groupType );
							};
						}, 400 );
						return;
					}
					// Stores answers unless in the filter view, then resets the filter to an empty
					// SearchResultIndex.
					if ( event.getTopic().equals( "exerciseFilterReset" ) ) {
						if ( !isRestoring() ) {
							exerciseController.storeCurrentExercise( false );
						}
						filterHelper.setSearchCriteria( new SearchResultIndex() );
						return;
					}
					if ( event.getTopic().equals( "issueChanged" ) ) {
						filterHelper.setSearchCriteria( new SearchResultIndex() );
						return;
					}
					
					// all posts below need an exercise
					if ( exercise == null ) {
						// An event without an exercise that reaches here resets the part to the
						// no-exercises page with no exercise in the controller.
						clearSelection();
						ExerciseDetailViewPart.this.exercise = null;
						exerciseController.setup( loadBlankPage(), null, solutionMode, ExerciseDetailViewPart.this );
						exerciseController.showNoExercises();
						return;
					}
					
					if ( event.getTopic().equals( "exerciseChanged" ) ) {
						// Leaving CORRECTED mode for USER also passes disableAnswers=true to
						// showExercise, so the previous exercise, last shown corrected, is not
						// stored as the user's answers.
						boolean correctionDisabled = false;
						if ( solutionMode == AnswerMode.EXERCISE_ANSWER_CORRECTED && correctionItem != null && 
								ILPBookHelper.hasFeatureAccess_forExercise( FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE, ExerciseDetailViewPart.this.exercise ) ) {
							correctionDisabled = true;
							solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
							updateCorrectionIcon();
						}
						
						// Search item, anchor, scroll position and target href are handed to the
						// controller before showExercise, which is when the load uses them.
						SearchResult searchItem = (SearchResult) event.getProperty( "searchItem" );
						String anchor = (String) event.getProperty( "anchor" );
						Integer scrollPositionY = (Integer) event.getProperty( "scrollPosition" );
						String targetHref = (String) event.getProperty( "href" );
						
						exerciseController.setSearchResult( searchItem ); 
						exerciseController.setAnchor( anchor );
						exerciseController.setSavedPosition( scrollPositionY );
						exerciseController.setTargetHref( targetHref );
						// A missing "force" property means false; true reloads even when the same
						// exercise is already shown.
						boolean forced = false;
						if ( event.getProperty( "force" ) != null ) {
							forced = (Boolean) event.getProperty( "force" );
						}
						showExercise( exercise, correctionDisabled, forced );
						ILPSharingTransaction transaction = (ILPSharingTransaction) event.getProperty( "transaction" );
						// A sharing transaction turns solution mode on, unless it is already on,
						// in which case the view is only refreshed. showSolution may also store
						// the exercise if mode was NONE.
						if ( transaction != null ) {
							exerciseController.setSharingTransaction( transaction );
							if ( solutionMode != AnswerMode.EXERCISE_ANSWER_SOLUTION ) {
								showSolution();
							}
							else {
								updateViewState( false );
							}
						}
						return;
					}
					if ( issue != null && ExerciseDetailViewPart.this.exercise != null ) {
						if ( !courseId.equals( exercise.getIssue().getCourse().getCourseId() ) ||
								!courseReference.equals( exercise.getIssue().getCourse().getReference() ) ) {
							return;
						}
					}
				}
			}
		};
		// Without a broker, only a warning is logged and the part receives no events.
		if ( eventBroker != null ) {
			eventBroker.subscribe( "exerciseChanged", handler ); 
			eventBroker.subscribe( "loadExerciseAndSynchToc", handler );
			eventBroker.subscribe( "reloadExercise", handler );
			eventBroker.subscribe( "tabActivated", handler );
			eventBroker.subscribe( "tabDeactivating", handler );
			eventBroker.subscribe( "clearDetailView", handler );
			eventBroker.subscribe( "storeCurrentExercise", handler );
			eventBroker.subscribe( "printCurrentExercise", handler );
			eventBroker.subscribe( "showExerciseFilter", handler );
			eventBroker.subscribe( "exerciseGroupChanged", handler );
			eventBroker.subscribe( "exerciseFilterReset", handler );
			eventBroker.subscribe( "exerciseShareAllAnswers", handler );
			eventBroker.subscribe( "reloadCurrentExercise", handler );
			eventBroker.subscribe( "resetCurrentExercise", handler );
			eventBroker.subscribe( "showExerciseStatistics", handler );
			eventBroker.subscribe( "issueChanged", handler );
			eventBroker.subscribe( "keyboardCommand", handler );
		}
		else {
			logger.warn( "Event broker null. Could not subscribe to events. Maybe a dangling object." );
		}
	}
	
	/**
	 * Enters the filter view. It stores answers if not already there, detaches the controller's
	 * exercise and sets restoring, so handleNavigation and refreshView route to filterHelper. The
	 * search text and query are applied only for a non-null word.
	 */
	private void openImageUrl( String searchWord ) {
		clearSelection();
		disableToolItems();
		if ( !isRestoring() ) {
			exerciseController.storeCurrentExercise( false );
		}
		exerciseController.setExercise( null );

		setRestoring( true );
		filterHelper.setWebView( loadBlankPage() );
		if ( searchWord != null ) {
			filterHelper.setSearchText( searchWord );
		}				
		filterHelper.setIssue( currentIssue() );
		if ( searchWord != null ) {
			filterHelper.applyQuery( searchWord );
		}				
	}


	/**
	 * Shows the exercise, posts issueChanged and synchToc for it, and marks the registry inactive
	 * through focus; the exercise must be non-null because postIssueChanged dereferences it.
	 */
	public void openExercise( ILPExercise exercise ) {
		showExercise( exercise, false, false );
		postIssueChanged( exercise );
		focus();
	}
	

	/**
	 * Returns early while the HTTP server is not started or the exercise is null.
	 */
	private void showExercise( ILPExercise theExercise, boolean disableAnswers, boolean forced ) {
		if ( !RCPAppInitializer.instance().isHttpServerStarted() ) return;
		if ( theExercise == null ) return;
		if ( !theExercise.getIssue().getCourse().getCourseId().equals( courseId ) &&
				theExercise.getIssue().getCourse().getReference().equals( courseReference ) ) {
			logger.warn("Got an exercise not belonging to this view. Ignoring");
			return;
		}
		
		// Outside the filter view, the same exercise without force only makes the controller reuse
		// its current page.
		if ( !isRestoring() && theExercise.equals( exercise ) && !forced ) {
			// skip reloading the same exercise
			exerciseController.reuseCurrentExercise();
			return;
		}

		if ( isRestoring() && theExercise.equals( exercise ) ) {
			
		}
		// The previous exercise is stored only in USER mode and not in the filter view; its TOC
		// entry is refreshed either way.
		if ( !isRestoring() ) {
			ILPExercise lastExercise = exercise;
			if ( solutionMode == AnswerMode.EXERCISE_ANSWER_USER && !disableAnswers ) {
				exerciseController.storeExercise( lastExercise, true );
			}
			postRefreshExerciseInTOC( lastExercise );
		}
		setRestoring( false );
		
		if ( exercise != null ) {
			boolean sameIssue = exercise.equals( theExercise );
		}
		exercise = theExercise;

		exerciseController.setup( loadBlankPage(), exercise, solutionMode, this );
		updateToolbarState();
		
		// Set up a second time because updateToolbarState may have reset solutionMode to USER, and
		// setup hands over the mode as it is at that moment.
		exerciseController.setup( loadBlankPage(), exercise, solutionMode, this );
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue( exercise.getIssue() );
		// Marker editing is off while a separate exercise window shows the same exercise.
		exerciseController.setMarkersDisabled( ILPViewRegistry.getInstance().hasExerciseView( exercise ) );
		exerciseController.loadExercise( theExercise );
	}
	
	/**
	 * Leaves the filter view and reloads the current exercise. The toolbar is updated before setup
	 * so the controller gets the possibly reset mode. An explicit externWindow value wins; when it
	 * is null, markers are disabled only if an exercise window exists, e.g. null plus an open
	 * window gives true.
	 */
	private void updateViewState( Boolean externWindow ) {
		setRestoring( false );
		clearSelection();
		updateToolbarState();
		exerciseController.setup( loadBlankPage(), exercise, solutionMode, this );
		if ( externWindow != null ) {
			exerciseController.setMarkersDisabled( externWindow.booleanValue() );
		}
		else if ( ILPViewRegistry.getInstance().hasExerciseView( exercise ) ) {
			exerciseController.setMarkersDisabled( true );
		}
		else {
			exerciseController.setMarkersDisabled( false );
		}
		exerciseController.loadExercise( exercise );
	}

	/**
	 * Does nothing for null; posts the exercise and its issue so the TOC can redraw that entry.
	 */
	private void postRefreshExerciseInTOC( ILPExercise exercise ) {
		if ( exercise == null ) return;
		Map<String,Object> map = new HashMap<String, Object>();
		map.put( "exercise", exercise );
		map.put( "issue", exercise.getIssue() );
		eventBroker.post( "refreshExerciseInTOC", map );
	}

	

	/**
	 * Posts the same map to issueChanged and synchToc; the exercise must be non-null.
	 */
	public void postIssueChanged( ILPExercise exercise ) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put( "exercise", exercise );
		map.put( "issue", exercise.getIssue() );
		eventBroker.post( "issueChanged", map );
		eventBroker.post( "synchToc", map );
	}


	/**
	 * Disables the base items and then the exercise items, then forces a toolbar repaint.
	 */
	@Override
	protected void disableToolItems() {
		super.disableToolItems();
		setHintEnabled( false );
		setAnswerPopupEnabled( false );
		setSolutionEnabled( false );
		setCorrectionEnabled( false );
		setStatisticsEnabled( false );
		toolBar.update();
		toolBar.redraw();
	}


	/**
	 * With no exercise, every exercise item is disabled; marker and postit are touched only when
	 * the annotation flag is on. Otherwise all items are enabled first and then narrowed. When
	 * toggling answers is not allowed, the mode falls back to USER. The answer popup also needs
	 * popup support and at least one controller name, and correction needs feature or license
	 * permission.
	 */
	private void updateToolbarState() {
		
		if ( exercise == null ) {
			setHintEnabled( false );
			setAnswerPopupEnabled( false );
			if ( AppConfig.getInstance().getBoolean( "ILPView.show.exercises.annotation", false ) ) {
				setMarkerEnabled( false );
				setPostitEnabled( false );
			}
			setAssociateEnabled( false );
			setAppearanceEnabled( false );
			setSolutionEnabled( false );
			setCorrectionEnabled( false );
			return;
		}

		if ( AppConfig.getInstance().getBoolean( "ILPView.show.exercises.annotation", false ) ) {
			setMarkerEnabled( true );
			setPostitEnabled( true );
		}
		setAssociateEnabled( true );
		setAppearanceEnabled( true );
		setSolutionEnabled( true );
		setCorrectionEnabled( true );
		
		boolean allowToggleAnswers = ILPBookHelper.isAllowedToggleAnswersForExercise( exercise );

		if ( !allowToggleAnswers ) {
			solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
			if ( ILPBookHelper.hasFeatureAccess_forExercise( FeatureAccess.FEATURE_ACCESS_EXERCISE_PREVENT_ANSWER_TOGGLE_BEFORE_COMPLETED, exercise ) ) {
				if ( !toggleNoticeShown ) {
					AppConfig.getInstance().getViewHelper().displayNoticeCode( "message.prevent.answer.toggle.info" );
					toggleNoticeShown = true;
				}
			}
		}

		// Enabling checks the text for the current mode, while the tooltip follows showHint's
		// choice between hint and explanation.
		boolean showHint = ( solutionMode == AnswerMode.EXERCISE_ANSWER_USER ) ? StringUtils.isNotBlank( exercise.getHintText() ) : StringUtils.isNotBlank( exercise.getExplanationText() );
		setHintEnabled( showHint );
		showHint = ( solutionMode == AnswerMode.EXERCISE_ANSWER_USER ) || StringUtils.isBlank( exercise.getExplanationText() );
		hintItem.setToolTipText( showHint ? LocalizedStrings.localize("label.tooltip.showHint") : LocalizedStrings.localize("label.tooltip.explanation") );
		
		if ( answerItem != null ) {
			if( ILPBookHelper.hasFeatureAccess_forExercise( FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_POPUP, exercise ) && exercise.isAnswerPopupSupported() ) {
				// When the popup cannot be used, the mode also falls back to USER.
				if ( allowToggleAnswers && exerciseController.getControllerName().size() > 0 ) {
					setAnswerPopupEnabled( true );
				}
				else {
					setAnswerPopupEnabled( false );
					solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
				}
			}				
			else {
				setAnswerPopupEnabled( false );
			}
		}
		
		if ( solutionItem != null ) {
			boolean enabled = false;
			// With feature or license permission, the solution toggle follows allowToggleAnswers;
			// without it, shared answers alone enable the toggle.
			if ( ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution( exercise ) ) {
				enabled = allowToggleAnswers;
			}
			else if ( exercise.hasSharedAnswers() ) {
				enabled = true;
			}				
			if ( enabled ) {
				setSolutionEnabled( true );
			}
			else {
				setSolutionEnabled( false );
				if ( solutionMode == AnswerMode.EXERCISE_ANSWER_SOLUTION ) {
					solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
				}
			}
		}
		if ( correctionItem != null ) {
			if ( ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection( exercise ) ) {
				if ( allowToggleAnswers ) {
					setCorrectionEnabled( true );
				}
				else {
					// A mode whose toggle just became disabled falls back to USER, so the page
					// never stays in a mode the user cannot leave.
					setCorrectionEnabled( false );
					if ( solutionMode == AnswerMode.EXERCISE_ANSWER_CORRECTED ) {
						solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
					}
				}
			}
			else {
				setCorrectionEnabled( false );
				if ( solutionMode == AnswerMode.EXERCISE_ANSWER_CORRECTED ) {
					solutionMode = AnswerMode.EXERCISE_ANSWER_USER;
				}
			}
		}
		
		setStatisticsEnabled( true );
		
		if ( bookmarkItem != null ) {
			bookmarkItem.setEnabled( true );
		}
		if ( silentItem != null ) {
			silentItem.setEnabled( true );
		}
		
		toolBar.update();
		toolBar.redraw();
	}


	private void setStatisticsEnabled( boolean enabled ) {
		if ( statisticsItem != null ) {
			statisticsItem.setEnabled( enabled );
			if ( enabled ) {
				statisticsItem.setToolTipText( LocalizedStrings.localize("label.tooltip.showStatistics") );
			} else {
				statisticsItem.setToolTipText( "" );				
			}
		}
	}


	/**
	 * Also refreshes the icon, since callers may have changed solutionMode just before.
	 */
	private void setCorrectionEnabled( boolean enabled ) {
		if ( correctionItem != null ) {
			correctionItem.setEnabled( enabled );
			updateCorrectionIcon();
			if ( enabled ) {
				correctionItem.setToolTipText( LocalizedStrings.localize("label.tooltip.showCorrection") );
			} else {
				correctionItem.setToolTipText( "" );				
			}
		}
	}

	
	private void setSolutionEnabled( boolean enabled ) {
		if ( solutionItem != null ) {
			solutionItem.setEnabled( enabled );
			updateSolutionIcon();
			if ( enabled ) {
				solutionItem.setToolTipText( LocalizedStrings.localize("label.tooltip.showSolution") );
			} else {
				solutionItem.setToolTipText( "" );				
			}
		}
	}


	private void setAnswerPopupEnabled( boolean enabled ) {
		if ( answerItem != null ) {
			answerItem.setEnabled( enabled );
			if ( enabled ) {
				answerItem.setToolTipText( LocalizedStrings.localize("label.tooltip.answerPopup") );
			} else {
				answerItem.setToolTipText( "" );				
			}
		} 
	}


	/**
	 * Clears the tooltip in both states; updateToolbarState sets the hint tooltip right after
	 * enabling.
	 */
	private void setHintEnabled( boolean enabled ) {
		if ( hintItem != null ) {
			hintItem.setEnabled( enabled );
			if ( enabled ) {
				hintItem.setToolTipText( "" );				
			} else {
				hintItem.setToolTipText( "" );				
			}
		}
	}

	
	public ILPExercise getExercise(){
		return exercise;
	}

	/**
	 * Binds the controller to the part's current exercise and mode.
	 */
	@Override
	protected void initViewModel() {
		getExerciseController().setup( loadBlankPage(), exercise, solutionMode, this );
	}
	
	/**
	 * Stores answers before detaching the exercise; in the reverse order there would be nothing to
	 * store.
	 */
	@Override
	protected void disposeViewModel() {
		getExerciseController().storeCurrentExercise( false );
		getExerciseController().setExercise( null );
	}
	
	/**
	 * Saves the typed answers before the base class inserts the picked file into the text area.
	 */
	@Override
    public void pickFileAndInsert( AbstractBookDetailViewController detailView, String textAreaId ) {
		exerciseController.storeExercise( exercise, false );
		super.pickFileAndInsert( detailView, textAreaId );
	}
	
	/**
	 * Appends course id and reference so log lines tell the parts of different courses apart.
	 */
	@Override
	public String toString(){
		return super.toString()+"("+courseId+"_"+courseReference+")";
	}

	/**
	 * Unlike postRefreshExerciseInTOC, it sends no issue and does no null check.
	 */
	private void postRefreshToc( ILPExercise exercise ) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put( "exercise", exercise );
		eventBroker.post( "refreshExerciseInTOC", map );
	}
	
	public void showTopicContent( ILPTopic topic ) { 
		// Opens the topic in a modal TopicDialog over this part's shell.
		TopicDialog dialog = new TopicDialog( getShell(), topic.getTitle(), topic, true );
		dialog.setModal( true );
		dialog.open();
	}	
	
	/**
	 * Marks the view registry inactive whenever this part takes focus.
	 */
	@Focus
	public void focus(){
		ILPViewRegistry.getInstance().setActive( false );
	}

	/**
	 * Keeps a dialog opened from this view, so it is hidden with the tab and shown again with it
	 * (closeDialogs / showDialogs); a disposed dialog drops out.
	 */
	private void registerDialog( final Shell shell ) {
		dialogs.add( shell );
		// The dispose listener keeps dialogs free of dead shells.
		shell.addListener( SWT.Dispose, new Listener() {
			public void handleEvent( Event event ) {
				dialogs.remove( shell );
			}
		} );
	}

	private void showDialogs() {
		// Iterates over a copy, so a dispose listener that removes a shell during the loop cannot
		// disturb the iteration.
		for ( Shell shell : new ArrayList<Shell>( dialogs ) ) {
			if ( !shell.isDisposed() ) {
				shell.setVisible( true );
			}
		}
	}

	/**
	 * Besides closing dialogs (the registered ones are hidden until the tab is shown again), stores
	 * the current answers unless the filter view is shown.
	 */
	@Override
	public void closeDialogs() {
		super.closeDialogs();
		for ( Shell shell : new ArrayList<Shell>( dialogs ) ) {
			if ( !shell.isDisposed() ) {
				shell.setVisible( false );
			}
		}
		if ( exercise != null ) {
			if ( !isRestoring() ) {
				exerciseController.storeCurrentExercise( false );
			}
		}
	}
	
	/**
	 * Acts only for "exercise": it stores answers, clears the exercise, disables the tools and
	 * shows the registry's current issue page.
	 */
	protected void resetDetailView( String viewType ) {
		if( !viewType.equals( "exercise" ) ) return;

		exerciseController.storeCurrentExercise( false );
		exercise = null;
		this.disableToolItems();
		getModel().loadIssueHtml( ILPBookRegistry.instance().getCurrentIssue() );
	}
	
	/**
	 * The dashboard is opened for the target "topic", which the e-book part shows; the exercise part
	 * keeps its exercise.
	 */
	@Override
	protected void navigateTo( String target ) {
		logger.debug( "Dashboard target not shown in the exercise view: " + target );
	}

	/**
	 * The base class handles the command first; the store command is ignored while in the filter
	 * view.
	 */
	@Override
	protected void handleKeyboardCommand( String command ) {
		super.handleKeyboardCommand( command );
		
		if ( command.equals( "keyboardCmdStoreCurrentExercise" ) ) {
			if ( !isRestoring() ) {
				exerciseController.storeCurrentExercise( false );
			}
		}
	}

	/**
	 * Same object as loadBlankPage returns.
	 */
	public CourseViewApi getWebView() {
		return loadBlankPage();		
	}

	/**
	 * May be null when no exercise is shown.
	 */
	@Override
	public Object getDetailModel() {
		return getExercise();
	}

}
