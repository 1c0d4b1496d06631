/*
 * Default asset handling: unzips the resource's file when its asset type definition asks for it,
 * otherwise does nothing.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPResource;

import java.io.File;

public class ILPDefaultAssetProcessStrategy extends ILPAbstractAssetProcessStrategy {

	private static ILogger logger = ILPLogManager.getLogger(ILPDefaultAssetProcessStrategy.class);
	
	@Override
	public boolean processAssetDefinition(ILPAssetDefinition assetDefinition, ILPResource ressource) {
		// Returns true after an unzip or when none is needed, and false after logging any
		// exception.
		try {
			File absolutFile = ressource.getAbsolutPath();
			//unzip asset
			if(assetDefinition.getAssetTypeDefinition().getUnzip()) {
				unzipAssetDefinition(assetDefinition, absolutFile);
			}	
			return true;
		} catch(Exception e) {
			logger.error("Could not unzip asset ressource: "+ressource+" reason: ", e);
			return false;
		}
	}

}
