package ch.miretec.ilp.base.co;

import ch.miretec.ilp.base.core.ConfigHelper;

/**
 * The installation settings: system properties and the installation.properties of the
 * configuration directory, read once at start-up.
 */
public class InstallationConfig extends ConfigHelper {

    /**
     * Created when the class is loaded, so every caller shares this one configuration.
     */
    private static final InstallationConfig instance = new InstallationConfig();

    public static InstallationConfig instance() {
        return instance;
    }
}
