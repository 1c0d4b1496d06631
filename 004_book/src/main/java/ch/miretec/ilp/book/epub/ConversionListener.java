/*
 * Callbacks for an EpubImporter's conversion: start, start of each issue, named resources,
 * post-processing, completion and failure. Each callback receives the importer, so one listener
 * can serve several imports.
 */
package ch.miretec.ilp.book.epub;

import ch.miretec.ilp.base.webview.ErrorInfo;
import ch.miretec.ilp.book.mo.ILPIssueDef;

public interface ConversionListener {

  void onStart(EpubImporter epubImporter);

  void onIssueStart(EpubImporter epubImporter, ILPIssueDef ilpIssueDef);

  void onComplete(EpubImporter epubImporter);

  void onFailure(EpubImporter epubImporter, ErrorInfo downloadFailure);

  void onNamedResource(EpubImporter epubImporter, ErrorInfo downloadFailure,
      String resourceId);

  void onPostProcess(EpubImporter epubImporter);
}
