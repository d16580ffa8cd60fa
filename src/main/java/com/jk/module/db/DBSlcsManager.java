/*
 * Gives access to an encrypted SQLCipher question database that is copied from the APK assets into
 * the app's database directory. The password for opening it is an MD5 of a salt string combined
 * with the database version stored in BankPreferences. getDatabase puts the open handle in a map,
 * and each public query removes and closes it through closeDatabase in a finally block, so a
 * handle lasts for only one call. The query methods read rows into BeanLearn objects using the
 * column list from getReadColumn, in the order readColumn expects. selectRandomExamQuestion builds
 * a mock exam of ten questions of each option type.
 */
package com.jk.module.db;

import android.content.Context;
import android.database.Cursor;

import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.model.BeanLearn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DBSlcsManager {
    /**
     * Used as the asset name, the copy destination, and the key in the handle cache.
     */
    public static String dbName="slcs";

    private final String TAG="DBSlcsManager";

    /**
     * Only the Context from the first getInstance call is stored, and later Contexts are ignored.
     */
    private static volatile DBSlcsManager mInstance=null;

    private final Context context;

    //SQLCIPHER数据库缓存
    private Map<String, SQLiteDatabase> databases = new HashMap<>();

    private DBSlcsManager(Context context) {
        this.context=context;
    }

    public static DBSlcsManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBSlcsManager.class) {
                if (mInstance == null) {
                    mInstance = new DBSlcsManager(context);
                }
            }
        }
        return mInstance;
    }
    
    /**
     * 从APK中assets目录复制数据库到应用的数据库目录中
     */
    public void copyAssetsToFilesystem() {
        // Unlike the essence manager, this copy does not check whether the file exists and does
        // not record any version, so it copies every time it is called.
        final String filesystemPath = context.getDatabasePath(dbName).getPath();
        NLog.i(TAG+"-copyAssetsToFilesystem","Copy "+dbName+" to "+filesystemPath);
        InputStream assetStream = null;
        OutputStream fileStream = null;
        long dbMillis=System.currentTimeMillis();
        try {
            //直接将sqlite数据库文件导入数据库目录即可
            assetStream = context.getAssets().open(dbName);
            // FileOutputStream truncates an existing file, so the copy replaces the previous
            // database.
            fileStream = new FileOutputStream(filesystemPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = assetStream.read(buffer)) > 0) {
                fileStream.write(buffer, 0, length);
            }
            assetStream.close();
            fileStream.close();
        } catch(Exception e) {
            e.printStackTrace();
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
        // The elapsed time is logged whether or not the copy succeeded.
        NLog.i(TAG+"-copyAssetsToFilesystem","消耗时长----》"+(System.currentTimeMillis()-dbMillis));
    }

    /**
     * 打开数据库文件，已打开的直接从缓存中取
     * @return 数据库操作器
     */
    private SQLiteDatabase getDatabase(){
        if (this.context==null){
            return null;
        }
        File dbFile = context.getDatabasePath(dbName);
        SQLiteDatabase data;
        if (!dbFile.exists()) {
            return null;
        }

        // A cached handle is returned without being reopened. Because every public query calls
        // closeDatabase afterwards, a hit only happens within a single call.
        if (databases != null && databases.get(dbName) != null) {
            return databases.get(dbName);
        }

        //打开数据库的时候用到的密码
        String psw = "DB_PASSWORD_SALT_"+BankPreferences.getDatabaseVersion();
        // The key is the MD5 of the salt string plus the stored database version, so it must match
        // the version of the file that is on disk or the open fails and null is returned.
        String a =HttpUtils.getStringMD5(psw);

        try {
            // This uses SQLCipher's openDatabase overload that takes a password, and opens the
            // file read-only.
            data= SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(),a,null,SQLiteDatabase.OPEN_READONLY);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        //保存已打开的数据库
        if(databases == null){
            databases = new HashMap<>();
        }
        databases.put(dbName, data);
        return data;
    }

    /**
     * 关闭数据库操作
     */
    private void closeDatabase(){
        // Removing the entry after closing it means the next getDatabase opens a new handle
        // instead of returning a closed one.
        if(databases != null && databases.get(dbName) != null){
            SQLiteDatabase db = databases.get(dbName);
            if(db != null){
                db.close();
            }
            databases.remove(dbName);
        }
    }

    /**
     * 从数据库查询出来的数据，拼装成所需要的格式返回
     * @param cursor Cursor
     * @return BeanLearn
     */
    private BeanLearn readColumn(Cursor cursor){
        // Column indexes 0 to 10 follow the order in getReadColumn, so a column added or moved
        // there has to be matched here.
        return new BeanLearn(
                cursor.getInt(0), // 【题目id】
                cursor.getInt(1), // 【问题类型】
                cursor.getString(2), // 【媒体文件路径 url】
                cursor.getString(3), // 【题目】
                cursor.getString(4), // 【A选项】
                cursor.getString(5), // 【B选项】
                cursor.getString(6), // 【C选项】
                cursor.getString(7), // 【D选项】
                cursor.getInt(8), // 【答案】
                cursor.getString(9), //【技巧】
                cursor.getString(10) //【技巧音频】
        );
    }


    /**
     * 获取全部题目记录
     * @return 题目列表
     */
    public ArrayList<BeanLearn> selectAll(){
        ArrayList<BeanLearn> listTitleLearnQuestion=new ArrayList<>();
        SQLiteDatabase db=mInstance.getDatabase();
        if (db==null){
            return listTitleLearnQuestion;
        }
        // Rows are returned in id order.
        String sqlSelect="SELECT "+getReadColumn()+" FROM bank ORDER BY id";
        // try-with-resources closes the cursor. There is no catch block, so a query error reaches
        // the caller after closeDatabase runs.
        try( Cursor cursor = db.rawQuery(sqlSelect,null)){
            while (cursor.moveToNext()) {
                listTitleLearnQuestion.add(
                        readColumn(cursor)
                );
            }
        }finally {
            closeDatabase();
        }
        return listTitleLearnQuestion;
    }

    /**
     * 获取记录数据的题目id数组
     * @return 题目id数组
     */
    public long[] selectAllOnlyQuestionIds(){
        SQLiteDatabase db=mInstance.getDatabase();
        if (db==null){
            // When the file is missing or cannot be opened this returns null instead of an empty
            // array, and callers must check for it.
            return null;
        }
        long[] arrQuestionIds=null;
        Cursor cursor=null;
        String sqlSelect="SELECT id FROM bank";
        NLog.i(TAG+"-selectAllOnlyQuestionIds",sqlSelect);
        try {
            cursor=db.rawQuery(sqlSelect,null);
            NLog.i(TAG+"-selectAllOnlyQuestionIds","共"+cursor.getCount()+"条记录");
            // The array is sized from the row count before the loop. If a later read fails, the
            // slots not yet filled stay 0, and the array is still returned.
            arrQuestionIds = new long[cursor.getCount()];
            cursor.moveToFirst();
            int i=0;
            while (!cursor.isAfterLast()) {
                arrQuestionIds[i]=cursor.getInt(0);
                cursor.moveToNext();
                ++i;
            }
            cursor.close();
        } catch (Exception e) {
            // If rawQuery itself fails, arrQuestionIds is still null and null is returned.
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return arrQuestionIds;
    }

    /**
     * 随机抽取optionType为0和1的题目各10道，按抽取顺序返回
     * @return 题目列表
     */
    public ArrayList<BeanLearn> selectRandomExamQuestion(){
        ArrayList<BeanLearn> listTitleLearnQuestion=new ArrayList<>();
        SQLiteDatabase db=mInstance.getDatabase();
        if (db==null){
            return listTitleLearnQuestion;
        }
        Cursor cursor=null;
        String sqlSelect="SELECT id,optionType FROM bank";
        NLog.i(TAG+"-selectRandomExamQuestion",sqlSelect);
        ArrayList<Integer> listOptionType0=new ArrayList<>();
        ArrayList<Integer> listOptionType1=new ArrayList<>();
        try {
            cursor=db.rawQuery(sqlSelect,null);
            NLog.i(TAG+"-selectRandomExamQuestion","共"+cursor.getCount()+"条记录");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int questionId=cursor.getInt(0);
                int optionType =cursor.getInt(1);
                // Rows whose optionType is neither 0 nor 1 are not used in the exam.
                if (optionType==0){
                    listOptionType0.add(questionId);
                }else if (optionType==1){
                    listOptionType1.add(questionId);
                }
                cursor.moveToNext();
            }
            cursor.close();

            // The first ten entries of each list returned by DBBankManager.randomList are used.
            ArrayList<Integer> arrayExamInt0 = DBBankManager.randomList(listOptionType0);
            ArrayList<Integer> arrayExamInt1 = DBBankManager.randomList(listOptionType1);
            StringBuilder strExamInt0=new StringBuilder();
            StringBuilder strExamInt1=new StringBuilder();
            // Each type needs at least ten ids. With fewer, get throws, the catch block runs, and
            // the method returns an empty list.
            for (int i = 0; i < 10; i++) {
                strExamInt0.append(arrayExamInt0.get(i)).append(",");
                strExamInt1.append(arrayExamInt1.get(i)).append(",");
            }
            // Every id from the type-0 list keeps its trailing comma, and the last comma of the
            // type-1 list is removed, which gives a plain list such as "5,9,2".
            String strExamId = strExamInt0 + strExamInt1.substring(0, strExamInt1.length() - 1);
            // The ORDER BY uses INSTR to place each id's ",id," inside ",5,9,2,". Id 5 is at
            // position 1, 9 at 3, and 2 at 5, so rows come back in the order they were drawn
            // rather than in id order.
            sqlSelect="SELECT "+getReadColumn()+" FROM bank WHERE id in ("+strExamId+")";
            // 根据指定顺序排序
            sqlSelect+=" ORDER BY INSTR(',"+strExamId+",', ','||id||',')";
            NLog.i(TAG+"-selectRandomExamQuestion",sqlSelect);
            cursor=db.rawQuery(sqlSelect,null);
            while (cursor.moveToNext()) {
                listTitleLearnQuestion.add(
                        readColumn(cursor)
                );
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The handle is closed on success and on failure alike, and any rows read before an
            // error are returned.
            closeDatabase();
        }
        return listTitleLearnQuestion;
    }

    /**
     * Both queries that return full question rows use this list, and readColumn reads it by
     * position.
     */
    private static String getReadColumn() {
        String column="id";
        column+=",optionType";
        column+=",mediaUrl";
        column+=",question";
        column+=",optionA";
        column+=",optionB";
        column+=",optionC";
        column+=",optionD";
        column+=",answer";
        column+=",skill";
        column+=",skillAudioM";
        return column;
    }

}
