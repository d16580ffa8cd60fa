/*
 * Keeps a learner's local study data in ObjectBox boxes reached through ObjectBoxLearn.get():
 * practice answers, wrong-answer and favorite lists, mock and three-ability exams with their
 * per-question answers, notes and likes on essence content, and course favorites, likes, votes and
 * vote tallies. A single process-wide instance holds the Context passed on first use, and init
 * loads the SQLCipher libraries and initialises ObjectBoxLearn before the database managers check
 * their files. Most queries filter on the current user id from BaseDefaultPreferences, matched
 * case-insensitively, and many also on the subject and car type from BaseLearnPreferences, so
 * changing those preferences changes which rows every later call reads, writes or deletes.
 * Question details come from DBBankManager, which some methods join with local records by question
 * id.
 */
package com.jk.module.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jk.module.db.entity.EntityCourseRecord;
import com.jk.module.db.entity.EntityCourseRecord_;
import com.jk.module.db.entity.EntityCourseVoteProgress;
import com.jk.module.db.entity.EntityCourseVoteProgress_;
import com.jk.module.db.entity.EntityEssenceLike;
import com.jk.module.db.entity.EntityEssenceLike_;
import com.jk.module.db.entity.EntityEssenceMine;
import com.jk.module.db.entity.EntityEssenceMine_;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.db.entity.EntityExamQuestion_;
import com.jk.module.db.entity.EntityExam_;
import com.jk.module.db.entity.EntityLearnCollect;
import com.jk.module.db.entity.EntityLearnCollect_;
import com.jk.module.db.entity.EntityLearnError;
import com.jk.module.db.entity.EntityLearnError_;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.entity.EntityLearnRecord_;
import com.jk.module.db.entity.EntitySanliLearnRecord;
import com.jk.module.db.entity.EntitySanliLearnRecord_;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.model.BeanCommentEssence;
import com.jk.module.library.model.BeanCourseVoteCount;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLearnPreferences;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 记录本地存储相关操作
 */
public class ModuleDBUtils {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ModuleDBUtils sInstance;
    /**
     * Context captured on the first getInstance call; it is used by init and by the DBBankManager
     * and DBEssenceManager lookups.
     */
    private final Context mContext;

