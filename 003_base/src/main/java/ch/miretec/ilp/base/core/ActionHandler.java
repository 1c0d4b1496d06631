/*
 * Abstract callback that receives an action name, a target view, a data string and a flag.
 */
package ch.miretec.ilp.base.core;

/**
 * Handles specific actions.
 */
public abstract class ActionHandler  {

    public  abstract void execute(String action, String forView, String data, String flag)  ;

}
