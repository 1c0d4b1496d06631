/*
 * Runs a CSV import, inherited from CsvParser, as one ORMLite transaction. parseRows reads and
 * stores the rows, then finishImport completes the work, and the processed count is logged.
 * Because both steps run inside the same transaction, a failure in either leaves nothing
 * committed.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.pa.CsvParser;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Locale;
import java.util.concurrent.Callable;

abstract public class CsvImportTask extends CsvParser {
  private ILogger logger = ILPLogManager.getLogger(CsvImportTask.class);

  protected void importCsv() throws ILPException {
    try {
      // imports share one connection source, so they run one at a time in a single transaction
      synchronized (PersistenceManager.getInstance().getConnectionSource()) {
        // callInTransaction commits when call returns normally and rolls back when it throws.
        TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
          public Void call() throws Exception {
            int count = parseRows();
            finishImport();
            // The count is whatever parseRows reports, for example "Processed 12 objects" after
            // twelve rows.
            logger.info(String.format(Locale.ENGLISH, "Processed %d objects", count));
            return null;
          }
        });
      }
    } catch (SQLException e) {
      // A failed transaction is logged here and rethrown as an ILPException, so callers see only
      // that exception type.
      logger.error("Could not parse CSV file: " + e);
      throw new ILPException(e);
    }
  }
}
