package ch.miretec.ilp.rcp.application;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;

/**
 * 
 *  This listener should forward all eclipse workspace logs into ILP workspace
 *  
 *
 */
public class PluginLogListener implements ILogListener
  {
    private ILog log = null;
    private Logger logger = null;

    /**
     * Registers itself with the log straight away, so entries can arrive before the constructor
     * returns.
     */
    public PluginLogListener(ILog _log, Logger _logger)
      {
        this.log = _log;
        this.logger = _logger;
        this.log.addLogListener(this);
      }

    public void dispose()
      {
        // The null check makes a second call to dispose do nothing.
        if (this.log != null)
          {
            this.log.removeLogListener(this);
            this.log = null;
            this.logger = null;
          }
      }

    public void logging(IStatus statusP, String bundleIdP)
      {
        if (logger == null || statusP == null)
          return;

        // OK, and any severity not named below, is logged at DEBUG. CANCEL is raised to FATAL.
        Level levelL = Level.DEBUG;
        switch (statusP.getSeverity())
          {
            case IStatus.CANCEL:
              levelL = Level.FATAL;
              break;
            case IStatus.ERROR:
              levelL = Level.ERROR;
              break;
            case IStatus.WARNING:
              levelL = Level.WARN;
              break;
            case IStatus.INFO:
              levelL = Level.INFO;
              break;
            default:
              break;
          }

        // Blank or whitespace-only ids and messages become null so that no empty segments are
        // printed.
        bundleIdP = formatText(bundleIdP);
        String pluginIdL = formatText(statusP.getPlugin());
        String messageL = formatText(statusP.getMessage());

        StringBuffer sb = new StringBuffer();
        if (bundleIdP != null)
          {
            sb.append(bundleIdP);
            sb.append(" - ");
          }
        // The plugin id is left out when it equals the bundle id. For example, bundle "a.b",
        // plugin "a.b", code 4 and message " Failed " give "a.b - 4 - Failed".
        if (pluginIdL != null && (bundleIdP == null || !pluginIdL.equals(bundleIdP)))
          {
            sb.append(pluginIdL);
            sb.append(" - ");
          }
        sb.append(statusP.getCode());
        if (messageL != null)
          {
            sb.append(" - ");
            sb.append(messageL);
          }

        logger.log(levelL, sb.toString(), statusP.getException());
      }

    private static String formatText(String strP)
      {
        if (strP != null)
          {
            strP = strP.trim();
            if (strP.length() == 0)
              {
                strP = null;
              }
          }

        return strP;
      }
  }
