/*
 * Loads the question list for one practice or exam mode and passes it to a subclass to display.
 * getData resets the per-session records, shows a loading dialog and asks AsyncTaskManager to run
 * a request whose code is the mode's number. doInBackground uses that code to pick a database
 * query, or for the all-chapters mode a cached classify JSON or a server fetch. onSuccess stores
 * the result in QuestionData, fills questionIds and, for several modes, loads earlier right and
 * wrong history. refreshData then restores the saved position and calls refreshDataUI, or offers
 * to rebuild the question database when nothing was found.
 */
package com.jk.module.base.module.learn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.classify.model.EnumClassifyId;
import com.jk.module.base.storage.ACacheKey;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialog;
import com.welrotro.pldialog.PLDialogLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply refreshDataUI and setSerialStickyQuestionData and must set showType, plus any
 * fields their mode reads, before calling getData. The fields are package-private, so classes in
 * this package read them directly.
 */
public abstract class BaseLearnDataActivity extends AppCompatActivity implements OnDataListener {
    /**
     * Replaced wholesale by onSuccess; refreshData treats null or empty as no questions found.
     */
    ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    /**
     * Ids of questions answered right or wrong in earlier sessions, filled by
     * getEntityLearnRecord. These sets are final and nothing in this class clears them, so
     * repeated loads add to them.
     */
    final Set<Integer> learnRecordRight_His = new HashSet<>();
    final Set<Integer> learnRecordError_His = new HashSet<>();
    /**
     * Current-session records; getData resets both to empty on every load.
     */
    Set<Integer> learnRecordRight = new HashSet<>();
    SparseIntArray learnRecordError = new SparseIntArray();
    /**
     * Reloaded from the database's collected ids on every getData.
     */
    Set<Integer> learnRecordCollect = new HashSet<>();
    /**
     * Must be non-null before getData, which calls name() and getType() on it.
     */
    EnumLearnType showType;
    /**
     * Key passed to LearnPreferences.getClassifyPosition when the saved position is restored.
     */
    String saveProgressByClassifyName;
    /**
     * onSuccess sets -1 to mean restore the saved position, or 0 to mean start at the first
     * question. refreshData turns -1 into a real index.
     */
    int classifyPosition;
    // 以下属性 具体情况 根据 TYPE 确定
    long examId;
    int chapterId;//类型为TYPE_NORMAL_CHAPTER时有值
    /**
     * Assigned on the background thread inside doInBackground.
     */
    List<EntityExamQuestion> listExamQuestion;//进行考试的时候需要，其他不需要
    // 本页面的所有该类型的题目的ids
    String questionIds;

    protected Context mContext;
    /**
     * Set in onCreate, so getData must not run before onCreate.
     */
    private AsyncTaskManager mAsyncTaskManager;

