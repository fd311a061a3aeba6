// Stand-in for the Tang meeting engine (no registry serves it): names of the engine's settings.
package com.tang.gnettangsdk;

public interface gnettangsdkConstants {
    String GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM = "GetRunningConferenceSum";
    String GNETTANGCONFIG_SETAPPLOGPATH = "SetAppLogPath";
}
