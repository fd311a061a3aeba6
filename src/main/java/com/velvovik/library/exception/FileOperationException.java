package com.velvovik.library.exception;

/**
 * A local file operation (copy, open, unpack) failed; the message is shown to the user.
 */
public class FileOperationException extends Exception {

    public FileOperationException(String message) {
        super(message);
    }
}
