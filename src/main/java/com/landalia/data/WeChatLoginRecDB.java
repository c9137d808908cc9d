/*
 * Keeps login records in one SQLite table, with rows found, updated and deleted by the unionid
 * column. Static methods only build the drop and create SQL through SqlHelper. Instance methods
 * all work on the database handed to the constructor, which this class never opens or closes.
 * updateOrInsertWechatLoginRecByUnionId ties the parts together: it looks a record up by union id,
 * then routes it to update or insert. Column names do not always match field names: jwphoneno is
 * stored as phone, nickname as wxname and headimageurl as wximgurl.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class WeChatLoginRecDB {

    public static final String TABLE_NAME = "wechatloginrecoder";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_AUTO_ID = "jwautoid";
    public static final String COLUMN_LOGIN_TYPE = "jwlogintype";
    public static final String COLUMN_LOGIN_OPEN_ID = "unionid";
    public static final String COLUMN_LOGIN_ACCOUNT = "jwcontactid";
    public static final String COLUMN_LOGIN_EMAIL = "jwemail";
    public static final String COLUMN_LOGIN_COUNTRY = "jwcountrycode";
    public static final String COLUMN_LOGIN_PHONE = "phone";
    public static final String COLUMN_WX_NAME = "wxname";
    public static final String COLUMN_WX_IMGURL = "wximgurl";


    /**
     * SQLite assigns this key on insert, so insert and update never put the id; only findByUnionID
     * reads it back.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
    public static final String COLUMN_AUTO_ID_DATA_TYPE = "varchar";
    public static final String COLUMN_LOGIN_TYPE_DATA_TYPE = "varchar";
    public static final String COLUMN_OPEN_ID_DATA_TYPE = "varchar";
    public static final String COLUMN_LOGIN_ACCOUNT_DATA_TYPE = "varchar";
    public static final String COLUMN_LOGIN_EMAIL_DATA_TYPE = "varchar";
    public static final String COLUMN_LOGIN_COUNTRY_DATA_TYPE = "varchar";
    public static final String COLUMN_LOGIN_PHONE_DATA_TYPE = "varchar";
    public static final String COLUMN_WX_NAME_DATA_TYPE = "varchar";
    public static final String COLUMN_WX_IMGURL_DATA_TYPE = "varchar";


    private SQLiteDatabase myDatabase;

    public WeChatLoginRecDB(SQLiteDatabase database){
        myDatabase = database;
    }
    public static String getDeleteTableSQLString(){
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * Each column that insert, update and findByUnionID use must be listed here. A HashMap keeps
     * no insertion order, so the put order below says nothing about the column order SqlHelper
     * receives.
     */
    public static String getCreateTableString(){
        HashMap<String,String> colnumMap = new HashMap<>();
        colnumMap.put(COLUMN_ID,COLUMN_ID_DATA_TYPE);
        colnumMap.put(COLUMN_LOGIN_TYPE,COLUMN_LOGIN_TYPE_DATA_TYPE);
        colnumMap.put(COLUMN_LOGIN_OPEN_ID,COLUMN_OPEN_ID_DATA_TYPE);
        colnumMap.put(COLUMN_LOGIN_ACCOUNT,COLUMN_LOGIN_ACCOUNT_DATA_TYPE);
        colnumMap.put(COLUMN_LOGIN_EMAIL,COLUMN_LOGIN_EMAIL_DATA_TYPE);
        colnumMap.put(COLUMN_LOGIN_COUNTRY,COLUMN_LOGIN_COUNTRY_DATA_TYPE);
        colnumMap.put(COLUMN_LOGIN_PHONE,COLUMN_LOGIN_PHONE_DATA_TYPE);
        colnumMap.put(COLUMN_AUTO_ID,COLUMN_AUTO_ID_DATA_TYPE);
        colnumMap.put(COLUMN_WX_NAME,COLUMN_WX_NAME_DATA_TYPE);
        colnumMap.put(COLUMN_WX_IMGURL,COLUMN_WX_IMGURL_DATA_TYPE);
        return SqlHelper.formCreateTableSqlString(TABLE_NAME,colnumMap);
    }


    /**
     * 插入微信登录信息信息
     * @param wechat 微信登录对象
     * @return long 行号
     */
    public long insert(WeChatLoginRec wechat){
        // Stays -1 when a constraint error is caught. Other SQLExceptions from insertOrThrow are
        // not caught and reach the caller.
        long result = -1;
        ContentValues values = new ContentValues();
        // No existing row with the same union id is checked for here;
        // updateOrInsertWechatLoginRecByUnionId does that check before calling.
        values.put(COLUMN_LOGIN_TYPE,wechat.jwlogintype);
        values.put(COLUMN_LOGIN_OPEN_ID,wechat.unionId);
        values.put(COLUMN_LOGIN_ACCOUNT,wechat.jwcontactid);
        values.put(COLUMN_LOGIN_EMAIL,wechat.jwemail);
        values.put(COLUMN_LOGIN_COUNTRY,wechat.jwcountrycode);
        values.put(COLUMN_LOGIN_PHONE,wechat.jwphoneno);
        values.put(COLUMN_WX_IMGURL,wechat.headimageurl);
        values.put(COLUMN_WX_NAME,wechat.nickname);
        values.put(COLUMN_AUTO_ID,wechat.jwautoid);
        try{
        // On success this is the row id of the new row.
        result = myDatabase.insertOrThrow(TABLE_NAME,null,values);
        }catch (SQLiteConstraintException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when no row matches. If several rows share the union id, each pass of the loop
     * replaces the object, so the last row the cursor yields is returned.
     */
    public WeChatLoginRec findByUnionID(String unionId){
        WeChatLoginRec weChatLoginRec = null;
        // The union id is bound as a ? argument rather than joined into the SQL text.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_OPEN_ID   +"=?";
        String []selectionArgs = new String[]{unionId};
        Cursor cursor = myDatabase.rawQuery(sql,selectionArgs);
        if(cursor != null){
            while (cursor.moveToNext()){
                weChatLoginRec = new WeChatLoginRec();
                int id = cursor.getInt(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_ID));
                String jwlogintype = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_LOGIN_TYPE));
                String unionid = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_LOGIN_OPEN_ID));
                String jwcontactid = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_LOGIN_ACCOUNT));
                String jwemail = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_LOGIN_EMAIL));
                String jwphoneno = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_LOGIN_PHONE));
                String jwcountrycode = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_LOGIN_COUNTRY));
                String wximgurl = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_WX_IMGURL));
                String wxname = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_WX_NAME));
                String jwautoid = cursor.getString(cursor.getColumnIndex(WeChatLoginRecDB.COLUMN_AUTO_ID));
                weChatLoginRec.id = id;
                weChatLoginRec.jwlogintype = jwlogintype;
                weChatLoginRec.unionId = unionid;
                weChatLoginRec.jwcontactid = jwcontactid;
                weChatLoginRec.jwphoneno = jwphoneno;
                weChatLoginRec.jwcountrycode = jwcountrycode;
                weChatLoginRec.jwemail = jwemail;
                weChatLoginRec.headimageurl = wximgurl;
                weChatLoginRec.nickname = wxname;
                weChatLoginRec.jwautoid = jwautoid;
            }
            // Closed only after the loop, since every column read needs the cursor still open.
            cursor.close();
        }
        return weChatLoginRec;
    }

    /**
     * Removes every row whose unionid equals the argument. It returns nothing, so callers cannot
     * tell whether any row was deleted.
     */
    public void deleteByopenID(String openID){
        String where = COLUMN_LOGIN_OPEN_ID + "=?";
        String []selectionArgs = new String[]{openID};
        try{
            myDatabase.delete(TABLE_NAME,where,selectionArgs);
        }catch (SQLiteConstraintException e){
            e.printStackTrace();
        }
    }


    /**
     * Overwrites every column except id in all rows whose unionid matches, and returns how many
     * rows changed. It returns 0 when none match and -1 only if a constraint error is caught.
     * unionid is written with the same value it is matched on, so it stays unchanged.
     */
    public int update(WeChatLoginRec wechat){
        int result = -1;
        String selectionArgs[] = new String[]{wechat.unionId};

        ContentValues values = new ContentValues();
        values.put(COLUMN_LOGIN_TYPE,wechat.jwlogintype);
        values.put(COLUMN_LOGIN_OPEN_ID,wechat.unionId);
        values.put(COLUMN_LOGIN_ACCOUNT,wechat.jwcontactid);
        values.put(COLUMN_LOGIN_EMAIL,wechat.jwemail);
        values.put(COLUMN_LOGIN_COUNTRY,wechat.jwcountrycode);
        values.put(COLUMN_LOGIN_PHONE,wechat.jwphoneno);
        values.put(COLUMN_WX_IMGURL,wechat.headimageurl);
        values.put(COLUMN_WX_NAME,wechat.nickname);
        values.put(COLUMN_AUTO_ID,wechat.jwautoid);
        try{
            result = myDatabase.update(TABLE_NAME,values,COLUMN_LOGIN_OPEN_ID + "=?",selectionArgs);
        }catch (SQLiteConstraintException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The result means different things by path. On the update path it is a count of rows changed,
     * for example 1 for a single existing row. On the insert path it is the new row id cast to
     * int, for example 7 if SQLite gives the row id 7. It is -1 when either write hits a
     * constraint error.
     */
    public int updateOrInsertWechatLoginRecByUnionId(WeChatLoginRec weChatLoginRec){
        int result = -1;
        // The full row is loaded only to test whether it exists; its values are not used.
        WeChatLoginRec db = findByUnionID(weChatLoginRec.unionId);
        if(db != null){
            result = update(weChatLoginRec);
        }else {
            result = (int)insert(weChatLoginRec);
        }
        return result;
    }
}
