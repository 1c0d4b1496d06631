/*
 * Chooses the importer for a topic definition from its type's format. Both EPUB2 and EPUB3 go to
 * the issue topic importer, and CSV goes to the glossary importer. The chosen subclass implements
 * load from a URL with progress reported to a listener. getEncrypter supplies DES decryption for
 * topic types marked DES_TOPIC.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicTypeDefinition;

import java.net.URL;

public abstract class TopicDefinitionStrategy {
  protected final static ILogger logger = ILPLogManager.getLogger(TopicDefinitionStrategy.class);
  protected ILPTopicDefinition topicDefinition;

  /**
   * Any other format returns null without logging a warning, so callers must check the result.
   */
  public static TopicDefinitionStrategy create(ILPTopicDefinition topicDefinition) {
    TopicDefinitionStrategy strategy = null;
    ILPTopicTypeDefinition typeDefinition = topicDefinition.getTopicTypeDefinition();
    if (("FORMAT_EPUB2".equals(typeDefinition.getFormat())) || ("FORMAT_EPUB3".equals(typeDefinition.getFormat()))) {
      strategy = new IssueTopicImporter(topicDefinition);
    } else if ("FORMAT_CSV".equals(typeDefinition.getFormat())) {
      strategy = new GlossaryTopicImporter(topicDefinition);
    }
    return strategy;
  }

  public TopicDefinitionStrategy(ILPTopicDefinition definition) {
    this.topicDefinition = definition;
  }

  public abstract void load(URL url, DownloadListener listener);

  /**
   * Returns null unless a definition is set and its type's encryption is DES_TOPIC.
   */
  public DESEncrypter getEncrypter() {
    DESEncrypter encrypter = null;
    if ((this.topicDefinition != null) && (this.topicDefinition.getTopicTypeDefinition().getEncryptionTypeEnum() == AppDirectories.EncryptionType.DES_TOPIC)) {
      encrypter = AppDirectories.getDESEncrypter();
    }
    return encrypter;
  }
}
