/*
 * Looks up a location for an IP address through an HTTP location service and returns the parsed
 * response. When the reply carries a point with both coordinates, those coordinates are also
 * stored in the learning preferences before returning.
 */
package jk.together.module.pickercity.http;

import android.text.TextUtils;

import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;

import jk.together.storage.LearnPreferences;

public class OssAction extends BaseAction {
    public static GetBaiduCityResponse getLocateCity(String ip) throws HttpException {
        String url;
        // A null or empty ip leaves the ip query parameter out of the request.
        if (!TextUtils.isEmpty(ip)) {
            url = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&ip=" + ip;
        } else {
            url = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK";
        }
        GetBaiduCityResponse response2 = HttpRequestOSS.getInstance().get(url, GetBaiduCityResponse.class);
        if(response2.getContent()!=null
                && response2.getContent().getPoint()!=null){
            GetBaiduCityResponse.Content.Point point = response2.getContent().getPoint();
            // Stores only when both coordinates are non-empty; the y value is passed first and x
            // second.
            if(!TextUtils.isEmpty(point.getX()) && !TextUtils.isEmpty(point.getY())){
                LearnPreferences.setCityPoint(point.getY(), point.getX());
            }
        }
        return response2;
    }
}
