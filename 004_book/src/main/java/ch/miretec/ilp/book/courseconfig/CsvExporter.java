/*
 * Abstract base for CSV export of issues, topics and a header row. Subclasses write through the
 * protected CsvWriter, which they supply. The separator is a comma and the charset defaults to
 * UTF-8.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.CsvWriter;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.nio.charset.Charset;
import java.util.List;

public abstract class CsvExporter {
  private ILogger   logger = ILPLogManager.getLogger(CsvExporter.class);

  protected CsvWriter writer;
  protected final static char separator = ',';
  private Charset charset = UTF8;
  private char delimiter = ',';

  private final static Charset UTF8 = Charset.forName("UTF-8");

  /**
   * This base implementation does nothing, so rows are dropped unless a subclass overrides it.
   */
  public void writeRow(List<?> cells, boolean isHeader) {}

  /**
   * Only issue export declares a MigrationException, which signals that an issue could not be
   * written.
   */
  public abstract void writeIssue(ILPIssueDef issue) throws MigrationException;

  public abstract void writeHeader();

  public abstract void writeTopic(ILPTopic topic);
}
