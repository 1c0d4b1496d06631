package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.base.webview.ConnectivityChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Base synchronization exporter which holds basic export methods.
 */
public class SyncExporter
{
	private static ILogger log = ILPLogManager.getLogger(SyncExporter.class);
	/**
	 * This value is written as the version attribute of every content element built by
	 * createContentElement, for all exporters.
	 */
	public static String formatVersion = "1.1";
	private DESEncrypter cloudEncrypter;
	/**
	 * When true, a null encrypter stays null, so files are written unencrypted instead of using
	 * the encrypter from the settings.
	 */
	private boolean encrypterFixed = false;

	/**
	 * Exports the data of an IssueDef with a single {@code XmlElement}.
	 *
	 * @param issue   {@code IssueDef} to store
	 * @param element {@code XmlElement} to add to the issue
	 * @param type    type
	 * @param file    file path to write to
	 */
	public void exportIssue(final ILPIssueDef issue, final XmlElement element, final String type, final String file)
	{
		List<XmlElement> elements = new ArrayList<XmlElement>();
		elements.add(element);
		this.writeIssue(issue, elements, type, file);
	}

	/**
	 * Exports the data of an IssueDef with a list of {@code XmlElement}s.
	 *
	 * @param issue   {@code IssueDef} to store
	 * @param element List of {@code XmlElement}s to add to the issue
	 * @param type    type
	 * @param file    file path to write to
	 */
	public void writeIssue(final ILPIssueDef issue, final List<XmlElement> element, final String type, final String file)
	{
		// Resulting nesting is course, then issue, then the given elements in list order.
		XmlElement issueElement = XmlQuery.newElement("issue");
		issueElement.setAttribute(XmlQuery.newAttribute("issueId", issue.getIssueId()));
		issueElement.setAttribute(XmlQuery.newAttribute("reference", issue.getReference()));
		for (XmlElement e : element)
		{
			issueElement.addElement(e);
		}
		XmlElement courseElement = XmlQuery.newElement("course");
		// The issue must have a course, or this throws before anything is written.
		courseElement.setAttribute(XmlQuery.newAttribute("courseId", issue.getCourse().getCourseId()));
		courseElement.setAttribute(XmlQuery.newAttribute("reference", issue.getCourse().getReference()));
		courseElement.addElement(issueElement);
		writeDocument(courseElement, type, file);
	}

	/**
	 * Writes the given root element to a XML file and saves it to the given file
	 *
	 * @param root the containing XML data
	 * @param type type
	 * @param file file path to write to
	 */
	public void writeDocument(final XmlElement root, final String type, final String file)
	{
		// Children are always in the order device, application, data.
		ArrayList<XmlElement> content = new ArrayList<XmlElement>();
		content.add(buildDeviceElement());
		content.add(buildApplicationElement());
		content.add(root);
		XmlElement contentElement = createContentElement(type, content);
		XmlDocument doc = new XmlDocument(contentElement);
		this.writeFile(file, doc, type);
	}

	/**
	 * Writes the selected document to the selected file and logs.
	 *
	 * @param file path
	 * @param doc  {@code XmlDocument}
	 * @param type type
	 */
	protected void writeFile(final String file, final XmlDocument doc, final String type)
	{
		// The encrypter is loaded from the settings lazily. While the settings return null, the
		// load is tried again on every write.
		if (this.encrypterFixed == false && this.cloudEncrypter == null)
		{
			this.cloudEncrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
		}

		// Encrypted output is always gzipped too. Without an encrypter the document is written
		// plain and uncompressed.
		if (this.cloudEncrypter != null)
		{
			doc.setEncrypter(this.cloudEncrypter);
			doc.setGzipped(true);
		}

		if (AppConfig.getInstance().isVerbose())
		{
			log.debug(String.format(Locale.ENGLISH, "Saving %s to %s...", type, file));
		}
		// A failed write is only logged, and callers get no result.
		if (!doc.writeFile(new File(file), true))
		{
			log.error(String.format(Locale.ENGLISH, "Could not write %s", type));
		}
	}

