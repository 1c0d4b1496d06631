/*
 * Shows a small non-resizable dialog whose decrease, increase and reset buttons and slider change
 * the text scale of a WebView, either as a per-course zoom (issue-scoped) or as a global font
 * size. Each button reads the current value from ViewerSettings and computes a new float scale. It
 * passes that scale to ViewerSettings with the issue and the view, then moves the slider to match.
 * The slider works the other way round, turning its integer position back into a float scale.
 * createDialogArea must resolve the issue and the zoom bounds before the controls are built, and
 * close runs the optional closeAction before the dialog goes away.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.operation.RunnableTask;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPSWTHelper;
import ch.miretec.ilp.view.Dimensions;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.wb.swt.SWTResourceManager;

public class AppearanceDialog extends Dialog {

	private static ILogger logger = ILPLogManager
			.getLogger(AppearanceDialog.class);

	/**
	 * View that the scale changes are applied to; an issue-scoped reset also builds its Dimensions
	 * from it.
	 */
	private WebView context;

	private ILPIssueDef issue;

	/**
	 * Decides for every control whether it changes the stored per-course zoom (true) or the global
	 * font size (false).
	 */
	private boolean issueScoped;

	private Slider fontSlider;

	/**
	 * Optional task run by close; when null, close only records the event and closes.
	 */
	private RunnableTask closeAction;
	/**
	 * Per-course zoom bounds read in createDialogArea; they stay 0 until then and feed both the
	 * slider range and the issue-scoped step size.
	 */
	private float minScale;
	private float maxScale;

	/**
	 * Factor between float scales and integer slider positions, keeping four decimal places: a
	 * scale of 1.25 is position 12500, and position 12500 is 1.25 again.
	 */
	private static final int SCALE_STEPS = 10000;

	public AppearanceDialog(final Shell parent, final WebView context,
			final ILPIssueDef issue, final boolean isScoped) {
		super(parent);

		// The event is recorded before a null issue is replaced from the registry, so its text can
		// show a null issue.
		AnalyticsService.getInstance().trackEvent("DetailAction", "AppearanceSettingsDialogue OPEN: "+issue);

		// Only a close trim is requested, so the user cannot resize the dialog.
		setShellStyle(SWT.CLOSE);
		this.context = context;
		this.issue = issue;
		setIssueScoped(isScoped);
		setAppIcon();
	}

	private void setAppIcon() {
		Image image = (Image) AppConfig.getInstance().loadImage(
				"icons/app/appIcon.png").getPlatformImage();
		// setDefaultImage is static in JFace Window, so this icon becomes the default for windows
		// created afterwards, not only for this dialog.
		setDefaultImage(image);
	}

	@Override
	public void create() {
		super.create();
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		// The decrease and increase buttons span two columns each and reset spans one, matching
		// the first argument 5; the slider composite spans all five and so sits on a row of its
		// own.
		parent.setLayout(RCPSWTHelper.instance()
				.getDefaultDialogGridLayout(5, 25, true));
		parent.setLayoutData(RCPSWTHelper.instance().getDefaultDialogGridData(
				100, 0));

		RCPSWTHelper.instance().setDefaultBackgroundTo(parent);

		// The steps below call issue.getCourse(), so the zoom bounds and every button handler
		// depend on this fallback to the registry's current issue.
		if (issue == null) {
			logger.info("No current issue in appearanceDialog, getting from registry");
			issue = ILPBookRegistry.instance().getCurrentIssue();
		}
		
		// The bounds must be read before addFontSlider runs, because the slider range and the
		// issue-scoped step come from them.
		minScale = ViewerSettings.getInstance().minZoom(issue.getCourse());
		maxScale = ViewerSettings.getInstance().maxZoom(issue.getCourse());
		addDecreaseButton(parent);
		addIncreaseButton(parent);
		addResetButton(parent);
		addFontSlider(parent);

		// The dialog opens to the right of the active shell and 70 pixels below its top: an active
		// shell at x 100 with width 800 puts the dialog at x 900. pack runs first so that the
		// width and height passed to setBounds are the packed size.
		Rectangle parentBounds = Display.getCurrent().getActiveShell()
				.getBounds();
		parent.getShell().pack();
		parent.getShell().setBounds(
				parentBounds.x + parentBounds.width,
				parentBounds.y + 70,
				parent.getShell().getBounds().width,
				parent.getShell().getBounds().height);
		return parent;
	}

	private void addDecreaseButton(final Composite top) {
		Button button = new Button(top, SWT.FLAT);
		Image image = (Image) AppConfig.getInstance().loadImage(
				"icons/popups/font_size_small.png").getPlatformImage();
		button.setImage(image);
		button.setLayoutData(RCPSWTHelper.instance()
				.getFullFillGridDataOverWithMinHeight(2, 40));
		button.setBackground(SWTResourceManager.getColor(37));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				ViewerSettings appConfig = ViewerSettings.getInstance();

				AnalyticsService.getInstance().trackEvent("DetailAction", "AppearanceSettingsDialogue DECREASE. ");
				// Issue scope steps down from the course's stored zoom by the step
				// computeZoomRatio derives from the course bounds. Global scope steps down from
				// the global font size by the fixed zoomStep. No bound is checked here before the
				// value is applied.
				if (isIssueScoped()) {
					float currentIssueScale = ViewerSettings.getInstance().getStoredZoom(issue
							.getCourse());
					setIssueScale(currentIssueScale
							- ViewerSettings.getInstance().computeZoomRatio(minScale, maxScale));
				} else {
					float currentGlobalScale = ViewerSettings.getInstance().getFontSize();
					setGlobalScale(currentGlobalScale - ViewerSettings.zoomStep);
				}

			}
		});
	}

	private void addIncreaseButton(final Composite comp) {

		Button fontButton = new Button(comp, SWT.FLAT);
		Image image = (Image) AppConfig.getInstance().loadImage(
				"icons/popups/font_size_big.png").getPlatformImage();
		fontButton.setImage(image);
		fontButton.setLayoutData(RCPSWTHelper.instance()
				.getFullFillGridDataOverWithMinHeight(2, 40));
		fontButton.setBackground(SWTResourceManager.getColor(37));

		fontButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				ViewerSettings appConfig = ViewerSettings.getInstance();

				AnalyticsService.getInstance().trackEvent("DetailAction", "AppearanceSettingsDialogue INCREASE. ");
				// Same as the decrease handler, with the step added instead of subtracted.
				if (isIssueScoped()) {
					float currentIssueScale = ViewerSettings.getInstance().getStoredZoom(issue
							.getCourse());
					setIssueScale(currentIssueScale
							+ ViewerSettings.getInstance().computeZoomRatio(minScale, maxScale));
				} else {
					float currentGlobalScale = ViewerSettings.getInstance().getFontSize();
					setGlobalScale(currentGlobalScale + ViewerSettings.zoomStep);
				}

			}
		});
	}

	private void addResetButton(final Composite comp) {
		Button resetButton = new Button(comp, SWT.FLAT);
		Image image = (Image) AppConfig.getInstance().loadImage(
				"icons/popups/font_size_reset.png").getPlatformImage();
		resetButton.setImage(image);

		resetButton.setLayoutData(RCPSWTHelper.instance()
				.getFullFillGridDataOverWithMinHeight(1, 40));
		resetButton.setBackground(SWTResourceManager.getColor(37));

		resetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				ViewerSettings appConfig = ViewerSettings.getInstance();

				AnalyticsService.getInstance().trackEvent("DetailAction", "AppearanceSettingsDialogue RESET");
				
				// Issue scope takes the scale ViewerSettings.resetScale computes from the course
				// and the view's Dimensions; global scope takes the course property webFontScale,
				// with 1.0 as the default value.
				if (isIssueScoped()) {
					Dimensions source = new Dimensions(context);
					float currentIssueScale = appConfig.resetScale(issue
							.getCourse(), source);

					setIssueScale(currentIssueScale);
				} else {					
					float currentGlobalScale = issue.getCourse().propertyFloatWithName_defaultValue("webFontScale", 1.0F);
					setGlobalScale(currentGlobalScale);
				}
			}
		});
	}

	private void addFontSlider(final Composite parent) {
		Composite sliderComposite = new Composite(parent, SWT.NULL);
		sliderComposite.setLayoutData(RCPSWTHelper.instance()
				.getFullFillGridDataOver(5));
		sliderComposite.setLayout(RCPSWTHelper.instance()
				.getZeroMarginGridLayoutWith(1));
		RCPSWTHelper.instance().setDefaultBackgroundTo(sliderComposite);

		// The slider sits alone in a one-column, zero-margin composite spanning the full row, with
		// the label below it.
		fontSlider = new Slider(sliderComposite, SWT.NULL);
		fontSlider.setLayoutData(RCPSWTHelper.instance()
				.getFullFillGridDataOver(1));

		// The slider starts at the current scale of the active scope. Its range is the course
		// bounds in issue scope, or ViewerSettings.MIN_SCALE to MAX_SCALE globally. The local
		// minScale and maxScale shadow the fields, while stepScale is computed from the fields in
		// both scopes.
		float currentScale = isIssueScoped() ? ViewerSettings.getInstance()
				.getStoredZoom(issue.getCourse()) : ViewerSettings.getInstance()
				.getFontSize();
		float minScale = isIssueScoped() ? this.minScale : ViewerSettings.MIN_SCALE;
		float maxScale = isIssueScoped() ? this.maxScale : ViewerSettings.MAX_SCALE;
		float stepScale = ViewerSettings.getInstance().computeZoomRatio(this.minScale, this.maxScale);
		float fontScaleStep = isIssueScoped() ? stepScale : ViewerSettings.zoomStep;
		// setValues takes selection, minimum, maximum, thumb, increment and page increment. With a
		// current scale of 1.25 and bounds 0.5 to 2.0, the slider holds 12500 within 5000 to
		// 20000; an arrow click moves it by the scaled step and a page click by 10 positions.
		fontSlider.setValues((int) ((currentScale) * SCALE_STEPS),
				(int) ((minScale) * SCALE_STEPS), (int) ((maxScale)
						* SCALE_STEPS), 5, (int) ((fontScaleStep) * SCALE_STEPS),
				10);

		fontSlider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				AnalyticsService.getInstance().trackEvent("DetailAction", "AppearanceSettingsDialogue SLIDER. ");
                
				// Dividing by SCALE_STEPS as a float restores the scale, so position 12500 gives
				// 1.25. The slider is not set here because the user has already moved it.
				float scale = fontSlider.getSelection() / (float) SCALE_STEPS;
				if (isIssueScoped()) {
					ViewerSettings.getInstance().adjustIssueZoom(scale, issue,
							context);
				} else {
					ViewerSettings.getInstance().setIssueFontSize(scale, issue,
							context);
				}
			}
		});

		Label lblRechts = new Label(sliderComposite, SWT.NONE);
		lblRechts.setLayoutData(RCPSWTHelper.instance()
				.getCenteredBeginningGridData());
		lblRechts.setText(LocalizedStrings.localize(
				"label.appearance.setup"));
		RCPSWTHelper.instance().setDefaultLableFontAttributes(lblRechts);
	}

	/**
	 * Applies the global font size, then moves the slider to match; the int cast truncates, so the
	 * position is the scale times SCALE_STEPS rounded toward zero.
	 */
	private void setGlobalScale(final float scale) {
		ViewerSettings.getInstance().setIssueFontSize(scale, issue, context);
		fontSlider.setSelection((int) (scale * SCALE_STEPS));
	}

	/**
	 * Issue-scoped counterpart of setGlobalScale, applying the per-course zoom before syncing the
	 * slider in the same way.
	 */
	private void setIssueScale(final float scale) {
		ViewerSettings.getInstance().adjustIssueZoom(scale, issue, context);
		fontSlider.setSelection((int) (scale * SCALE_STEPS));
	}

	public RunnableTask getCloseAction() {
		return closeAction;
	}

	public void setCloseAction(final RunnableTask closeAction) {
		this.closeAction = closeAction;
	}

	@Override
	public boolean close() {
		
		AnalyticsService.getInstance().trackEvent("DetailAction", "AppearanceSettingsDialogue CLOSE: "+issue);
		
		// closeAction runs before super.close, so it still sees the dialog's widgets before JFace
		// disposes the shell.
		if (closeAction != null) {
			closeAction.run();
		}

		return super.close();
	}

	public boolean isIssueScoped() {
		return issueScoped;
	}

	public void setIssueScoped(final boolean issueScoped) {
		this.issueScoped = issueScoped;
	}
}
