package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.book.cloud.LocalSynchStorage;

/**
 * Cloud service used when no cloud is configured.
 *
 */
public class LocalCloudService extends LocalSynchStorage {

	/**
	 * No cloud storage is used; data stays in the local location.
	 */
	@Override
	public boolean isLocalOnly() {
		return true;
	}
}
