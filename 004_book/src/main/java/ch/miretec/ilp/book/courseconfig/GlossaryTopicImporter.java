package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.pa.ImportException;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.ProductFileAccess;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads a glossary topic: asks for a tokenized download url, imports its cross links and marks the
 * topic definition loaded.
 */
public class GlossaryTopicImporter extends TopicDefinitionStrategy {

    private boolean importFailed;

    public GlossaryTopicImporter(ILPTopicDefinition topicDefinition){
        super(topicDefinition);
    }

    /**
     * @see TopicDefinitionStrategy#load(java.net.URL, ch.miretec.ilp.book.download.DownloadListener)
     */
    @Override
    public void load(URL baseUrl, DownloadListener downloadListener){
        try
        {
            ILPCourseDef courseDto = topicDefinition.getTopicProduct().getIssueProduct().getCourseProduct().getCourse();
            ILPIssueDef issueDto = topicDefinition.getTopicProduct().getIssueProduct().getIssue();

            // The url may be null when no access was granted; the topic is then left unloaded
            // so it is tried again, as it is when the import fails.
            final URL url = resolveGlossaryUrl();
            if(url == null)
            {
                logger.warn("No glossary url resolved for topic definition: " + topicDefinition);
                return;
            }
            importGlossaryForCourse(url, courseDto, issueDto, false);
            if(importFailed)
            {
                return;
            }

            topicDefinition.setContentLoaded(true);
            // Setting current to latest version means the topic is not fetched again until the
            // latest version changes.
            topicDefinition.setCurrentVersion(topicDefinition.getLatestVersion());

            // Save the content state of the topic definition
            PersistenceManager.getInstance().getTopicDefinitionDao().update(topicDefinition);
        }
        catch(Exception e)
        {
            logger.error("Could not import glossary. ", e);
        } // end of try/catch
    } // end of load

    /**
     * Requests the tokenized url of the glossary file of the topic definition.
     * @return the url, or null if none could be resolved
     */
    private URL resolveGlossaryUrl()
    {
        try
        {
            AtmaFileManager atmaFileManager = new AtmaFileManager();
            List<ProductFileAccess> productFileAccesses = new ArrayList<ProductFileAccess>();
            productFileAccesses.add(new ProductFileAccess(topicDefinition, topicDefinition.getTopicProduct().determineLicenseWithValidUsage()));

            final List<AtmaDownloadResult> downloadResults = atmaFileManager.requestFileAccess(productFileAccesses);
            if(downloadResults != null && !downloadResults.isEmpty())
            {
                // Only the first result is used, even when several come back.
                final AtmaDownloadResult downloadResult = downloadResults.get(0); // care only about the first result
                URL fileUrl = new URL(downloadResult.getTokenizedUrl());

                return fileUrl;
            }

        }
        catch(Exception e)
        {
            logger.error("Could not get tokenized urls for topic definition: " + topicDefinition);
        } // end of try/catch

        return null;

    } // end of resolveGlossaryUrl

    /**
     * Imports the glossary for the specified course
     * @param courseDef
     * @param issueDef
     */
    private void importGlossaryForCourse(URL glossaryHtmlUrl, ILPCourseDef courseDef, ILPIssueDef issueDef,  boolean clearContent){
        logger.debug(String.format(Locale.ENGLISH, "Importing glossary for course %s ...", courseDef.getCourseId() ));
        importFailed = false;

        try
        {
            CrosslinkImporter crossLinkImport = new CrosslinkImporter();
            crossLinkImport.setTopicDefinition(topicDefinition);
            crossLinkImport.setEncrypter(getEncrypter());
            crossLinkImport.importFromUrl(glossaryHtmlUrl, courseDef, issueDef, clearContent);
        }
        catch(ImportException e){
            // An ImportException is logged as a warning with the url stripped of its parameters;
            // an IOException is logged the same way.
            importFailed = true;
            logger.warn(ExceptionFormatter.formatException(String.format(Locale.ENGLISH,
                    "Could not grab : %s with course: %s, and " + "Issue: %s",
                    StringHelper.removeURLParams(glossaryHtmlUrl), courseDef.getCourseId(), issueDef.getIssueId()), e));
        }
        catch(IOException e){
            importFailed = true;
            logger.warn(ExceptionFormatter.formatException(String.format(Locale.ENGLISH,
                    "Could not read : %s with course: %s, and " + "Issue: %s",
                    StringHelper.removeURLParams(glossaryHtmlUrl), courseDef.getCourseId(), issueDef.getIssueId()), e));
        }
        catch(Exception e){
            importFailed = true;
            Helper.logActionText_withException("Error importing glossary", e);
        }

        logger.debug("Done");
    } // end of importGlossaryForCourse

} // end of GlossaryTopicImporter
