package ch.miretec.ilp.book.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.mo.ILPResource;

/**
 * Media: a picture kept in the book database is shown on the media page through the local
 * server's database request, the same address the reader's pages use for it.
 */
public class ResourceManagerTest {

	@Test
	public void databaseResourceIsLoadedFromTheLocalServer() {
		// A database resource's URL is the server URL plus "database/resource/pk/" plus its pk; pk
		// 4 ends in ".../database/resource/pk/4".
		ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
		resource.setPk(4);

		assertEquals(AppDirectories.getServerUrl() + "database/resource/pk/4",
				ResourceManager.getInstance().getResourceUrl(resource).toString());
	}
}