    /**
     * Refreshed in doInBackground on every load unless isHideIdenticalSkillCount is true.
     */
    HashMap<String, Integer> identicalSkillCountMap = new HashMap<>();
    boolean isHideIdenticalSkillCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext.getApplicationContext());
        // The isRegistered check keeps a second registration from throwing. EventBus also requires
        // this class or a subclass to declare at least one @Subscribe method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The request is asynchronous. The mode's code is the request code, so doInBackground and
     * onSuccess both dispatch on it.
     */
    public void getData() {
        learnRecordRight = new HashSet<>();
        learnRecordError = new SparseIntArray();
        learnRecordCollect = ModuleDBUtils.getInstance(this).getLearnCollectIdsMap();
        // Dismissed in onSuccess or onFailure. The all-chapters retries keep it showing across
        // their follow-up requests.
        PLDialogLoad.show(BaseLearnDataActivity.this, true);
        NLog.d("info", "取题库，showType=" + showType.name());
        mAsyncTaskManager.request(showType.getType(), false, this);
    }

    @Override
    public Object doInBackground(int requestCode, String msg) throws HttpException {
        if (!isHideIdenticalSkillCount) {
            identicalSkillCountMap = DBBankManager.getInstance(mContext).getIdenticalSkillCount();
        }
        if (requestCode == EnumLearnType.TYPE_EXPERIENCE.getType()) {
            // 体验
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_NORMAL.getType()) {
            // 每日一练
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_PROGRESS.getType()) {
            // 每日一练
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_ALL.getType()) {
            // 全部
            return DBBankManager.getInstance(mContext).selectAll();
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_ALL_HEADER.getType()) {
            // 全部章节练习
            int classifyId = EnumClassifyId.getAllQuestionOrderClassifyId().getId();
            // The classify JSON is cached per classify id. On a miss the server is asked, and
            // onSuccess caches the reply and then re-issues this same request.
            String asyJson = ACache.getInstanceApi().getAsString(ACacheKey.ALL_QUESTION_HEADER_CLASSIFY_ID + classifyId);
            if (TextUtils.isEmpty(asyJson)) {
                return ApiBank.getClassifyQuestion("" + classifyId);
            } else {
                return DBBankManager.getInstance(mContext).selectAll(asyJson);
            }
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_IDENTICAL_SKILL.getType()) {
            // 相同技能的题
            return DBBankManager.getInstance(mContext).selectByIdenticalSkill(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_RANDOM.getType()) {
            // 随机抽题
            return DBBankManager.getInstance(mContext).selectRandom();
        } else if (requestCode == EnumLearnType.TYPE_NOT_DONE.getType()) {
            // 未做过抽题
            return DBBankManager.getInstance(mContext).selectNotDone();
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_CHAPTER.getType()) {
            // 章节练习
            return DBBankManager.getInstance(mContext).selectByChapterId(chapterId);
        } else if (requestCode == EnumLearnType.TYPE_500.getType()) {
            // 500题
            return DBBankManager.getInstance(mContext).selectErrorProne(true);
        } else if (requestCode == EnumLearnType.TYPE_ERROR.getType()) {
            // 错题集
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_COLLECT.getType()) {
            // 收藏
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_ERROR_PRONE.getType()) {
            // 易错题
            return DBBankManager.getInstance(mContext).selectErrorProne(false);
        } else if (requestCode == EnumLearnType.TYPE_HARD_PROBLEM.getType()) {
            // 难题
            return DBBankManager.getInstance(mContext).selectHardProblem();
        } else if (requestCode == EnumLearnType.TYPE_SECRET.getType()) {
            // 押密题
            return DBBankManager.getInstance(mContext).selectSecret();
        } else if (requestCode == EnumLearnType.TYPE_READ_EXAM.getType() || requestCode == EnumLearnType.TYPE_READ_EXAM_ERR.getType()) {
            // 读题模式
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (requestCode == EnumLearnType.TYPE_EXAM.getType()
                || requestCode == EnumLearnType.TYPE_EXAM_REAL.getType()
                || requestCode == EnumLearnType.TYPE_EXAM_CONTINUE.getType()
                || requestCode == EnumLearnType.TYPE_EXAM_REAL_CONTINUE.getType()) {
            // 模拟考试和实战考试
            listExamQuestion = ModuleDBUtils.getInstance(mContext).getExamQuestion(examId, false);

            // Joins the exam's question ids. For ids 7 and 9 the builder holds "7,9,", and the
            // trailing comma is cut to give "7,9". Any non-empty builder is at least two
            // characters long, so only an empty exam gives "".
            StringBuilder examIds = new StringBuilder();
            for (EntityExamQuestion exam : listExamQuestion) {
                examIds.append(exam.getQuestionId()).append(",");
            }
            if (examIds.length() > 1) {
                questionIds = examIds.substring(0, examIds.length() - 1);
            } else {
                questionIds = "";
            }
            return DBBankManager.getInstance(mContext).select(questionIds);
        }
        // Unknown codes return null. onSuccess matches no branch for them, and QuestionData keeps
        // its previous value.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == EnumLearnType.TYPE_EXPERIENCE.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) obj;
        } else if (requestCode == EnumLearnType.TYPE_NORMAL.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) obj;
            // History is queried with the questionIds the caller set before getData.
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_PROGRESS.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) obj;
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_ALL.getType()) {
            classifyPosition = -1;
            @SuppressWarnings("unchecked")
            TreeMap<Integer, ArrayList<BeanLearn>> listTreeMap = ((TreeMap<Integer, ArrayList<BeanLearn>>) obj);
            QuestionData = new ArrayList<>();
            for (Map.Entry<Integer, ArrayList<BeanLearn>> integerArrayListEntry : listTreeMap.entrySet()) {
                QuestionData.addAll(integerArrayListEntry.getValue());
            }

            // questionIds must be rebuilt before getEntityLearnRecord, which queries by it.
            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
            // Called only after QuestionData, questionIds and history are all set.
            setSerialStickyQuestionData(listTreeMap);
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_ALL_HEADER.getType()) {
            // A TreeMap means the cached-JSON path succeeded; anything else is the server
            // response.
            if (obj instanceof TreeMap) {
                classifyPosition = -1;
                @SuppressWarnings("unchecked")
                TreeMap<Integer, ArrayList<BeanLearn>> listTreeMap = ((TreeMap<Integer, ArrayList<BeanLearn>>) obj);
                QuestionData = new ArrayList<>();
                for (Map.Entry<Integer, ArrayList<BeanLearn>> integerArrayListEntry : listTreeMap.entrySet()) {
                    QuestionData.addAll(integerArrayListEntry.getValue());
                }

                questionIds = getQuestionIdsForQuestionData();
                getEntityLearnRecord();
                setSerialStickyQuestionData(listTreeMap);
            } else {
                if (obj instanceof DataStringResponse) {
                    DataStringResponse response = (DataStringResponse) obj;
                    if (response.isSucc() && response.getData() != null && response.getData().length() > 0) {
                        int classifyId = EnumClassifyId.getAllQuestionOrderClassifyId().getId();
                        // Dev builds store the JSON with an expiry of 300, while release builds
                        // store it without one.
                        if (BuildConfig.Dev) {
                            ACache.getInstanceApi().put(ACacheKey.ALL_QUESTION_HEADER_CLASSIFY_ID + classifyId, response.getData(), 300);
                        } else {
                            ACache.getInstanceApi().put(ACacheKey.ALL_QUESTION_HEADER_CLASSIFY_ID + classifyId, response.getData());
                        }
                        // Re-requests the same mode. The cache now hits, so doInBackground takes
                        // the database path.
                        mAsyncTaskManager.request(showType.getType(), false, this);
                    } else {
                        // An empty or failed reply falls back to the plain all-questions mode.
                        mAsyncTaskManager.request(EnumLearnType.TYPE_NORMAL_ALL.getType(), false, this);
                    }
                } else {
                    mAsyncTaskManager.request(EnumLearnType.TYPE_NORMAL_ALL.getType(), false, this);
                }
                // Returning here skips the dialog dismissal and refreshData until the follow-up
                // request completes.
                return;
            }
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_IDENTICAL_SKILL.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_RANDOM.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_NOT_DONE.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;

            // This mode rebuilds questionIds but loads no earlier history.
            questionIds = getQuestionIdsForQuestionData();
        } else if (requestCode == EnumLearnType.TYPE_NORMAL_CHAPTER.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_500.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_ERROR.getType()) {
            // Error and collect modes keep the caller's questionIds and load no history.
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;
        } else if (requestCode == EnumLearnType.TYPE_COLLECT.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;
        } else if (requestCode == EnumLearnType.TYPE_ERROR_PRONE.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_HARD_PROBLEM.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_SECRET.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;

            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();
        } else if (requestCode == EnumLearnType.TYPE_READ_EXAM.getType() || requestCode == EnumLearnType.TYPE_READ_EXAM_ERR.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;
        } else if (requestCode == EnumLearnType.TYPE_EXAM.getType()
                || requestCode == EnumLearnType.TYPE_EXAM_REAL.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) obj;
        } else if (requestCode == EnumLearnType.TYPE_EXAM_CONTINUE.getType()
                || requestCode == EnumLearnType.TYPE_EXAM_REAL_CONTINUE.getType()) {
            // Continued exams resume from the saved position, unlike fresh exams, which start at
            // 0.
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) obj;
        }
        PLDialogLoad.dismiss(mContext);
        refreshData();
    }

    /**
     * Receives the groups keyed as doInBackground built them, for the two all-questions modes
     * only.
     */
    public abstract void setSerialStickyQuestionData(TreeMap<Integer, ArrayList<BeanLearn>> listTreeMap);

    @Override
    public void onFailure(int requestCode, int state, Object obj) {
        if (requestCode == EnumLearnType.TYPE_NORMAL_ALL_HEADER.getType()) {
            mAsyncTaskManager.request(EnumLearnType.TYPE_NORMAL_ALL.getType(), false, this);
            return;
        }
        PLDialogLoad.dismiss(mContext);
    }

    private void refreshData() {
        // 通过缓存 设置 跳转到上次练习到哪一题
        if (classifyPosition == -1) {
            // Clamp example: with 30 questions a saved 45 gives 29, a saved 10 stays 10, and 0 or
            // less gives 0. This runs before the empty check, so an empty list with a saved
            // position leaves classifyPosition at -1.
            int pos = LearnPreferences.getClassifyPosition(saveProgressByClassifyName);
            if (pos > 0) {
                if (pos >= QuestionData.size()) {
                    classifyPosition = QuestionData.size() - 1;
                } else {
                    classifyPosition = pos;
                }
            } else {
                classifyPosition = 0;
            }
        }

        if (QuestionData == null || QuestionData.size() == 0) {
            String msg = "可能原因：\n1、您的APP不是最新版本，请检查是否有新版本APP；\n2、题库读取失败，请点击退出重试。\n请退出再重试一下，如果仍不行，请咨询客服";
            PLDialog dialog = new PLDialog(mContext, "没有找到题目", msg);
            // Exit deletes the question database file and, if the delete succeeded, copies it
            // again from assets. The posted work runs after this handler returns, which is after
            // finish() has been called.
            dialog.setOnClickOK(view1 -> {
                Handler handler = new Handler(Looper.myLooper());
                handler.post(() -> {
                    File f = getDatabasePath(DBBankManager.dbName);
                    if (f.exists() && f.delete()) {
                        DBBankManager.getInstance(BaseApp.getContext()).copyAssetsToFilesystem();
                    }

                });
                finish();
            });
            dialog.setOnClickCancel(view1 -> SendApiController.getInstance().checkAppUpdate(mContext, 1));
            dialog.setBtnOkText("退出重试");
            dialog.setBtnCancelText("检查更新");
            dialog.show();
        } else {
            // Modes that never set questionIds get it from the loaded list here.
            if (TextUtils.isEmpty(questionIds)) {
                questionIds = getQuestionIdsForQuestionData();
            }
            refreshDataUI();
        }
    }

    /**
     * Called only when QuestionData is non-empty and questionIds has been filled.
     */
    abstract public void refreshDataUI();

    /**
     * Uses the same join-and-trim as the exam path, so an empty list gives "".
     */
    String getQuestionIdsForQuestionData() {
        StringBuilder questionIds = new StringBuilder();
        for (BeanLearn beanExperience : QuestionData) {
            questionIds.append(beanExperience.getId()).append(",");
        }
        if (questionIds.length() > 1) {
            return questionIds.substring(0, questionIds.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Each record goes into the right set if isRight, otherwise into the error set. Long question
     * ids are narrowed to int.
     */
    private void getEntityLearnRecord() {
        List<EntityLearnRecord> list = ModuleDBUtils.getInstance(mContext).getLearnRecord(questionIds);
        for (EntityLearnRecord data : list) {
            if (data.isRight()) {
                learnRecordRight_His.add((int) data.getQuestionId());
            } else {
                learnRecordError_His.add((int) data.getQuestionId());
            }
        }
    }

}
