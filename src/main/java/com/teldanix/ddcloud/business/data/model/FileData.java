package com.teldanix.ddcloud.business.data.model;

import java.io.File;
import java.io.Serializable;

/**
 * 发布主题时要上传的本地文件
 */
public class FileData implements Serializable {

    private File file;
    /** 原文件名 */
    private String fileName;
    /** 扩展名（含点），没有时为空串 */
    private String extension;

    /**
     * file must not be null. The name and extension are read once here and do not follow a later
     * rename.
     */
    public FileData(File file) {
        this.file = file;
        this.fileName = file.getName();
        // The last dot wins, so "a.tar.gz" gives ".gz". A name like ".profile" makes the whole
        // name the extension.
        int dot = fileName.lastIndexOf('.');
        this.extension = dot >= 0 ? fileName.substring(dot) : "";
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }
}
