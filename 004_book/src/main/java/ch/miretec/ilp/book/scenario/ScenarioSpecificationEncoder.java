/*
 * Produces a Base64 text form of a scenario specification from one of two sources. A local file
 * path, when present, takes precedence: the file bytes are read and encoded through the
 * application's resource helper. Otherwise the data string of the specification's resource is
 * encoded as UTF-8. With neither source a ScenarioException is thrown.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.Base64Util;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ScenarioSpecificationEncoder {

    private static ILogger logger = ILPLogManager.getLogger(ScenarioSpecificationEncoder.class);

    private static ScenarioSpecificationEncoder instance = null;

    /**
     * Lazily created shared instance; the method is synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized ScenarioSpecificationEncoder getInstance() {
        if(instance == null) {
            instance = new ScenarioSpecificationEncoder();
        }
        return instance;
    }

    public String encodeSpecificationBase64(ILPScenarioSpecification specification) throws IOException, ScenarioException {
        ILPResource resource = specification.getResource();
        // Refreshed before the branch is chosen, even when the local file branch then ignores the
        // resource.
        PersistenceManager.getInstance().refreshResource(resource);

        byte[] fileByteArray = null;
        if(specification.getLocalFilePathForLerneinheitXML() != null) {
            File specificationFile = new File(specification.getLocalFilePathForLerneinheitXML());
            fileByteArray = FileHelper.readFile(specificationFile);
            return AppConfig.getInstance().getResourceHelper().base64EncodeAsString(fileByteArray);
        } else {
            // Checks getData for presence but encodes getDataString, converting that text to bytes
            // as UTF-8 before encoding.
            if(resource != null && resource.getData() != null) {
                return Base64Util.encodeBase64(resource.getDataString(), StandardCharsets.UTF_8);
            } else {
                throw new ScenarioException("Could not read specification file as base64 from specification: " + specification);
            }
        }
    }

}
