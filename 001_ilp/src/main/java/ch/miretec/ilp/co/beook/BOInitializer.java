/*
 * Keeps one shared BOInitializer, built eagerly when the class loads, and hands it out through
 * getInstance.
 */
package ch.miretec.ilp.co.beook;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ExecutionStrategy;

@ExecutionStrategy()
public class BOInitializer {

	
	private static BOInitializer instance = new BOInitializer();
	private static ILogger logger = ILPLogManager.getLogger(BOInitializer.class);
	
	/**
	 * Every call returns that same eagerly built object.
	 */
	public static BOInitializer getInstance() {
		return instance;
	}

	
}
