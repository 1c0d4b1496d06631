package ch.miretec.ilp.vc.webv2;

/**
 * A command button of a web box message: the command is the link the page calls back with, the
 * label the text shown on the button.
 */
public class ActionLink {

    /**
     * Both values are fixed at construction and stored as given; nothing checks them for null.
     */
    private final String command;
    private final String label;

    public ActionLink(String command, String label) {
        this.command = command;
        this.label = label;
    }

    public String getCommand() {
        return command;
    }

    public String getLabel() {
        return label;
    }
}
