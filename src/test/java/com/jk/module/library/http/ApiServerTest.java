package com.jk.module.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.jk.module.library.BaseApp;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.DataLongResponse;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetBankListResponse;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.http.response.GetCourseCommentListResponse;
import com.jk.module.library.http.response.GetFeedbackListResponse;
import com.jk.module.library.model.BeanAppFeedback;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCourseComment;
import com.jk.module.library.storage.BaseDefaultPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Backend;

/**
 * The app's own Api* calls against the replacement backend (stubs/server), reached through the
 * jk.server setting that BaseAction reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiServerTest.TestApp.class)
public class ApiServerTest {

    public static class TestApp extends BaseApp {
        @Override
        protected String appId() {
            return "jk.together";
        }

        @Override
        protected String appFlavor() {
            return "test";
        }

        @Override
        protected boolean appJKSKL() {
            return false;
        }
    }

    private static Backend server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    /** SMS login as the login screen does it: the code sent to the phone, then the user id set */
    private static String login(String phone) throws HttpException {
        assertTrue(ApiAliyun.sendVerifyMsg(phone, 0).isSucc());
        DataStringResponse res = ApiBase.verifyMsgLogin(phone, server.smsCode(phone));
        assertTrue(res.getErrInfo(), res.isSucc());
        BaseDefaultPreferences.setUserId(res.getData());
        return res.getData();
    }

    @Test
    public void smsLoginTakesTheSentCodeOnceAndRefusesAWrongOne() throws HttpException {
        String phone = "13912345601";
        assertTrue(ApiAliyun.sendVerifyMsg(phone, 0).isSucc());
        String code = server.smsCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";

        DataStringResponse refused = ApiBase.verifyMsgLogin(phone, wrong);
        assertFalse(refused.isSucc());
        assertEquals("验证码错误", refused.getErrInfo());

        DataStringResponse res = ApiBase.verifyMsgLogin(phone, code);
        assertTrue(res.getErrInfo(), res.isSucc());
        assertEquals(phone, ApiBase.getUserInfo(res.getData()).getData().getUserInfo().getPhone_());
        // a used code does not log in again
        assertFalse(ApiBase.verifyMsgLogin(phone, code).isSucc());
    }

    @Test
    public void feedbackIsStoredListedAndCountsUnreadReplies() throws HttpException {
        login("13912345602");
        assertTrue(ApiBase.addFeedback(0, "题目问题", "第3题的解析和答案不一致", "", "").isSucc());

        ArrayList<BeanAppFeedback> list = ApiBase.getFeedback(0).getData();
        assertEquals(1, list.size());
        assertEquals("第3题的解析和答案不一致", list.get(0).getMessage_());
        int id = list.get(0).getId_();

        server.replyFeedback(id, "已核实，下次题库更新时修正");
        DataLongResponse unread = ApiBase.getFeedbackUnread();
        assertEquals(1, unread.getData());
        GetFeedbackListResponse thread = ApiBase.getFeedback(id);
        assertEquals(1, thread.getData().size());
        assertTrue(ApiBase.setFeedbackUnNew(id).isSucc());
        assertEquals(0, ApiBase.getFeedbackUnread().getData());
    }

    @Test
    public void commentIsPraisedOncePerUserAndCounted() throws HttpException {
        login("13912345603");
        long id = ApiCourse.addComment(1, "起步前先看后视镜，记住了", true).getData();
        assertTrue(ApiCourse.addPraiseComment(id).isSucc());
        assertTrue(ApiCourse.addPraiseComment(id).isSucc());

        GetCourseCommentListResponse res = ApiCourse.getListComment(1, 1);
        BeanCourseComment comment = res.getData().get(0);
        assertEquals(id, comment.getId_());
        assertEquals(1, comment.getPraise_());
        assertTrue(comment.isLike());
    }

    @Test
    public void newAndModifiedQuestionsFollowTheBankVersion() throws HttpException {
        // 20261124 is the newest createTime in the bank the app ships (assets/base)
        GetBankNewCountResponse count = ApiBank.getNewQuestionCount("20261124", 1, 1);
        int sum = 0;
        for (GetBankNewCountResponse.BeanResult r : count.getData()) sum += r.getCount_();
        assertEquals(3, sum);

        GetBankListResponse newer = ApiBank.getNewQuestion("20261205", 1, 1);
        assertEquals(1, newer.getData().size());
        assertEquals(90003, newer.getData().get(0).getId());

        GetBankListResponse modified = ApiBank.getModifyQuestion("90001,90002,90003", "20261124000000", 1, 1);
        assertEquals(1, modified.getData().size());
        assertEquals(10002, modified.getData().get(0).getId());
        assertTrue(ApiBank.getModifyQuestion(null, "20261201090000", 1, 1).getData().isEmpty());
    }

    @Test
    public void purchaseAnswersUnpaidUntilTheTestMarksItPaid() throws HttpException {
        String userId = login("13912345604");
        BeanCommodity forever = ApiBase.getCommodity().getData().get(2);

        BaseResponse pay = ApiPay.getPayAction(2, forever, "", "test", null, DataStringResponse.class);
        assertFalse(pay.isSucc());
        assertNull(ApiBase.getUserInfo().getData().getNiubiString());

        server.markPaid(userId, forever.getId_());
        assertEquals("永久版", ApiBase.getUserInfo().getData().getNiubiString());
    }

    @Test
    public void objectPutThroughTheOssSdkIsFetchedBackByPath() throws Exception {
        login("13912345605");
        File file = File.createTempFile("note", ".json");
        Files.write(file.toPath(), "{\"title\":\"错题笔记\"}".getBytes(StandardCharsets.UTF_8));
        BaseAction.ossUploadOne(0, file, BaseAction.OSS_FILENAME_FEEDBACK, "note.json");

        JSONObject back = HttpRequestOSS.getInstance().get(BaseAction.getOSSPath() + BaseAction.OSS_FILENAME_FEEDBACK + "note.json", JSONObject.class);
        assertEquals("错题笔记", back.getString("title"));
    }
}
