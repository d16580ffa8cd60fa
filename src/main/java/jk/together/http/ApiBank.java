/*
 * Fetches question-bank categories and the questions under them by remote call. Category requests
 * add the subject and car type saved in LearnPreferences, so those stored settings decide which
 * bank is queried.
 */
package jk.together.http;

import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestXmlrpc;
import com.jk.module.library.http.response.DataStringResponse;

import jk.together.http.response.GetClassifyResponse;
import jk.together.storage.LearnPreferences;

/**
 * 题库相关的API
 */
public class ApiBank {

    /**
     * 获取分类
     * @param type 类型
     */
    public static GetClassifyResponse getClassify(int type) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParams("kmType", LearnPreferences.getLearnKMType());
        params.addParams("carType", LearnPreferences.getLearnCarTypeReal());
        // The caller's type is sent beside the two stored settings; none of them is checked here.
        params.addParams("type", type);
        return HttpRequestXmlrpc.getInstance().post("jkBank.getClassify", params, GetClassifyResponse.class);
    }

    /**
     * 获取分类下的题目
     * @param classifyIds    分类Id
     */
    public static DataStringResponse getClassifyQuestion(String classifyIds) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        // classifyIds is sent as one string exactly as given, and the questions come back as a
        // single string in DataStringResponse.
        params.addParams("classifyIds", classifyIds);
        return HttpRequestXmlrpc.getInstance().post("jkBank.getClassifyQuestion", params, DataStringResponse.class);
    }

}
