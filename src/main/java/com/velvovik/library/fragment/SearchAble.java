/*
 * Contract for screens that run a keyword search and can close it.
 */
package com.velvovik.library.fragment;

public interface SearchAble {

    void closeSearch();

    void onSearch(String key);
}
