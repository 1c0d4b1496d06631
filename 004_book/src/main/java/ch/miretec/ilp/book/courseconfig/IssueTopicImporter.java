/*
 * Loads an issue's EPUB content for a topic definition and then reacts to the importer's
 * callbacks. load reads layout options from the issue's properties, configures an EpubImporter
 * with this object as its conversion listener and starts the download from the base url.
 * onPostProcess reorganizes the imported topics through a fixed series of ILPInitializer steps.
 * onComplete marks the topic definition loaded at its latest version and saves it, onFailure marks
 * it not loaded and saves that, and the remaining callbacks do nothing.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.webview.ErrorInfo;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.epub.ConversionListener;
import ch.miretec.ilp.book.epub.EpubImporter;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.net.URL;
import java.util.Locale;

/**
 * Serves both as the loading strategy and as the listener handed to the importer, so the callbacks
 * read the topic definition back from the loader rather than from the inherited field.
 */
public class IssueTopicImporter extends TopicDefinitionStrategy implements ConversionListener{
    public IssueTopicImporter(ILPTopicDefinition topicDefinition){
        super(topicDefinition);
    }

    @Override
    public void load(URL baseUrl, DownloadListener downloadListener){
        ILPIssueDef issue = topicDefinition.getTopicProduct().getIssueProduct().getIssue();
        // The first read uses -1 to detect an absent property; the second read then falls back to
        // 0. A stored value such as 5 is returned by the first read and kept.
        int firstSectionNumber = issue.propertyIntWithName_defaultValue("firstSectionNumber", -1);

        if (firstSectionNumber == -1) {
            firstSectionNumber = issue.propertyIntWithName_defaultValue("firstSectionNumber", 0);
        }

        boolean addNavigationLinks = issue.propertyBooleanWithName_defaultValue("addNavigationLinks", false);
        // When the issue has no such property, an empty code is passed to
        // AccessPathStrategy.fromCode.
        String accessPathStrategyCode = issue.propertyStringWithName_defaultValue("accessPathExtractionStrategy",
                                                                                  "");
        EpubImporter.AccessPathStrategy accessPathStrategy = EpubImporter.AccessPathStrategy.fromCode(accessPathStrategyCode);
        EpubImporter loader = new EpubImporter();

        logger.info(String.format(Locale.ENGLISH, "Downloading issue %s", issue.getIssueId()));

        // The last argument is the topic definition that onComplete and onFailure later read from
        // the loader.
        loader.setContext(issue, this, downloadListener, addNavigationLinks, accessPathStrategy, firstSectionNumber, topicDefinition);
        loader.downloadEpub(baseUrl);
    }

    @Override
    public void onStart(EpubImporter loader){

    }

    @Override
    public void onIssueStart(EpubImporter loader, ILPIssueDef issueDto){

    }

    @Override
    public void onComplete(EpubImporter loader){

        ILPTopicDefinition topicDto = loader.getTopicDefinition();

        try{
            // The current version is copied from the latest only after a complete import, so an
            // import that failed keeps the older current version. Any failure while setting or
            // saving is logged, not thrown back into the importer.
            topicDto.setContentLoaded(true);
            topicDto.setCurrentVersion(topicDto.getLatestVersion());

            // Save the content state of the topic definition
            PersistenceManager.getInstance().getTopicDefinitionDao().update(topicDto);
        }
        catch(Exception e){
            logger.error("Could not update contentLoaded of topicDefinition: " + topicDto, e);
        }
    }

    @Override
    public void onFailure(EpubImporter loader, ErrorInfo downloadFailure){

        ILPTopicDefinition topicDto = loader.getTopicDefinition();

        try{
            // Only the loaded flag is cleared; the current version stays as it was, and the change
            // is saved.
            topicDto.setContentLoaded(false);

            // Save the content state of the topic definition
            PersistenceManager.getInstance().getTopicDefinitionDao().update(topicDto);
        }
        catch(Exception e){
            logger.error("Could not update contentLoaded of topicDefinition: " + topicDto, e);
        }
    }

    @Override
    public void onNamedResource(EpubImporter loader, ErrorInfo downloadFailure, String resourcePath){
    }

    @Override
    public void onPostProcess(EpubImporter loader){

        // These steps always run in this order on the same loader. Each one works on what the
        // earlier steps left, so reordering them changes the input that each later step sees.
        ILPInitializer.instance().fixFirstTopicTitle(loader);
        ILPInitializer.instance().fixLevelOfEmptyTitle(loader);
        ILPInitializer.instance().organizePrefaceTopics(loader);
        ILPInitializer.instance().organizeNoAccesspathTopics(loader);
        ILPInitializer.instance().organizeLevelTopics(loader);
        ILPInitializer.instance().organizeNewPart(loader);
        ILPInitializer.instance().organizeTags(loader);
        ILPInitializer.instance().organizePageNavigation(loader);
        ILPInitializer.instance().organizeHiddenTopics(loader);
    }
}
