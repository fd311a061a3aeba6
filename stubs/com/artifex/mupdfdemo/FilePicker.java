// Stand-in for MuPDF's file picker (MuPDF is on no registry): only the hook the document
// screen implements. It picks nothing itself.
package com.artifex.mupdfdemo;

public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
