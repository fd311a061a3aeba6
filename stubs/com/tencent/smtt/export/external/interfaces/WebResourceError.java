/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt, not served; a renderer): the error of a
 * failed load, handed on from android.webkit.
 */
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
