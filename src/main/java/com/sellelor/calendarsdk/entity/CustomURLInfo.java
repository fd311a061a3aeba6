/*
 * Holds three upgrade-related URL strings, set directly or through the three-argument constructor,
 * and prints all three in toString.
 */
package com.sellelor.calendarsdk.entity;

public class CustomURLInfo
{
    public String upgradeVersionURL;

    public String upgradePackageURL;

    public String upgradeDownloadURL;

    public CustomURLInfo()
    {
    }

    public CustomURLInfo(String upgradeVersionURL, String upgradePackageURL, String upgradeDownloadURL)
    {
        this.upgradeVersionURL = upgradeVersionURL;
        this.upgradePackageURL = upgradePackageURL;
        this.upgradeDownloadURL = upgradeDownloadURL;
    }

    @Override
    public String toString()
    {
        // Unset URLs print as "null" because of string concatenation.
        return "CustomURLInfo [upgradeVersionURL=" + upgradeVersionURL + ", upgradePackageURL=" + upgradePackageURL + ", upgradeDownloadURL=" + upgradeDownloadURL
                + "]";
    }
}
