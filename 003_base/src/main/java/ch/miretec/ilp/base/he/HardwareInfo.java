package ch.miretec.ilp.base.he;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.commons.lang3.SystemUtils;

/**
 * Provides a hardware fingerprint built from system properties,
 * the MAC addresses of the network interfaces and the total disk space.
 * 
 * The fingerprint is built once and then remembered.
 * 
 */
public class HardwareInfo {

	/** the shared instance */
	private static HardwareInfo instance = new HardwareInfo();

	/** the hardware info */
	private String info;

	/**
	 * Get the shared instance of this class.
	 * 
	 * @return HardwareInfo
	 */
	public static HardwareInfo getInstance() {
		return instance;
	}

	/**
	 * Get the info.
	 * 
	 * @return String
	 */
	public String getInfo() {
		// Not synchronized, so two threads racing on first use may each build the text; both
		// results are equal unless hardware changes in between.
		if (this.info == null) {
			this.info = this.buildInfo();
		}
		return this.info;
	}

	/**
	 * Build the text info from the system info.
	 * 
	 * @return String
	 */
	public String buildInfo() {
		StringBuffer lInfo = new StringBuffer(200);

		// get some important fingerprint attributes
		lInfo.append(" user.name=").append(System.getProperty("user.name").replace(" ", "_"));
		lInfo.append(" user.home=").append(System.getProperty("user.home").replace(" ", "_"));
		lInfo.append(" os.arch=").append(System.getProperty("os.arch").replace(" ", "_"));
		lInfo.append(" os.name=").append(System.getProperty("os.name").replace(" ", "_"));
		lInfo.append(" os.version=").append(System.getProperty("os.version").replace(" ", "_"));

		// get mac addresses of all interfaces
		try {
			Enumeration<NetworkInterface> lInterfaces = NetworkInterface.getNetworkInterfaces();
			while (lInterfaces != null && lInterfaces.hasMoreElements()) {
				NetworkInterface lInterface = lInterfaces.nextElement();

				// get MAC address
				String lName = lInterface.getName();
				byte[] lMac = lInterface.getHardwareAddress();
				if (lMac != null) {
					StringBuilder lAddress = new StringBuilder(18);
					for (byte lPart : lMac) {
						if (lAddress.length() > 0) {
							lAddress.append(':');
						}
						lAddress.append(String.format(Locale.ENGLISH, "%02x", lPart));
					}
					// append to info
					lInfo.append(lName + "=");
					lInfo.append(lAddress.toString());
				}
			}
		} catch (SocketException lSocket) {
			// no network
		}

		// HDD space
		String lDrive = (SystemUtils.IS_OS_WINDOWS ? "C:/" : "/");
		File lFile = new File(lDrive);
		long lTotal = lFile.getTotalSpace();
		lInfo.append(" total.space=").append(lTotal);

		// return
		return lInfo.toString();
	}

	/**
	 * Get the info as hex string.
	 * 
	 * @return String
	 */
	public String hexInfo() {
		return StringHelper.toHex(this.getInfo());
	}

	/**
	 * Verify that hex coded info is about the same hardware.
	 * 
	 * @param pHex String
	 * @return boolean
	 */
	public boolean isSameHardware(String pHex) {
		// get info and rebuild other info
		String lThis = this.getInfo();
		String lOther = StringHelper.fromHex(pHex);

		// compare info (lower means better)
		StringLevenshtein lLevenshtein = new StringLevenshtein();
		// Edit distance between the two fingerprints; below 20 counts as the same machine,
		// tolerating small changes such as a new interface.
		float lDifference = lLevenshtein.compareDifferenceWithString(lThis, lOther);
		// good enough
		if (lDifference < 20) {
			return true;
		}

		// no
		return false;
	}
}
