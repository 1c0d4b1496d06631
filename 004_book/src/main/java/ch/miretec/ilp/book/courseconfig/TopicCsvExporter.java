/*
 * Exports one issue's topics as CSV. It writes a four-column header row, then one row per topic
 * holding its title, resource data, link URLs and link names. Topics are loaded through the
 * persistence manager, filtered by the issue's key and sorted by title. A SQL failure is logged
 * and rethrown as a MigrationException.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopicCsvExporter extends CsvExporter {
  private static ILogger     logger = ILPLogManager.getLogger(TopicCsvExporter.class);

  private List<ILPTopic> topics;
  private PersistenceManager pages = PersistenceManager.getInstance();

  @Override
  public void writeIssue(ILPIssueDef issue) throws MigrationException {
    writeHeader();
    try {
      // Matches topics whose ZISSUE equals the issue's primary key, in ascending ZTITLE order, so
      // rows come out alphabetically.
      topics = pages.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).query();
      for (ILPTopic topic : topics) {
        writeTopic(topic);
      }
    } catch (SQLException e) {
      logger.debug("Topic query failed for issue " + issue.getIssueId() + ": " + e);
      throw new MigrationException();
    }
    logger.debug("Dumped %d topics into file: %s" + topics.size());
  }

  /**
   * Null values become empty strings, so each row still has one entry per column.
   */
  public void addCell(List<Object> cells, Object cell) {
    if (cell != null) {
      cells.add(cell);
    } else {
      cells.add("");
    }
  }

  @Override
  public void writeHeader() {
    List<Object> cells = new ArrayList<Object>();
    cells.add("Name");
    cells.add("Definition");
    cells.add("Links");
    cells.add("Linktitel");
    super.writeRow(cells, true);
  }

  @Override
  public void writeTopic(ILPTopic topic) {
    ArrayList<Object> cells = new ArrayList<Object>();
    addCell(cells, topic.getTitle());
    addCell(cells, topic.getResource().getDataString());
    StringBuffer links = new StringBuffer(150);
    StringBuffer linkTitles = new StringBuffer(50);
    if (topic.getLinks().size() > 0) {
      for (ILPLink link : topic.getLinks()) {
        // A null URL or name still adds its newline, so line n of each cell belongs to the same
        // link; links without names "A", null give titles "A\n\n".
        links.append((link.getUrl() != null) ? link.getUrl() : "");
        linkTitles.append((link.getName() != null) ? link.getName() : "");
        linkTitles.append("\n");
        links.append("\n");
      }
    }
    addCell(cells, links);
    addCell(cells, linkTitles);
    super.writeRow(cells, false);
  }
}
