/*
 * Applies a few regex cleanups to HTML text, either to a string or to a whole UTF-8 file that is
 * rewritten in place.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * The ILPHTMLTextProcessHelper class.
 */
public class ILPHTMLTextProcessHelper {

    /** ILogger to be used for logging */
    private static ILogger logger = ILPLogManager.getLogger(ILPHTMLTextProcessHelper.class);
    
    public static String performGeneralRegexForHtml(String pHtmlString) {
        if (pHtmlString.contains("<sup")) {
            // Removes whitespace before a sup tag, so "x <sup>2" becomes "x<sup>2"; $1 puts the
            // matched tag opening back.
            pHtmlString = pHtmlString.replaceAll("\\s+(<sup)", "$1");
        }
        if (pHtmlString.contains("<sub")) {
            pHtmlString = pHtmlString.replaceAll("\\s+(<sub)", "$1");
        }
        if (pHtmlString.contains("<br></br>")) {
            // Turns an empty br pair into a single self-closing br.
            pHtmlString = pHtmlString.replaceAll("<br></br>", "<br/>");
        }
        
        return pHtmlString;
    }
    
    /**
     * Returns true or throws; an IOException from reading or writing propagates to the caller.
     */
    public static boolean postprocessHTMLFileAfterXMLOutputToFile(File pFile) throws IOException {
        String lHTMLString = FileUtils.readFileToString(pFile, "UTF-8");
        lHTMLString = performGeneralRegexForHtml(lHTMLString);
        FileUtils.writeStringToFile(pFile, lHTMLString, "UTF-8");
        return true;
    }
    
    /**
     * Returns false after logging on any exception, leaving the file as the failed step left it.
     */
    public static boolean tryPostprocessHTMLFileAfterXMLOutputToFile(File pFile) {
        try {
            return postprocessHTMLFileAfterXMLOutputToFile(pFile);
        } catch (Exception e) {
            logger.error("Could not postprocess html file: " + pFile, e);
            return false;
        }
    }
}
