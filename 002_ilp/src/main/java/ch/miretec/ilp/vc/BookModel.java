package ch.miretec.ilp.vc;

/**
 * The model a product's portal factory creates along with its portal (BookPortalFactory); its
 * callers use no state of it.
 */
public class BookModel {
}
