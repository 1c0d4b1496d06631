/*
 * Builds a new DeviceInfoDto on each call from AppSettings, JVM system properties and
 * SystemHelper. The dto id is a fresh IaUtils.randomCode() on every call, so two builds do not
 * share an id.
 */
package ch.miretec.ilp.book.ia.lima;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.lima.model.DeviceInfoDto;

import java.lang.management.ManagementFactory;

/**
 * Describes this installation to the licence server: device id of the workspace, operating system,
 * locale, app version and the local server port.
 */
public class DeviceInfo {

    public DeviceInfoDto buildModel() {
        DeviceInfoDto dto = new DeviceInfoDto();
        dto.setDtoId(IaUtils.randomCode());
        dto.setDeviceIdentifier(AppSettings.getInstance().getDeviceId());
        // os.name, os.version and os.arch are standard JVM properties. The architecture goes into
        // the model field.
        dto.setOsName(System.getProperty("os.name"));
        dto.setOsVersion(System.getProperty("os.version"));
        dto.setModel(System.getProperty("os.arch"));
        dto.setLocale(AppSettings.getInstance().getLanguage());
        dto.setAppVersion(SystemHelper.programVersion());
        // Set to false in every case, whatever the machine.
        dto.setTouchDevice(false);
        dto.setRcpPortNumber(AppSettings.getInstance().getHttpPort());
        // Total memory is only available on the com.sun.management variant of the bean. On other
        // JVMs the RAM field stays unset.
        if (ManagementFactory.getOperatingSystemMXBean() instanceof com.sun.management.OperatingSystemMXBean) {
            long bytes = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize();
            // Sent as a byte count in decimal, so 16 GiB becomes "17179869184".
            dto.setRandomAccessMemory(String.valueOf(bytes));
        }
        return dto;
    }
}
