/*
 * Declares the download contract and the X-Tang header protocol: an X-Tang-Result of 0 means
 * success; otherwise X-Tang-Error-Code gives the reason, and code 18 points to a replacement URL
 * in X-Tang-New-URL.
 */
package com.sellelor.calendarsdk.common;

public interface FSDownloader
{
    public final static int FS_RESULT_OK = 0;
    public final static int FS_RESULT_FAILURE = 1;
    
    public final static int FS_ERRORCODE_NEWURL = 18;
    public final static int FS_ERRORCODE_DELETED = 22;
    
    public final static String HEADER_KEY_FS_RESULT = "X-Tang-Result";
    public final static String HEADER_KEY_FS_ERRORCODE = "X-Tang-Error-Code";
    public final static String HEADER_KEY_FS_NEW_URL = "X-Tang-New-URL";
    
    void updateMaxFileSize(int size);

    byte[] download(String urlString);
    
    int download(String urlString, String localSavePath);
}
