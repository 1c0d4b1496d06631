/*
 * Turns a scenario XML asset into a stored scenario specification. It optionally unzips the asset
 * with the resource's absolute path as target, reads the bytes at that path into the resource,
 * clears its href and saves it. It then imports a specification from those bytes for the asset
 * definition's course, links it to the resource and saves it too. Any exception is logged and
 * reported as false.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;

import java.io.File;

public class ILPScenarioXmlAssetProcessStrategy extends ILPAbstractAssetProcessStrategy {
	private static ILogger logger = ILPLogManager
			.getLogger(ILPScenarioXmlAssetProcessStrategy.class);

	@Override
	public boolean processAssetDefinition(ILPAssetDefinition assetDefinition,
			ILPResource resource) {
		try {
			File unzipDir = resource.getAbsolutPath();
			if (assetDefinition.getAssetTypeDefinition().getUnzip()) {
				unzipAssetDefinition(assetDefinition, unzipDir);
			}
			final byte[] asciidoctorDocument = FileHelper.readFile(resource
					.getAbsolutPath());
			resource.setData(asciidoctorDocument);
			resource.setHref(null);
			// The resource is saved before the import, so its new data and cleared href stay
			// stored even when loading the specification fails.
			PersistenceManager.getInstance().getResourceDao().update(resource);
			ScenarioSpecificationImporter ssi = new ScenarioSpecificationImporter();
			ssi.setCourseDef(assetDefinition.getCourseProduct().getCourse());
			ILPScenarioSpecification spec = ssi.loadSpecification(
					asciidoctorDocument, false, true);
			spec.setResource(resource);
			PersistenceManager.getInstance().getScenarioSpecificationDao()
					.update(spec);
			return true;
		} catch (Exception e) {
			logger.error(
					"Could not process scenarioDefinitonFile: "
							+ assetDefinition, e);
			return false;
		}
	}

}
