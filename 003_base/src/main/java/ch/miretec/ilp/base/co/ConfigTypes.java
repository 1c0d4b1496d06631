package ch.miretec.ilp.base.co;

/**
 * Value types of the application configuration.
 */
public class ConfigTypes {

    /** Whether the user picks among several order systems (activation codes) or the application has a single one. */
    public enum OrderSystemMode {
        SINGLE, MULTIPLE;

        /** The mode of a configuration value; anything but "single" means several order systems. */
        public static OrderSystemMode fromName(String name) {
            // Trimmed and case-insensitive, so " Single " means SINGLE; null, blank or unknown
            // values give MULTIPLE.
            return SINGLE.name().equalsIgnoreCase(name == null ? null : name.trim()) ? SINGLE : MULTIPLE;
        }
    }
}
