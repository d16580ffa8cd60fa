/*
 * Manages an encrypted SQLite question bank that ships as an app asset. It copies the asset into
 * the app's database directory when the file is missing or its stored version differs, then serves
 * every practice, search, exam and statistics query from the table bank. Reads go through
 * getDatabase, which opens one read-only connection and caches it under dbName; most query methods
 * close it again in a finally block, so a connection normally lives for one call. Most queries
 * append a WHERE fragment from getSelectParam, built from the learner's current subject, vehicle
 * type and chosen region held in preferences. Full rows are read with the column list of
 * getReadColumn and mapped by position in readColumn, so the two must change together. Static
 * addQuestion and modifyQuestion open their own writable connection, and mock exams are saved to
 * ObjectBox as one exam entity plus one entity per chosen question.
 */
package com.jk.module.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.db.entity.EntityLearnCollect;
import com.jk.module.db.entity.EntityLearnCollect_;
import com.jk.module.db.entity.EntityLearnError;
import com.jk.module.db.entity.EntityLearnError_;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.model.BeanClassify;
import com.jk.module.library.model.BeanClassifyShow;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLearnPreferences;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import net.sqlcipher.database.SQLiteDatabase;

public class DBBankManager {
    /**
     * Prefix for log tags; each method appends its own name to it.
     */
    private final String TAG = "DBBankManager";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DBBankManager mInstance;
    /**
     * Used for the database path, the assets and the other managers; it is the Context passed to
     * the very first getInstance call.
     */
    private final Context context;
    /**
     * Name of both the bundled asset and the database file, the key of the connection cache and
     * the namespace of hasCache and deleteCache. It is public and mutable, so changing it
     * redirects every path, connection and cache lookup at once.
     */
    public static String dbName = "base";

    /**
     * Names of the per-vehicle flag columns in bank; queries select a vehicle by comparing one of
     * them with 1.
     */
    public static final String FIELD_IS_CAR = "isCar", FIELD_IS_BUS = "isBus", FIELD_IS_TRUCK = "isTruck", FIELD_IS_MOTO = "isMoto";
    /**
     * Column holding the subject number; queries compare it with 1, 4 or the learner's current
     * subject.
     */
    public static final String FIELD_KM_TYPE = "kmType";

    /**
     * 数据库连接缓存，键为数据库名
     */
    private Map<String, SQLiteDatabase> databases = new HashMap<>();

