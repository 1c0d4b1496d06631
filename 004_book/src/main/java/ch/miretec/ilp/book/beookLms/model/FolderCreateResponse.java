package ch.miretec.ilp.book.beookLms.model;

/**
 * Body type of a beookLms operation or model part the application does not read or fill; it carries
 * no field (the shared JSON mapper ignores unknown properties).
 */
public class FolderCreateResponse {
}
