/*
 * Plain mutable record of one login, which WeChatLoginRecDB copies to and from its SQLite table's
 * columns.
 */
package com.landalia.data;

public class WeChatLoginRec {

    public int id;
    public String jwlogintype;
    public String unionId;
    public String jwcontactid;
    public String jwemail;
    public String jwcountrycode;
    public String jwphoneno;
    public String headimageurl;
    public String nickname;
    public String jwautoid;
}
