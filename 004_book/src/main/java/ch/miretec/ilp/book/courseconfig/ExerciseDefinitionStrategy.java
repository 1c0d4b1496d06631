/*
 * Picks and runs the loader for an exercise definition according to its type's format string. A
 * subclass implements load and can use the shared helpers. getIssue and getCourse locate the owner
 * through the exercise product. downloadFile fetches a file while reporting progress. getEncrypter
 * supplies DES decryption when the type asks for it. The chunk size for downloads is computed
 * lazily from the definition's file size and then cached.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.Downloader;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseTypeDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Locale;

public abstract class ExerciseDefinitionStrategy {
  protected final static ILogger logger = ILPLogManager.getLogger(ExerciseDefinitionStrategy.class);
  private ILPExerciseDefinition definition;
  /**
   * A value of 0 means not yet computed; getChunkSize fills it on first use.
   */
  private int                   chunkSize;

  /**
   * Matches the format exactly against the known strings. FORMAT_XML and FORMAT_CSV both give an
   * XmlExerciseGrabber. An unknown or null format logs a warning and returns null, so callers must
   * check the result.
   */
  public static ExerciseDefinitionStrategy create(ILPExerciseDefinition exerciseDefinition) {
    ILPExerciseTypeDefinition typeDefinition = exerciseDefinition.getExerciseTypeDefinition();
    if ("FORMAT_XML".equals(typeDefinition.getFormat())) {
      return new XmlExerciseGrabber(exerciseDefinition);
    } else if ("FORMAT_CSV".equals(typeDefinition.getFormat())) {
      return new XmlExerciseGrabber(exerciseDefinition);
    } else if ("FORMAT_CSV_EXTERNAL".equals(typeDefinition.getFormat())) {
      return new ExternalExerciseLoader(exerciseDefinition);
    } else if ("FORMAT_IMG".equals(typeDefinition.getFormat())) {
      return new ImageGrabber(exerciseDefinition);
    } else if ("FORMAT_XPUB".equals(typeDefinition.getFormat())) {
      return new XpubGrabber(exerciseDefinition);
    } else {
      logger.warn("Could not create an exerciseDefinitionStrategy for exerciseDefinition: " + exerciseDefinition);
      return null;
    }
  }

  public ExerciseDefinitionStrategy(ILPExerciseDefinition definition) {
    this.definition = definition;
  }

  public ILPExerciseDefinition getDefinition() {
    return this.definition;
  }

  public void setDefinition(ILPExerciseDefinition definition) {
    this.definition = definition;
  }

  public abstract void load(URL base, DownloadListener listener) throws SQLException;

  /**
   * An issue product takes precedence. With only a course product, the course's first issue is
   * used, and with neither the result is null.
   */
  protected ILPIssueDef getIssue() {
    if (this.definition.getExerciseProduct().getIssueProduct() != null) {
      return getDefinition().getExerciseProduct().getIssueProduct().getIssue();
    } else if (this.definition.getExerciseProduct().getCourseProduct() != null) {
      return getDefinition().getExerciseProduct().getCourseProduct().getCourse().firstIssue();
    } else {
      return null;
    }
  }

  /**
   * Uses the same precedence as getIssue: the issue's course first, then the product's course,
   * otherwise null.
   */
  protected ILPCourseDef getCourse() {
    if (this.definition.getExerciseProduct().getIssueProduct() != null) {
      return getDefinition().getExerciseProduct().getIssueProduct().getIssue().getCourse();
    } else if (this.definition.getExerciseProduct().getCourseProduct() != null) {
      return getDefinition().getExerciseProduct().getCourseProduct().getCourse();
    } else {
      return null;
    }
  }

  /**
   * A null label becomes empty, so the message is the localized loading text followed by a space.
   * An IOException is only logged, with URL parameters stripped from the URL and the message, so
   * the caller cannot tell that the download failed.
   */
  protected void downloadFile(URL url, String targetFileName, String labelText, DownloadListener listener) {
    if (labelText == null) {
      labelText = "";
    }
    listener.onMessage(String.format(Locale.ENGLISH, "%s %s", LocalizedStrings.localize("label.progress.loading"), labelText));
    listener.onProgress(0.0F);
    try {
      new Downloader().download(url, targetFileName, listener, getChunkSize());
    } catch (IOException e) {
      logger.error("Failed to download file: " + StringHelper.removeURLParams(url) + " Exception: " + StringHelper.removeURLParams(e.getMessage()));
    }
    // Progress is reset to zero after every attempt, whether it succeeded or failed.
    listener.onProgress(0.0F);
  }

  protected int getChunkSize() {
    // computed once from the definition's file size
    if (this.chunkSize == 0) {
      this.chunkSize = AppSettings.getInstance().getChunkSize(this.definition.getFileSizeBytes().longValue());
    }
    return this.chunkSize;
  }

  /**
   * Returns the shared DES encrypter only when the exercise type's encryption is DES_EXERCISE;
   * otherwise, or without a definition, it returns null.
   */
  public DESEncrypter getEncrypter() {
    DESEncrypter encrypter = null;
    if ((this.definition != null) && (this.definition.getExerciseTypeDefinition().getEncryptionTypeEnum() == AppDirectories.EncryptionType.DES_EXERCISE)) {
      encrypter = AppDirectories.getDESEncrypter();
    }
    return encrypter;
  }
}
