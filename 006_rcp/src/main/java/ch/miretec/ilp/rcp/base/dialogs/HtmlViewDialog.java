/*
 * Shows HTML in an embedded browser inside a dialog, either loaded from a URL held in text or set
 * from an HTML string, with an optional row of buttons to save, copy, confirm, cancel, open
 * settings or send support feedback. Flags, labels and content are set through setters before the
 * dialog area is built; createDialogArea then loads the URL if one is set, else the string.
 * configureBrowser installs a location listener that decides, for each navigation, whether the
 * page loads in place, opens in the system browser or goes to the book's URL handler. When a font
 * scale is set, setContent rewrites the HTML to carry a body font-size rule.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.view.WebViewUrlHandler;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.vc.WebViewController;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * The viewer dialog.<br>
 * <br>
 * Warning, this dialog reacts to the location listener, IT IS NOT SIMPLY A VIEWER!
 * 
 */
public class HtmlViewDialog extends AbstractWebDialog
{
	private final static ILogger logger = ILPLogManager.getLogger(HtmlViewDialog.class);
	/**
	 * Decides whether createButtonArea builds any buttons. It is taken from the constructors'
	 * modal argument, so a dialog built with modal false has no button row at all.
	 */
	private boolean showButtonBar;
	private boolean saveFileEnabled;
	private boolean copyEnabled = true;
	private boolean okEnabled = false;
	private boolean cancelEnabled = true;
	private boolean settingsEnabled = false;
	private boolean supportEnabled = false;
	/**
	 * The location listener reads these on each page change. externalBrowser is checked before
	 * internalNavigation, so when both are true only the system browser is used.
	 */
	private boolean externalBrowser = false;
	private boolean internalNavigation = false;
	private boolean nonBlocking = true;

	/**
	 * These are keys passed to LocalizedStrings.localize when the buttons are built, not display
	 * text, so the setters must run before the button area is created.
	 */
	private String okLabel = "label.ok";
	private String cancelLabel = "label.cancel";
	private String saveFileLabel = "label.save.file";
	private String copyLabel = "label.copy";
	
	/**
	 * The URL to load. When it is non-blank it wins over html in createDialogArea.
	 */
	private String text;
	
	/**
	 * The HTML that is shown, saved and copied. After setContent with a font scale it already
	 * contains the added style block.
	 */
	private String html;
	/**
	 * The suggested file name for the save dialog, derived from setContent's name argument.
	 */
	private String encodedUrl;

	
	private Group buttonGroup;
	/**
	 * The em factor for the body font. While it is null, setContent leaves the HTML untouched.
	 */
	private Float fontScale;
	

