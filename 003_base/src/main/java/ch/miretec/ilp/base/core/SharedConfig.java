/*
 * Single shared ConfigHelper, created on the first getInstance call; it adds no members of its
 * own.
 */
package ch.miretec.ilp.base.core;

public class SharedConfig extends ConfigHelper {
    
    private static SharedConfig instance;

    public static SharedConfig getInstance() {
        if (instance == null ) {
            instance = new SharedConfig();
        }
        return instance;
    }

    protected SharedConfig() {

    }

}
