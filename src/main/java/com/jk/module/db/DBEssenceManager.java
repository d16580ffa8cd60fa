/*
 * Keeps a read-only SQLite database of featured comments in the app's database directory by
 * copying it from the APK assets and reading rows for a question. checkDBFile should run before
 * any query. It copies the asset when the file is missing, or when the app version code stored in
 * BankPreferences differs from the running one. getDatabase opens a fresh read-only handle on each
 * call, and every caller closes it in its finally block. Rows are matched through an MD5 key built
 * from the question id, and deleteEssence removes rows by the same key.
 */
package com.jk.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.model.BeanCommentEssence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBEssenceManager {
    /**
     * The same name is used for the asset being copied, the file it is copied to, and the file
     * that gets opened, so the three always stay in step.
     */
    public static String dbName="essence";

    private final String TAG="DBEssenceManager";

    /**
     * The Context passed on the first getInstance call is kept for the life of the process, and
     * Contexts passed on later calls are ignored.
     */
    private static volatile DBEssenceManager mInstance=null;

    private final Context context;

    private DBEssenceManager(Context context) {
        this.context=context;
    }

    public static DBEssenceManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBEssenceManager.class) {
                if (mInstance == null) {
                    mInstance = new DBEssenceManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 检查精华评论库文件是否存在，不存在则复制assets下的文件到数据库目录
     */
    public void checkDBFile(){
        // 检测精华评论数据库文件是否存在
        if(!context.getDatabasePath(dbName).exists()){
            NLog.w(TAG+"-checkDBFile","数据库不存在，直接复制");
            copyAssetsToFilesystem();
        }else{
            //判断本地版本号是否与app版本号相同，不同则复制文件，覆盖之前的
            int localVersion= BankPreferences.getEssenceAppVersion();
            // The file already exists here, so a copy only happens when the version code recorded
            // after the last successful copy differs from the current one, for example 41 stored
            // and 42 running.
            if(localVersion!= Common.thisVersionCode()){
                NLog.w(TAG+"-checkDBFile","APP版本有更新，重新复制");
                copyAssetsToFilesystem();
            }
        }
    }


    /**
     * 从apk中assets目录复制精华评论数据库到应用的数据库目录中
     */
    public void copyAssetsToFilesystem() {
        final String filesystemPath = context.getDatabasePath(dbName).getPath();
        NLog.i(TAG+"-copyAssetsToFilesystem","复制 "+dbName+" 到 "+filesystemPath);
        InputStream assetStream = null;
        OutputStream fileStream = null;
        long dbMillis=System.currentTimeMillis();
        try {
            //直接将sqlite数据库文件导入数据库目录即可
            assetStream = context.getAssets().open(dbName);
            // Opening the FileOutputStream truncates any existing file, so a successful copy fully
            // replaces the old database.
            fileStream = new FileOutputStream(filesystemPath);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, so the loop stops there and writes only
            // the bytes actually read in each pass.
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
            // The partly written file is deleted only if the output stream had been opened. If
            // opening the asset or the output failed first, the file on disk is left as it was.
            if (fileStream != null) {
                new File(filesystemPath).delete();
            }
            // Returning here skips recording the version, so the next checkDBFile still sees a
            // mismatch and tries the copy again.
            return;
        }
        //记录版本号，避免下次重复复制
        BankPreferences.setEssenceAppVersion();
        NLog.i(TAG+"-copyAssetsToFilesystem","消耗时长----》"+(System.currentTimeMillis()-dbMillis));
        NLog.i(TAG+"-copyAssetsToFilesystem","存入该评论库时，当前App的版本号："+ Common.thisVersionCode());
        // This opens the newly copied file a second time just to read and log its version row.
        NLog.i(TAG+"-copyAssetsToFilesystem","当前评论库的版本号："+getDBVersion());
    }


    /**
     * 打开数据库文件
     * @return 数据库操作器
     */
    private SQLiteDatabase getDatabase(){
        if (this.context==null){
            return null;
        }

        // The file is not copied here, so a missing file makes every query return its empty
        // default until checkDBFile or copyAssetsToFilesystem has run.
        File dbFile = this.context.getDatabasePath(dbName);
        if (!dbFile.exists()) {
            return null;
        }
        SQLiteDatabase db;
        try {
            // A new read-only handle is opened on every call and is not cached, so each caller
            // must close it.
            db=SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(),null,SQLiteDatabase.OPEN_READONLY);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return db;
    }

    /**
     * 获取精华评论库的版本
     * @return 文件不存在则返回'无'
     */
    public String getDBVersion(){
        // This value is returned when the file is missing, cannot be opened, or the query fails.
        String version="无";
        SQLiteDatabase dbVersion = mInstance.getDatabase();
        if (dbVersion==null){
            return version;
        }
        Cursor cursorVer=null;
        try {
            cursorVer=dbVersion.rawQuery("SELECT ver_ FROM version",null);
            // Only the first row is read. With an empty table getString throws, the catch block
            // runs, and the method returns "无".
            cursorVer.moveToNext();
            version=cursorVer.getString(0);
        }catch (Exception e){
            // 查询失败时返回默认值
        }finally {
            if (cursorVer!=null) {
                cursorVer.close();
            }
            // Closes the handle this method opened through getDatabase.
            dbVersion.close();
        }
        return version;
    }

    // 根据题目id，获取对应的精华评论
    public ArrayList<BeanCommentEssence> getCommentEssence(int questionId) {
        long dbMillis=System.currentTimeMillis();
        // 精华评论列表
        ArrayList<BeanCommentEssence> listCommentEssence = new ArrayList<>();

        SQLiteDatabase db = mInstance.getDatabase();
        if (db==null){
            return listCommentEssence;
        }

        // 拼接查询语句
        String sql="SELECT id_, time_,content_,count_,top_ FROM essence ";
        // The key is the MD5 of the question id between a fixed prefix and suffix. deleteEssence
        // builds the same string, and the two must stay identical or deletes will miss the rows
        // that queries find.
        sql+= " WHERE key_='"+ HttpUtils.getStringMD5("mailuo_" + questionId + "_yqjk")+"'";
        // Pinned rows come first by top_, and within each group rows are ordered by count_ in
        // descending order.
        sql+=" ORDER BY top_ DESC, count_ DESC";

        Cursor cursorEssence = null;
        try {
            cursorEssence=db.rawQuery(sql,null);
            // i is the row's zero-based position in this sorted order and is passed to
            // BeanCommentEssence as its index.
            int i = 0;
            while (cursorEssence.moveToNext()) {
                // 评论id
                long idEssence = cursorEssence.getInt(0);
                // 评论时间
                long timeEssence = cursorEssence.getInt(1);
                // 评论内容
                String contentEssence = cursorEssence.getString(2);
                // 点赞数
                int countEssence = cursorEssence.getInt(3);
                int topEssence = cursorEssence.getInt(4);
                listCommentEssence.add(
                        new BeanCommentEssence(
                                idEssence,
                                questionId,
                                i,
                                timeEssence,
                                contentEssence,
                                countEssence,
                                topEssence
                                ));
                ++i;
            }
        } catch (Exception e) {
            // 查询失败时返回已读取的部分
        } finally {
            if (cursorEssence!=null){
                cursorEssence.close();
            }
            // The handle is closed even after a partial read, and the rows collected before a
            // failure are still returned.
            db.close();
        }
        NLog.d(TAG,"【"+questionId+"】根据题目id取精华评论，共"+listCommentEssence.size()+"条，消耗时长："+(System.currentTimeMillis()-dbMillis)+"ms");
        return listCommentEssence;
    }

    /**
     * 删除精华表中指定题目的所有评论
     * @param questionIds  以逗号分隔的题目id
     */
    public void deleteEssence(String questionIds){
        if(this.context==null){
            return;
        }
        // A null or empty id string returns before any database work.
        if (TextUtils.isEmpty(questionIds)){
            return;
        }
        File dbFile = this.context.getDatabasePath(dbName);
        if (!dbFile.exists()) {
            return;
        }

        long dbMillis=System.currentTimeMillis();
        String exeEssenceIds = "";
        // "3,7" gives two keys and produces IN ('md5a','md5b'). If the string is only commas,
        // split returns no parts. substring(0,-1) then throws before the database is opened, the
        // exception is caught, and nothing is deleted.
        String[] arrayEssenceExeId = questionIds.split(",");
        for(String strEssenceId: arrayEssenceExeId ){
            // 拼接数据库的keyEssence
            String keyEssence="'" + HttpUtils.getStringMD5("mailuo_" + strEssenceId + "_yqjk") +"'";
            // Every key gets a trailing comma, and the substring on the DELETE line removes the
            // last one.
            exeEssenceIds+=keyEssence+',';
        }
        SQLiteDatabase db=null;
        try {
            String sqlDelete = "DELETE FROM essence WHERE key_ in (" +  exeEssenceIds.substring(0,exeEssenceIds.length()-1)+ ")";
            NLog.i("deleteEssence",sqlDelete);
            // This is the only read-write open in the class. It changes the copied file, and those
            // changes last until the next version-triggered copy overwrites it.
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(),null,SQLiteDatabase.OPEN_READWRITE);
            db.execSQL(sqlDelete);
            NLog.i("deleteEssence",">>>>>>>-----------执行DELETE消耗时长："+(System.currentTimeMillis()-dbMillis));
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(db!=null){
                db.close();
            }
        }
    }

}