	public HtmlViewDialog(Shell parentShell, int widthHint, int heightHint, boolean saveFileEnabled, boolean modal)
	{
		super(parentShell, "", widthHint, heightHint);
		this.showButtonBar = modal;
		this.setSaveFileEnabled(saveFileEnabled);
		this.setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.BORDER);
	}
	
	
	
	/**
	 * isAlwaysOnTop adds APPLICATION_MODAL to the shell style, which blocks input to the
	 * application's other shells. It does not affect showButtonBar, which still follows modal.
	 */
	public HtmlViewDialog(Shell parentShell, boolean isAlwaysOnTop, int widthHint, int heightHint, boolean saveFileEnabled, boolean modal)
	{
		super(parentShell, "", widthHint, heightHint);
		this.showButtonBar = modal;
		this.setSaveFileEnabled(saveFileEnabled);
		if(isAlwaysOnTop)
			this.setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		else
			this.setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.BORDER);
	}
	
	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base builds the browser first; content can only be loaded into it afterwards.
		super.createDialogArea(parent);
		if (StringHelper.isNotBlank(text)) {
			getBrowser().setUrl(text);
		} else if (html!=null)
			getBrowser().setText(html);
		// nonBlocking defaults to true, so open() returns at once unless setNonBlocking(false) was
		// called. JFace's Window.open reads the flag after create(), so setting it during creation
		// still governs the current open.
		this.setBlockOnOpen(!nonBlocking);
		return parent;
	}


	@Override
	protected void createButtonArea(Composite parent) {
		// Without the button bar no group is created at all, so no empty frame appears.
		if (!showButtonBar) return;
		buttonGroup = new Group(parent, SWT.NONE);
		buttonGroup.setLayout(new RowLayout(SWT.HORIZONTAL));
		// Buttons appear left to right in the order of these checks: save, copy, OK, cancel,
		// settings, support.
		if (isSaveFileEnabled()) {
			Button btnOpenFile = new Button(buttonGroup, SWT.PUSH);
			btnOpenFile.setText(LocalizedStrings.localize(getSaveFileLabel()));
			btnOpenFile.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// A null name means the user cancelled the file dialog, and nothing is
					// written. The file receives html as it is now, including any added font-scale
					// style.
					String filename = chooseSaveFile(encodedUrl);
					if (filename!=null) {
						try {
							FileHelper.writeFile(new File(filename), html);
						} catch (IOException e1) {
							logger.error("Could not store file: "+filename, e1);
							// The failure is logged with the file name and reported to the user by
							// message code; the dialog stays open.
							AppConfig.getInstance().getViewHelper().alertNoticeCode("message.store.error", new Object[0]);
						}
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
		if (isCopyEnabled()) {
			Button btnOpenFile = new Button(buttonGroup, SWT.PUSH);
			btnOpenFile.setText(LocalizedStrings.localize(getCopyLabel()));
			btnOpenFile.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The clipboard receives a plain-text rendering of html rather than the
					// markup.
					AppConfig.getInstance().getResourceHelper().copyToClipboard(HTMLUtils.prettyPrintHTMLToPlainText(html));
					AppConfig.getInstance().getViewHelper().displayNoticeCode("message.copied.to.clipboard", new Object[0]);
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
		if (okEnabled) {
			Button ok = new Button(buttonGroup, SWT.PUSH);
			ok.setText(LocalizedStrings.localize(getOkLabel()));
			// When the OK button exists it takes the initial keyboard focus.
			ok.setFocus();
			ok.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					HtmlViewDialog.this.close();
					HtmlViewDialog.this.setReturnCode(SWT.OK);
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
		if (cancelEnabled) {
			Button cancel = new Button(buttonGroup, SWT.PUSH);
			cancel.setText(LocalizedStrings.localize(getCancelLabel()));
			cancel.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					HtmlViewDialog.this.close();
					HtmlViewDialog.this.setReturnCode(SWT.CANCEL);
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
		if (settingsEnabled) {
			Button settings = new Button(buttonGroup, SWT.PUSH);
			settings.setText(LocalizedStrings.localize("label.settings"));
			settings.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Navigation is handed to the view mediator; this dialog is not closed by it.
					ILPViewRegistry.getInstance().getViewMediator().navigateToSettings();
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
		if (supportEnabled) {
			Button settings = new Button(buttonGroup, SWT.PUSH);
			settings.setText(LocalizedStrings.localize("label.support"));
			settings.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
	}
	

	/**
	 * Left empty so JFace adds none of its standard buttons; this dialog builds its own in
	 * createButtonArea.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}
	

	@Override
	protected void configureBrowser(BrowserFacade facade) {
		facade.addLocationListener(new LocationListener() {

			 @Override
			 public void changing(LocationEvent event) {
				 // about:blank is compared before normalizing and is always allowed to load.
				 if (event.location.equals("about:blank")) {
					 event.doit = true;
					 return;
				 }
				 final String location = AppDirectories.normalizeUrl(event.location);
				 if (location.startsWith("http://__text__")) return;
				 if (location.startsWith("data:")) return;
				 // The raw event.location, not the normalized one, goes to the desktop. If opening
				 // fails, doit is left as it was, so the page may load in place instead.
				 if (externalBrowser) {
					Desktop desktop = Desktop.getDesktop();
					try {
						desktop.browse(new URL(event.location).toURI());
						event.doit = false;
					} catch (Exception e) {
						 Helper.logActionText_withException("Could not open file externally: "+event.location, e);
					}
				} else if (internalNavigation) {
					// When handleIssueUrl returns true the handler has taken the link and the
					// browser is told not to load it. When it returns false the page loads in
					// place.
					WebViewUrlHandler controller = ILPViewRegistry.getInstance().getViewFactory().createNavigationHandler(null);
					Request request = null;
					try {
						// On a malformed URL the request stays null and is still passed to
						// handleIssueUrl.
						request = new Request(event.location);
					} catch (MalformedURLException e) {
						logger.error("Invalid URL to change location", e);
					}
					event.doit = !controller.handleIssueUrl(null, request, WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther, null);
				} else 
					event.doit = true;
			 }

			 @Override
			 public void changed(LocationEvent event) {
			 }
			});
		
	}

	/**
	 * Sets the HTML and the suggested save name, rewriting the markup first when a font scale is
	 * set. Before the browser exists the string is only stored, and createDialogArea loads it
	 * later unless a non-blank text URL takes precedence. setFontScale must come before this call,
	 * because the scale is applied only here.
	 */
	public void setContent(String content, String name) {
		this.html = content;
		this.encodedUrl = FileHelper.encodeURLString(name);
		if (fontScale!=null) {
			applyFontScale();
		}
		if (getBrowser()!=null)
			getBrowser().setText(html);
	}

		
	/**
	 * Inserts a style block before the first </head> that sets the body font size. It uses the
	 * body tag's own class, double or single quoted, and otherwise a class from AppConfig.
	 * Example: body class book with scale 1.25 gives the rule "body.book, body { font-size:
	 * 1.2500em;}" followed by "table, td, th {font-size:100%}", so table cells take exactly the
	 * body's scaled size.
	 */
	private void applyFontScale() {
		String bodyTag = StringHelper.firstMatchingString(html, "<body([^\\>]*)>");
		if (bodyTag == null) {
			// If no body tag is found, the empty string makes both class lookups miss, so the
			// configured class is used.
			bodyTag = "";
		}
		String bodyClass = "";
		String bodyClassPrefix = "";
		try {
			bodyClass = StringHelper.firstMatchingString(bodyTag, "class=\"([^\\\"]*)");
			if (bodyClass==null) {
				bodyClass = StringHelper.firstMatchingString(bodyTag, "class='([^\\']*)");
				if (bodyClass==null) {
					bodyClass = "";
				}
			}
			if (bodyClass.length() > 0) {
				bodyClassPrefix = String.format("body.%s,", bodyClass);
			} else {
				bodyClassPrefix = String.format("body.%s,", AppConfig.getInstance().getString("ILPView.ILPEBookDetailViewController.cssClassBody"));
			}
		} catch(Exception e) {
			// If any lookup throws, bodyClassPrefix keeps its empty start value and the rule
			// targets plain body only.
			logger.warn(String.format(Locale.ENGLISH, "Could not detect body class, using application default. %s", e));
		}
		// Locale.ENGLISH keeps the decimal point. Under a locale such as German, %.4f would print
		// 1,2500, which CSS does not accept.
		String replaceWith = String.format(Locale.ENGLISH, "font-size: %.4fem;", this.fontScale);
						
		// Only the first </head> is replaced, and the result overwrites html, so save and copy
		// also use the scaled markup.
		this.html = StringHelper.replaceFirstOccurrenceOfString_withString_inString("</head>", 
				String.format(Locale.ENGLISH, "\n<style type=\"text/css\">  %s body {      %s} table, td, th {font-size:100%%}</style></head>", bodyClassPrefix, replaceWith), html);
	}



	
	/**
	 * Opens a save dialog filtered to *.html with issueName prefilled, and returns the chosen path
	 * or null on cancel. The parent is the active shell of the current display; off the UI thread
	 * Display.getCurrent() is null and the parent stays null.
	 */
	private String chooseSaveFile(String issueName) {
		Shell parent=null;
		if (Display.getCurrent()!=null) parent = Display.getCurrent().getActiveShell();
		FileDialog fd = new FileDialog(parent, SWT.SAVE); 
	    fd.setText(LocalizedStrings.localize("title.save.file")); 
	    fd.setFilterExtensions(new String[] { "*.html" }); 
	  
	    fd.setFileName(issueName); 
	    return fd.open(); 
	}
	public boolean isSaveFileEnabled() {
		return saveFileEnabled;
	}
	public void setSaveFileEnabled(boolean saveFileEnabled) {
		this.saveFileEnabled = saveFileEnabled;
	}



	public boolean isCancelEnabled() {
		return cancelEnabled;
	}



	public void setCancelEnabled(boolean cancelEnabled) {
		this.cancelEnabled = cancelEnabled;
	}



	public boolean isCopyEnabled() {
		return copyEnabled;
	}



	public void setCopyEnabled(boolean copyEnabled) {
		this.copyEnabled = copyEnabled;
	}



	public boolean isNonBlocking() {
		return nonBlocking;
	}


	public void setNonBlocking(boolean nonBlocking) {
		this.nonBlocking = nonBlocking;
	}

	/**
	 * This is the base class's browser field. It may be null before the dialog area exists, which
	 * is why setContent checks for it.
	 */
	@Override
	public BrowserFacade getBrowser() {
		return browser;
	}



	public boolean isOkEnabled() {
		return okEnabled;
	}



	public void setOkEnabled(boolean okEnabled) {
		this.okEnabled = okEnabled;
	}



	public boolean isExternalBrowser() {
		return externalBrowser;
	}



	public void setExternalBrowser(boolean externalBrowser) {
		this.externalBrowser = externalBrowser;
	}



	public String getText() {
		return text;
	}



	public void setText(String text) {
		this.text = text;
	}



	public boolean isInternalNavigation() {
		return internalNavigation;
	}



	public void setInternalNavigation(boolean internalNavigation) {
		this.internalNavigation = internalNavigation;
	}



	/**
	 * The viewer's defaults are its field values; nothing is prepared before the dialog area.
	 */
	@Override
	protected void initDefaults() {
	}

	/**
	 * Not asked: configureBrowser installs this viewer's own location listener in place of the
	 * base one. Like that listener's last branch, any other page loads in place.
	 */
	@Override
	protected boolean shouldNavigate(WebView webView, Request urlRequest, WebHelper.UIWebViewNavigationType navigationType) {
		return true;
	}

	/**
	 * The viewer has no view controller of its own; internal links go to the book view controller.
	 */
	@Override
	protected WebViewController getView() {
		return null;
	}

	@Override
	protected void onContentLoaded(WebView browserContext) {
	}



	@Override
	protected void onResize(Event event) {
	}




	@Override
	protected WebView createWebView() {
		// Wraps the SWT browser in the ContentLoader that the base class's WebView contract
		// expects.
		return new ContentLoader(new BrowserAdapter(browser));
	}



	/**
	 * The value is stored only. It takes effect at the next setContent and does not change HTML
	 * that is already loaded.
	 */
	public void setFontScale(float i) {
		this.fontScale = i;
	}



	public String getOkLabel() {
		return okLabel;
	}



	public void setOkLabel(String okLabel) {
		this.okLabel = okLabel;
	}



	public String getCancelLabel() {
		return cancelLabel;
	}



	public void setCancelLabel(String cancelLabel) {
		this.cancelLabel = cancelLabel;
	}



	public String getSaveFileLabel() {
		return saveFileLabel;
	}



	public void setSaveFileLabel(String saveFileLabel) {
		this.saveFileLabel = saveFileLabel;
	}



	public String getCopyLabel() {
		return copyLabel;
	}



	public void setCopyLabel(String copyLabel) {
		this.copyLabel = copyLabel;
	}



	/**
	 * Like the other button flags, this one is read only while createButtonArea runs, so it must
	 * be set before the dialog opens.
	 */
	public void setSettingsEnabled(boolean settingsEnabled) {
		this.settingsEnabled = settingsEnabled;
	}



	public void setSupportEnabled(boolean supportEnabled) {
		this.supportEnabled = supportEnabled;
	}

}
