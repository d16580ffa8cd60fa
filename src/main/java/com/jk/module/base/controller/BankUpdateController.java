/*
 * Runs an incremental sync of the local question bank against the server as a chain of
 * asynchronous AsyncTaskManager requests, each stage starting the next from its callback. Stage
 * one reads the newest local create time and asks the server for newer questions, reporting only
 * to the check listener. After onNewSucc the chain waits until getNewQuestion is called with the
 * reported create time, which fetches the rows and hands them to startAddQuestion for insertion.
 * Stage three, checkModifyQuestion, reads the local max modify time, fetches changed rows and
 * writes them through startUpdateQuestion. Both listeners are shared singleton state and must be
 * set before start or getNewQuestion runs.
 */
package com.jk.module.base.controller;

import android.text.TextUtils;

import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetBankListResponse;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;

/**
 * 用来检测是否需要增量更新
 * ---步骤1、判断当前本地题库中create_time列的最大创建时间，然后调接口判断有没有新增的题，没有就步骤3
 * ---步骤2、如果步骤1有，则插入本地题库中，再运行下面步骤3
 * ---步骤3、取列表中的id，然后调用接口判断有没有修改过，这些id的列表，有修改就修改本地的
 */
public class BankUpdateController {

    /**
     * 取新增题库链接中用到的创建时间
     */
    private String createTime;

