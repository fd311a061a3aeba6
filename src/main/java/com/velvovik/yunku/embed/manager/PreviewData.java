/*
 * Carries a background lookup's result to the main thread: the server code, the error message, the
 * FileData (null unless the result is usable) and a flag telling LibraryManager to open the
 * library root.
 */
package com.velvovik.yunku.embed.manager;

import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;

class PreviewData {

    int code;
    String errorMessage;
    FileData fileData;
    CompareMount mount;
    boolean isViewLibrary;

    protected PreviewData(int code, String errorMessage, FileData fileData){
        this.code = code;
        this.errorMessage = errorMessage;
        this.fileData = fileData;
        this.mount = mount;
    }
}
