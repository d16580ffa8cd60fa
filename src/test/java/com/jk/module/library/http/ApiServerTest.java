/*
 * Drives the app's Api classes against the in-process Backend, which is started once for the
 * class. Each test first logs in through the SMS code path, so its calls carry a user id. One test
 * checks that a comment praised twice by the same user counts one praise and reads back as liked.
 * The other uploads a file through BaseAction and reads it back by its storage path.
 */
package com.jk.module.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.jk.module.library.TestApp;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpRequestOSS;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetCourseCommentListResponse;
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

import backend.Backend;

/**
 * The app's own Api* calls against the replacement backend (stubs/server), reached through the
 * jk.server setting that BaseAction reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ApiServerTest {

    /**
     * Shared by every test of the class; login reads from it the SMS code recorded for a phone.
     */
    private static Backend server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    /** SMS login as the login screen does it: the code sent to the phone, then the user id set */
    private static String login(String phone) throws HttpException {
        // The code has to be sent before verifyMsgLogin, because server.smsCode reads the code the
        // backend recorded for that phone.
        assertTrue(ApiAliyun.sendVerifyMsg(phone, 0).isSucc());
        DataStringResponse res = ApiBase.verifyMsgLogin(phone, server.smsCode(phone));
        assertTrue(res.getErrInfo(), res.isSucc());
        BaseDefaultPreferences.setUserId(res.getData());
        return res.getData();
    }

    @Test
    public void commentIsPraisedOncePerUserAndCounted() throws HttpException {
        login("13912345603");
        long id = ApiCourse.addComment(1, "起步前先看后视镜，记住了", true).getData();
        assertTrue(ApiCourse.addPraiseComment(id).isSucc());
        // The second praise from the same user still reports success, yet the count read back
        // below is 1.
        assertTrue(ApiCourse.addPraiseComment(id).isSucc());

        GetCourseCommentListResponse res = ApiCourse.getListComment(1, 1);
        BeanCourseComment comment = res.getData().get(0);
        assertEquals(id, comment.getId_());
        assertEquals(1, comment.getPraise_());
        assertTrue(comment.isLike());
    }

    @Test
    public void objectPutThroughTheOssSdkIsFetchedBackByPath() throws Exception {
        login("13912345605");
        File file = File.createTempFile("note", ".json");
        Files.write(file.toPath(), "{\"title\":\"错题笔记\"}".getBytes(StandardCharsets.UTF_8));
        BaseAction.ossUploadOne(0, file, BaseAction.OSS_FILENAME_FEEDBACK, "note.json");

        // The object is read at getOSSPath plus the feedback folder plus the name given to
        // ossUploadOne, the same parts the upload was handed.
        JSONObject back = HttpRequestOSS.getInstance().get(BaseAction.getOSSPath() + BaseAction.OSS_FILENAME_FEEDBACK + "note.json", JSONObject.class);
        assertEquals("错题笔记", back.getString("title"));
    }
}