    /**
     * Lazily creates the single instance with double-checked locking. Only the Context of the
     * first call is kept; contexts passed on later calls are ignored.
     */
    public static ModuleDBUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ModuleDBUtils.class) {
                if (sInstance == null) {
                    sInstance = new ModuleDBUtils(context);
                }
            }
        }
        return sInstance;
    }

    private ModuleDBUtils(Context context) {
        mContext = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // SQLCipher's native libraries are loaded before either database manager checks its file
        // below.
        SQLiteDatabase.loadLibs(mContext);// 加载加密类库

        // ObjectBoxLearn is initialised here; every other method in this class reads its boxes
        // through ObjectBoxLearn.get().
        ObjectBoxLearn.init(mContext); // 初始化

        // The question-bank file check runs right away, while the essence file check below is
        // deferred by 1000 ms.
        DBBankManager.getInstance(mContext).checkDBFile();

        // 延迟1秒检查精华数据库文件
        new Handler(Looper.myLooper()).postDelayed(() -> DBEssenceManager.getInstance(mContext).checkDBFile(), 1000);
    }

    /**
     * Turns a comma-separated id string into a long array, for example "12,7,30" into {12, 7, 30}.
     * A null or empty string gives null rather than an empty array, which the callers check. Any
     * part that is not a plain number, including one with spaces, makes Long.parseLong throw
     * NumberFormatException.
     */
    private long[] toLongArray(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        // String.split drops trailing empty strings, so a trailing comma as in "12,7," still
        // parses to two ids.
        String[] strArr = ids.split(",");
        long[] longArr = new long[strArr.length];
        for (int i = 0, len = strArr.length; i < len; i++) {
            longArr[i] = Long.parseLong(strArr[i]);
        }
        return longArr;
    }

    /**
     * 修改模拟考试记录中的一道题
     *
     * @param questionId
     */
    public void updateExamQuestion(long examId, long questionId, int pick, boolean isRight) {
        // Upsert keyed by examId plus questionId: an existing answer row is overwritten with the
        // new pick and result, otherwise a row is created.
        Box<EntityExamQuestion> box = ObjectBoxLearn.get().boxFor(EntityExamQuestion.class);
        io.objectbox.query.QueryBuilder<EntityExamQuestion> builder = box.query();
        builder.equal(EntityExamQuestion_.examId, examId);
        builder.equal(EntityExamQuestion_.questionId, questionId);
        EntityExamQuestion item = builder.build().findFirst();
        if (item == null) {
            item = new EntityExamQuestion();
            item.setExamId(examId);
            // New rows store the question id as an int, so ids beyond the int range would be
            // truncated here.
            item.setQuestionId((int) questionId);
            item.setUserPick(pick);
            item.setTrue(isRight);
            box.put(item);
        } else {
            item.setTrue(isRight);
            item.setUserPick(pick);
            box.put(item);
        }
    }

    /**
     * Looks the exam up by its ObjectBox id; returns null when no such exam exists.
     */
    public EntityExam getExam(long id) {
        QueryBuilder<EntityExam> builder = ObjectBoxLearn.get().boxFor(EntityExam.class).query();
        builder.equal(EntityExam_.id, id);
        return builder.build().findFirst();
    }

    /**
     * 模拟考试：获取某次模拟考试题记录
     *
     * @param examId
     * @return
     */
    public List<EntityExamQuestion> getExamQuestion(long examId, boolean isFalse) {
        // Returns all answer rows of one exam, or with isFalse only those whose isTrue is false,
        // which covers both wrong and unanswered questions.
        QueryBuilder<EntityExamQuestion> builder = ObjectBoxLearn.get().boxFor(EntityExamQuestion.class).query();
        builder.equal(EntityExamQuestion_.examId, examId);
        if (isFalse) {
            builder.equal(EntityExamQuestion_.isTrue, false);
        }
        return builder.build().find();
    }

    /**
     * Updates an existing exam's length, score and time; an unknown id is silently ignored.
     */
    public void saveExam(long id, int len, int score, boolean isUse) {
        EntityExam exam = ObjectBoxLearn.get().boxFor(EntityExam.class).query().equal(EntityExam_.id, id).build().findFirst();
        if (exam == null) {
            return;
        }
        // The two length fields are exclusive: isUse stores len as lenUse with lenOver 0,
        // otherwise as lenOver with lenUse 0. For example saveExam(5, 1200, 90, true) leaves
        // lenUse 1200, lenOver 0, which later makes getExamRecord skip this exam for normal
        // subjects because it filters on lenUse equal to 0.
        if (isUse) {
            exam.setLenOver(0);
            exam.setLenUse(len);
        } else {
            exam.setLenOver(len);
            exam.setLenUse(0);
        }
        exam.setScore(score);
        // createTime is a yyyyMMddHHmmss string, which getExamRecord sorts on; that format sorts
        // lexically in time order.
        exam.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
        ObjectBoxLearn.get().boxFor(EntityExam.class).put(exam);
    }

    /**
     * 获取最近一条模拟考试记录
     *
     * @return
     */
    public EntityExam getLastExam() {
        // Newest exam for the current user, car type and subject, taken as the one with the
        // highest id since the query orders by id descending; null when there is none.
        QueryBuilder<EntityExam> builder = ObjectBoxLearn.get().boxFor(EntityExam.class).query();
        builder.equal(EntityExam_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityExam_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.equal(EntityExam_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.orderDesc(EntityExam_.id); // 最近的在最前
        return builder.build().findFirst();
    }

    /**
     * @param size    取几条
     * @param isPass  是否获取合格的考试记录
     * @param isSanli 是否为三力测试成绩
     * @return
     */
    public List<EntityExam> getExamRecord(int size, boolean isPass, boolean isSanli) {
        // Uses the subject currently stored in BaseLearnPreferences.
        return getExamRecord(size, isPass, BaseLearnPreferences.getLearnKMType(), isSanli);
    }

    /**
     * Core exam-history query that the other getExamRecord overloads call. A size of zero or below
     * returns every match; a positive size returns at most that many of the newest.
     */
    public List<EntityExam> getExamRecord(int size, boolean isPass, int kmType, boolean isSanli) {
        QueryBuilder<EntityExam> builder = ObjectBoxLearn.get().boxFor(EntityExam.class).query();
        builder.equal(EntityExam_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // Three-ability exams are recognised only by car type 100, the value saveSanliExam writes,
        // so the subject and lenUse filters are not applied to them.
        if (isSanli) {
            builder.equal(EntityExam_.carType, 100);
        } else {
            builder.equal(EntityExam_.kmType, kmType);
            builder.equal(EntityExam_.carType, BaseLearnPreferences.getLearnCarTypeReal());
            builder.equal(EntityExam_.lenUse, 0);// 非用时得分类型
        }
        // Passing means a score above 59, that is 60 or more; without isPass only exams with score
        // 0 are left out, so a score of 59 is listed but not counted as a pass.
        if (isPass) {
            builder.greater(EntityExam_.score, 59);
        } else {
            builder.notEqual(EntityExam_.score, 0);
        }
        builder.orderDesc(EntityExam_.createTime); // 降序排列，越新的在最前面
        // find(0, size) reads from offset 0 with a limit of size, giving the newest size exams
        // because of the descending createTime order.
        if (size > 0) {
            return builder.build().find(0, size);
        }
        return builder.build().find();
    }

    /**
     * 获取所有考试记录
     *
     * @param isOnlyPass 是否只是合格记录
     * @param isSanli    是否为三力测试成绩
     * @return
     */
    public List<EntityExam> getExamRecord(boolean isOnlyPass, boolean isSanli) {
        return getExamRecord(isOnlyPass, BaseLearnPreferences.getLearnKMType(), isSanli);
    }

    /**
     * Passes size -1 so the core query returns every matching exam without a limit.
     */
    public List<EntityExam> getExamRecord(boolean isOnlyPass, int kmType, boolean isSanli) {
        return getExamRecord(-1, isOnlyPass, kmType, isSanli);
    }


    /**
     * 复制考试题目详情给未考完一份
     *
     * @param fromId 已结束考试
     * @param newId  考试进行表
     */
    public void copyExamRecord(long fromId, long newId) {
        // Every question of the source exam is copied as a new row under newId with pick and
        // result cleared, so the new exam restarts on the same question set.
        List<EntityExamQuestion> arr = getExamQuestion(fromId, false);
        // Resetting the id to 0 makes ObjectBox store each copy as a new row, so the source exam's
        // answers are left untouched.
        for (EntityExamQuestion item : arr) {
            item.setId(0);
            item.setExamId(newId);
            item.setUserPick(0);
            item.setTrue(false);
        }
        ObjectBoxLearn.get().boxFor(EntityExamQuestion.class).put(arr);
    }

    /**
     * 获取错误题目列表
     *
     * @return
     */
    public List<EntityLearnError> getLearnError() {
        // Wrong-answer list for the current user, subject and car type, in the box's default
        // order.
        QueryBuilder<EntityLearnError> builder = ObjectBoxLearn.get().boxFor(EntityLearnError.class).query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnError_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        return builder.build().find();
    }

    // 错题数量
    public int getLearnErrorCount(int kmType) {
        // Counts in the database rather than loading the rows; kmType lets a caller count another
        // subject while user and car type still come from preferences.
        QueryBuilder<EntityLearnError> builder = ObjectBoxLearn.get().boxFor(EntityLearnError.class).query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, kmType);
        builder.equal(EntityLearnError_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        return (int) builder.build().count();
    }

    public int getLearnErrorCount() {
        return getLearnErrorCount(BaseLearnPreferences.getLearnKMType());
    }

    /**
     * 保存错题
     *
     * @param questionId
     * @param pick
     */
    public void saveLearnError(long questionId, int pick) {
        // Each wrong question has one row per user, subject, car type and question id; number
        // counts how many times it was answered wrong.
        Box<EntityLearnError> box = ObjectBoxLearn.get().boxFor(EntityLearnError.class);
        QueryBuilder<EntityLearnError> builder = box.query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnError_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.equal(EntityLearnError_.questionId, questionId);
        EntityLearnError item = builder.build().findFirst();
        // First wrong answer creates the row with number 1.
        if (item == null) {
            item = new EntityLearnError();
            item.setUserId(BaseDefaultPreferences.getUserId());
            item.setQuestionId(questionId);
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            item.setKmType(BaseLearnPreferences.getLearnKMType());
            item.setCarType(BaseLearnPreferences.getLearnCarTypeReal());
            item.setNumber(1);
            item.setItemPick(pick);
            box.put(item);
        } else {
            // A repeat mistake raises number by one and stores the latest time and pick; for
            // example a question missed twice has number 2.
            item.setNumber(item.getNumber() + 1);
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            item.setItemPick(pick);
            box.put(item);
        }
    }

    /**
     * 删除错题或减少错题次数
     *
     * @param questionId
     * @return 是否删除错题记录
     */
    public boolean removeLearnError(long questionId) {
        // Undoes one mistake. The result is true when no wrong-answer row remains for the question
        // afterwards, and false when the count was only lowered.
        Box<EntityLearnError> box = ObjectBoxLearn.get().boxFor(EntityLearnError.class);
        QueryBuilder<EntityLearnError> builder = box.query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnError_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.equal(EntityLearnError_.questionId, questionId);
        EntityLearnError item = builder.build().findFirst();
        // A question that is not in the wrong list counts as already removed, so the result is
        // true.
        if (item == null) {
            return true;
        }
        // A count of 1 or less deletes the row, so the question leaves the list.
        if (item.getNumber() <= 1) { // 如果次数不足，执行该函数就直接删除了
            box.remove(item);
            return true;
        }
        // With number 3, for example, one call leaves 2 and returns false; the row goes only when
        // a call finds number at 1.
        item.setNumber(item.getNumber() - 1);
        box.put(item);
        return false;
    }

    /**
     * 删除所有错题
     */
    public void cleanLearnError() {
        // Clears wrong answers only for the current subject and car type; other subjects and car
        // types are kept, unlike cleanAll.
        Box<EntityLearnError> box = ObjectBoxLearn.get().boxFor(EntityLearnError.class);
        QueryBuilder<EntityLearnError> builder = box.query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnError_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.build().remove();
    }

    /**
     * 收藏列表
     *
     * @return
     */
    public List<EntityLearnCollect> getLearnCollect() {
        // Favorites of the current user, subject and car type.
        QueryBuilder<EntityLearnCollect> builder = ObjectBoxLearn.get().boxFor(EntityLearnCollect.class).query();
        builder.equal(EntityLearnCollect_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnCollect_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnCollect_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        return builder.build().find();
    }

    /**
     * 收藏题目数量
     *
     * @return
     */
    public int getLearnCollectCount(int kmType) {
        // Counted in the database; only the subject can be chosen by the caller.
        QueryBuilder<EntityLearnCollect> builder = ObjectBoxLearn.get().boxFor(EntityLearnCollect.class).query();
        builder.equal(EntityLearnCollect_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnCollect_.kmType, kmType);
        builder.equal(EntityLearnCollect_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        return (int) builder.build().count();
    }

    public int getLearnCollectCount() {
        return getLearnCollectCount(BaseLearnPreferences.getLearnKMType());
    }

    /**
     * 收藏题目ID列表
     *
     * @return
     */
    public Set<Integer> getLearnCollectIdsMap() {
        // Always returns a set, empty when there are no favorites; each question id is cast from
        // long to int.
        List<EntityLearnCollect> list = getLearnCollect();
        Set<Integer> ids;
        if (list.size() > 0) {
            ids = new HashSet<>();
            for (EntityLearnCollect collect : list) {
                ids.add((int) collect.getQuestionId());
            }
        } else {
            ids = new HashSet<>();
        }
        return ids;
    }

    /**
     * 保存收藏
     *
     * @param questionId
     */
    public void saveLearnCollect(long questionId) {
        // Adding a favorite twice keeps one row and only refreshes its createTime.
        Box<EntityLearnCollect> box = ObjectBoxLearn.get().boxFor(EntityLearnCollect.class);
        QueryBuilder<EntityLearnCollect> builder = box.query();
        builder.equal(EntityLearnCollect_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnCollect_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnCollect_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.equal(EntityLearnCollect_.questionId, questionId);
        EntityLearnCollect item = builder.build().findFirst();
        if (item == null) {
            item = new EntityLearnCollect();
            item.setUserId(BaseDefaultPreferences.getUserId());
            item.setQuestionId(questionId);
            item.setKmType(BaseLearnPreferences.getLearnKMType());
            item.setCarType(BaseLearnPreferences.getLearnCarTypeReal());
        }
        item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
        box.put(item);
    }

    /**
     * 删除收藏
     *
     * @param questionId
     */
    public void removeLearnCollect(long questionId) {
        // Deletes the favorite row or rows for this question in the current user, subject and car
        // type; an absent favorite is a no-op.
        ObjectBoxLearn.get().boxFor(EntityLearnCollect.class).query()
                .equal(EntityLearnCollect_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityLearnCollect_.kmType, BaseLearnPreferences.getLearnKMType())
                .equal(EntityLearnCollect_.carType, BaseLearnPreferences.getLearnCarTypeReal())
                .equal(EntityLearnCollect_.questionId, questionId)
                .build().remove();
    }

    /**
     * 清空收藏
     */
    public void cleanLearnCollect() {
        // Clears favorites only for the current subject and car type.
        Box<EntityLearnCollect> box = ObjectBoxLearn.get().boxFor(EntityLearnCollect.class);
        QueryBuilder<EntityLearnCollect> builder = box.query();
        builder.equal(EntityLearnCollect_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnCollect_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnCollect_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.build().remove();
    }

    /**
     * 保存做题记录
     *
     * @param questionId
     * @param isRight
     * @param itemPick
     */
    public void saveLearnRecord(long questionId, boolean isRight, int itemPick) {
        // One practice record per user, subject, car type and question holds the latest
        // correctness and a pick.
        Box<EntityLearnRecord> box = ObjectBoxLearn.get().boxFor(EntityLearnRecord.class);
        QueryBuilder<EntityLearnRecord> builder = box.query();
        builder.equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnRecord_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnRecord_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.equal(EntityLearnRecord_.questionId, questionId);
        EntityLearnRecord item = builder.build().findFirst();
        if (item == null) { // 新记录
            item = new EntityLearnRecord();
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            item.setUserId(BaseDefaultPreferences.getUserId());
            item.setQuestionId(questionId);
            item.setKmType(BaseLearnPreferences.getLearnKMType());
            item.setCarType(BaseLearnPreferences.getLearnCarTypeReal());
            item.setRight(isRight);
            item.setItemPick(itemPick);
            box.put(item);
        } else {
            // Every new answer refreshes the time, which getLearnRecordToQuestionIds sorts on.
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            // Once a question was right, a later right answer changes nothing but the time, while
            // a wrong one marks it wrong and stores that pick.
            if (item.getIsRight()) { // 已经做对了
                if (!isRight) {// 不对，做错了
                    item.setRight(false);
                    item.setItemPick(itemPick);
                }
            } else { // 已经做错了
                // A wrong question answered right is marked right but keeps the earlier wrong
                // pick; another wrong answer replaces the pick.
                if (isRight) {
                    item.setRight(true);
                } else {
                    item.setItemPick(itemPick);
                }
            }
            box.put(item);
        }
    }


    /*
     * 测试：随机将最多size道未做过的题目转为已做过的，所有题目都按选项16作答
     */
    public String saveLearnRecordTest(int size) {
        // 制造虚假做题记录
        Box<EntityLearnRecord> box = ObjectBoxLearn.get().boxFor(EntityLearnRecord.class);
        // Collects the ids of questions the current user already answered for this subject and car
        // type.
        List<EntityLearnRecord> learnRecordList = box.query()
                .equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityLearnRecord_.kmType, BaseLearnPreferences.getLearnKMType())
                .equal(EntityLearnRecord_.carType, BaseLearnPreferences.getLearnCarTypeReal())
                .build().find();
        StringBuilder sb = new StringBuilder();
        for (EntityLearnRecord r : learnRecordList) {
            sb.append(r.getQuestionId()).append(",");
        }
        // When nothing has been answered yet, "9999" keeps the SQL list non-empty so the not-in
        // condition below stays valid.
        String ids = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "9999";


        List<EntityLearnRecord> hisList = new ArrayList<>();

        // Loads questions whose ids are not in the answered list; an empty result ends the method
        // with the message that everything was done.
        ArrayList<BeanLearn> list = DBBankManager.getInstance(mContext).selectByCondition(true, "id not in (" + ids + ")");
        if (list.size() <= 0) {
            return "所有题目都已经做了";
        }
        // 随机排序
        ArrayList<BeanLearn> randomList = new ArrayList<>(list.size());
        // Shuffles by removing a random element from list into randomList until list is empty, so
        // list is emptied and randomList holds every question in random order.
        do {
            randomList.add(list.remove(Math.abs(new Random().nextInt(list.size()))));
        } while (list.size() > 0);

        // Writes at most size records; asking for 50 with 20 unanswered questions writes 20.
        int sizeReal = Math.min(size, randomList.size());
        String userId = BaseDefaultPreferences.getUserId();
        int kmType = BaseLearnPreferences.getLearnKMType();
        int carType = BaseLearnPreferences.getLearnCarTypeReal();
        for (int i = 0; i < sizeReal; i++) {
            BeanLearn q = randomList.get(i);
            EntityLearnRecord item = new EntityLearnRecord();
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            item.setUserId(userId);
            item.setQuestionId(q.getId());
            item.setKmType(kmType);
            item.setCarType(carType);
            // The record counts as right only when the question's answer equals 16, the pick
            // stored for every generated record.
            item.setRight(q.getAnswer() == 16);// 答案为16即为对
            item.setItemPick(16);// 全部选16
            hisList.add(item);
        }
        box.put(hisList);
        return "已处理" + sizeReal + "条";
    }

    /**
     * 根据题目ID字符串获取做题记录
     *
     * @param ids 多个id用“,”分隔
     * @return
     */
    public List<EntityLearnRecord> getLearnRecord(String ids) {
        // Empty or null id strings give an empty list; malformed ids throw from toLongArray.
        long[] arr = toLongArray(ids);
        if (arr != null && arr.length > 0) {
            return getLearnRecord(arr);
        }
        return new ArrayList<>();
    }

    /**
     * 查看已做记录
     *
     * @param ids 题目ID
     * @return
     */
    public List<EntityLearnRecord> getLearnRecord(long[] ids) {
        return getLearnRecord(ids, BaseLearnPreferences.getLearnKMType());
    }

    /**
     * Records of the current user and car type for the given subject whose question id is in ids;
     * a null or empty array returns an empty list without querying.
     */
    public List<EntityLearnRecord> getLearnRecord(long[] ids, int kmType) {
        if (ids == null || ids.length <= 0) {
            return new ArrayList<>();
        }
        QueryBuilder<EntityLearnRecord> builder = ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).query();
        builder.equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnRecord_.kmType, kmType);
        builder.equal(EntityLearnRecord_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.in(EntityLearnRecord_.questionId, ids);
        return builder.build().find();
    }

    /**
     * 获取当前科目和车型下的所有做题记录
     *
     * @return
     */
    public List<EntityLearnRecord> getLearnRecord() {
        // All practice records of the current user, subject and car type.
        return ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).query()
                .equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityLearnRecord_.kmType, BaseLearnPreferences.getLearnKMType())
                .equal(EntityLearnRecord_.carType, BaseLearnPreferences.getLearnCarTypeReal())
                .build().find();
    }

    /**
     * 获取做题题目ids
     *
     * @return 多个id用“，”分隔
     */
    public String getLearnRecordToQuestionIds() {
        // Ordered by createTime descending, so the most recently answered question comes first,
        // for example "42,17,5".
        List<EntityLearnRecord> learnRecordList = ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).query()
                .equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityLearnRecord_.kmType, BaseLearnPreferences.getLearnKMType())
                .equal(EntityLearnRecord_.carType, BaseLearnPreferences.getLearnCarTypeReal())
                .orderDesc(EntityLearnRecord_.createTime)
                .build().find();
        // Returns null, not an empty string, when there are no records.
        if (learnRecordList.size() <= 0) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (EntityLearnRecord r : learnRecordList) {
                sb.append(r.getQuestionId()).append(",");
            }
            // Drops the trailing comma added by the loop.
            return sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * 查看做题统计
     *
     * @return
     */
    public int[] getLearnRecordCount() {
        // Element 0 counts records marked right and element 1 those marked wrong, for the current
        // user, subject and car type.
        int[] count = new int[]{0, 0};
        for (EntityLearnRecord q : ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).query()
                .equal(EntityLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityLearnRecord_.kmType, BaseLearnPreferences.getLearnKMType())
                .equal(EntityLearnRecord_.carType, BaseLearnPreferences.getLearnCarTypeReal())
                .build()
                .find()) {
            if (q.isRight()) {
                count[0]++;
            } else {
                count[1]++;
            }
        }
        return count;
    }

    /**
     * 添加精华喜欢
     *
     * @param id         ID
     * @param questionId 题目ID
     */
    public void addEssenceLike(long id, int questionId) {
        String userId = BaseDefaultPreferences.getUserId();
        // A like is unique per user and essence id; a second like for the same essence returns
        // without writing.
        EntityEssenceLike temp = ObjectBoxLearn.get().boxFor(EntityEssenceLike.class).query()
                .equal(EntityEssenceLike_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityEssenceLike_.essenceId, id).build().findFirst();
        if (temp != null) {
            return;
        }
        EntityEssenceLike item = new EntityEssenceLike();
        item.setUserId(userId);
        item.setEssenceId(id);
        item.setQuestionId(questionId);
        ObjectBoxLearn.get().boxFor(EntityEssenceLike.class).put(item);
    }

    /**
     * Deletes the current user's like for this essence id; no row means nothing happens.
     */
    public void removeEssenceLike(long id) {
        ObjectBoxLearn.get().boxFor(EntityEssenceLike.class).query()
                .equal(EntityEssenceLike_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityEssenceLike_.essenceId, id)
                .build().remove();
    }

    /**
     * 获取喜欢列表
     *
     * @param questionId
     * @return
     */
    public Set<Long> getEssenceLikeId(int questionId) {
        // Returns the liked essence ids of the current user.
        QueryBuilder<EntityEssenceLike> query = ObjectBoxLearn.get().boxFor(EntityEssenceLike.class).query();
        query.equal(EntityEssenceLike_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // A questionId of -1 lists likes across all questions, which the no-argument overload
        // uses.
        if (questionId != -1) {
            query.equal(EntityEssenceLike_.questionId, questionId);
        }
        List<EntityEssenceLike> list = query.build().find();
        Set<Long> idArr = new HashSet<>();
        for (EntityEssenceLike item : list) {
            idArr.add(item.getEssenceId());
        }
        return idArr;
    }

    public Set<Long> getEssenceLikeId() {
        return getEssenceLikeId(-1);
    }

    /**
     * 添加我的精华
     *
     * @param questionId
     * @param content
     */
    public EntityEssenceMine addEssenceMine(int questionId, String content) {
        // Creates a note for the current user with createTime in epoch milliseconds, unlike the
        // yyyyMMddHHmmss strings of the learn and exam records.
        EntityEssenceMine item = new EntityEssenceMine();
        item.setUserId(BaseDefaultPreferences.getUserId());
        item.setQuestionId(questionId);
        item.setContent(content);
        item.setCreateTime(System.currentTimeMillis());
        // put returns the id ObjectBox assigned, which is set on the returned item so callers can
        // edit or remove it later.
        long id = ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).put(item);
        item.setId(id);
        return item;
    }

    /**
     * 根据题目ID查看我的精华数据
     *
     * @param questionId
     * @return
     */
    public List<EntityEssenceMine> getEssenceMine(int questionId) {
        // Notes of the current user for one question, in the box's default order.
        return ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).query()
                .equal(EntityEssenceMine_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityEssenceMine_.questionId, questionId)
                .build().find();
    }

    /**
     * 获取当前类型下的所有精华
     */
    public ArrayList<EntityEssenceMine> getEssenceMineByKmAndCar() {
        // Only the user is filtered here; subject and car type are applied indirectly by the
        // question lookup below.
        List<EntityEssenceMine> list = ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).query()
                .equal(EntityEssenceMine_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(EntityEssenceMine_.createTime)   //降序，最近的在前面
                .build().find();
        ArrayList<EntityEssenceMine> kmList = new ArrayList<>();
        if (list.size() == 0) {
            return kmList;
        }

        // 按题目ID查出题目，只保留能查到题目的精华
        StringBuilder sb = new StringBuilder();
        for (EntityEssenceMine item : list) {
            sb.append(item.getQuestionId()).append(",");
        }
        // Looks up all note question ids at once; the returned map is keyed by the question id as
        // a string.
        HashMap<String, BeanLearn> map = DBBankManager.getInstance(mContext).selectToMap(sb.toString());
        BeanLearn temp;
        for (EntityEssenceMine item : list) {
            // Notes whose question is absent from the map are dropped; the rest get their question
            // attached and keep the newest-first order.
            temp = map.get("" + item.getQuestionId());
            if (temp != null) {
                item.setQuestion(temp);
                kmList.add(item);
            }
        }

        return kmList;
    }

    /**
     * 删除我的精华
     *
     * @param id
     */
    public void removeEssenceMine(long id) {
        // Removes by ObjectBox id without checking the user; an unknown id removes nothing.
        ObjectBoxLearn.get().boxFor(EntityEssenceMine.class)
                .remove(id);
    }

    /**
     * 编辑我的精华
     *
     * @param item
     */
    public void editEssenceMine(BeanCommentEssence item) {
        // Builds a fresh entity with the bean's id, so the put overwrites the stored note of that
        // id with the bean's content, question and time and the current user id.
        EntityEssenceMine temp = new EntityEssenceMine();
        temp.setId(item.getId_());
        temp.setContent(item.getContent_());
        temp.setUserId(BaseDefaultPreferences.getUserId());
        temp.setQuestionId(item.getQuestion_id_());
        temp.setCreateTime(item.getTime_());
        ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).put(temp);
    }

    /**
     * 编辑我的精华
     *
     * @param item
     */
    public void editEssenceMine(EntityEssenceMine item) {
        // Stores the entity as given; a non-zero id overwrites that note, an id of 0 creates a new
        // one.
        ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).put(item);
    }


    /**
     * 测试，批量制作笔记
     */
    public void saveEssenceMineTest() {
        // Fixed comma-separated question ids; one numbered test note is made for each.
        final String str = "19512,19513,19514,19515,19516,19517,19518,19519,19520,19521,19522,19523,19524,19525,19526,19527,19528,19529,19530,19531,19532,19533,19534,19535,19536,19537,19538,19539,19540,19541,19542,19543,19544,19545,19546,17656,20192,29175,29176,29177,29178,29179,29180,35126,35127,54471,54472,54473,54846,54927,54967,55113,55122,55138,55197,60727,85095,85127,85129,85133,85135,85137,85139,85219,85221,85223,85242,85247,85251,85271,85278,85283,85284,85292,85299,85307,85312,85313,85315,85316,85318,85335,85337,346924,346925,346926,346927,346949,346950,346951,346952,346962,346963,346964,346965,346970,346971,346974,346975,346978,346979,346983,346991,347007,347022,347025,347033,347035,347047,347050,347051,347062,347063,347075,347081,347082,347086,347087,347089,347090,347092,347094,347096,347097,347099,347106,347107,347110,347115,347116,347117,347118,347159,352145,352148,352149,352150,352151,352152,352153,352154,352155,352160,352161,352162,352163,352164,352165,352167,352172,352173,353043,353044,353045,353046,353047,353048,353049,353050,353051,353052,353053,353054,353055,353056,353069,353070,353071,355497,355498,355499,355500,355501,355502,355503,355504,355505,355506,355507,355508,355509,355510,355511,355512,355513,355514,355515,355516,355517,355518,355522,355523,355524,355525,355526,355527,355528,355529,355530,355531";
        String[] arr = str.split(",");
        String userId = BaseDefaultPreferences.getUserId();

        List<EntityEssenceMine> list = new ArrayList<>();
        EntityEssenceMine item;
        int i = 0;
        for (String id : arr) {
            item = new EntityEssenceMine();
            item.setUserId(userId);
            item.setQuestionId(Integer.parseInt(id));
            item.setContent("这是笔记内容【" + i + "】");
            long time = System.currentTimeMillis();
            // Each note gets a random age of up to 365 days in seconds, converted to milliseconds
            // below; for example 86400 gives a time one day ago.
            int timeAdd = Common.getRandom(0, 365 * 24 * 60 * 60);// 随机一年之内
            item.setCreateTime(time - (long) timeAdd * 1000);
            list.add(item);
            i++;
        }

        // removeAll clears the notes of every user before the generated ones are stored.
        ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).removeAll();
        ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).put(list);
    }


    /**
     * 保存三力测试题记录
     *
     * @param questionId
     * @param isRight
     * @param itemPick
     */
    public void saveSanliLearnRecord(long questionId, boolean isRight, int itemPick) {
        // Three-ability records are keyed by user and question only, with no subject or car type,
        // but follow the same right and wrong rules as saveLearnRecord.
        Box<EntitySanliLearnRecord> box = ObjectBoxLearn.get().boxFor(EntitySanliLearnRecord.class);
        QueryBuilder<EntitySanliLearnRecord> builder = box.query();
        builder.equal(EntitySanliLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntitySanliLearnRecord_.questionId, questionId);
        EntitySanliLearnRecord item = builder.build().findFirst();
        if (item == null) { // 新记录
            item = new EntitySanliLearnRecord();
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            item.setUserId(BaseDefaultPreferences.getUserId());
            item.setQuestionId(questionId);
            item.setRight(isRight);
            item.setItemPick(itemPick);
            box.put(item);
        } else {
            item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
            // A right question becomes wrong on a wrong answer with that pick; a wrong one becomes
            // right on a right answer but keeps its last wrong pick.
            if (item.getIsRight()) { // 已经做对了
                if (!isRight) {// 不对，做错了
                    item.setRight(false);
                    item.setItemPick(itemPick);
                }
            } else { // 已经做错了
                if (isRight) {
                    item.setRight(true);
                } else {
                    item.setItemPick(itemPick);
                }
            }
            box.put(item);
        }
    }

    /**
     * 查看三力测试题记录
     *
     * @return
     */
    public List<EntitySanliLearnRecord> getSanliLearnRecord() {
        // All three-ability records of the current user.
        return ObjectBoxLearn.get().boxFor(EntitySanliLearnRecord.class).query()
                .equal(EntitySanliLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().find();
    }

    /**
     * 查看已做记录
     *
     * @param ids 多个题目ID用“,”分隔
     * @return
     */
    public List<EntitySanliLearnRecord> getSanliLearnRecord(String ids) {
        // A null or empty id string gives an empty list; malformed ids throw from toLongArray.
        long[] arr = toLongArray(ids);
        if (arr != null && arr.length > 0) {
            return getSanliLearnRecord(arr);
        }
        return new ArrayList<>();
    }

    /**
     * 查看已做记录
     *
     * @param ids
     * @return
     */
    public List<EntitySanliLearnRecord> getSanliLearnRecord(long[] ids) {
        // Records of the current user whose question id is in ids; an empty or null array returns
        // an empty list without a query.
        if (ids == null || ids.length <= 0) {
            return new ArrayList<>();
        }
        return ObjectBoxLearn.get().boxFor(EntitySanliLearnRecord.class).query()
                .equal(EntitySanliLearnRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .in(EntitySanliLearnRecord_.questionId, ids)
                .build().find();
    }

    /**
     * 保存三力测试的考试
     *
     * @param lenOver
     * @param score   得分
     */
    public long saveSanliExam(int lenOver, int score) {
        // Always inserts a new exam row and returns its id.
        EntityExam item = new EntityExam();
        item.setCreateTime(UtilTime.now("yyyyMMddHHmmss"));
        item.setUserId(BaseDefaultPreferences.getUserId());
        item.setKmType(0);
        // Car type 100 with subject 0 is what getExamRecord's isSanli branch filters on, and
        // lenUse 0 keeps the row in the untimed kind.
        item.setCarType(100); // 特殊处理
        item.setLenUse(0); // 非用时得分类型
        item.setLenOver(lenOver);
        item.setScore(score);
        return ObjectBoxLearn.get().boxFor(EntityExam.class).put(item);
    }

    /**
     * 保存记录
     *
     * @param type            0收藏，1点赞，2评论点赞，3投票
     * @param courseId        课程ID
     * @param courseCommendId 课程评论ID（用于评论点赞）
     */
    private void courseAddRecord(int type, long courseId, long courseCommendId, int answer) {
        // Shared insert for course records, unique per user, type, course and, when given, comment
        // id. The types are 0 favorite, 1 like, 2 comment like and 3 vote.
        String userId = BaseDefaultPreferences.getUserId();
        QueryBuilder<EntityCourseRecord> builder = ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).query();
        builder.equal(EntityCourseRecord_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityCourseRecord_.type, type);
        builder.equal(EntityCourseRecord_.courseId, courseId);
        // The comment id joins the duplicate check only when it is positive; types 0, 1 and 3 pass
        // 0 and are therefore unique per course.
        if (courseCommendId > 0) {
            builder.equal(EntityCourseRecord_.courseCommendId, courseCommendId);
        }
        EntityCourseRecord item = builder.build().findFirst();
        // An existing match means nothing is written, so a second vote on a course keeps the first
        // answer.
        if (item != null) {
            return;
        }

        item = new EntityCourseRecord();
        item.setUserId(userId);
        item.setCourseId(courseId);
        item.setType(type);
        item.setCourseCommendId(courseCommendId);
        item.setAnswer(answer);
        ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).put(item);
    }

    public void courseAddFav(long courseId) {
        courseAddRecord(0, courseId, 0, 0);
    }

    public void courseAddLike(long courseId) {
        courseAddRecord(1, courseId, 0, 0);
    }

    public void courseAddLikeComment(long courseId, long courseCommendId) {
        courseAddRecord(2, courseId, courseCommendId, 0);
    }

    /**
     * Only the answers 16, 32, 64 and 128 are stored as votes; any other value is ignored.
     */
    public void courseAddVote(long courseId, int answer) {
        switch (answer) {
            case 16:
            case 32:
            case 64:
            case 128:
                courseAddRecord(3, courseId, 0, answer);
                break;
        }
    }

    /**
     * 取消记录
     *
     * @param type
     * @param courseId
     * @param courseCommendId
     */
    private void courseRemoveRecord(int type, long courseId, long courseCommendId) {
        // Deletes matching course records of the current user for one type and course.
        QueryBuilder<EntityCourseRecord> builder = ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).query();
        builder.equal(EntityCourseRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityCourseRecord_.type, type);
        builder.equal(EntityCourseRecord_.courseId, courseId);
        // Only comment likes narrow by comment id; for other types every record of that type for
        // the course is deleted.
        if (type == 2) {// 删除评论点赞
            builder.equal(EntityCourseRecord_.courseCommendId, courseCommendId);
        }
        builder.build().remove();
    }

    public void courseRemoveFav(long courseId) {
        courseRemoveRecord(0, courseId, 0);
    }

    public void courseRemoveLike(long courseId) {
        courseRemoveRecord(1, courseId, 0);
    }

    public void courseRemoveLikeComment(long courseId, long courseCommendId) {
        courseRemoveRecord(2, courseId, courseCommendId);
    }

    /**
     * 获取记录
     *
     * @param isGetFav true收藏，false点赞
     * @return 课程id列表
     */
    public Set<Long> courseGetLikeOrFavIds(boolean isGetFav) {
        // Course ids that the current user favorited (type 0) or liked (type 1).
        List<EntityCourseRecord> list = ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).query()
                .equal(EntityCourseRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityCourseRecord_.type, isGetFav ? 0 : 1)
                .build().find();
        Set<Long> idArr = new HashSet<>();
        for (EntityCourseRecord item : list) {
            idArr.add(item.getCourseId());
        }
        return idArr;
    }

    /**
     * Comment ids the current user liked within one course.
     */
    public Set<Long> courseGetLikeComment(long courseId) {
        List<EntityCourseRecord> list = ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).query()
                .equal(EntityCourseRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityCourseRecord_.type, 2)
                .equal(EntityCourseRecord_.courseId, courseId)
                .build().find();
        Set<Long> idArr = new HashSet<>();
        for (EntityCourseRecord item : list) {
            idArr.add(item.getCourseCommendId());
        }
        return idArr;
    }


    /**
     * 获取投票选择的选项结果
     *
     * @return
     */
    public HashMap<Long, Integer> courseGetVoteAnswer() {
        // Maps each voted course id to the stored answer.
        List<EntityCourseRecord> list = ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).query()
                .equal(EntityCourseRecord_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(EntityCourseRecord_.type, 3)
                .build().find();
        HashMap<Long, Integer> idArr = new HashMap<>();
        for (EntityCourseRecord item : list) {
            // Should a course have several vote rows, the last one read wins in the map.
            idArr.put(item.getCourseId(), item.getAnswer());
        }
        return idArr;
    }

    /**
     * 保存课程投票进度
     *
     * @param courseId 课程ID
     * @param list     进度内容
     */
    public void courseSaveVoteProgress(long courseId, ArrayList<BeanCourseVoteCount> list) {
        // A null or empty list changes nothing, so the old progress stays.
        if (list != null && list.size() > 0) {
            // The course's old progress rows are deleted before one new row is written, so
            // courseGetVoteProgress finds at most this one row for the course.
            Box<EntityCourseVoteProgress> box = ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class);
            // 先删除旧的
            box.query().equal(EntityCourseVoteProgress_.courseId, courseId).build().remove();
            // 再添加新的
            StringBuilder sb = new StringBuilder();
            // Joins tallies into pick=count pairs separated by "|"; picks 16 and 32 with counts 3
            // and 5 give "16=3|32=5".
            for (BeanCourseVoteCount item : list) {
                sb.append(item.getPick_()).append("=").append(item.getCount_()).append("|");
            }
            // Cuts the trailing "|" left by the loop.
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            EntityCourseVoteProgress item = new EntityCourseVoteProgress(courseId, sb.toString());
            Box<EntityCourseVoteProgress> box2 = ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class);
            box2.put(item);
        }
    }

    /**
     * 获取课程最新投票进度
     *
     * @param courseId 课程ID
     * @return
     */
    public ArrayList<BeanCourseVoteCount> courseGetVoteProgress(long courseId) {
        // Parses the stored pick=count string back into tally beans; no row gives an empty list.
        ArrayList<BeanCourseVoteCount> list = new ArrayList<>();
        EntityCourseVoteProgress temp = ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class).query()
                .equal(EntityCourseVoteProgress_.courseId, courseId)
                .build().findFirst();
        if (temp == null) {
            return list;
        }
        // The pipe has to be escaped because split takes a regular expression.
        String[] arr = temp.getPickCount().split("\\|");
        int pick;
        int count;
        for (String str : arr) {
            String[] arr2 = str.split("=");
            // pick is reset per pair so a pair whose pick fails to parse stays 0 and is skipped;
            // if only the count fails, as in "16=x", the pick is kept with count 0.
            pick = 0;
            try {
                pick = Integer.parseInt(arr2[0]);
                count = Integer.parseInt(arr2[1]);
            } catch (Exception e) {
                count = 0;
            }
            NLog.d("艹艹艹", "选项统计：" + pick + "=" + count);
            // Only pairs with a positive pick become beans; for "16=3|32=5" this yields (16, 3)
            // and (32, 5).
            if (pick > 0) {
                BeanCourseVoteCount item = new BeanCourseVoteCount(courseId, pick, count);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 获取更新时间超过半小时或未记录更新时间的投票课程id列表
     *
     * @return 多个id用“,”分隔，没有时为null
     */
    public String courseGetVoteIds() {
        // Selects progress rows with no updateTime or one older than now in seconds minus 1800,
        // that is 30 minutes; at now 1,000,000 s a row updated at 998,000 s is due while one
        // updated at 999,000 s is not.
        List<EntityCourseVoteProgress> list = ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class).query()
                .less(EntityCourseVoteProgress_.updateTime, (System.currentTimeMillis() / 1000) - 1800)
                .or().isNull(EntityCourseVoteProgress_.updateTime)
                .build().find();
        StringBuilder sb = new StringBuilder();
        for (EntityCourseVoteProgress item : list) {
            sb.append(item.getCourseId()).append(",");
        }
        NLog.d("艹艹艹", "获取已投票的课程id：" + sb);
        // Ids are joined by commas without the trailing one; an empty result gives null.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
    }

    /**
     * 保存课程投票进度（for实时统计）
     *
     * @param list 进度内容
     */
    public void courseSaveVoteProgress(ArrayList<BeanCourseVoteCount> list) {
        // Stores tallies for several courses in one pass; a null or empty list changes nothing.
        if (list != null && list.size() > 0) {
            // Groups the beans by course id into one pick=count string per course.
            HashMap<Long, String> map = new HashMap<>();
            String pickCount;
            // The first tally of a course starts its string and later ones are appended after "|",
            // so beans (7,16,3) and (7,32,5) give "16=3|32=5" for course 7.
            for (BeanCourseVoteCount item : list) {
                pickCount = map.get(item.getId_());
                if (TextUtils.isEmpty(pickCount)) {
                    pickCount = item.getPick_() + "=" + item.getCount_();
                } else {
                    pickCount = pickCount + "|" + item.getPick_() + "=" + item.getCount_();
                }
                map.put(item.getId_(), pickCount);
            }
            // 遍历map，先删除旧的
            long[] courseIdArr = new long[list.size()];// 删除原先的
            List<EntityCourseVoteProgress> itemList = new ArrayList<>();// 新添加的
            EntityCourseVoteProgress itemTemp;
            int i = 0;
            // Each grouped course gets a new progress row, and its id is collected for deleting
            // the old rows.
            for (Map.Entry<Long, String> item : map.entrySet()) {
                courseIdArr[i] = item.getKey();
                itemTemp = new EntityCourseVoteProgress(item.getKey(), item.getValue());
                itemList.add(itemTemp);
                i++;
            }
            Box<EntityCourseVoteProgress> box = ObjectBoxLearn.get().boxFor(EntityCourseVoteProgress.class);
            // Deletes the old rows of all these courses before putting the new ones, keeping one
            // row per course.
            box.query().in(EntityCourseVoteProgress_.courseId, courseIdArr).build().remove();
            box.put(itemList);
        }
    }

    /**
     * 清除所有关于用户信息
     */
    public void cleanAll() {
        // Deletes the current user's rows in every user-scoped box for all subjects and car types,
        // unlike the clean methods that keep other subjects. Vote progress is stored without a
        // user id and is not touched.
        String userId = BaseDefaultPreferences.getUserId();
        // 模拟题题目记录
        ObjectBoxLearn.get().boxFor(EntityLearnRecord.class).query()
                .equal(EntityLearnRecord_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 模拟题错题记录
        ObjectBoxLearn.get().boxFor(EntityLearnError.class).query()
                .equal(EntityLearnError_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 模拟题收藏记录
        ObjectBoxLearn.get().boxFor(EntityLearnCollect.class).query()
                .equal(EntityLearnCollect_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 三力测试
        ObjectBoxLearn.get().boxFor(EntitySanliLearnRecord.class).query()
                .equal(EntitySanliLearnRecord_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 笔记
        ObjectBoxLearn.get().boxFor(EntityEssenceMine.class).query()
                .equal(EntityEssenceMine_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 精华喜欢
        ObjectBoxLearn.get().boxFor(EntityEssenceLike.class).query()
                .equal(EntityEssenceLike_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 课程记录
        ObjectBoxLearn.get().boxFor(EntityCourseRecord.class).query()
                .equal(EntityCourseRecord_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
        // 删除考试记录
        QueryBuilder<EntityExam> builder = ObjectBoxLearn.get().boxFor(EntityExam.class).query()
                .equal(EntityExam_.userId, userId, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // Exam ids are read before anything is deleted, because the answer rows are linked only
        // through examId.
        Query<EntityExam> query = builder.build();
        long[] examIds = query.findIds();
        // Answer rows of these exams go first; once the exams are removed their ids could no
        // longer be found.
        ObjectBoxLearn.get().boxFor(EntityExamQuestion.class).query()
                .in(EntityExamQuestion_.examId, examIds)
                .build().remove();
        // Finally removes the exams selected by the same query.
        query.remove();
    }
}
