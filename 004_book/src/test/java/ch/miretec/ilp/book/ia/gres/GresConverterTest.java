package ch.miretec.ilp.book.ia.gres;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.After;
import org.junit.Test;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.gres.model.GresGroup;

/**
 * With the global sharing key set, as the application sets it, a group taken over from GRES
 * still names the service's group id (the database holds it encrypted once), so an owner's
 * acceptance reaches the group.
 */
public class GresConverterTest {

	@After
	public void noSharingKey() {
		// The sharing key lives in a singleton, so it is cleared so other tests don't run with it.
		ILPBookSettingsHelper.instance().setGlobalSharingEncryptionKey(null);
	}

	@Test
	public void aGroupTakenOverKeepsTheServicesId() {
		// Base64 goes through java.util.Base64, so the converter works without the platform's
		// resource helper.
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources() {
			@Override public byte[] base64Decode(String data) { return Base64.getDecoder().decode(data); }
			@Override public String base64EncodeAsString(byte[] data) { return Base64.getEncoder().encodeToString(data); }
		});
		// Key and IV are both set before converting, as the application sets them.
		ILPBookSettingsHelper.instance().setGlobalSharingEncryptionKey("sharing-key");
		ILPBookSettingsHelper.instance().setGlobalSharingEncryptionIV("12345678");
		GresGroup gresGroup = new GresGroup();
		gresGroup.setGroupId("585b3115-1b3e-4da4-9e4f-d6ec2baec15e");
		gresGroup.setName("Study group");
		gresGroup.setCreationDate("2026-12-12T22:00:00.000Z");
		gresGroup.setLastUpdate("2026-12-12T22:05:00.000Z");
		// The id comes back exactly as GRES sent it, not encrypted a second time.
		assertEquals("585b3115-1b3e-4da4-9e4f-d6ec2baec15e", GresConverter.toIlpGroup(gresGroup).getGroupID());
	}
}
