package com.velvovik.library.net;

/**
 * The HTTP methods the app's requests use.
 */
public enum RequestMethod {
    /**
     * Requests take exactly one of these four methods.
     */
    GET, POST, PUT, DELETE
}
