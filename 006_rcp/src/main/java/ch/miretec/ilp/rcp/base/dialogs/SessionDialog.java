/*
 * Shows a list of answers one at a time in the browser area of a BrowserDialog, with a slider to
 * step between them and a label giving the current position. AnswerPopupController holds the list
 * and renders the chosen answer. createDialogArea hands it a view built on webView after the base
 * class has run. The slider's index flows through selectIndex and selectAnswer to the controller,
 * and getHeightHint then updates the slider's visibility and the label. configureBrowser
 * intercepts browser navigation and lets the same controller decide it.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.viewcontroller.AnswerPopupController;

import java.net.MalformedURLException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.wb.swt.SWTResourceManager;

public class SessionDialog extends BrowserDialog {

	private static ILogger logger = ILPLogManager
			.getLogger(SessionDialog.class);

	/**
	 * Screen position set through setAnchorLocation or setLocation; null means the dialog is
	 * centred instead.
	 */
	private Point location;

	private Label partLabel;

	private Slider partSlider;

	private AnswerPopupController answers;

	public SessionDialog(final Shell shell, final List<ILPAnswer> answers) {
		super(shell, "");
		// The title is empty, and the shell can be closed and resized.
		setShellStyle(SWT.CLOSE | SWT.RESIZE);
		this.answers = new AnswerPopupController(answers);
		initDefaults();

	}

	/**
	 * Opens the dialog at the given screen position (e.g. next to the button that opened it)
	 * instead of centred.
	 */
	public void setAnchorLocation(Point location) {
		this.location = location;
	}

	private void initDefaults() {

	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		super.createDialogArea(parent);
		answers.setWebView(new CourseViewApiImpl(webView));
		// The first answer is shown as soon as the controller has its view; with no answers,
		// selectIndex returns without doing anything.
		selectIndex(0);
		Shell shell = parent.getShell();
		// An anchor location wins; otherwise a centred location is computed from the shell.
		if (location != null) {
			shell.setLocation(location);
		} else if (shell != null) {
			parent.setLocation(centeredLocation(shell));
		}

		return parent;
	}

	@Override
	protected void createButtonArea(final Composite parent) {

		// The slider exists only when there is at least one answer. getHeightHint returns early
		// for an empty list, so it uses the slider only when the slider exists.
		if (answers.getAnswers().size() > 0) {
			GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
					false);
			gridData.verticalIndent = 20;
			partSlider = new Slider(parent, SWT.HORIZONTAL);
			Rectangle rectCarre = parent.getClientArea();
			partSlider.setBounds(rectCarre.x, rectCarre.y, 50, 37);

			// SWT keeps the selection at or below maximum minus thumb, so with a thumb of 1 and
			// three answers the positions are 0, 1 and 2, matching the list indices.
			partSlider.setValues(0, 0, answers.getAnswers().size(), 1, 1, 1);
			partSlider.setLayoutData(gridData);

			partSlider.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					int index = partSlider.getSelection();
					selectIndex(index);
				}
			});
		}

		// The label is created for any answer count, because getHeightHint writes to it for every
		// non-empty list.
		partLabel = new Label(parent, SWT.HORIZONTAL);

		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gridData.verticalIndent = 20;
		gridData.horizontalIndent = 20;
		gridData.heightHint = 18;
		gridData.widthHint = 550;
		partLabel.setLayoutData(gridData);
		partLabel.setText("");
		partLabel
				.setFont(SWTResourceManager.getFont("Lucida Grande", 13, SWT.NORMAL));

	}

	/**
	 * Centres a rectangle of the shell's size on the shell's bounds, or on the display client area
	 * when the bounds are null, by subtracting half the shell size from the centre point.
	 */
	private Point centeredLocation(final Shell shell) {
		Rectangle parent = shell.getBounds();
		if (parent == null) {
			parent = shell.getDisplay().getClientArea();
		}
		Point shellSize = shell.getSize();

		Point parentCenter = new Point(parent.width / 2 + parent.x,
				parent.height / 2 + parent.y);
		return new Point(parentCenter.x - shellSize.x / 2, parentCenter.y
				- shellSize.y / 2);
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {

	}

	private void selectAnswer(final ILPAnswer answer) {
		answers.showAnswer(answer);
		getHeightHint();
	}

	private void selectIndex(final int index) {
		// A null list or an index past the end returns silently; for an empty list, index 0 shows
		// nothing.
		if (answers.getAnswers() == null || index >= answers.getAnswers().size()) {
			return;
		}
		ILPAnswer answer = answers.getAnswers().get(index);
		selectAnswer(answer);
	}

	@Override
	protected void configureBrowser(final BrowserFacade browserFacade) {
		browserFacade.addLocationListener(new LocationListener() {

			// Decides whether the browser may navigate. about: and internal text URLs are left to
			// the default, data:text is allowed, and everything else is handed to the answers'
			// controller, whose result sets event.doit.
			public void changing(final LocationEvent event) {
				try {
					boolean result = true;
					String url = event.location;

					if (url != null && url.startsWith("about:")) {
						return;
					}

					if (url.startsWith("data:text")) {
						event.doit = true;
						return;
					}

					if (AppDirectories.normalizeUrl(url).startsWith("http://__text__")) {
						return;
					}

					Request request = new Request(url);
					WebHelper.UIWebViewNavigationType navigationType = webView
							.decideNavigationPolicy(request);
					result = answers.handleNavigation(request, navigationType);
					event.doit = result;

				} catch (MalformedURLException e) {
					logger.error("Invalid URL to change location", e);
				} catch (Exception e) {
					logger.error("Could not retrieve resource", e);
				}
			}

			public void changed(final LocationEvent event) {
			}
		});
	}

	/**
	 * With three answers and the slider at 1, the localized format receives 2 and 3. A single
	 * answer hides the slider and clears the label.
	 */
	private void getHeightHint() {
		if (answers.getAnswers() == null || answers.getAnswers().size() == 0) {
			return;
		}
		if (answers.getAnswers().size() > 1) {
			partSlider.setVisible(true);
			int answerFlatIndex = partSlider.getSelection() + 1;
			partLabel.setText(String.format(LocalizedStrings.localize("label.question.part"), answerFlatIndex,
					answers.getAnswers().size()));
		} else {
			partSlider.setVisible(false);
			partLabel.setText("");
		}

	}

	@Override
	protected void onContentLoaded(final WebView view) {

	}

	@Override
	protected void onResize(final Event event) {

	}

	/**
	 * Has the same effect as setAnchorLocation.
	 */
	public void setLocation(final Point location) {
		this.location = location;

	}

	@Override
	protected WebView createWebView() {
		// Wraps the browser field in a BrowserAdapter inside a ContentLoader.
		return new ContentLoader(new BrowserAdapter(browser));
	}
}