	/**
	 * Creates a new XML Element with content.
	 *
	 * @param type    type
	 * @param content list of XML Elements
	 * @return content wrapped in a {@code XmlElement}
	 */
	protected XmlElement createContentElement(final String type, final List<XmlElement> content)
	{
		XmlElement contentElement = XmlQuery.newElement("content");
		contentElement.setAttribute(XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));
		contentElement.setAttribute(XmlQuery.newAttribute("type", type));
		contentElement.setAttribute(XmlQuery.newAttribute("version", SyncExporter.formatVersion));
		// Null or empty content yields a content element that has only its attributes.
		if (content != null && content.size() > 0)
		{
			contentElement.appendElements(content);
		}
		return contentElement;
	}

	/**
	 * Creates an XML element with data of the application using the {@code SystemHelper}.
	 *
	 * @return XML element of application meta data
	 */
	private XmlElement buildApplicationElement()
	{
		XmlElement app = XmlQuery.newElement("application");
		app.setAttribute(XmlQuery.newAttribute("name", SystemHelper.applicationName()));
		app.setAttribute(XmlQuery.newAttribute("version", SystemHelper.programVersion()));
		app.setAttribute(XmlQuery.newAttribute("build", SystemHelper.programBuild()));
		app.setAttribute(XmlQuery.newAttribute("installationDate", ConverterUtil.formatISOTimestamp(SystemHelper.lastInstallationDate())));
		// Locale.ENGLISH keeps the start count in ASCII digits whatever the default locale.
		app.setAttribute(XmlQuery.newAttribute("starts", String.format(Locale.ENGLISH, "%d", SystemHelper.startCount())));
		return app;
	}

	/**
	 * Creates an XML element with meta data taken from {@code NetworkStatus} and {@code AppSettings}.
	 *
	 * @return XML element of device meta data
	 */
	private XmlElement buildDeviceElement()
	{
		XmlElement device = XmlQuery.newElement("device");
		device.setAttribute(XmlQuery.newAttribute("systemName", ConnectivityChecker.getInstance().getOsName()));
		device.setAttribute(XmlQuery.newAttribute("systemVersion", ConnectivityChecker.getInstance().getOsVersion()));
		device.setAttribute(XmlQuery.newAttribute("guid", AppSettings.getInstance().getDeviceId()));
		device.setAttribute(XmlQuery.newAttribute("platform", ConnectivityChecker.getInstance().getPlatform()));
		device.setAttribute(XmlQuery.newAttribute("model", ConnectivityChecker.getInstance().getOsArch()));
		device.setAttribute(XmlQuery.newAttribute("name", ConnectivityChecker.getInstance().getDeviceName()));
		return device;
	}

	/**
	 * Updates the given issue with the new last sync date.
	 * If data could not be saved appropriate message and logging takes place.
	 *
	 * @param issue    the issue to update
	 * @param lastSync date to update to
	 */
	public void updateLastSync(final ILPIssueDef issue, final DateTime lastSync)
	{
		// The date is set before saving. If the update fails, the in-memory issue still holds the
		// new date while the stored one keeps the old.
		issue.setLastSync(lastSync);
		try
		{
			PersistenceManager.getInstance().getIssueDefDao().update(issue);
		}
		catch (Exception e)
		{
			Helper.logActionText_withException("Error saving issue for synched data", e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
		}
	}

	/**
	 * Set the cloud encrypter
	 *
	 * @param newEncrypter the new cloud encrypter
	 */
	public void setCloudEncrypter(final DESEncrypter newEncrypter)
	{
		// This takes effect on the next writeFile. A null here is replaced from the settings
		// unless the encrypter is fixed.
		this.cloudEncrypter = newEncrypter;
	}

	/**
	 * Fix encrypter (do not load it from the settings when it is null)
	 *
	 * @param fixed whether the encrypter should be fix
	 */
	public void setEncrypterFixed(final boolean fixed)
	{
		this.encrypterFixed = fixed;
	}
}
