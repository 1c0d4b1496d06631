package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Returns information about system, hardware and connectivity.
 */
public class ConnectivityChecker {
    /**
     * Logger is shared by all instances; every failure in this class is logged and swallowed,
     * never rethrown.
     */
    private static ILogger logger = ILPLogManager.getLogger(ConnectivityChecker.class);
    /**
     * Upper bound for waiting on the native MAC address command; the output is read only after the
     * process has exited.
     */
    private static final long timeoutSeconds=10;

    /**
     * Created eagerly when the class loads. Other methods reach the cached identifier list through
     * this instance.
     */
    private static ConnectivityChecker instance = new ConnectivityChecker();

    public static ConnectivityChecker getInstance() {
        return instance;
    }


    public String getOsArch() {
        return System.getProperty("os.arch");
    }

    /**
     * Returns the name of the OS
     */
    public String getOsName() {
        return System.getProperty("os.name");
    }

    /**
     * Returns the version of the OS
     */
    public String getOsVersion() {
        return System.getProperty("os.version");
    }

    /**
     * Returns the Java version
     */
    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    /**
     * Returns the maximum memory the VM can use
     */
    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * returns the current available free memory
     */
    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * Returns the number of cores
     */
    public String getCoreCount() {
        return Runtime.getRuntime().availableProcessors() + " cores";
    }

    /**
     * Returns the current Java Vendor
     */
    public String getJavaVendor() {
        return System.getProperty("java.vm.vendor");
    }

    /**
     * Returns the platform the application runs on
     */
    public String getPlatform() {
        return SystemHelper.isAndroidSystem() ? "Android" : "Desktop";
    }

