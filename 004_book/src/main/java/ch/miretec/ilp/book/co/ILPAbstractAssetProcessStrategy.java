/*
 * Chooses and provides the processing step for downloaded assets by asset type: getStrategy
 * returns the scenario XML strategy for the identifier "SCENARIO" and the default strategy for
 * every other identifier. Subclasses implement processAssetDefinition and can share
 * unzipAssetDefinition.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetTypeDefinition;
import ch.miretec.ilp.book.mo.ILPResource;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class ILPAbstractAssetProcessStrategy {

	/**
	 * A null identifier makes the string switch throw a NullPointerException.
	 */
	public static ILPAbstractAssetProcessStrategy getStrategy(
			ILPAssetTypeDefinition assetTypeDefinition) {
		switch (assetTypeDefinition.getAssetTypeDefinitionIdentifier()) {
		case "SCENARIO":
			return new ILPScenarioXmlAssetProcessStrategy();
		}

		return new ILPDefaultAssetProcessStrategy();
	}

	public abstract boolean processAssetDefinition(
			ILPAssetDefinition assetDefinition, ILPResource resource);

	/**
	 * Extracts into the archive's own directory when the definition has no local path, otherwise
	 * into that path. The archive is then deleted, but only if unzip did not throw.
	 */
	protected void unzipAssetDefinition(ILPAssetDefinition assetDefinition,
			File file) throws IOException {
		File extractLocation;
		if (assetDefinition.isLocalFilePathEmpty()) {
			extractLocation = file.getParentFile();
		} else {
			extractLocation = assetDefinition.getLocalFilePath();
		}

		UnZip.unzip(file, extractLocation);
		FileUtils.forceDelete(file);
	}

}
