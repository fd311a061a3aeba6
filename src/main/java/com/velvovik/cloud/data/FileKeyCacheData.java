/*
 * Holds a mount id, full path and upload flag as a composite value, with equals and hashCode over
 * all three so instances can serve as hash keys.
 */
package com.velvovik.cloud.data;

public class FileKeyCacheData{

    private int mountId;
    private String fullPath;
    private boolean isUploading;

    public FileKeyCacheData(int mountId,String fullPath,boolean isUploading){
        this.mountId=mountId;
        this.fullPath=fullPath;
        this.isUploading=isUploading;
    }


    @Override
    public boolean equals(Object o) {
        boolean result = o instanceof FileKeyCacheData;
        if(result){
            FileKeyCacheData fileKeyCacheData = (FileKeyCacheData) o;
            result = isUploading == fileKeyCacheData.isUploading
                    && mountId == fileKeyCacheData.mountId
                    && (fullPath != null ? fullPath.equals(fileKeyCacheData.fullPath) : fileKeyCacheData.fullPath == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31. For mountId 3, a null path and uploading
        // true this gives 3, then 93, then 2884.
        int result = mountId;
        result = 31 * result + (fullPath != null ? fullPath.hashCode() : 0);
        result = 31 * result + (isUploading ? 1 : 0);
        return result;
    }

}