    private DBBankManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the singleton with double-checked locking; once the instance exists, the
     * Context of later calls is ignored.
     */
    public static DBBankManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBBankManager.class) {
                if (mInstance == null) {
                    mInstance = new DBBankManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Makes sure the local database matches the bundled asset. A missing file, or a stored
     * database version that differs from the bank version's date_code string, triggers a fresh
     * copy of this database and of the one DBSlcsManager handles. When the file exists and the
     * versions match, nothing is copied.
     */
    public void checkDBFile() {
        File database = context.getDatabasePath(dbName);
        if (!database.exists()) {
            copyAssetsToFilesystem();
            DBSlcsManager.getInstance(context).copyAssetsToFilesystem();
            return;
        }

        //检查版本
        BeanBankVersion bankVersion = BankPreferences.getBankVersion();
        String databaseVersion = BankPreferences.getDatabaseVersion();
        // Example: a bank version with date D and code C must have been recorded as D_C; any other
        // stored value, null included, forces both copies again.
        if (!TextUtils.equals(databaseVersion, bankVersion.getDate() + "_" + bankVersion.getCode())) {
            copyAssetsToFilesystem();
            DBSlcsManager.getInstance(context).copyAssetsToFilesystem();
        }
    }

    /**
     * 拷贝数据库
     */
    public void copyAssetsToFilesystem() {
        // The target lies in the app's database directory and is overwritten whole, not merged.
        String desDb = context.getDatabasePath(dbName).getPath();
        NLog.i(TAG + "-copyAssetsToFilesystem", "Copy " + dbName + " to " + desDb);
        long millis = System.currentTimeMillis();

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The asset has the same name as the database file, so dbName selects both.
            inputStream = context.getAssets().open(dbName);
            // Files.newOutputStream exists only from API 26, so older devices fall back to
            // FileOutputStream; both create or truncate the target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                Path path = Paths.get(desDb);
                outputStream = Files.newOutputStream(path);
            } else {
                outputStream = new FileOutputStream(desDb);
            }
            // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // outputStream is non-null only if the target was opened, so a failure to open the
            // asset leaves any existing database file untouched.
            if (outputStream != null) {
                new File(desDb).delete();
            }
            return;
        }

        // The version must be stored before refreshQuestionCount, because getDatabase derives the
        // open password from the stored database version.
        BankPreferences.setDatabaseVersion();

        // The copied content may differ from before, so the per-subject and per-vehicle counts are
        // rebuilt at once.
        refreshQuestionCount();
        NLog.i(TAG + "-copyAssetsToFilesystem", "消耗时长----》" + (System.currentTimeMillis() - millis));
    }

    /**
     * 获取数据库连接
     */
    private SQLiteDatabase getDatabase() {
        // Returns null when there is no context, no database file, or the open fails; every caller
        // treats null as an empty result. Otherwise it reuses the cached connection or opens the
        // file read-only and caches it under dbName.
        if (context == null) {
            return null;
        }
        File database = context.getDatabasePath(dbName);
        if (!database.exists()) {
            return null;
        }
        if (databases != null && databases.get(dbName) != null) {
            return databases.get(dbName);
        }
        //打开数据库，需要填入密码，密码为固定前缀和当前数据库version拼接后的MD5生成的字符串
        String password = HttpUtils.getStringMD5("DB_PASSWORD_SALT_" + BankPreferences.getDatabaseVersion());

        // Read-only: all writes go through addQuestion and modifyQuestion, which open their own
        // read-write connection.
        int flags = SQLiteDatabase.OPEN_READONLY;
        SQLiteDatabase db;
        try {
            // A wrong password or a damaged file throws here; the exception is only printed and
            // null is returned, so queries quietly yield empty results.
            db = SQLiteDatabase.openDatabase(database.getAbsolutePath(), password, null, flags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Recreates the map if it was ever set to null, so the put below cannot fail.
        if (databases == null) {
            databases = new HashMap<>();
        }
        databases.put(dbName, db);
        return db;
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase() {
        // Closes and forgets the cached connection so the next getDatabase opens a new one; does
        // nothing when no connection is cached.
        if (databases != null && databases.get(dbName) != null) {
            SQLiteDatabase db = databases.get(dbName);
            if (db != null) {
                db.close();
            }
            databases.remove(dbName);
        }
    }

    /**
     * 增加题目
     *
     * @param questions 要增加的题
     */
    public static boolean addQuestion(ArrayList<BeanLearn> questions) throws HttpException {
        // Replaces questions by id with a read-write connection opened just for this call. All
        // given ids are deleted from bank and from the essence data of DBEssenceManager, then each
        // question is inserted again. Every failure closes the connection and is rethrown as
        // HttpException; on success the question counts are refreshed. mInstance must already
        // exist, since its context is read for DBEssenceManager.
        File database = BaseApp.getContext().getDatabasePath(dbName);
        if (!database.exists()) {
            throw new HttpException("数据库文件不存在");
        }
        long millis = System.currentTimeMillis();
        long startMillis = System.currentTimeMillis();
        // Derived the same way as in getDatabase, so it opens the file only while the stored
        // version matches the copied file.
        String password = HttpUtils.getStringMD5("DB_PASSWORD_SALT_" + BankPreferences.getDatabaseVersion());
        NLog.d("addQuestion", ">>>>>>>-----------开始，共" + questions.size() + "条");
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(database.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException("打开数据库异常：" + e.getMessage());
        }
        NLog.i("addQuestion", ">>>>>>>-----------打开数据库消耗时长：" + (System.currentTimeMillis() - startMillis));
        startMillis = System.currentTimeMillis();
        // Builds the comma list of ids, e.g. ids 7 and 9 give 7,9 after the trailing comma is cut.
        // An empty questions list makes substring(0, -1) throw.
        StringBuilder ids = new StringBuilder();
        for (BeanLearn question : questions) {
            ids.append(question.getId()).append(",");
        }
        String substring = ids.substring(0, ids.length() - 1);
        try {
            // Deleting first lets the inserts below replace rows that already carry these ids.
            String sql = "DELETE FROM bank WHERE id in (" + substring + ")";
            NLog.i("addQuestion", sql);
            db.execSQL(sql);
            NLog.i("addQuestion", ">>>>>>>-----------执行DELETE消耗时长：" + (System.currentTimeMillis() - startMillis));
            startMillis = System.currentTimeMillis();
        } catch (Exception e) {
            db.close();
            throw new HttpException("执行Delete异常：" + e.getMessage());
        }
        // Removes the same ids from the essence data, passing the comma list built above.
        DBEssenceManager.getInstance(mInstance.context).deleteEssence(substring);
        try {
            for (BeanLearn q : questions) {
                ContentValues contentValues = Learn2ContentValues(q);
                // The id is set explicitly, so each reinserted row keeps the id it had before.
                contentValues.put("id", q.getId());
                //时间格式从2018-05-01转20180501保存
                contentValues.put("createTime", q.getCreateTime().replace("-", ""));
                contentValues.put("modifyTime", Common.doNullStr(q.getModifyTime()));
                db.insert("bank", null, contentValues);
            }
            NLog.i("addQuestion", ">>>>>>>-----------执行INSERT消耗时长：" + (System.currentTimeMillis() - startMillis));
        } catch (Exception e) {
            db.close();
            throw new HttpException("执行Insert异常：" + e.getMessage());
        }
        db.close();
        // Recounts through the cached-connection path, which opens the file read-only again after
        // db has been closed.
        getInstance(BaseApp.getContext()).refreshQuestionCount();
        NLog.i("addQuestion", ">>>>>>>-----------总消耗时长：" + (System.currentTimeMillis() - millis));
        return true;
    }

    /**
     * 修改题库
     *
     * @param questions 要修改的题目
     */
    public static boolean modifyQuestion(ArrayList<BeanLearn> questions) throws HttpException {
        // Updates existing rows in place, matched by id; ids not present in bank match nothing,
        // and nothing is inserted. Unlike addQuestion it also writes chapterId, passes createTime
        // through doNullStr before stripping the dashes, and does not refresh the question counts.
        File database = BaseApp.getContext().getDatabasePath(dbName);
        if (!database.exists()) {
            throw new HttpException("数据库文件不存在");
        }
        long millis = System.currentTimeMillis();
        long startMillis = System.currentTimeMillis();
        String password = HttpUtils.getStringMD5("DB_PASSWORD_SALT_" + BankPreferences.getDatabaseVersion());
        NLog.d("modifyQuestion", ">>>>>>>-----------开始，共" + questions.size() + "条");
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(database.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException("打开数据库异常：" + e.getMessage());
        }
        NLog.i("modifyQuestion", ">>>>>>>-----------打开数据库消耗时长：" + (System.currentTimeMillis() - startMillis));
        try {
            for (BeanLearn q : questions) {
                ContentValues contentValues = Learn2ContentValues(q);
                //时间格式从2018-05-01转20180501保存
                contentValues.put("createTime", Common.doNullStr(q.getCreateTime()).replace("-", ""));
                contentValues.put("modifyTime", q.getModifyTime());
                contentValues.put("chapterId", q.getChapterId());//修改章节ID
                // The id goes in as a bound argument; every other column comes from
                // Learn2ContentValues plus the three fields set above.
                db.update("bank", contentValues, "id=?", new String[]{String.valueOf(q.getId())});
            }
            NLog.i("modifyQuestion", ">>>>>>>-----------执行Update消耗时长：" + (System.currentTimeMillis() - startMillis));
        } catch (Exception e) {
            db.close();
            throw new HttpException("执行Update异常：" + e.getMessage());
        }
        db.close();
        NLog.i("modifyQuestion", ">>>>>>>-----------总消耗时长：" + (System.currentTimeMillis() - millis));
        return true;
    }

    /**
     * 实体转ContentValues
     */
    private static ContentValues Learn2ContentValues(BeanLearn question) {
        // Holds the columns shared by insert and update; id, createTime, modifyTime and chapterId
        // are left to the callers.
        ContentValues values = new ContentValues();
        values.put(FIELD_KM_TYPE, question.getKmType());
        values.put(FIELD_IS_CAR, question.getIsCar());
        values.put(FIELD_IS_BUS, question.getIsBus());
        values.put(FIELD_IS_TRUCK, question.getIsTruck());
        values.put(FIELD_IS_MOTO, question.getIsMoto());
        values.put("cityName", question.getCityName());
        values.put("label", question.getLabel());
        values.put("difficulty", question.getDifficulty());
        values.put("wrongRate", question.getWrongRate());
        values.put("optionType", question.getOptionType());
        values.put("mediaUrl", question.getMediaUrl());
        values.put("question", question.getQuestion());
        values.put("optionA", question.getOptionA());
        values.put("optionB", question.getOptionB());
        values.put("optionC", question.getOptionC());
        values.put("optionD", question.getOptionD());
        values.put("answer", question.getAnswer());
        values.put("officialExpl", question.getOfficialExpl());
        // Strips the explanation label, with either a full-width or an ASCII colon, and paragraph
        // tags before storing. A null conciseExplain throws NullPointerException, which the
        // callers turn into HttpException.
        values.put("conciseExplain", question.getConciseExplain().replace("解析：", "").replace("解析:", "").replace("<p>", "").replace("</p>", ""));
        values.put("skill", question.getSkill());
        values.put("skillAnim", question.getSkillAnim());
        values.put("skillQuestionKey", question.getSkillQuestionKey());
        values.put("skillAnswerKey", question.getSkillAnswerKey());
        values.put("skillAudioM", question.getSkillAudioM());
        values.put("readPath", question.getReadPath());
        return values;
    }

    /**
     * Counts questions of subjects 1 and 4 for each vehicle flag in one UNION ALL query and stores
     * them as a map such as km1Car to its count. A question flagged for several vehicles is
     * counted under each. When no database can be opened, the stored counts are left as they are.
     */
    public void refreshQuestionCount() {
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return;
        }
        Map<String, Integer> map = new HashMap<>();
        // Column 0 is the literal key and column 1 the count; try-with-resources closes the cursor
        // and the finally block closes the connection.
        try (Cursor cursor = database.rawQuery("SELECT 'km1Car', count(*) FROM bank where kmType=1 and isCar=1 union all " +
                "SELECT 'km1Bus', count(*) FROM bank where kmType=1 and isBus=1 union all " +
                "SELECT 'km1Truck',count(*) FROM bank where kmType=1 and isTruck=1 union all " +
                "SELECT 'km1Moto',count(*) FROM bank where kmType=1 and isMoto=1 union all " +

                "SELECT 'km4Car',count(*) FROM bank where kmType=4 and isCar=1 union all " +
                "SELECT 'km4Bus',count(*) FROM bank where kmType=4 and isBus=1 union all " +
                "SELECT 'km4Truck',count(*) FROM bank where kmType=4 and isTruck=1 union all " +
                "SELECT 'km4Moto',count(*) FROM bank where kmType=4 and isMoto=1", null)) {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            closeDatabase();
        }
        // Reached only when the query did not throw, since there is no catch block.
        BankPreferences.setQuestionCount(map);
    }

    /**
     * 构建查询参数，使用目前正在刷取的carType
     */
    private String getSelectParam(int kmType, boolean cityChoose) {
        // Returns a fragment that starts with AND and is appended after WHERE 1=1. For subject 12
        // it filters by the chapters the bank version lists for this vehicle, and falls back to
        // the vehicle flag when that list is empty. For any other subject it filters by subject
        // and vehicle; with cityChoose and a specific region, the vehicle condition is joined by
        // OR with that region's cityName.
        String selectCar = "";
        EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
        if (carType == EnumCarType.car) {
            selectCar = "isCar =1 ";
        } else if (carType == EnumCarType.bus) {
            selectCar = "isBus =1 ";
        } else if (carType == EnumCarType.truck) {
            selectCar = "isTruck =1 ";
        } else if (carType == EnumCarType.motor) {
            selectCar = " isMoto=1 ";
        }
        String result = "";
        // Each chapter is matched as a pipe-wrapped token, so chapter 3 does not match |13|.
        // Chapters 3 and 5 give AND ( chapterId like '%|3|%' or chapterId like '%|5|%') .
        if (kmType == 12) {
            //按章节筛选
            BeanBankVersion mBankVersion = BankPreferences.getBankVersion();
            List<Integer> chapterIds = mBankVersion.getChapterIds(carType, kmType);
            if (chapterIds != null && chapterIds.size() > 0) {
                StringBuilder temp = new StringBuilder();
                temp.append(" AND (");
                for (int chapterId : chapterIds) {
                    temp.append(" chapterId").append(" like '%|").append(chapterId).append("|%' or");
                }
                // Drops the trailing three characters ' or' and closes the parenthesis.
                temp = new StringBuilder(temp.substring(0, temp.length() - 3) + ") ");
                result = temp.toString();
            } else {
                result = " AND " + selectCar;
            }
        } else {//考科一、科四
            result = " AND " + FIELD_KM_TYPE + "=" + kmType;
            if (cityChoose) {
                String selectCity = BaseLearnPreferences.getProvinceChoose();
                // The national choice counts as no region; sqlEscapeString quotes the name as an
                // SQL literal.
                if (!TextUtils.isEmpty(selectCity) && !TextUtils.equals(selectCity, "全国")) {
                    // Example for subject 1, car and a region R: AND kmType=1 AND (isCar =1  OR
                    // cityName='R').
                    result += " AND (" + selectCar + " OR cityName=" + DatabaseUtils.sqlEscapeString(selectCity) + ")";
                } else {
                    result += " AND " + selectCar;
                }
            } else {
                result += " AND " + selectCar;
            }
        }
        return result;
    }

    /**
     * 构建查询参数，使用目前正在刷取的kmType、carType
     */
    private String getSelectParam() {
        // Uses the learner's current subject and includes regional questions.
        int kmType = BaseLearnPreferences.getLearnKMType();
        return getSelectParam(kmType);
    }

    private String getSelectParam(int kmType) {
        return getSelectParam(kmType, true);
    }

    /**
     * 构建查询参数，使用目前正在刷取的carType ，按章节筛选
     */
    private String getSelectParamFromAdapter2(int kmType, boolean cityChoose) {
        // Builds the chapter filter for the current vehicle like the subject 12 branch of
        // getSelectParam, but places the optional region inside the same parenthesis, e.g. AND (
        // chapterId like '%|3|%' OR cityName='R') .
        String result = "";
        EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
        List<Integer> chapterIds = BankPreferences.getBankVersion().getChapterIds(carType, kmType);
        StringBuilder temp = new StringBuilder();
        temp.append(" AND (");
        for (int chapterId : chapterIds) {
            temp.append(" chapterId").append(" like '%|").append(chapterId).append("|%' or");
        }
        temp = new StringBuilder(temp.substring(0, temp.length() - 3));
        if (cityChoose) {
            String selectCity = BaseLearnPreferences.getProvinceChoose();
            if (!TextUtils.isEmpty(selectCity) && !TextUtils.equals(selectCity, "全国")) {
                temp.append(" OR cityName=").append(DatabaseUtils.sqlEscapeString(selectCity)).append(") ");
            } else {
                temp.append(" ) ");
            }
        } else {
            temp.append(") ");
        }
        result = temp.toString();
        return result;
    }

    private BeanLearn readColumn(Cursor cursor) {
        // Converts the current row by the positions of getReadColumn. Position 3 (chapterId) is
        // passed as 0, so callers that need it read cursor.getString(3) themselves and resolve it
        // with BeanLearn.getRealChapter.
        return new BeanLearn(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), 0, cursor.getInt(4), cursor.getInt(5), cursor.getDouble(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10)
                , cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getInt(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22));
    }

    /**
     * List的随机化
     *
     * @param list 需要随机的list
     * @return 返回随机后的list
     */
    public static ArrayList<Integer> randomList(ArrayList<Integer> list) {
        // Shuffles by repeatedly removing a random element of the input and appending it to a new
        // list, so the input ends up empty and callers must use the returned list. Null yields a
        // new empty list; a list with zero or one element is returned as it is.
        ArrayList<Integer> randomList;
        if (list == null) {
            randomList = new ArrayList<>();
        } else if (list.size() <= 1) {
            randomList = list;
        } else {
            randomList = new ArrayList<>(list.size());
            do {
                // Example: [1,2,3] may yield 2, then 3, then 1, with the source shrinking by one
                // at each step.
                randomList.add(list.remove(Math.abs(new Random().nextInt(list.size()))));
            } while (list.size() > 0);
        }
        return randomList;
    }

    /**
     * 是否存在缓存文件
     */
    public boolean hasCache(String tag) {
        // The key joins the MD5 of the tag with the current database version, so entries written
        // under an older version are not found after a re-copy.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        String dataKey = HttpUtils.getStringMD5(tag) + "_" + BankPreferences.getDatabaseVersion();
        return ACache.getInstance(dbName).getAsObject(dataKey) != null;
    }

    /**
     * 删缓存文件
     *
     * @param tag 缓存的KEY
     */
    public void deleteCache(String tag) {
        // An empty tag is ignored; removal uses the same versioned key as hasCache.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String dataKey = HttpUtils.getStringMD5(tag) + "_" + BankPreferences.getDatabaseVersion();
        ACache.getInstance(dbName).remove(dataKey);
    }

    /**
     * 根据ID拿题目
     *
     * @param ids id集合
     */
    public ArrayList<BeanLearn> select(String ids) {
        // Keeps the given id order and applies no subject, vehicle or region filter.
        return select(ids, false);
    }

    public ArrayList<BeanLearn> select(String ids, boolean carTypeChoose) {
        // Returns rows for a comma list of ids in the order the ids are given; one trailing comma
        // is accepted. With carTypeChoose, the current subject, vehicle and region filter also
        // applies and drops ids outside it.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        if (TextUtils.isEmpty(ids))
            return questions;
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        if (carTypeChoose) {
            sql += getSelectParam();
        }
        // The ids go into the SQL text unquoted, so they must be numeric and separated by commas.
        sql += " AND id in (" + ids + ")";
        StringBuilder sortBuild = new StringBuilder();
        sortBuild.append("',").append(ids).append(",'");
        // Orders rows by where ,id, first occurs in the comma-wrapped list. For ids 12,5,7 the
        // literal is ',12,5,7,', giving positions 1, 4 and 6, so the rows come back as 12, 5, 7; a
        // repeated id yields only one row.
        sql += " ORDER BY INSTR(" + sortBuild + ",','||id||',')";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-select", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn learn = readColumn(cursor);
                questions.add(learn);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 根据ID拿题目
     *
     * @param ids id集合
     */
    public HashMap<String, BeanLearn> selectToMap(String ids) {
        // Like select, but the current subject, vehicle and region filter always applies. The
        // result is keyed by the id as text, so the input order is not kept.
        HashMap<String, BeanLearn> questions = new HashMap<>();
        if (TextUtils.isEmpty(ids))
            return questions;
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        sql += " AND id in (" + ids + ")";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-select", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn learn = readColumn(cursor);
                questions.put(learn.getId() + "", learn);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 搜索题库
     *
     * @param keywords 关键词
     */
    public ArrayList<BeanLearn> search(String keywords) {
        // The keyword is bound as a LIKE argument wrapped in %, so it matches anywhere in the
        // question text; a null keyword becomes the text null.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        sql += " and question like ?";
        NLog.i(TAG + "-search", sql);
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{"%" + keywords + "%"});
            NLog.i(TAG + "-search", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn learn = readColumn(cursor);
                questions.add(learn);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 返回对应科目的所有题目
     */
    public TreeMap<Integer, ArrayList<BeanLearn>> selectAll() {
        return selectAll(null);
    }

    /**
     * Groups the filtered questions by their real chapter under the current bank version, in
     * ascending chapter order. Ids listed in simpleIds are moved into a separate list under key
     * -1, ordered as they appear in simpleIds. Questions whose chapter resolves to
     * Integer.MIN_VALUE are dropped completely.
     */
    public TreeMap<Integer, ArrayList<BeanLearn>> selectAll(String simpleIds) {
        TreeMap<Integer, ArrayList<BeanLearn>> treeMap = new TreeMap<>();

        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return treeMap;
        }
        List<Integer> chapterIds = BankPreferences.getBankVersion().getChapterIds();
        //错题简化不用按章节显示
        SparseIntArray simpleTemp = new SparseIntArray();
        ArrayList<BeanLearn> simplify = new ArrayList<>();
        if (!TextUtils.isEmpty(simpleIds)) {
            String[] split = simpleIds.split(",");
            // Positions start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
            // has to mean "not listed". Example: '30,x,12' maps 30 to 1 and 12 to 3; the
            // unparsable entry still advances the position.
            int i = 1;
            for (String id : split) {
                int value = 0;
                try {
                    value = Integer.parseInt(id.trim());
                } catch (Exception e) {

                }
                if (value > 0) {
                    simpleTemp.put(value, i);
                }
                i++;
            }
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        sql += " ORDER BY chapterId,label";
        NLog.i(TAG + "-selectAll", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectAll", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn learn = readColumn(cursor);
                // Resolves the stored chapter value against the chapters of the current bank
                // version; MIN_VALUE means none of them matched.
                int chapterId = BeanLearn.getRealChapter(cursor.getString(3), chapterIds);
                if (chapterId != Integer.MIN_VALUE) {
                    //错题简化不用按章节显示
                    int temp = simpleTemp.get(learn.getId());
                    if (temp > 0) {
                        //该题存到错题简化题目中
                        learn.setChapterId(-1);//设置临时使用的章节ID
                        // Keeps the position from simpleIds so the sort below can restore that
                        // order.
                        learn.setTmp2(temp);//为暂时排序用
                        simplify.add(learn);
                    } else {
                        //非错题简化的用于问题按章节显示
                        learn.setChapterId(chapterId);
                        if (treeMap.containsKey(chapterId)) {
                            treeMap.get(chapterId).add(learn);
                        } else {
                            ArrayList<BeanLearn> questions = new ArrayList<>();
                            questions.add(learn);
                            treeMap.put(chapterId, questions);
                        }
                    }
                }
            }
            //错题简化内容单独存到treemap里面
            if (simplify.size() > 0) {
                //预先排序
                Collections.sort(simplify, (o1, o2) -> o1.getTmp2() - o2.getTmp2());
                treeMap.put(-1, simplify);//-1刚好把错题简化的给顶到最前面
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return treeMap;
    }

    /**
     * 只返回id所有题目
     */
    public long[] selectAllOnlyQuestionIds(boolean wrongRate) {
        // Uses the learner's current subject.
        int kmType = BaseLearnPreferences.getLearnKMType();
        return selectAllOnlyQuestionIds(kmType, wrongRate);
    }

    public long[] selectAllOnlyQuestionIds(int kmType, boolean wrongRate) {
        // Returns the ids for subject kmType with the current vehicle and region, hardest first by
        // wrongRate when asked. Returns null when no database can be opened and an empty array
        // when nothing matches.
        long[] temp = null;
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return temp;
        }

        String sql = "SELECT id FROM bank WHERE 1=1 ";
        sql += getSelectParam(kmType);
        if (wrongRate) {
            sql += " ORDER BY wrongRate DESC";
        }
        NLog.i(TAG + "-selectAllOnlyQuestionIds", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectAllOnlyQuestionIds", "共" + cursor.getCount() + "条记录");
            temp = new long[cursor.getCount()];
            int i = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // The array was sized from getCount, so the index stays within its bounds.
                temp[i] = cursor.getInt(0);
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return temp;
    }

    public long[] selectAllOnlyQuestionIds() {
        int kmType = BaseLearnPreferences.getLearnKMType();
        return selectAllOnlyQuestionIds(kmType);
    }

    public long[] selectAllOnlyQuestionIds(int kmType) {
        return selectAllOnlyQuestionIds(kmType, false);
    }

    /**
     * 按题目顺序范围选题
     */
    public String selectQuestionIds(int carType, int kmType, String orderParam) {
        // Returns the ids in label order for the 1-based inclusive range in orderParam; for
        // example '11-20' gives LIMIT 10 OFFSET 10, which is rows 11 to 20. carType 1 to 4 selects
        // the car, bus, truck or motorcycle flag, and any other value applies no vehicle filter.
        // orderParam must hold two integers joined by a dash, or parsing throws before the query
        // runs.
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return "";
        }

        String sql = "SELECT id FROM bank WHERE kmType=" + kmType;
        if (carType == 1) {//car
            sql += " AND isCar=1 ";
        } else if (carType == 2) {//bus
            sql += " AND isBus=1 ";
        } else if (carType == 3) {//truck
            sql += " AND isTruck=1 ";
        } else if (carType == 4) {//motor
            sql += " AND isMoto=1 ";
        }
        sql += " ORDER BY label";
        String[] split = orderParam.split("-");
        int startIndex = Integer.parseInt(split[0]);
        int limit = Integer.parseInt(split[1]) - startIndex + 1;
        int offset = startIndex - 1;
        sql += " LIMIT " + limit + " OFFSET " + offset;
        NLog.i(TAG + "-selectQuestionIds", sql);
        StringBuilder allIds = new StringBuilder();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectQuestionIds", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                allIds.append(cursor.getInt(0)).append(",");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        String result = "";
        if (allIds.length() > 0) {
            result = allIds.substring(0, allIds.length() - 1);
        }
        return result;
    }

    /**
     * 根据条件拿题目
     *
     * @param whereParam sql的where语句条件
     */
    public ArrayList<BeanLearn> selectByCondition(boolean kmAndCar, String whereParam) {
        // whereParam is appended as raw SQL after AND, so it must be a complete condition;
        // kmAndCar adds the current subject, vehicle and region filter in front of it. An empty
        // whereParam returns an empty list, not every row.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        if (TextUtils.isEmpty(whereParam)) {
            return questions;
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        if (kmAndCar) {
            sql += getSelectParam();
        }
        sql += " AND " + whereParam;
        NLog.i(TAG + "-selectByCondition", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectByCondition", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn learn = readColumn(cursor);
                questions.add(learn);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 随机拿题目
     */
    public ArrayList<BeanLearn> selectRandom() {
        // Loads every question for the current filter and returns them in random order, using the
        // same draining shuffle as randomList.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        NLog.i(TAG + "-selectRandom", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectRandom", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        ArrayList<BeanLearn> randomList;
        if (questions.size() <= 1) {
            randomList = questions;
        } else {
            randomList = new ArrayList<>(questions.size());
            do {
                randomList.add(questions.remove(Math.abs(new Random().nextInt(questions.size()))));
            } while (questions.size() > 0);
        }
        return randomList;
    }

    /**
     * @return 未做过的题目
     */
    public ArrayList<BeanLearn> selectNotDone() {
        // Leaves out ids that already have a local learning record; when there are none, every
        // filtered question is returned, ordered by label.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        String questionIds = ModuleDBUtils.getInstance(context).getLearnRecordToQuestionIds();
        if (!TextUtils.isEmpty(questionIds)) {
            sql += " AND id not in" + " (" + questionIds + ")";
        }
        sql += " ORDER BY label";
        NLog.i(TAG + "-selectNotDone", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectNotDone", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 根据章节id，返回该目录下得题目
     *
     * @param chapterId 章节id
     */
    public ArrayList<BeanLearn> selectByChapterId(int chapterId) {
        // A positive chapterId is matched as a pipe-wrapped token in chapterId, while zero or a
        // negative value returns the whole bank. In both cases no subject, vehicle or region
        // filter applies.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        if (chapterId > 0) {
            sql += " AND chapterId" + " like '%|" + chapterId + "|%'";
        }
        sql += " ORDER BY label";
        NLog.i(TAG + "-selectByChapterId", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectByChapterId", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 查询所有题目的id和对应的章节id
     *
     * @param targetChapter 新版本章节目录
     */
    public HashMap<String, Integer> queryIdAndChapter(List<Integer> targetChapter) {
        int kmType = BaseLearnPreferences.getLearnKMType();
        return queryIdAndChapter(kmType, targetChapter);
    }

    /**
     * Maps each id to the first chapter of targetChapter whose token appears in its chapterId,
     * because CASE takes the first WHEN that matches. The filter uses kmType and the vehicle but
     * no region. An empty targetChapter produces CASE END, which SQLite rejects; the exception is
     * caught and an empty map is returned.
     */
    public HashMap<String, Integer> queryIdAndChapter(int kmType, List<Integer> targetChapter) {
        HashMap<String, Integer> questions = new HashMap<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        StringBuilder sql = new StringBuilder("SELECT id, CASE ");
        for (int chapterId : targetChapter) {
            // Example for [3,5]: CASE WHEN chapterId like '%|3|%' THEN '3' WHEN chapterId like
            // '%|5|%' THEN '5' END.
            sql.append(" WHEN " + "chapterId").append(" like '%|").append(chapterId).append("|%' THEN '").append(chapterId).append("' ");
        }
        sql.append(" END AS 'chapterId' FROM bank ");
        sql.append(" WHERE 1=1 ").append(getSelectParam(kmType, false));
        NLog.i(TAG + "-queryIdAndChapter", sql.toString());
        try {
            Cursor cursor = database.rawQuery(sql.toString(), null);
            NLog.i(TAG + "-queryIdAndChapter", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                questions.put(cursor.getString(0), cursor.getInt(1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 查询所有题目的id和对应的章节id
     */
    public HashMap<String, Integer> queryIdAndChapter(String ids) {
        // Applies no subject or vehicle filter: it looks up the given comma list of ids and keeps
        // those whose chapter resolves under the current bank version, dropping MIN_VALUE results.
        HashMap<String, Integer> questions = new HashMap<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT id,chapterId FROM bank WHERE id in (" + ids + ")";
        NLog.i(TAG + "-queryIdAndChapter", sql);
        List<Integer> newChapterId = BankPreferences.getBankVersion().getChapterIds();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-queryIdAndChapter", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String id = cursor.getString(0);
                int chapterId = BeanLearn.getRealChapter(cursor.getString(1), newChapterId);
                if (chapterId != Integer.MIN_VALUE) {
                    questions.put(id, chapterId);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    public LinkedHashMap<String, List<String>> queryNewQuestion() {
        // Groups the ids of recent questions by createTime, newest first; the LinkedHashMap keeps
        // that order for the caller.
        LinkedHashMap<String, List<String>> questions = new LinkedHashMap<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT id,createTime FROM bank WHERE 1=1 " + getSelectParam();
        // createTime is stored as yyyyMMdd text and compared with the yyyyMM value of six months
        // back. Any day of that month sorts after its six-character prefix as text, so the whole
        // month is included.
        sql += " AND createTime >= '" + UtilTime.getBeforeMonth(6, "yyyyMM") + "'";
        sql += " ORDER BY createTime DESC";
        NLog.i(TAG + "-queryNewQuestion", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-queryNewQuestion", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String id = cursor.getString(0);
                String createTime = cursor.getString(1);
                // Rows arrive newest first, so the insertion order of the map follows descending
                // createTime.
                if (questions.containsKey(createTime)) {
                    questions.get(createTime).add(id);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(id);
                    questions.put(createTime, list);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * @return 按难度方式查询题目id
     */
    public LinkedHashMap<String, List<String>> queryQuestionByDifficulty() {
        return queryQuestionByKey("difficulty");
    }

    /**
     * @return 按题型方式查询题目id
     */
    public LinkedHashMap<String, List<String>> queryQuestionByOptionType() {
        return queryQuestionByKey("optionType");
    }

    private LinkedHashMap<String, List<String>> queryQuestionByKey(String key) {
        // key is a column name spliced into the SELECT, so it has to be a fixed column name such
        // as the two callers pass. Ids are grouped by the text value of that column, in the order
        // values are first seen.
        LinkedHashMap<String, List<String>> questions = new LinkedHashMap<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT id," + key + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        NLog.i(TAG + "-queryQuestionByKey-" + key, sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-queryQuestionByKey-" + key, "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String id = cursor.getString(0);
                String mapKey = cursor.getString(1);
                if (questions.containsKey(mapKey)) {
                    questions.get(mapKey).add(id);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(id);
                    questions.put(mapKey, list);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * @return 按是否带有多媒体文件分组的题目id
     */
    public LinkedHashMap<String, List<String>> queryQuestionByMediaUrl() {
        // Puts an id under '1' when mediaUrl is non-empty and under '0' when it is null or empty.
        LinkedHashMap<String, List<String>> questions = new LinkedHashMap<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT id,mediaUrl FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        NLog.i(TAG + "-queryQuestionByMediaUrl", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-queryQuestionByMediaUrl", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String id = cursor.getString(0);
                String key = TextUtils.isEmpty(cursor.getString(1)) ? "0" : "1";
                if (questions.containsKey(key)) {
                    questions.get(key).add(id);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(id);
                    questions.put(key, list);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 题库中根据答案筛选
     */
    public String queryQuestionByAnswer(int type) {
        // Returns a comma list of matching ids, or null (not an empty string) when none match or
        // no database opens. Types 0 and 1 match optionType 0 rows whose answer is exactly 16 or
        // 32. Types 2 to 5 match the other option types whose answer, among the multiples of 16
        // from 16 to 240, has bit 16, 32, 64 or 128 set. Any other type adds no answer filter.
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return null;
        }
        String sql = "SELECT id FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        if (type == 0) {
            sql += " AND optionType=0 AND answer=16";
        } else if (type == 1) {
            sql += " AND optionType=0 AND answer=32";
        } else if (type == 2) {
            // Example: 80 is 64 plus 16, so it appears in the lists for both type 2 and type 4.
            sql += " AND optionType!=0 AND answer in (16,48,80,112,144,176,208,240)";
        } else if (type == 3) {
            sql += " AND optionType!=0 AND answer in (32,48,96,112,160,176,224,240)";
        } else if (type == 4) {
            sql += " AND optionType!=0 AND answer in (64,80,96,112,192,208,224,240)";
        } else if (type == 5) {
            sql += " AND optionType!=0 AND answer in (128,144,160,176,192,208,224,240)";
        }
        NLog.i(TAG + "-queryQuestionByAnswer", sql);
        StringBuilder result = new StringBuilder();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-queryQuestionByAnswer", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result.append(cursor.getString(0)).append(",");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return result.length() > 0 ? result.substring(0, result.length() - 1) : null;
    }

    /**
     * 查询最近三个月新增题目数量
     */
    public int queryCountByNewQuestion() {
        // Counts the filtered questions whose yyyyMMdd createTime is on or after the date three
        // months back; returns 0 when no database opens.
        SQLiteDatabase db = DBBankManager.getInstance(context).getDatabase();
        if (db == null) {
            return 0;
        }
        String sql = "SELECT count(*) FROM bank WHERE 1=1 " + getSelectParam();
        sql += " AND createTime >= '" + UtilTime.getBeforeMonth(3, "yyyyMMdd") + "'";
        NLog.i(TAG + "-queryCountByNewQuestion", sql);
        int count = 0;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            NLog.i(TAG + "-queryCountByNewQuestion", "共" + cursor.getCount() + "条记录");
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return count;
    }

    /**
     * 模拟考试中，各种题型选择的题目数量
     */
    public int[] getOptionTypeExamSize() {
        // Returns six counts in this order: general true/false, single-choice and multiple-choice,
        // then region true/false, single-choice and multiple-choice. Region quotas only replace
        // part of the general quota, so every branch adds up to 50 or 100. Motorcycles never
        // receive region quotas here.
        int examSize0 = 0;//是非题
        int examSize1 = 0;//四个选项单选
        int examSize2 = 0;//四个选项多选
        int citySize0 = 0;//城市是非题
        int citySize1 = 0;//城市四个选项单选
        int citySize2 = 0;//城市四个选项多选

        int kmType = BaseLearnPreferences.getLearnKMType();
        EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
        String city = BaseLearnPreferences.getProvinceChoose();
        // A subject 4 exam has 50 questions, including a multiple-choice share. Region splits
        // apply only when a specific region is chosen and the vehicle is not a motorcycle; for
        // example the first region group gives 19+19+10+1+1 = 50.
        if (kmType == 4) {//科四
            if (!TextUtils.isEmpty(city) && !TextUtils.equals(city, "全国") && carType != EnumCarType.motor) {
                if (TextUtils.equals(city, "武汉") || TextUtils.equals(city, "福州")) {
                    examSize0 = 19;
                    citySize0 = 1;
                    examSize1 = 19;
                    citySize1 = 1;
                    examSize2 = 10;
                } else if (TextUtils.equals(city, "浙江") || TextUtils.equals(city, "黑龙江") || TextUtils.equals(city, "北京")) {
                    examSize0 = 19;
                    examSize1 = 19;
                    citySize0 = 1;
                    citySize1 = 1;
                    examSize2 = 9;
                    citySize2 = 1;
                } else if (TextUtils.equals(city, "贵州")) {
                    examSize0 = 19;
                    citySize0 = 1;
                    examSize1 = 18;
                    citySize1 = 2;
                    citySize2 = 1;
                    examSize2 = 9;
                } else {
                    examSize0 = 20;
                    examSize1 = 20;
                    examSize2 = 10;
                }
            } else {
                examSize0 = 20;
                examSize1 = 20;
                examSize2 = 10;
            }
        } else if (kmType == 12) {
            if (carType == EnumCarType.motor) {
                examSize0 = 20;
                examSize1 = 30;
            } else if (carType == EnumCarType.bus || carType == EnumCarType.truck) {
                examSize0 = 40;
                examSize1 = 40;
                examSize2 = 20;
            } else {
                examSize0 = 40;
                examSize1 = 60;
            }
        } else {//科一
            if (carType == EnumCarType.motor) {
                //摩托车
                examSize0 = 20;
                examSize1 = 30;
            } else if (!TextUtils.isEmpty(city) && !TextUtils.equals(city, "全国")) {
                if (TextUtils.equals(city, "江西")) {
                    examSize0 = 38;
                    examSize1 = 57;
                    citySize0 = 2;
                    citySize1 = 2;
                    citySize2 = 1;
                } else if (TextUtils.equals(city, "上海") || TextUtils.equals(city, "四川") || TextUtils.equals(city, "浙江") || TextUtils.equals(city, "福州") || TextUtils.equals(city, "重庆") || TextUtils.equals(city, "湖南")) {
                    examSize0 = 38;
                    examSize1 = 58;
                    citySize0 = 2;
                    citySize1 = 2;
                } else if (TextUtils.equals(city, "天津") || TextUtils.equals(city, "济南")) {
                    examSize0 = 39;
                    examSize1 = 59;
                    citySize0 = 1;
                    citySize1 = 1;
                } else if (TextUtils.equals(city, "南昌")) {
                    examSize0 = 40;
                    examSize1 = 59;
                    citySize1 = 1;
                } else {
                    examSize0 = 40;
                    examSize1 = 60;
                }
            } else {
                examSize0 = 40;
                examSize1 = 60;
            }
        }
        return new int[]{examSize0, examSize1, examSize2, citySize0, citySize1, citySize2};
    }

    /**
     * 模拟考试随机抽题
     */
    public long selectExamRandom(boolean localWrongRateBias) {
        // Builds a mock exam. The filtered ids are split into general or region questions
        // (non-empty cityName), by option type 0, 1 or 2 and, with localWrongRateBias, by whether
        // a local learning record exists; each group is shuffled and the quotas of
        // getOptionTypeExamSize are taken. An EntityExam is saved first so its ObjectBox id can
        // tag each EntityExamQuestion. That id is returned, or 0 when no database opens.
        long currentTimeMillis = System.currentTimeMillis();
        int carType = BaseLearnPreferences.getLearnCarTypeReal();
        int kmType = BaseLearnPreferences.getLearnKMType();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return 0;
        }
        // Answered question ids as text, matched against id + "" below; the set stays empty
        // without the bias.
        HashSet<String> ids = new HashSet<>();
        if (localWrongRateBias) {
            //本地答题记录中已做过的题目
            List<EntityLearnRecord> localRecords = ModuleDBUtils.getInstance(context).getLearnRecord();
            for (EntityLearnRecord localRecord : localRecords) {
                ids.add(localRecord.getQuestionId() + "");
            }
        }
        ArrayList<Integer> list0 = new ArrayList<>();
        ArrayList<Integer> list0DB = new ArrayList<>();
        ArrayList<Integer> listCity0 = new ArrayList<>();
        ArrayList<Integer> listCity0DB = new ArrayList<>();

        ArrayList<Integer> list1 = new ArrayList<>();
        ArrayList<Integer> list1DB = new ArrayList<>();
        ArrayList<Integer> listCity1 = new ArrayList<>();
        ArrayList<Integer> listCity1DB = new ArrayList<>();

        ArrayList<Integer> list2 = new ArrayList<>();
        ArrayList<Integer> list2DB = new ArrayList<>();
        ArrayList<Integer> listCity2 = new ArrayList<>();
        ArrayList<Integer> listCity2DB = new ArrayList<>();

        String sql = "SELECT id,cityName,optionType FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        NLog.i(TAG + "-selectExamRandom", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectExamRandom", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int optionType = cursor.getInt(2);
                // done is false for every row when the bias is off, so all ids land in the
                // not-done lists.
                boolean done = localWrongRateBias && ids.contains(id + "");
                // An empty cityName marks a general question and any other value a region
                // question. Option types other than 0, 1 and 2 fall through every branch and are
                // never chosen.
                if (TextUtils.isEmpty(cursor.getString(1))) {
                    if (done) {
                        //已做题目
                        if (optionType == 0) {
                            list0DB.add(id);
                        } else if (optionType == 1) {
                            list1DB.add(id);
                        } else if (optionType == 2) {
                            list2DB.add(id);
                        }
                    } else {
                        //未做题目
                        if (optionType == 0) {
                            list0.add(id);
                        } else if (optionType == 1) {
                            list1.add(id);
                        } else if (optionType == 2) {
                            list2.add(id);
                        }
                    }
                } else {
                    if (done) {
                        if (optionType == 0) {
                            listCity0DB.add(id);
                        } else if (optionType == 1) {
                            listCity1DB.add(id);
                        } else if (optionType == 2) {
                            listCity2DB.add(id);
                        }
                    } else {
                        if (optionType == 0) {
                            listCity0.add(id);
                        } else if (optionType == 1) {
                            listCity1.add(id);
                        } else if (optionType == 2) {
                            listCity2.add(id);
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        // Shuffles each not-done list; randomList drains its input, so the returned lists replace
        // the originals.
        list0 = randomList(list0);
        list1 = randomList(list1);
        list2 = randomList(list2);
        listCity0 = randomList(listCity0);
        listCity1 = randomList(listCity1);
        listCity2 = randomList(listCity2);

        EntityExam exam = new EntityExam();
        exam.setUserId(BaseDefaultPreferences.getUserId());
        exam.setKmType(kmType);
        exam.setCarType(carType);
        // put assigns and returns the new exam id, which every question entity below needs.
        long id = ObjectBoxLearn.get().boxFor(EntityExam.class).put(exam);
        // The quotas read the same subject, vehicle and region preferences that shaped the query.
        int[] num = getOptionTypeExamSize();
        int examSize0 = num[0];
        int examSize1 = num[1];
        int examSize2 = num[2];
        int citySize0 = num[3];
        int citySize1 = num[4];
        int citySize2 = num[5];
        List<EntityExamQuestion> questions = new ArrayList<>();
        // With the bias, each quota is filled from not-done ids first and topped up from the
        // shuffled done ids. Example: a quota of 40 with 35 not-done ids takes those 35 and then 5
        // done ones.
        if (localWrongRateBias) {
            //是非题
            int size0 = Math.min(examSize0, list0.size());
            for (int i = 0; i < size0; i++) {
                //未做过的
                questions.add(new EntityExamQuestion(id, list0.get(i)));
            }
            if (size0 < examSize0) {
                //取不到足够的题目，拿之前做过的
                size0 = examSize0 - size0;
                List<Integer> listTmp = randomList(list0DB);
                for (int i = 0; i < size0; i++) {
                    questions.add(new EntityExamQuestion(id, listTmp.get(i)));
                }
            }

            //城市是非题
            int citySize = Math.min(citySize0, listCity0.size());
            for (int i = 0; i < citySize; i++) {
                //未做过的
                questions.add(new EntityExamQuestion(id, listCity0.get(i)));
            }
            if (citySize < citySize0) {
                //取不到足够的题目，拿之前做过的
                citySize = citySize0 - citySize;
                List<Integer> listTmp = randomList(listCity0DB);
                for (int i = 0; i < citySize; i++) {
                    questions.add(new EntityExamQuestion(id, listTmp.get(i)));
                }
            }

            //四个选项单选
            size0 = Math.min(examSize1, list1.size());
            for (int i = 0; i < size0; i++) {
                //未做过的
                questions.add(new EntityExamQuestion(id, list1.get(i)));
            }
            if (size0 < examSize1) {
                //取不到足够的题目，拿之前做过的
                size0 = examSize1 - size0;
                List<Integer> listTmp = randomList(list1DB);
                for (int i = 0; i < size0; i++) {
                    questions.add(new EntityExamQuestion(id, listTmp.get(i)));
                }
            }

            //城市四个选项单选
            citySize = Math.min(citySize1, listCity1.size());
            for (int i = 0; i < citySize; i++) {
                //未做过的
                questions.add(new EntityExamQuestion(id, listCity1.get(i)));
            }
            if (citySize < citySize1) {
                //取不到足够的题目，拿之前做过的
                citySize = citySize1 - citySize;
                List<Integer> listTmp = randomList(listCity1DB);
                for (int i = 0; i < citySize; i++) {
                    questions.add(new EntityExamQuestion(id, listTmp.get(i)));
                }
            }

            //四个选项多选
            size0 = Math.min(examSize2, list2.size());
            for (int i = 0; i < size0; i++) {
                //未做过的
                questions.add(new EntityExamQuestion(id, list2.get(i)));
            }
            if (size0 < examSize2) {
                //取不到足够的题目，拿之前做过的
                size0 = examSize2 - size0;
                List<Integer> listTmp = randomList(list2DB);
                for (int i = 0; i < size0; i++) {
                    questions.add(new EntityExamQuestion(id, listTmp.get(i)));
                }
            }

            //城市四个选项多选
            citySize = Math.min(citySize2, listCity2.size());
            for (int i = 0; i < citySize; i++) {
                //未做过的
                questions.add(new EntityExamQuestion(id, listCity2.get(i)));
            }
            if (citySize < citySize2) {
                //取不到足够的题目，拿之前做过的
                citySize = citySize2 - citySize;
                List<Integer> listTmp = randomList(listCity2DB);
                for (int i = 0; i < citySize; i++) {
                    questions.add(new EntityExamQuestion(id, listTmp.get(i)));
                }
            }
        } else {
            // Without the bias, each quota is taken from the front of the shuffled list, so every
            // list must hold at least its quota or get throws IndexOutOfBoundsException.
            for (int i = 0; i < examSize0; i++) {
                questions.add(new EntityExamQuestion(id, list0.get(i)));
            }
            for (int i = 0; i < citySize0; i++) {
                questions.add(new EntityExamQuestion(id, listCity0.get(i)));
            }
            for (int i = 0; i < examSize1; i++) {
                questions.add(new EntityExamQuestion(id, list1.get(i)));
            }
            for (int i = 0; i < citySize1; i++) {
                questions.add(new EntityExamQuestion(id, listCity1.get(i)));
            }
            for (int i = 0; i < examSize2; i++) {
                questions.add(new EntityExamQuestion(id, list2.get(i)));
            }
            for (int i = 0; i < citySize2; i++) {
                questions.add(new EntityExamQuestion(id, listCity2.get(i)));
            }
        }
        // The questions are stored in quota order: general true/false, region true/false,
        // single-choice, region single-choice, multiple-choice, region multiple-choice.
        ObjectBoxLearn.get().boxFor(EntityExamQuestion.class).put(questions);
        // Development builds only: logs how many of the chosen questions the user has already
        // answered.
        if (com.jk.module.library.BuildConfig.Dev) {
            long[] questionIds = new long[questions.size()];
            int i = 0;
            for (EntityExamQuestion question : questions) {
                questionIds[i] = question.getQuestionId();
                i++;
            }
            List<EntityLearnRecord> records = ModuleDBUtils.getInstance(context).getLearnRecord(questionIds);
            NLog.d(TAG + "-selectExamRandom", "共取" + questions.size() + "题，其中【" + records.size() + "】题做过");
        }
        NLog.d(TAG + "-selectExamRandom", ">>>>>>> 消耗时长：" + (System.currentTimeMillis() - currentTimeMillis) + "ms");
        return id;
    }

    /**
     * 按题型随机抽题：是非题5道、单选10道、多选最多5道
     */
    public ArrayList<BeanLearn> selectXfjfExamFromMF() {
        // Draws from the chapters of subject 12 for the current vehicle, without region questions.
        String sql = "SELECT id,optionType FROM bank WHERE 1=1 " + getSelectParam(12, false);
        NLog.i(TAG + "-selectXfjfExamFromMF", sql);
        return selectXfjfExam(sql);
    }

    /**
     * 从当前车型的全部题目中按题型随机抽题
     */
    public ArrayList<BeanLearn> selectXfjfExamFromK1K4() {
        // Filters only by the vehicle flag, so questions of every subject are candidates; a
        // vehicle type that matches no branch uses the whole bank.
        String sql;
        EnumCarType type = BaseLearnPreferences.getLearnCarTypeEnum();
        if (type == EnumCarType.car) {
            sql = "SELECT id,optionType FROM bank WHERE 1=1  AND " + DBBankManager.FIELD_IS_CAR + "=1";
        } else if (type == EnumCarType.truck) {
            sql = "SELECT id,optionType FROM bank WHERE 1=1  AND " + DBBankManager.FIELD_IS_TRUCK + "=1";
        } else if (type == EnumCarType.bus) {
            sql = "SELECT id,optionType FROM bank WHERE 1=1  AND " + DBBankManager.FIELD_IS_BUS + "=1";
        } else if (type == EnumCarType.motor) {
            sql = "SELECT id,optionType FROM bank WHERE 1=1  AND " + DBBankManager.FIELD_IS_MOTO + "=1";
        } else {
            sql = "SELECT id,optionType FROM bank WHERE 1=1 ";
        }
        NLog.i(TAG + "-selectXfjfExamFromK1K4", sql);
        return selectXfjfExam(sql);
    }

    private ArrayList<BeanLearn> selectXfjfExam(String sql) {
        // sql must select id first and optionType second. The ids are bucketed by type 0, 1 and 2
        // and shuffled, then 5 true/false, 10 single-choice and up to 5 multiple-choice ids are
        // loaded as full rows through select, which keeps that order. The first two counts are
        // fixed, so fewer than 5 or 10 candidates makes get throw.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        ArrayList<Integer> list0 = new ArrayList<>();
        ArrayList<Integer> list1 = new ArrayList<>();
        ArrayList<Integer> list2 = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectXfjfExam", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int optionType = cursor.getInt(1);
                if (optionType == 0) {
                    list0.add(id);
                } else if (optionType == 1) {
                    list1.add(id);
                } else if (optionType == 2) {
                    list2.add(id);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        list0 = randomList(list0);
        list1 = randomList(list1);
        list2 = randomList(list2);
        StringBuilder result = new StringBuilder();
        //是非题取5道
        for (int i = 0; i < 5; i++) {
            result.append(list0.get(i)).append(",");
        }
        //四个选项单选取10道
        for (int i = 0; i < 10; i++) {
            result.append(list1.get(i)).append(",");
        }
        //四个选项多选最多取5道
        int size = Math.min(5, list2.size());
        for (int i = 0; i < size; i++) {
            result.append(list2.get(i)).append(",");
        }
        String ids = null;
        // A length of 1 or less means nothing was appended; ids then stays null and select returns
        // an empty list.
        if (result.length() > 1) {
            ids = result.substring(0, result.length() - 1);
        }
        NLog.i(TAG + "-selectXfjfExam", "题目id：" + ids);
        return select(ids);
    }

    /**
     * 易错选题
     *
     * @param simplify true：按简化数量取题，章节顺序显示；false：取100题并打乱
     */
    public ArrayList<BeanLearn> selectErrorProne(boolean simplify) {
        // Takes the questions with the highest wrongRate under the current filter. With simplify,
        // JKUtils.getSimplifyLimitCount of them are taken and sorted by resolved chapter;
        // otherwise 100 are taken and returned in random order.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        int limit = simplify ? JKUtils.getSimplifyLimitCount() : 100;
        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        sql += " ORDER BY wrongRate DESC limit " + limit;
        NLog.i(TAG + "-selectErrorProne", sql);
        List<Integer> chapterIds = BankPreferences.getBankVersion().getChapterIds();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                if (simplify) {
                    // Only the simplified mode resolves chapters; in the other mode chapterId
                    // keeps the 0 set by readColumn.
                    question.setChapterId(BeanLearn.getRealChapter(cursor.getString(3), chapterIds));
                }
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        ArrayList<BeanLearn> randomList;
        if (simplify) {
            //按章节排序
            Collections.sort(questions, (o1, o2) -> Integer.compare(o1.getChapterId(), o2.getChapterId()));
            return questions;
        } else {
            //打乱
            if (questions.size() <= 1) {
                return questions;
            }
            randomList = new ArrayList<>(questions.size());
            do {
                randomList.add(questions.remove(Math.abs(new Random().nextInt(questions.size()))));
            } while (questions.size() > 0);
            return randomList;
        }
    }

    /**
     * 难题选题
     */
    public ArrayList<BeanLearn> selectHardProblem() {
        // Vehicles other than motorcycles take difficulty 5 questions, at most 100, by wrongRate;
        // motorcycles take the 100 with the highest difficulty. The result is shuffled in both
        // cases.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
        if (carType != EnumCarType.motor) {
            //小车、货车、大车
            sql += " AND difficulty=5";
            sql += " ORDER BY wrongRate DESC LIMIT 100";
        } else {
            //摩托车
            sql += " ORDER BY difficulty DESC LIMIT 100";
        }
        NLog.i(TAG + "-selectHardProblem", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        //打乱
        if (questions.size() <= 1) {
            return questions;
        }
        ArrayList<BeanLearn> randomList;
        randomList = new ArrayList<>(questions.size());
        do {
            randomList.add(questions.remove(Math.abs(new Random().nextInt(questions.size()))));
        } while (questions.size() > 0);
        return randomList;
    }

    /**
     * 拿题目编号，范围来自最难的题目
     */
    public String selectHardProblem(String orderParam) {
        // Returns a shuffled comma list of the ids at the 1-based inclusive positions in
        // orderParam, counted in descending difficulty; for example '1-50' gives LIMIT 50 OFFSET
        // 0. An empty range yields an empty string.
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return "";
        }

        String sql = "SELECT id FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        sql += " ORDER BY difficulty DESC";
        String[] split = orderParam.split("-");
        int startIndex = Integer.parseInt(split[0]);
        int limit = Integer.parseInt(split[1]) - startIndex + 1;
        int offset = startIndex - 1;
        sql += " LIMIT " + limit + " OFFSET " + offset;
        NLog.i(TAG + "-selectHardProblem", sql);
        ArrayList<Integer> list = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectHardProblem", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        if (list.size() <= 0) {
            return "";
        }
        //打乱
        StringBuilder ids = new StringBuilder();
        do {
            ids.append(list.remove(Math.abs(new Random().nextInt(list.size())))).append(",");
        } while (list.size() > 0);
        return ids.substring(0, ids.length() - 1);
    }

    /**
     * 智能组卷选题，优先来自EntityLearnError，剩下的按错误率选题
     */
    public String selectInsightCustom() {
        // Combines the learner's most frequently wrong questions with the highest-wrongRate bank
        // questions to reach a target count, then shuffles them into a comma list. Other vehicles
        // take up to 50 error ids plus 100 minus that many from the bank; motorcycles take up to
        // 25 plus 50 minus that many.
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return "";
        }
        QueryBuilder<EntityLearnError> builder = ObjectBoxLearn.get().boxFor(EntityLearnError.class).query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, BaseLearnPreferences.getLearnKMType());
        builder.equal(EntityLearnError_.carType, BaseLearnPreferences.getLearnCarTypeReal());
        builder.orderDesc(EntityLearnError_.number);
        int cache = 50;
        int limit;
        if (BaseLearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
            //摩托车
            limit = 50;
            cache = 25;
        } else {
            //小车、货车、大车
            limit = 100;
        }
        // find(0, cache) returns at most cache entries from offset 0, in descending error count.
        List<EntityLearnError> errors = builder.build().find(0, cache);

        String sql = "SELECT id FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        if (errors.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (EntityLearnError error : errors) {
                temp.append(error.getQuestionId()).append(",");
            }
            // Leaving out the error ids keeps the two sources apart, so no id appears twice.
            // Example: 30 errors on a car leave LIMIT 70, for 100 in total.
            sql += " AND id not in " + "(" + temp.substring(0, temp.length() - 1) + ")";
        }
        sql += " ORDER BY wrongRate DESC";
        sql += " LIMIT " + (limit - errors.size());
        NLog.i(TAG + "-selectInsightCustom", sql);
        ArrayList<Integer> list = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectInsightCustom", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        // When the bank query finds nothing, the error ids are dropped as well and an empty string
        // is returned.
        if (list.size() <= 0) {
            return "";
        }
        if (errors.size() > 0) {
            for (EntityLearnError error : errors) {
                list.add((int) error.getQuestionId());
            }
        }
        //打乱
        StringBuilder ids = new StringBuilder();
        do {
            ids.append(list.remove(Math.abs(new Random().nextInt(list.size())))).append(",");
        } while (list.size() > 0);
        return ids.substring(0, ids.length() - 1);
    }

    /**
     * 冲刺押题，优先来自错题本和收藏，剩下的按错误率选题
     */
    public ArrayList<BeanLearn> selectSecret() {
        // Builds a practice set from random wrong and bookmarked questions, topped up from the
        // highest-wrongRate bank questions, and returns full rows in one shuffled order. Cars,
        // buses and trucks aim at 100 with at most 40 errors and 20 bookmarks; motorcycles aim at
        // 50 with at most 20 and 10.
        ArrayList<BeanLearn> questions = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }

        int cache = 40;
        int limit;
        if (BaseLearnPreferences.getLearnCarTypeEnum() == EnumCarType.motor) {
            //摩托车
            limit = 50;
            cache = 20;
        } else {
            limit = 100;
        }

        int kmType = BaseLearnPreferences.getLearnKMType();
        int carType = BaseLearnPreferences.getLearnCarTypeReal();

        // A set, so a question that is both wrong and bookmarked counts once and the top-up below
        // grows to make up for it.
        HashSet<String> ids = new HashSet<>();
        //先拿错题本中的
        QueryBuilder<EntityLearnError> builder = ObjectBoxLearn.get().boxFor(EntityLearnError.class).query();
        builder.equal(EntityLearnError_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(EntityLearnError_.kmType, kmType);
        builder.equal(EntityLearnError_.carType, carType);
        List<EntityLearnError> errors = builder.build().find();
        if (errors.size() > 0) {
            // Shuffling before cutting to cache picks a random subset instead of the first stored
            // entries.
            Collections.shuffle(errors);
            int size = Math.min(errors.size(), cache);
            for (int i = 0; i < size; i++) {
                ids.add(errors.get(i).getQuestionId() + "");
            }
        }
        //拿收藏的
        QueryBuilder<EntityLearnCollect> builderCollect = ObjectBoxLearn.get().boxFor(EntityLearnCollect.class).query();
        builderCollect.equal(EntityLearnCollect_.userId, BaseDefaultPreferences.getUserId(), QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builderCollect.equal(EntityLearnCollect_.kmType, kmType);
        builderCollect.equal(EntityLearnCollect_.carType, carType);
        List<EntityLearnCollect> query = builderCollect.build().find();
        if (query.size() > 0) {
            Collections.shuffle(query);
            // Bookmarks are capped at half the error cap, e.g. 20 when cache is 40.
            int size = Math.min(query.size(), cache / 2);
            for (int i = 0; i < size; i++) {
                ids.add(query.get(i).getQuestionId() + "");
            }
        }

        String sql = "SELECT id FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        if (ids.size() > 0) {
            StringBuilder temp = new StringBuilder();
            for (String id : ids) {
                temp.append(id).append(",");
            }
            sql += " AND id not in " + "(" + temp.substring(0, temp.length() - 1) + ")";
        }
        sql += " ORDER BY wrongRate DESC";
        // Asks for limit rows although only limit minus the ids already collected are used, which
        // leaves spare candidates before the shuffle.
        sql += " LIMIT " + limit;
        NLog.i(TAG + "-selectSecret", sql);
        List<Integer> list = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-selectSecret", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }
            cursor.close();
            // With no bank candidates the method ends early with an empty list, closing the
            // connection here because this try has no finally.
            if (list.size() <= 0) {
                closeDatabase();
                return questions;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example for a car: 35 errors and 20 bookmarks with 5 shared give 50 ids, so 50 shuffled
        // bank ids fill the set to 100.
        Collections.shuffle(list);
        int size = limit - ids.size();
        for (int i = 0; i < size; i++) {
            ids.add(list.get(i) + "");
        }

        ArrayList<String> temp = new ArrayList<>(ids);
        Collections.shuffle(temp);
        StringBuilder idTemp = new StringBuilder();
        for (String s : temp) {
            idTemp.append(s).append(",");
        }
        String ids1 = idTemp.substring(0, idTemp.length() - 1);

        sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += " AND id in (" + ids1 + ")";
        // Orders rows by the INSTR position of each id's text within the shuffled id list.
        sql += " ORDER BY INSTR(" + "'" + ids1 + "',id)";
        NLog.i(TAG + "-selectSecret", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }

    /**
     * 各地区题库
     */
    public String selectCityQuestion() {
        // Returns the label-ordered ids of the chosen region's questions for the current subject,
        // ignoring the vehicle flags. Returns an empty string when no specific region is chosen or
        // carType is 4; the region name is bound as an argument.
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return "";
        }
        int carType = BaseLearnPreferences.getLearnCarTypeReal();
        String selectCity = BaseLearnPreferences.getProvinceChoose();
        if (TextUtils.isEmpty(selectCity) || TextUtils.equals(selectCity, "全国") || carType == 4) {
            return "";
        }
        String sql = "SELECT id FROM bank WHERE 1=1 ";
        sql += " AND " + FIELD_KM_TYPE + "=" + BaseLearnPreferences.getLearnKMType();
        sql += " AND " + "cityName" + "=?";
        sql += " ORDER BY label";
        NLog.i(TAG + "-selectCityQuestion", sql);
        StringBuilder ids = new StringBuilder();

        try {
            Cursor cursor = database.rawQuery(sql, new String[]{selectCity});
            NLog.i(TAG + "-selectCityQuestion", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ids.append(cursor.getInt(0)).append(",");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        if (ids.length() <= 0) {
            return "";
        }
        return ids.substring(0, ids.length() - 1);
    }

    /**
     * @return 当前科目的最大创建时间
     */
    public String getMaxCreateTime() {
        int kmType = BaseLearnPreferences.getLearnKMType();
        return getMaxCreateTime(kmType);
    }

    public String getMaxCreateTime(int kmType) {
        // Returns the newest createTime for subject kmType and the current vehicle, without the
        // region condition. With no rows it falls back to the stored database version date, and
        // returns null unless that date is 8 characters long.
        String result = null;
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return result;
        }
        long millis = System.currentTimeMillis();
        NLog.d(TAG + "-getMaxCreateTime", ">>>>>>>-----------开始读取最大创建时间");
        String sql = "SELECT max(createTime) FROM bank WHERE 1=1 " + getSelectParam(kmType, false);
        // This query is not wrapped in try, so an SQL exception reaches the caller and skips
        // closeDatabase.
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        closeDatabase();
        if (TextUtils.isEmpty(result)) {
            //没有记录时，取数据库更新时间
            result = BankPreferences.getDatabaseVersionDate();
            //格式必须是yyyyMMdd
            if (TextUtils.isEmpty(result) || result.length() != 8) {
                return null;
            }
        }
        NLog.i(TAG + "-getMaxCreateTime", ">>>>>>>-----------创建时间：" + result);
        NLog.d(TAG + "-getMaxCreateTime", ">>>>>>>-----------完成读取最大创建时间，消耗时长：" + (System.currentTimeMillis() - millis) + "ms");
        return result;
    }

    /**
     * 最大修改时间
     *
     * @param exceptId 差异化更新列表
     */
    public String getMaxModifyTime(String exceptId) {
        int kmType = BaseLearnPreferences.getLearnKMType();
        return getMaxModifyTime(kmType, exceptId);
    }

    public String getMaxModifyTime(int kmType, String exceptId) {
        // Same approach as getMaxCreateTime, but for modifyTime and optionally leaving out a comma
        // list of ids. The fallback appends 000000 to the 8-character date, giving a 14-character
        // value.
        String result = null;
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return result;
        }
        long millis = System.currentTimeMillis();
        NLog.d(TAG + "-getMaxModifyTime", ">>>>>>>-----------开始读取最大修改时间");
        String sql = "SELECT max(modifyTime) FROM bank WHERE 1=1 " + getSelectParam(kmType, false);
        if (!TextUtils.isEmpty(exceptId)) {
            //排除差异化更新的题目
            sql += " AND id not in (" + exceptId + ")";
        }
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        closeDatabase();
        if (TextUtils.isEmpty(result)) {
            //没有记录时，取数据库更新时间
            String dateStr = BankPreferences.getDatabaseVersionDate();
            //格式必须是yyyyMMdd
            if (TextUtils.isEmpty(dateStr) || dateStr.length() != 8) {
                return null;
            }
            result = dateStr + "000000";
        }
        NLog.i(TAG + "-getMaxModifyTime", ">>>>>>>-----------修改时间：" + result);
        NLog.d(TAG + "-getMaxModifyTime", ">>>>>>>-----------开始读取最大修改时间，消耗时长：" + (System.currentTimeMillis() - millis) + "ms");
        return result;
    }

    /**
     * 拿到全部技巧对应的题目数量，过滤条件是不少于三个
     */
    @SuppressLint("Range")
    public HashMap<String, Integer> getIdenticalSkillCount() {
        // Groups the filtered questions by the part of skill before its first full-width full
        // stop, or the whole skill when there is none. Groups of 3 or more are kept, mapping that
        // prefix to its question count.
        HashMap<String, Integer> result = new HashMap<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return result;
        }
        long millis = System.currentTimeMillis();
        // SUBSTR with start 0 returns one character fewer than the given length, so the stop
        // itself is left out. For a skill of ABC, the stop and more text, INSTR is 4 and
        // SUBSTR(skill,0,4) gives ABC.
        String sql = "SELECT CASE WHEN skill not like '%。%' THEN skill ELSE SUBSTR(skill, 0, (INSTR(skill, '。'))) END AS skill_, count(*) AS count_  FROM bank WHERE 1=1 " + getSelectParam();
        // SQLite accepts the alias skill_ in WHERE; null skills drop out as well, because
        // comparing null yields null.
        sql += " AND skill_!='' ";//去除空技巧
        sql += " GROUP BY skill_ HAVING count_>=3 ";//根据技巧分组，去除题目数量太少的
        NLog.i(TAG + "-getIdenticalSkillCount", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-getIdenticalSkillCount", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String skill = cursor.getString(cursor.getColumnIndex("skill_"));
                int count = cursor.getInt(cursor.getColumnIndex("count_"));
                result.put(skill, count);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        NLog.d(TAG + "-getIdenticalSkillCount", ">>>>>>>-----------消耗时长：" + (System.currentTimeMillis() - millis) + "ms");
        return result;
    }

    /**
     * Loads the filtered questions whose skill starts with fullSkill, ordered by skill. When
     * fullSkill contains a full-width stop it is cut at the last one first. An empty argument
     * returns an empty list before any database access.
     */
    public ArrayList<BeanLearn> selectByIdenticalSkill(String fullSkill) {
        NLog.i(TAG + "-selectByIdenticalSkill", "全技巧：" + fullSkill);
        ArrayList<BeanLearn> questions = new ArrayList<>();
        if (TextUtils.isEmpty(fullSkill)) {
            return questions;
        }
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return questions;
        }
        String sql = "SELECT " + getReadColumn() + " FROM bank WHERE 1=1 ";
        sql += getSelectParam();
        if (fullSkill.contains("。")) {
            fullSkill = fullSkill.substring(0, fullSkill.lastIndexOf("。"));
        }
        sql += " AND skill like ?";
        sql += " ORDER BY skill";
        NLog.i(TAG + "-selectByIdenticalSkill", sql);
        try {
            // The prefix is bound with a trailing %, so a key taken from getIdenticalSkillCount
            // matches every skill that begins with it.
            Cursor cursor = database.rawQuery(sql, new String[]{fullSkill + "%"});
            NLog.i(TAG + "-selectByIdenticalSkill", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                BeanLearn question = readColumn(cursor);
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return questions;
    }


    /**
     * 技巧分类列表，标记上次已有的名称
     *
     * @param questions 上次名称列表
     */
    @SuppressLint("Range")
    public List<BeanClassifyShow> getIdenticalSkillClassify(List<BeanClassify> questions) {
        // Uses the same grouping as getIdenticalSkillCount with a higher minimum group size. Each
        // prefix is returned with its count and a flag telling whether its title was in the
        // previous list.
        List<BeanClassifyShow> result = new ArrayList<>();
        SQLiteDatabase database = DBBankManager.getInstance(context).getDatabase();
        if (database == null) {
            return result;
        }
        Set<String> lastNames = new HashSet<>();
        if (questions != null && questions.size() > 0) {
            for (BeanClassify question : questions) {
                lastNames.add(question.getTitle_());
            }
        }
        // Groups need 6 questions, or 5 for motorcycles, before they appear in the classification
        // list.
        int threshold = 6;
        EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
        if (carType == EnumCarType.motor) {
            threshold = 5;
        }
        long millis = System.currentTimeMillis();
        String sql = "SELECT CASE WHEN skill not like '%。%' THEN skill ELSE SUBSTR(skill, 0, (INSTR(skill, '。'))) END AS skill_, count(*) AS count_  FROM bank WHERE 1=1 " + getSelectParam();
        sql += " AND skill_!='' ";//去除空技巧
        sql += " GROUP BY skill_ HAVING count_>=" + threshold;//根据技巧分组，去除数量太少的
        NLog.i(TAG + "-getIdenticalSkillClassify", sql);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            NLog.i(TAG + "-getIdenticalSkillClassify", "共" + cursor.getCount() + "条记录");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String skill = cursor.getString(cursor.getColumnIndex("skill_"));
                int count = cursor.getInt(cursor.getColumnIndex("count_"));
                result.add(new BeanClassifyShow(skill, count, lastNames.contains(skill)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        NLog.d(TAG + "-getIdenticalSkillClassify", ">>>>>>>-----------消耗时长：" + (System.currentTimeMillis() - millis) + "ms");
        return result;
    }

    private static String getReadColumn() {
        // readColumn reads this list by position, so any change here has to be mirrored there;
        // callers also read chapterId at position 3.
        return "id, kmType, cityName, chapterId, label, difficulty, wrongRate, optionType, mediaUrl, question, optionA, optionB, optionC, optionD, answer, officialExpl, conciseExplain, skill,skillAnim,skillQuestionKey,skillAnswerKey, skillAudioM, readPath";
    }
}
