/*
 * Holds a publicly writable static product name that defaults to "Product", a logger, and a static
 * map of booleans keyed by string.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.Map;

public class ProductInfo {
    
    public static String productName="Product";
    
    /** Tracing facility. */
    private static ILogger LOG = ILPLogManager.getLogger(ProductInfo.class);
    
    private static Map<String, Boolean> booleanCache;

}
