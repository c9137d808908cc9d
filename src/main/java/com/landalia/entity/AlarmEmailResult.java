/*
 * Holds the alarm-email settings a device reports and turns them into flags that callers can test.
 * The six-argument constructor stores the raw result word and unpacks its bits through initResult.
 * It then copies the addresses and numbers through init. The one-argument constructor sets only
 * the sender address and leaves every flag false. isBound and isManualset combine the decoded
 * flags with the stored addresses, so they give meaningful answers only after the flags have been
 * set.
 */
package com.landalia.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * AIP接口----获取告警邮件的结果
 *
 */
public class AlarmEmailResult implements Serializable {
    
    /**
     * Raw bit field from the query; initResult reads only bits 1, 2 and 4.
     */
    int result; // 查询的结果
    
    /*参数1---------------------------------------------*/
    boolean isSupportSMTP = false; // 是否支持发送邮件的功能
    
    /**
     * Becomes true only when SMTP is supported and bit 4 of result is clear.
     */
    boolean isEmailChecked = false; // 告警邮件是否可用
    
    /**
     * Meaningful only when isEmailChecked is true; in every other case it keeps its false default.
     */
    boolean isEmailLegal = false; // 告警邮件的合法性
    
    /*参数2---------------------------------------------*/
    String sendEmail;   // 发信邮箱
    String receiveEmail;// 收信邮箱
    String emailPwd;
    
    /*参数3---------------------------------------------*/
    String smtpAdress;
    int port;
    int encrypt; // 是否支持加密传输
    
    /*--------------------------------------------------*/
    boolean isSupportManual = false;
    boolean isManualset = false;  //是否进行了手动设置,至少设置了收信邮箱
    int reserve; // 1 表示支持手动设置
    
    /**
     * 邮件的初始化
     */
    public AlarmEmailResult(int result, String receiveEmail, String[] str,
                            int port, int encrypt, int reserve) {
        
        this.result = result;
        // Decodes the three flags from result; init below never touches them, so the two calls
        // could not overwrite each other.
        initResult(result);
        
        // str must hold at least three entries, or init throws ArrayIndexOutOfBoundsException.
        init(receiveEmail, str, port, encrypt, reserve);
    }

    public AlarmEmailResult(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    private void initResult(int result) {
        // Bit 1 decides SMTP support. For example, result 22 (binary 10110) has bit 1 set and bit
        // 4 set, so SMTP is supported, isEmailChecked becomes false and bit 2 is never read.
        // Result 6 (binary 110) has bit 4 clear and bit 2 set, so both isEmailChecked and
        // isEmailLegal become true.
        byte has_in_email = (byte) ((result >> 1) & 0x01);
        if (has_in_email == 0) {
            isSupportSMTP = false;
            
        } else {
            isSupportSMTP = true;
            
            // 查询功能
            byte inner_query = (byte) ((result >> 4) & 0x01);
            // A clear bit 4 marks the query as usable, and only then is bit 2 read for legality.
            if (inner_query == 0) {
                isEmailChecked = true;
                
                byte is_legal = (byte) ((result >> 2) & 0x01);
                if (is_legal == 0) {
                    isEmailLegal = false;
                    
                } else {
                    isEmailLegal = true;
                }
                
            } else {
                isEmailChecked = false;
            }
        }
    }
    
    private void init(String receiveEmail, String[] str, int port,
                      int encrypt, int reserve) {
        this.receiveEmail = receiveEmail;
        this.port = port;
        this.encrypt = encrypt;
        this.reserve = reserve;
        
        // Array positions are fixed: index 0 is the SMTP server, 1 the sender, 2 the password; any
        // later entries are ignored.
        smtpAdress = str[0];
        emailPwd = str[2];
        sendEmail = str[1];
        
        // 0-不支持  1---支持
        if (reserve == 1) {
            isSupportManual = true;
            
        }
    }
    
    public boolean isSupportSMTP() {
        return isSupportSMTP;
    }
    
    public void setSupportSMTP(boolean isSupportSMTP) {
        this.isSupportSMTP = isSupportSMTP;
    }
    
    public boolean isEmailChecked() {
        return isEmailChecked;
    }
    
    public void setEmailChecked(boolean isEmailChecked) {
        this.isEmailChecked = isEmailChecked;
    }
    
    public boolean isEmailLegal() {
        return isEmailLegal;
    }
    
    public void setEmailLegal(boolean isEmailLegal) {
        this.isEmailLegal = isEmailLegal;
    }
    
    public String getSendEmail() {
        return sendEmail;
    }
    
    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }
    
    public String getReceiveEmail() {
        return receiveEmail;
    }
    
    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
    }
    
    public String getEmailPwd() {
        return emailPwd;
    }
    
    public void setEmailPwd(String emailPwd) {
        this.emailPwd = emailPwd;
    }
    
    public String getSmtpAdress() {
        return smtpAdress;
    }
    
    public void setSmtpAdress(String smtpAdress) {
        this.smtpAdress = smtpAdress;
    }
    
    public int getPort() {
        return port;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public int getEncrypt() {
        return encrypt;
    }
    
    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }
    
    public boolean isSupportManual() {
        return isSupportManual;
    }
    
    public void setSupportManual(boolean isSupportManual) {
        this.isSupportManual = isSupportManual;
    }
    
    public int getReserve() {
        return reserve;
    }
    
    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    /**
     * Decides whether an alarm email counts as set up. With SMTP support it needs both decoded
     * flags and a sender that is non-empty and not the string "0". Without SMTP support a
     * non-empty sender is enough and the flags are not consulted.
     */
    public boolean isBound() {
        boolean isAlarmEmail = false;
        if (isSupportSMTP) {
            if (isEmailChecked && isEmailLegal
                    && !TextUtils.isEmpty(sendEmail)
                    && !"0".equals(sendEmail)) {
                isAlarmEmail = true;
            }
        } else {
            if (!TextUtils.isEmpty(sendEmail)) {
                isAlarmEmail = true;
            }
        }
        return isAlarmEmail;
    }

    /**
     * 是否进行了手动设置 至少设置了收信邮箱
     */
    public boolean isManualset() {
        // Returns true only when SMTP is supported and at least one of these holds: the sender
        // splits on commas into more than one part, Email.getInstence().isSMTPadrress rejects
        // smtpAdress, or the sender differs from the receiver. For example, sendEmail "a@x,b@y"
        // splits into two parts, which alone gives true. sendEmail must be non-null, because split
        // runs before any check.
        String[] str = sendEmail.split(",");
        if (isSupportSMTP && (str.length>1 || !Email.getInstence().isSMTPadrress(smtpAdress)
	     || !sendEmail.equals(receiveEmail))){
	     return true;
        } else {
            return false;
        }
    }

    /**
     * Lists every stored field, the password included, and prints the isManualset field rather
     * than the result of isManualset().
     */
    @Override
    public String toString() {
        return "AlarmEmailResult{" +
                "result=" + result +
                ", isSupportSMTP=" + isSupportSMTP +
                ", isEmailChecked=" + isEmailChecked +
                ", isEmailLegal=" + isEmailLegal +
                ", sendEmail='" + sendEmail + '\'' +
                ", receiveEmail='" + receiveEmail + '\'' +
                ", emailPwd='" + emailPwd + '\'' +
                ", smtpAdress='" + smtpAdress + '\'' +
                ", port=" + port +
                ", encrypt=" + encrypt +
                ", isSupportManual=" + isSupportManual +
                ", isManualset=" + isManualset +
                ", reserve=" + reserve +
                '}';
    }
}
