/*
 * Asks an IP location service for the caller's city and keeps the returned coordinates in
 * LearnPreferences before handing the parsed response back. The host is the configured local
 * server when one is set; otherwise it is api.map.baidu.com.
 */
package com.jk.module.base.module.pickercity.http;

import android.text.TextUtils;

import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;

public class OssAction extends BaseAction {
    public static GetBaiduCityResponse getLocateCity(String ip) throws HttpException {
        String url;
        // With the local server set, the location service is asked there too.
        String host = getLocalServer() != null ? "http://" + getLocalServer() : "http://api.map.baidu.com";
        // An empty or null ip leaves the ip parameter out of the query entirely.
        if (!TextUtils.isEmpty(ip)) {
            url = host + "/location/ip?ak=YOUR_BAIDU_AK&ip=" + ip;
        } else {
            url = host + "/location/ip?ak=YOUR_BAIDU_AK";
        }

        // The response body is parsed into GetBaiduCityResponse; request failures reach the caller
        // as HttpException.
        GetBaiduCityResponse getBaiduCityResponse = HttpRequestOSS.getInstance().get(url, GetBaiduCityResponse.class);
        // The point is saved only when content, point, x and y are all present; y is passed first
        // and x second.
        if (getBaiduCityResponse.getContent() != null && getBaiduCityResponse.getContent().getPoint() != null) {
            GetBaiduCityResponse.Content.Point point = getBaiduCityResponse.getContent().getPoint();
            if (!TextUtils.isEmpty(point.getX()) && !TextUtils.isEmpty(point.getY())) {
                LearnPreferences.setCityPoint(point.getY(), point.getX());
            }
        }
        return getBaiduCityResponse;
    }
}
