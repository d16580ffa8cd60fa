/*
 * Question-bank requests posted to the bank endpoint script: classification lists, question data
 * by classification or by type, and incremental sync of new and modified questions. Classification
 * lookups read the learner's subject and car type from BaseLearnPreferences, while the sync calls
 * take them as arguments. Each call builds an HttpParam, posts it synchronously under the
 * "jkBank." namespace and returns the parsed response.
 */
package com.jk.module.library.http;

import android.text.TextUtils;

import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetBankListResponse;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.http.response.GetClassifyResponse;
import com.jk.module.library.storage.BaseLearnPreferences;

public class ApiBank {

    public static final String _METHOD_ = "jkBank.";
    public static final String _URL_ = "apiBank.php";

    /**
     * kmType and carType come from stored learning preferences, so the result follows the
     * learner's current selection rather than any argument.
     */
    public static GetClassifyResponse getClassify(String classifyType) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("kmType", BaseLearnPreferences.getLearnKMType());
        params.addParams("carType", BaseLearnPreferences.getLearnCarTypeReal());
        params.addParams("type", classifyType);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getClassify", params, GetClassifyResponse.class);
    }

    /**
     * ids go to the server as one string, unchanged.
     */
    public static DataStringResponse getClassifyQuestion(String ids) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("classifyIds", ids);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getClassifyQuestion", params, DataStringResponse.class);
    }

    /**
     * Unlike getClassifyQuestion, this selects questions by explicit subject, car type and type
     * values instead of classification ids.
     */
    public static DataStringResponse getClassifyQuestionByType(int kmType, int carType, int type) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("kmType", kmType);
        params.addParams("carType", carType);
        params.addParams("type", type);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getClassifyQuestionByType", params, DataStringResponse.class);
    }

    /**
     * Sends the same parameters as getNewQuestion but returns only a count, so a caller can check
     * for new questions before fetching the full list.
     */
    public static GetBankNewCountResponse getNewQuestionCount(String createTime, int carType, int kmType) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("createTime", createTime);
        params.addParams("carType", carType);
        params.addParams("kmType", kmType);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getNewQuestionCount", params, GetBankNewCountResponse.class);
    }

    public static GetBankListResponse getNewQuestion(String createTime, int carType, int kmType) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("createTime", createTime);
        params.addParams("carType", carType);
        params.addParams("kmType", kmType);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getNewQuestion", params, GetBankListResponse.class);
    }

    /**
     * modifyTime arrives as a 14-digit yyyyMMddHHmmss string and is reformatted before sending. An
     * input that does not match that pattern depends on how UtilTime handles the parse.
     */
    public static GetBankListResponse getModifyQuestion(String newQuestionIds,  String modifyTime, int carType, int kmType) throws HttpException {
        HttpParam params = new HttpParam();
        // 接口要求为modifyTime: yyyy-MM-dd HH:mm:ss
        params.addParams("modifyTime", UtilTime.formatDate(UtilTime.parseDate(modifyTime, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
        params.addParams("carType", carType);
        params.addParams("kmType", kmType);
        // A null or empty id list leaves the newQuestionIds key out of the request entirely
        // instead of sending an empty value.
        if(!TextUtils.isEmpty(newQuestionIds)) {
            params.addParams("newQuestionIds", newQuestionIds);
        }
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getModifyQuestion", params, GetBankListResponse.class);
    }
}
