/*
 * Fetches short-video lists and posts the live-room and view-count calls to apiVideo.php.
 * getShortVideo keys an ACache entry on subject, car type, free flag and sub type. First pages
 * come from that cache unless a refresh is forced, and a non-empty first page from the server
 * refills it for two days. Later pages are never cached and are shuffled before return, and a
 * failed or empty reply yields an empty list rather than null.
 */
package com.jk.module.library.http;

import android.text.TextUtils;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetLiveRoomResponse;
import com.jk.module.library.http.response.GetVideoShortResponse;
import com.jk.module.library.model.BeanVideoShort;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.util.ArrayList;
import java.util.Collections;

/***
 * 视频接口
 */
public class ApiVideo {

    public static final String _URL_ = "apiVideo.php";
    public static final String _METHOD_ = "jkVideo.";
    public static final int pageSize = 10;

    public static ArrayList<BeanVideoShort> getShortVideo(boolean isForceRefresh, int kmType, int carType, int pageNum, int pageSize, boolean isFree, String carTypeSub) throws HttpException {
        // Builds the cache suffix from the filters. For example, kmType 1, carType 2, free and no
        // sub type give getVideoList_1_2_free. pageNum and pageSize are not part of the key, so
        // page 1 requests of any size share one entry.
        String method = "getVideoList_" + kmType + "_" + carType + (isFree ? "_free" : "") + (TextUtils.isEmpty(carTypeSub) ? "" : "_" + carTypeSub);
        String cacheKey = _URL_ + _METHOD_ + method;

        // The cache is read only for page 1, and only when no refresh is forced.
        if (!isForceRefresh && pageNum == 1) {
            ArrayList<BeanVideoShort> temp = (ArrayList<BeanVideoShort>) ACache.getInstance().getAsObject(cacheKey);
            if (null != temp) {
                NLog.d("http", "数据来自缓存：" + _METHOD_ + "getVideoList>>>" + cacheKey);
                return temp;
            }
        }

        HttpParam param = new HttpParam();
        param.addParams("kmType", kmType);
        param.addParams("carType", carType);
        param.addParams("pageNum", pageNum);
        param.addParams("pageSize", pageSize);
        //free 1 免费的   2 非免费的
        param.addParams("free", isFree ? 1 : 2);
        // The sub type is sent only when non-empty, the same rule that adds it to the cache key.
        if (!TextUtils.isEmpty(carTypeSub)) {
            param.addParams("carTypeSub", carTypeSub);
        }

        GetVideoShortResponse res = HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getVideoList", param, GetVideoShortResponse.class);
        if (res.isSucc()) {
            ArrayList<BeanVideoShort> data = res.getData();
            // A null or empty page is neither cached nor shuffled and falls through to the empty
            // list.
            if (null != data && data.size() > 0) {
                if (pageNum == 1) {
                    //缓存2天
                    ACache.getInstance().put(cacheKey, data, 172800);
                } else {
                    //除了第一页外,其它页随机打乱一次
                    Collections.shuffle(data);
                }
                return data;
            }
        }
        // Reached when the reply failed or had no data, so callers get an empty list, never null;
        // an HttpException from post still propagates.
        return new ArrayList<>();
    }

    /**
     * Page size is the class constant 10, and the cache is used for page 1.
     */
    public static ArrayList<BeanVideoShort> getShortVideo(int kmType, int pageNum, boolean isFree) throws HttpException {
        // Car type comes from the learning preferences, and no sub type is sent.
        return getShortVideo(false, kmType, BaseLearnPreferences.getLearnCarTypeReal(), pageNum, pageSize, isFree, null);
    }

    /**
     * No user id is added to this call or to addLiveRoomLike.
     */
    public static BaseResponse addStatCount(int type, int videoId) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParams("type", type);
        param.addParams("videoId", videoId);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addStatCount", param, BaseResponse.class);
    }

    public static GetLiveRoomResponse getFreeLiveRoom() throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        // Scoped to the stored subject and car type, like the course lists.
        param.addParams("kmType", BaseLearnPreferences.getLearnKMType());
        param.addParams("carType", BaseLearnPreferences.getLearnCarTypeReal());

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getFreeLiveRoom", param, GetLiveRoomResponse.class);
    }

    public static BaseResponse addLiveRoomLike(long liveId) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParams("liveId", liveId);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addLiveRoomLike", param, BaseResponse.class);
    }

}
