/*
 * Reads an update description XML document, delivered to handleDocument, into the update channel
 * (a p2 repository URL or an installer URL), the target and running program versions, and
 * localized title, header, item and footer texts. Elements with a target attribute are kept only
 * when it matches the current cluster type, and "${targetVersion}" in URLs, title and generated
 * HTML is replaced by the document's version. handleDocument must run before the getters and the
 * two HTML builders give meaningful results; it appends to the item list, so parsing twice
 * accumulates items.
 */
package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.exception.ConfigurationException;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.gdata.DocumentLoader;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.SystemHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ILPUpdateConfiguration extends DocumentLoader
{
    /**
     * Replaced by the targetVersion attribute value in URLs, the title and both HTML outputs.
     */
    private final static String VERSION_PLACEHOLDER = "${targetVersion}";
    private static ILogger LOG = ILPLogManager.getLogger(ILPUpdateConfiguration.class);
    /**
     * Set from the last matching p2Repo or installer element having a non-blank URL; after parsing
     * at most one of the two stays true.
     */
    private boolean p2RepoEnabled;
    private boolean installerEnabled;
    private URL p2RepoUrl;
    private URL installerUrl;
    private String targetVersion;
    private String identifier;

    private Boolean hideOnStartup;

    private String language = "DE";
    private String title = "";
    private String header = "";
    private String footer = "";

    private List<String> items = new ArrayList<String>();
    /**
     * Versions as floats for isUpdateNotRequired, both set during parsing.
     */
    private float targetVersionValue;
    private float programVersionValue;
    /** when the update information was read: the date of the update news */
    private Date newsDate;

    public ILPUpdateConfiguration(String language)
    {
        // Uppercased to match the info elements' language attribute, e.g. "de" becomes DE.
        this.language = language.toUpperCase();
    }
    
    public ILPUpdateConfiguration(String language, String content)
    {
        this.language = language.toUpperCase();
        this.content = new DataBuffer(content);
    }

    @Override
    public void handleDocument(XmlDocument xmlDocument) throws ConfigurationException
    {
        XmlElement root = xmlDocument.getRoot();
        // The time of parsing, not a date read from the document.
        this.newsDate = new Date();

        this.targetVersion = root.getAttribute("targetVersion").getValue();
        this.identifier = root.getAttribute("identifier").getValue();
        this.hideOnStartup = root.getBooleanAttribute("hideOnStartup", Boolean.FALSE);

        // An unparsable target version becomes Float.MAX_VALUE and an unparsable program version
        // 0, so either failure leans toward treating the update as newer than the program.
        this.targetVersionValue = ConverterUtil.convertDecimalStringToFloat_defaultValue(targetVersion,Float.MAX_VALUE);
        this.programVersionValue = ConverterUtil.convertDecimalStringToFloat_defaultValue(SystemHelper.programVersion(),0f);

        // Every matching p2Repo element is processed in order, so the last one decides the enabled
        // flag and URL.
        for (XmlElement p2Repo : root.selectElements("p2Repo"))
        {
            if(matchesTarget(p2Repo))
            {
                try
                {
                    String urlString = p2Repo.getAttribute("url").getValue();
                    this.p2RepoEnabled = StringUtils.isNotBlank(urlString);
                    if (this.p2RepoEnabled)
                    {
                        // E.g. .../${targetVersion}/site with targetVersion 2.3 becomes
                        // .../2.3/site.
                        urlString = urlString.replace(VERSION_PLACEHOLDER, this.targetVersion);
                        URL url = new URL(urlString);
                        this.p2RepoUrl = url;
                    }
                }
                catch (MalformedURLException e)
                {
                    LOG.warn("Could not parse p2Repo url", e);
                }
            }
        }

        for (XmlElement installer : root.selectElements("installer"))
        {
            if(matchesTarget(installer))
            {
                try
                {
                    String urlString = installer.getAttribute("url").getValue();
                    this.installerEnabled = StringUtils.isNotBlank(urlString);
                    if (this.installerEnabled)
                    {
                        urlString = urlString.replace(VERSION_PLACEHOLDER, this.targetVersion);
                        URL url = new URL(urlString);
                        this.installerUrl = url;
                    }
                }
                catch (MalformedURLException e)
                {
                    LOG.warn("Could not parse installer url", e);
                }
            }
        }

        //One of these URLs may be set (consistency problem possible)
        if(this.installerEnabled && this.p2RepoEnabled)
        {
            //ERROR
            LOG.error("Consistency problem: Both installer and p2Repo are set for the current system. Using installer");
            // When both channels are configured the installer is kept and p2 is disabled.
            this.p2RepoEnabled = false;
        }
        else if(!this.installerEnabled && !this.p2RepoEnabled)
        {
            //ERROR
            LOG.error("Consistency problem: Neither installer nor p2Repo are set for the current system!!");
        }

        // Info elements are chosen in order: the requested language, then DE, then all info
        // elements regardless of language.
        List<XmlElement> xmls = root.selectElements(String.format("info[@language = '%s']", this.language));
        if(xmls.size() == 0)
        {
            LOG.warn("Language " + this.language + " not defined in info element, trying with DE");
            xmls = root.selectElements(String.format("info[@language = '%s']", "DE"));
        }
        if(xmls.size() == 0)
        {
            LOG.warn("Language " + this.language + " not defined in info element, trying with first");
            xmls = root.selectElements("info");
        }

        // Title, header and footer take the last matching element across all chosen info blocks,
        // while items from every block are appended.
        for (XmlElement info : xmls)
        {
            for (XmlElement titleElement : info.selectElements("title"))
            {
                if(matchesTarget(titleElement))
                {
                    this.title = titleElement.toXmlContentString();
                }
            }
            for (XmlElement headerElement : info.selectElements("header"))
            {
                if(matchesTarget(headerElement))
                {
                    this.header = headerElement.toXmlContentString();
                }
            }
            for (XmlElement item : info.selectElements("items/item"))
            {
                if(matchesTarget(item))
                {
                    if(isValidItem(item))
                    {

                        this.items.add(item.toXmlContentString());
                    }
                }
            }
            for (XmlElement footerElement : info.selectElements("footer"))
            {
                if(matchesTarget(footerElement))
                {
                    this.footer = footerElement.toXmlContentString();
                }
            }
        }
    }

    // every item is currently accepted
    private boolean isValidItem(XmlElement item)
    {
        return true;

    }


    public String buildTemplatedHtml()
    {
        // Title, header, items and footer are inserted as markup without escaping.
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("<h2  class='updateInfo'>%s</h2>", this.title));
        sb.append("<div class='description'>");
        sb.append(String.format("<p  class='updateInfo'>%s</p>", this.header));
        sb.append("<ol style='list-style-type:square;'>");
        for (String item : this.items)
        {
            sb.append(String.format("<li class='description' >%s</li>", item));
        }
        sb.append("</ol>");
        sb.append(String.format("<p  class='updateInfo'>%s</p>", this.footer));
        sb.append("</div>");

        String template = AppSettings.getInstance().loadTemplate("appUpdateResultTemplate.html");

        String result;

        // The text goes in first, so placeholders it contains are also replaced by the steps after
        // it.
        result = template.replace("${text}", sb.toString());
        // ${app.code} comes from the ILPView.app.code setting.
        result = result.replace("${app.code}", AppConfig.getInstance().getRequiredString("ILPView.app.code") );
        result = result.replace("${language.code}", this.language);
        result = result.replace(VERSION_PLACEHOLDER, this.targetVersion);

        // Bundle URLs inside the finished HTML are resolved as the last step.
        return AppDirectories.resolveBundleUrl(result);
    }
 
    public String buildHtml()
    {
        // Same layout as buildTemplatedHtml but without CSS classes or a page template; only the
        // version placeholder is replaced.
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("<h2>%s</h2>", this.title));
        sb.append("<div>");
        sb.append(String.format("<p>%s</p>", this.header));
        sb.append("<ol>");
        for (String item : this.items)
        {
            sb.append(String.format("<li>%s</li>", item));
        }
        sb.append("</ol>");
        sb.append(String.format("<p>%s</p>", this.footer));
        sb.append("</div>");


        return sb.toString().replace(VERSION_PLACEHOLDER, this.targetVersion);
    }

    public boolean isP2RepoEnabled()
    {
        return this.p2RepoEnabled;
    }

    public void setP2RepoEnabled(boolean enabled)
    {
        this.p2RepoEnabled = enabled;
    }

    public boolean isInstallerEnabled()
    {
        return this.installerEnabled;
    }

    public void setInstallerEnabled(boolean installerEnabled)
    {
        this.installerEnabled = installerEnabled;
    }

    public URL getP2RepoUrl()
    {
        return this.p2RepoUrl;
    }

    public void setP2RepoUrl(URL p2RepoUrl)
    {
        this.p2RepoUrl = p2RepoUrl;
    }

    public URL getInstallerUrl()
    {
        return this.installerUrl;
    }

    public void setInstallerUrl(URL installerUrl)
    {
        this.installerUrl = installerUrl;
    }


    public String getTargetVersion()
    {
        return this.targetVersion;
    }

    public String getIdentifier()
    {
        return this.identifier;
    }

    public Date getNewsDate()
    {
        return this.newsDate;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public boolean isHideOnStartup()
    {
        // Before parsing the flag is null and counts as false.
        if(this.hideOnStartup == null)
        {
            return false;
        }
        else
        {
            return this.hideOnStartup;
        }
    }

    /**
     * An update that is not newer than the running program, or that is marked hideOnStartup, is
     * not required: a check at start-up skips it, a check the user asked for still shows it.
     */
    public boolean isUpdateNotRequired()
    {
        // E.g. target 2.0 with running program 2.0 gives 2.0 <= 2.0, so not required; target 2.1
        // is required unless hideOnStartup is set.
        return this.targetVersionValue <= this.programVersionValue || isHideOnStartup();
    }

    public String getTitle()
    {
        // The title is substituted on each read, while getHeader returns its text unchanged.
        return StringUtils.replace(title, VERSION_PLACEHOLDER, this.targetVersion);
    }

    public String getHeader()
    {
        return header;
    }

    protected String getFooter()
    {
        return this.footer;
    }

    protected List<String> getItems()
    {
        return this.items;
    }

    private boolean matchesTarget(XmlElement element)
    {
        // A missing target attribute passes null, and ClusterType.fromValue decides which systems
        // that matches.
        String targetValue = element.getAttributeValue("target", null);
        AppDirectories.ClusterType targetType = AppDirectories.ClusterType.fromValue(targetValue);
        return targetType.matchesCurrentSystem();
    }
}
