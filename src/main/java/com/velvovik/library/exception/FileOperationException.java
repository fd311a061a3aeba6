package com.velvovik.library.exception;

/**
 * A local file operation (copy, open, unpack) failed; the message is shown to the user.
 */
public class FileOperationException extends GKException {

    /** 1: the file has no content hash; 101: the cached copy of the content is missing. */
    public FileOperationException(int errorCode) {
        super(errorCode);
    }

    public FileOperationException(String message) {
        super(GKException.ERRORCODE_UNKNOWN, message);
    }

    @Override
    public String getErrorDescription() {
        // A message from the String constructor always wins over the code.
        if (getMessage() != null && getMessage().length() > 0) {
            return getMessage();
        }
        // Any code other than unknown, such as 1 or 101, shows the not-cached tip.
        if (errorCode != ERRORCODE_UNKNOWN) {
            return getContext().getString(com.velvovik.library.R.string.library_tip_file_not_cached);
        }
        return super.getErrorDescription();
    }
}
