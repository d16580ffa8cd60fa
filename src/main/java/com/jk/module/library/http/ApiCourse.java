/*
 * Wraps the course endpoints. Each method fills an HttpParam, usually starting with the current
 * user id, and posts to apiCourse.php. The remote method name is the jkCourse. prefix plus the
 * operation, and the typed response goes back to the caller to inspect. Course lists and badges
 * are scoped by the subject and car type held in BaseLearnPreferences, so changing those
 * preferences changes what getList and getListBadge return. The two three-argument getList
 * overloads only choose which filter feeds the four-argument version.
 */
package com.jk.module.library.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.DataLongResponse;
import com.jk.module.library.http.response.GetCourseBadgeResponse;
import com.jk.module.library.http.response.GetCourseCommentListResponse;
import com.jk.module.library.http.response.GetCourseListResponse;
import com.jk.module.library.http.response.GetCoursePraiseListResponse;
import com.jk.module.library.http.response.GetCourseProgressResponse;
import com.jk.module.library.http.response.GetCourseVoteCountResponse;
import com.jk.module.library.model.BeanCourseBadge;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.util.ArrayList;

/**
 * 课程接口
 */
public class ApiCourse {
    public static final String _URL_ = "apiCourse.php";
    /**
     * Prefix joined to each operation name to form the remote method, e.g. jkCourse.getList.
     */
    public static final String _METHOD_ = "jkCourse.";
    /**
     * Page size for course lists; comment lists use a fixed 20 instead.
     */
    public static final int pageSize = 10;

    public static GetCourseListResponse getList(int courseType, int pageNum, String onlyIds, String courseTypes) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("kmType", BaseLearnPreferences.getLearnKMType());
        param.addParams("carType", BaseLearnPreferences.getLearnCarTypeReal());
        param.addParams("pageNum", pageNum);
        param.addParams("pageSize", pageSize);
        // The filters are exclusive and checked in priority order: a non-empty onlyIds wins, then
        // a non-empty courseTypes, then courseType only if it is positive. For example, courseType
        // 3 with onlyIds "5,6" sends only onlyIds. courseType 0 or -1 with both strings empty
        // sends no filter at all.
        if (!TextUtils.isEmpty(onlyIds)) {
            param.addParams("onlyIds", onlyIds);
        } else {
            if (!TextUtils.isEmpty(courseTypes)) {
                param.addParams("courseTypes", courseTypes);
            } else {
                if (courseType > 0) {
                    param.addParams("courseType", courseType);
                }
            }
        }

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getList", param, GetCourseListResponse.class);
    }

    /**
     * Single-type variant; the null courseTypes leaves onlyIds and courseType to decide.
     */
    public static GetCourseListResponse getList(int courseType, int pageNum, String onlyIds) throws HttpException {
        return getList(courseType, pageNum, onlyIds, null);
    }

    public static GetCourseListResponse getList(String courseTypes, int pageNum, String onlyIds) throws HttpException {
        // Passing -1 means courseType is never sent, so courseTypes or onlyIds is the only filter.
        return getList(-1, pageNum, onlyIds, courseTypes);
    }

    public static GetCourseBadgeResponse getListBadge(ArrayList<BeanCourseBadge> list) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("kmType", BaseLearnPreferences.getLearnKMType());
        param.addParams("carType", BaseLearnPreferences.getLearnCarTypeReal());
        // Serializes the badge list with fastjson and parses it back into a JSONArray, so the
        // parameter holds JSON array data rather than Java bean objects.
        param.addParams("jsonData", JSONArray.parseArray(JSON.toJSONString(list)));

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getListBadge", param, GetCourseBadgeResponse.class);
    }

    public static DataLongResponse addComment(long courseId, String content, boolean isNeedGetId) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("courseId", courseId);
        param.addParams("content", content);
        // The boolean is sent as 1 or 0; the reply is read as a DataLongResponse.
        param.addParams("isNeedGetId", isNeedGetId ? 1 : 0);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addComment", param, DataLongResponse.class);
    }

    public static GetCourseVoteCountResponse addCommentVote(long id, String vote, int type) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        // The id parameter goes out as courseId, the vote text goes in the content field and the
        // choice goes in pick.
        param.addParams("courseId", id);
        param.addParams("content", vote);
        param.addParams("pick", type);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addCommentVote", param, GetCourseVoteCountResponse.class);

    }

    public static BaseResponse addPraise(long courseId) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("courseId", courseId);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addPraise", param, BaseResponse.class);
    }

    public static BaseResponse addPraiseComment(long commentId) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("commentId", commentId);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addPraiseComment", param, BaseResponse.class);
    }

    public static GetCourseCommentListResponse getListComment(long courseId, int pageNum) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("courseId", courseId);
        param.addParams("pageNum", pageNum);
        // Comments are paged at 20, not at the class pageSize.
        param.addParams("pageSize", 20);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getListComment", param, GetCourseCommentListResponse.class);
    }

    public static GetCoursePraiseListResponse getListPraise(long courseId) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("courseId", courseId);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getListPraise", param, GetCoursePraiseListResponse.class);
    }

    public static GetCourseProgressResponse getVoteProgress(String courseIds) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        // courseIds is sent as one string exactly as given; joining several ids is up to the
        // caller.
        param.addParams("courseIds", courseIds);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getVoteProgress", param, GetCourseProgressResponse.class);
    }

}
