package ch.miretec.ilp.vc.messaging;

/**
 * Takes the commands that reach the portal from messages and notifications: update an e-book,
 * show an e-book.
 */
public interface EbookCommandHandler {

    /**
     * An update arrives as a ProductMessage, a show command as a CourseProductHolder.
     */
    void handleUpdateCommand(ProductMessage updateCommand);

    void handleShowEbook(CourseProductHolder showCommand);
}
