/*
 * Checked exception for EPUB errors that carries a message and the causing exception.
 */
package ch.miretec.ilp.book.epub;

public class EpubException extends Exception {

  public EpubException(String message, Exception e) {
    super(message, e);
  }

}
