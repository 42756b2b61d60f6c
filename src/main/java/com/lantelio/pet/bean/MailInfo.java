/*
 * Mutable holder for one outgoing mail, filled through setters and read back through getters; no
 * setter checks or changes its value. Every field starts null except mailServerPort, which starts
 * as the text "25", and validate, which starts false.
 */
package com.lantelio.pet.bean;

/**
 * One mail for MailSender: SMTP server and account, sender, recipient, subject and text.
 */
public class MailInfo {
    private String mailServerHost;
    /**
     * Kept as a String rather than a number, so a caller changing the port passes text such as
     * "465"; until setMailServerPort is called, getMailServerPort returns "25".
     */
    private String mailServerPort = "25";
    private String fromAddress;
    private String toAddress;
    private String userName;
    /**
     * Held exactly as given, with no encoding; getPassword returns the same String that
     * setPassword stored.
     */
    private String password;
    /**
     * Starts false, so isValidate reports false until setValidate(true) is called.
     */
    private boolean validate;
    private String subject;
    private String content;

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Whether the server wants the account to log in.
     */
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
