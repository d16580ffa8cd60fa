/*
 * Callback contract for reporting a page title, a result URL and share details.
 */
package com.jk.module.library.common.web;

public interface WebInterface {
    void onWebTitle(String title);
    void onResultUrl(String url);
    void onShare(String titel, String content, String imgurl);
}
