package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.book.cl.AbstractCloudService;

/**
 * Cloud service used when no cloud is configured.
 *
 */
public class LocalCloudService extends AbstractCloudService {

	/**
	 * No cloud storage is used; data stays in the local location.
	 */
	@Override
	public boolean usesCloudStorage() {
		return false;
	}
}