    /**
     * Returns the name of this computer on the network
     */
    public String getDeviceName() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.io.IOException e) {
            logger.warn("Could not get the host name: " + e.getMessage());
            return getUserName();
        }
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }

    /**
     * Returns all unique identifiers found: the MAC addresses, plus the
     * device serial from getResourceHelper().getDeviceSerial() if available.
     */
    public List<String> getUniqueIdentifiers() {
        // This is the cached MAC list, so the device serial is added to the cache itself. The
        // contains check keeps repeated calls from adding it twice.
        List<String> result = getMacAddresses();

        if (AppConfig.getInstance().getResourceHelper() != null) {
            String deviceSerial = AppConfig.getInstance().getResourceHelper().getDeviceSerial();
            if (StringUtils.isNotBlank(deviceSerial) && !result.contains(deviceSerial)) {
                result.add(deviceSerial);
            }
        }
        return result;
    }

    // cached list
    private List<String> cachedIdentifiers;

    /**
     * Returns all MAC Addresses found, preferring a native call. If no identifiers are found, falling back to using
     * the interface MAC addresses.
     */
    public List<String> getMacAddresses() {
        // Filled once per instance and never refreshed, even if it came back empty. The cached
        // list itself is returned, so callers that add to it or sort it change what later calls
        // see.
        if (this.cachedIdentifiers == null) {
            this.cachedIdentifiers = new ArrayList<String>();
            // The native command is never run on Android; there only the interface path below can
            // fill the cache.
            if (!SystemHelper.isAndroidSystem())
                this.cachedIdentifiers = getNativeAddresses();
            // The interface fallback runs only when the native call found nothing. On macOS it
            // also requires the network to be available; elsewhere it always runs.
            if (this.cachedIdentifiers.size() == 0 && (!SystemUtils.IS_OS_MAC || getInstance().isNetworkAvailable(false)))
                this.cachedIdentifiers = getInterfaceAddresses();
        }
        return cachedIdentifiers;
    }

    /**
     * Returns the MAC addresses via the interfaces.
     * <p>
     * Will only cache the adresses after a native call returned no identifieres.
     *
     */
    public List<String> getInterfaceAddresses() {
        List<String> results = new ArrayList<String>();
        try {
            byte[] mac = null;
            Enumeration<NetworkInterface> networkInterfaces;
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface network = networkInterfaces.nextElement();
                // Interfaces without a hardware address, such as most virtual ones, are left out
                // along with loopback.
                if (!network.isLoopback() && network.getHardwareAddress() != null) {
                    mac = network.getHardwareAddress();
                    // Raw MAC bytes are kept as a String, the same form getNativeAddresses
                    // produces, so results from both paths compare and sort alike.
                    results.add(new String(mac));
                }
            }
        } catch (final Exception e) {
            logger.error("Could not detect macaddress: " + e.getLocalizedMessage(), e);
        }
        return results;
    }


    /**
     * Returns MAC addresses via native calls,
     * which should not be affected by the current system
     * configuration
     */
    public List<String> getNativeAddresses() {
        List<String> result = new ArrayList<String>();

        String command;
        Pattern pMacAddress;

        // Determine command + pattern based on OS
        String osName = System.getProperty("os.name");
        // The command depends only on the os.name prefix; any other OS yields an empty list and
        // leaves the decision to the interface fallback.
        if (osName.startsWith("Windows")) {
            command = "getmac";
        } else if (osName.startsWith("Linux") || osName.startsWith("Mac") || osName.startsWith("HP-UX")) {
            command = "/sbin/ifconfig";
        } else {
            logger.warn("The current operating system '" + osName + "' does not support native device info.");
            return result;
        }
        // Six groups of one or two hex digits joined by '-' or ':', e.g. "00-1A-2B-3C-4D-5E" from
        // getmac or "0:1a:2b:3c:4d:5e" from ifconfig. Only the first match on each line is used.
        pMacAddress = Pattern.compile("([a-fA-F0-9]{1,2}(-|:)){5}[a-fA-F0-9]{1,2}");

        try {

            // Query Macaddress from OS
            Process proc = Runtime.getRuntime().exec(command);
            boolean completed = proc.waitFor(timeoutSeconds, TimeUnit.SECONDS);

            if (!completed) {
                logger.warn("Did not get device info after delay");
                return result;
            }

            BufferedReader is = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String strLine;

            // Find pattern matches
            while ((strLine = is.readLine()) != null) {
                Matcher m = pMacAddress.matcher(strLine);
                if (m.find()) {
                    String mac = m.group();
                    // Separators are removed before conversion, e.g. "00:1A:2B:3C:4D:5E" becomes
                    // "001A2B3C4D5E", which is 6 bytes.
                    String hexMac = mac.replace(":", "");
                    hexMac = hexMac.replace("-", "");

                    // Skip all-zero addresses
                    if (mac.startsWith("00-00-00-00-00-00") || mac.startsWith("00:00:00:00:00:00") || mac.startsWith("0:0:0:0:0:0"))
                        continue;

                    try {
                        byte[] macData = StringHelper.convertHexToBytes(hexMac);
                        String s = new String(macData);
                        result.add(s);
                    } catch (Exception ex) {
                        // ignore addresses that cannot be decoded
                    }
                }
            }
        } catch (Exception ex) {
            logger.debug("Native call not supported " + ex);
        }
        return result;
    }

    public String getUniqueDeviceIdentifier() {
        List<String> uniqueIdentifiers = instance.getUniqueIdentifiers();

        String bundleIdentifier = AppConfig.getInstance().getString("ILPBase.system.application.bundleIdentifier");
        // Sorting makes the result independent of the order in which interfaces were reported. The
        // identifiers are joined with no separator and the bundle identifier is appended last.
        Collections.sort(uniqueIdentifiers);
        StringBuffer buf = new StringBuffer();
        for (String identifier : uniqueIdentifiers) {
            buf.append(identifier);
        }
        buf.append(bundleIdentifier);
        return StringHelper.toHex(buf.toString());
    }

    /**
     * Matches by substring, so one current identifier found in the stored value is enough; a
     * stored value from two network cards still matches when one card is gone. The bundle
     * identifier must also be present.
     */
    public boolean matchesStoredIdentifier(String storedIdentifier) {
        if (StringUtils.isBlank(storedIdentifier)) {
            logger.warn("Empty stored uniqueDeviceIdentifier");
            return false;
        }


        String bundleIdentifier = AppConfig.getInstance().getString("ILPBase.system.application.bundleIdentifier");
        String hexBundleIdentifier = StringHelper.toHex(bundleIdentifier);


        // are any local identifiers contained in the stored string?
        int identifiersFound = 0;
        List<String> macAdresses = getInstance().getUniqueIdentifiers();
        // With no local identifiers at all, the check passes instead of rejecting the stored
        // value.
        if (macAdresses.size() == 0) {
            logger.warn("Computer has no network cards");
            return true;
        }
        for (String macAddress : macAdresses) {
            String hexMacAddress = StringHelper.toHex(macAddress);
            if (storedIdentifier.contains(hexMacAddress))
                identifiersFound++;
        }
        boolean foundDevice = identifiersFound >= 1;
        if (identifiersFound == 0)
            logger.warn("No device matches out of current identifiers: " + macAdresses.size());

        // make sure that the bundle identifier is contained too
        if (foundDevice) {
            if (storedIdentifier.contains(hexBundleIdentifier)) {
                return true;
            }
        }
        return false;
    }


    public boolean isNetworkAvailable(boolean vpnRequired) {
        return AppConfig.getInstance().getResourceHelper().networkAvailable(vpnRequired);
    }


    /**
     * Returns the external IP Address via 'ipify' or 'amazonaws'
     */
    public String getExternalIpAddress() {

        // Returns null without even trying when no network is reported. Each service is tried over
        // https first, then over http.
        if (!isNetworkAvailable(false)) {
            return null;
        }


        URL whatismyip = null;
        try {
            whatismyip = new URL("https://api.ipify.org");
            BufferedReader in = new BufferedReader(new InputStreamReader(whatismyip.openStream()));
            // The service answers with the address on its first line.
            return in.readLine();
        } catch (Exception e) {
            // fall back to plain http
        }

        try {
            whatismyip = new URL("http://api.ipify.org");
            BufferedReader in = new BufferedReader(new InputStreamReader(whatismyip.openStream()));
            return in.readLine();
        } catch (Exception e) {
            logger.warn("Could not get external IP Address, trying other service: " + e);
        }


        try {
            URL url = new URL("https://checkip.amazonaws.com");
            return RequestExecutor.send(Request.create(url), new ResultHolder(), new ErrorHolder(), true).toString();
        } catch (Exception e) {
            // fall back to plain http
        }
        try {
            URL url = new URL("http://checkip.amazonaws.com");
            return RequestExecutor.send(Request.create(url), new ResultHolder(), new ErrorHolder(), true).toString();
        } catch (Exception e) {
            logger.error("Could not get external IP Address: " + e);
        }
        return null;
    }


    /**
     * Checks if the device is rooted by looking for the "su" binary
     * in well-known locations.
     *
     * @return <code>true</code> if the device is rooted, <code>false</code>
     * otherwise.
     */
    public boolean isDeviceRooted() {
        String binaryName = "su";
        boolean found = false;
        if (!found) {
            String[] places = {"/sbin/", "/system/bin/", "/system/xbin/",
                    "/data/local/xbin/", "/data/local/bin/",
                    "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            for (String where : places) {
                if (new File(where + binaryName).exists()) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

}