    /**
     * volatile is needed for the double-checked locking below, so a thread reading a non-null
     * value also sees a fully constructed object.
     */
    private volatile static BankUpdateController sInstance = null;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from each constructing one.
     */
    public static BankUpdateController getInstance() {
        if (null == sInstance) {
            synchronized (BankUpdateController.class) {
                if (null == sInstance) {
                    sInstance = new BankUpdateController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置更新题库状态回调
     */
    private IBankUpdateListener mUpdateListeners;
    /**
     * Holds one listener at a time, and a later call replaces the earlier one; it receives every
     * status and error from getNewQuestion onward, but nothing from the stage-one count check.
     */
    public void setBankUpdateListener(IBankUpdateListener listener) {
        this.mUpdateListeners = listener;
    }

    /**
     * 也可以检测新增题库结果，由此类完成通知
     */
    private IBankCheckListener mCheckListeners;
    /**
     * Receives only the stage-one outcome (new rows found, none found, or error); stage two and
     * three report through the update listener instead.
     */
    public void setBankCheckListener(IBankCheckListener listeners) {
        this.mCheckListeners = listeners;
    }


    /**
     * 开始执行检测
     * @param is_check_increment    是否要使用增量更新功能
     */
    public void start(boolean is_check_increment) {
        // The false path skips insertion entirely: it reports "no new questions" and runs the
        // modification check with is_callback false, so the update listener hears nothing from it.
        if (is_check_increment == true) {
            checkNewQuestionCount();
        } else {
            this.mCheckListeners.onNewEmpty();
            this.checkModifyQuestion(null, false);
        }
    }

    /**----------------------------------------------------------
     * 一：检测是否有可更新的
     ------------------------------------------------------------**/

    /**
     * 取新增的题库总条数
     */
    private void checkNewQuestionCount() {
        // createTime is written on the background thread and read back in onSuccess, so the same
        // value queried here is what onNewSucc hands to the listener.
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String parms) throws HttpException {
                //取当前题库最大创建时间，再调接口取新增数
                createTime = DBBankManager.getInstance(BaseApp.getContext()).getMaxCreateTime();
                // With no max create time in the local database no request is made; a String is
                // returned instead of a response, and onSuccess tells the two apart with
                // instanceof.
                if (TextUtils.isEmpty(createTime) == true) {
                    return "开始-当前数据库没有最大的创建时间";
                } else {
                    return ApiBank.getNewQuestionCount(createTime, LearnPreferences.getLearnCarTypeReal(), LearnPreferences.getLearnKMType());
                }
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A String here is the empty-database message; it is reported as an error and no
                // modification check follows.
                if (result instanceof String) {
                    mCheckListeners.onNewError((String)result);
                } else {
                    GetBankNewCountResponse resp = (GetBankNewCountResponse)result;
                    if (resp.isSucc() == true) {
                        ArrayList<GetBankNewCountResponse.BeanResult> data = resp.getData();
                        // A non-empty list stops the chain here until getNewQuestion is called; an
                        // empty list is treated like no new questions and falls through to a
                        // silent modification check.
                        if (data != null && data.size() > 0) {
                            mCheckListeners.onNewSucc(createTime, resp.getData());
                        } else {
                            mCheckListeners.onNewEmpty();
                            checkModifyQuestion(null, false);
                        }
                    } else {
                        mCheckListeners.onNewError("取新增题库数-" + resp.getErrInfo());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                mCheckListeners.onNewError("取新增题库数-" + HttpUtils.getFailureDesc(state, result));
            }
        });
    }

    /**-----------------------------------------------------------
     * 二：取增量数据执行相关操作
     -------------------------------------------------------------**/

    /**
     * 取增量新增
     */
    public void getNewQuestion(String create_time) {
        // Emitted before the request is queued, so the listener sees this status even when the
        // request later fails.
        mUpdateListeners.onStatus(STATUS.get_new_from_api_start);
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parms) throws HttpException {
                return ApiBank.getNewQuestion(create_time, LearnPreferences.getLearnCarTypeReal(), LearnPreferences.getLearnKMType());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetBankListResponse resp = (GetBankListResponse)result;
                if (resp.isSucc() == true) {
                    startAddQuestion(resp.getData());
                } else {
                    mUpdateListeners.onError("取新增题库-" + resp.getErrInfo());
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                mUpdateListeners.onError("取新增题库-" + HttpUtils.getFailureDesc(state, result));
            }
        });
    }

    /**
     * 2（1）如果步骤1有，则插入本地题库中，再运行下面步骤3，参数为新增的题
     */
    public void startAddQuestion(final ArrayList<BeanLearn> data) {
        // An empty or null list still emits insert_db_over before the modification check, so the
        // listener gets the same status sequence as after a real insert, with ids null and
        // callbacks on.
        if (data == null || data.size() <= 0) {
            mUpdateListeners.onStatus(STATUS.insert_db_over);
            this.checkModifyQuestion(null, true);   //没有新增的，直接检测修改
        } else {
            mUpdateListeners.onStatus(STATUS.insert_db_start);
            AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String parms) throws HttpException {
                    // The result is expected to be a Boolean; onSuccess unboxes it directly.
                    return DBBankManager.addQuestion(data);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if ((boolean)result == true) {
                        // Joins the inserted ids with commas and then drops the trailing comma;
                        // for ids 12, 15 and 20 the builder holds "12,15,20," and the substring
                        // passed on is "12,15,20". data is non-empty on this path, so the
                        // substring bounds are valid.
                        StringBuilder ids = new StringBuilder();
                        for (BeanLearn learn : data) {
                            ids.append(learn.getId()).append(",");
                        }
                        mUpdateListeners.onStatus(STATUS.insert_db_over);

                        //插入成功后，用新增的id检测修改
                        checkModifyQuestion(ids.substring(0, ids.length() - 1), true);
                    } else {
                        // A failed insert ends the chain; the modification check is not started.
                        mUpdateListeners.onError("插入题库失败-");
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    mUpdateListeners.onError("插入题库-" + HttpUtils.getFailureDesc(state, result));
                }
            });
        }
    }


    /**-----------------------------------------------------------
     * 三：之前已经插入的，检测并更新
     -------------------------------------------------------------**/

    /**
     * 3、取本地题库最大修改时间，调用接口取修改数据
     * @param ids       新增题的id，逗号分隔，可为null
     * @param is_callback   是否需要通知结果
     */
    private void checkModifyQuestion(final String ids, final boolean is_callback) {
        // Silent mode (is_callback false) is used from start(false) and from stage one's empty
        // case; there every status of this stage and the next is suppressed.
        if (is_callback == true) {
            mUpdateListeners.onStatus(STATUS.get_modify_from_api_start);
        }
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parms) throws HttpException {
                //取最大修改时间
                String maxModifyTime = DBBankManager.getInstance(BaseApp.getContext()).getMaxModifyTime(ids);
                // An empty modify time returns a String marker instead of a response, which
                // onSuccess turns into update_db_over_err.
                if (TextUtils.isEmpty(maxModifyTime) == true) {
                    return "更新出错----->>>>>修改题库-当前数据库没有最大的修改时间";
                } else {
                    return ApiBank.getModifyQuestion(ids, maxModifyTime, LearnPreferences.getLearnCarTypeReal(), LearnPreferences.getLearnKMType());
                }
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Only a successful, non-empty response moves on to startUpdateQuestion, with the
                // same is_callback flag; every other outcome ends the chain, and is reported only
                // when is_callback is true.
                if (result instanceof String) {
                    if (is_callback == true) {
                        NLog.e("info", "更新出错----->>>>>修改题库-当前数据库没有最大的修改时间");
                        mUpdateListeners.onStatus(STATUS.update_db_over_err);
                    }
                } else {
                    GetBankListResponse resp = (GetBankListResponse)result;
                    if (resp.isSucc() == false) {
                        if (is_callback == true) {
                            NLog.e("info", "更新出错----->>>>>修改题库-" + resp.getErrInfo());
                            mUpdateListeners.onStatus(STATUS.update_db_over_err);
                        }
                    } else {
                        ArrayList<BeanLearn> data = resp.getData();
                        // An empty modification list counts as success: the local rows are already
                        // current.
                        if (data == null || data.size() <= 0) {
                            if (is_callback == true) {
                                NLog.i("info", "更新完成----->>>>>都是最新的无须更新1");
                                mUpdateListeners.onStatus(STATUS.update_db_over_succ);
                            }
                        } else {
                            startUpdateQuestion(data, is_callback);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (is_callback == true) {
                    NLog.e("info", "更新出错----->>>>>修改题库-" + HttpUtils.getFailureDesc(state, result));
                    mUpdateListeners.onStatus(STATUS.update_db_over_err);
                }
            }
        });
    }

    /**
     * 3（1）调用接口获取到数据后，直接修改本地题库
     */
    private void startUpdateQuestion(final ArrayList<BeanLearn> data, final boolean is_callback) {
        // Null or empty data is reported the same way as an empty server response, as a successful
        // update with nothing to write.
        if (data == null || data.size() <= 0) {
            if (is_callback == true) {
                NLog.i("info", "更新完成----->>>>>都是最新的无须更新2");
                mUpdateListeners.onStatus(STATUS.update_db_over_succ);
            }
        } else {
            if (is_callback == true) {
                mUpdateListeners.onStatus(STATUS.update_db_start);
            }
            AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String parms) throws HttpException {
                    // Writes the changed rows on the background thread and returns a Boolean that
                    // onSuccess unboxes.
                    return DBBankManager.modifyQuestion(data);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    // In silent mode this returns before the Boolean is inspected, so neither a
                    // successful nor a failed write is reported or logged.
                    if (is_callback == false) {
                        return ;
                    }
                    if ((boolean)result == true) {
                        // The log carries the row count; three modified questions log a total of
                        // 3.
                        NLog.i("info", "更新完成----->>>>>成功，共" + data.size() + "条");
                        mUpdateListeners.onStatus(STATUS.update_db_over_succ);
                    } else {
                        NLog.e("info", "更新出错----->>>>>修改题库失败-");
                        mUpdateListeners.onStatus(STATUS.update_db_over_err);
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    if (is_callback == true) {
                        NLog.e("info", "更新出错----->>>>>修改题库-" + HttpUtils.getFailureDesc(state, result));
                        mUpdateListeners.onStatus(STATUS.update_db_over_err);
                    }
                }
            });
        }
    }


    /**-----------------------------------------------------------
     * 共同相关
     -------------------------------------------------------------**/

    /**
     * 接口
     */
    public interface IBankUpdateListener {
        //状态改变
        public void onStatus(STATUS status);
        //出错
        public void onError(String errInfo);
    }
    /**
     * Receives the stage-one outcome; onNewSucc carries the create time used for the count query,
     * which is the value getNewQuestion expects next.
     */
    public interface IBankCheckListener {
        //新增试题成功，在此就执行下一步处理新增
        public void onNewSucc(String create_time, ArrayList<GetBankNewCountResponse.BeanResult> data);
        //没有新试题
        public void onNewEmpty();
        //取新增试题数错误
        public void onNewError(String errInfo);
    }

    /**
     * 更新状态枚举
     */
    public enum STATUS {
        //开始获取新增题库的请求
        get_new_from_api_start,
        //开始插入题库数据库
        insert_db_start,
        //结束插入题库数据库
        insert_db_over,
        //开始获取已有题库的修改请求
        get_modify_from_api_start,
        //开始更新已有题库的状态
        update_db_start,
        //更新已有题库结束，出错了
        update_db_over_err,
        //更新已有题库结束，成功
        update_db_over_succ;
    }

}
