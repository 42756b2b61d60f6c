/*
 * Sends mail through MailSender on a new thread, with the server settings filled in by createMail.
 * The file overload returns at once and reports nothing. The text overload waits for the worker
 * thread and returns the send result.
 */
package com.lantelio.pet.utils;

import com.lantelio.pet.bean.MailInfo;
import com.lantelio.pet.tool.MailSender;

import java.io.File;

public class SendMailUtil {
    private static boolean sFlag = true;

    public static void send(final File file , String toAddress , String subject , String content){
        final MailInfo mailInfo = createMail(toAddress, subject, content);
        final MailSender mailSender = new MailSender();
        // Fire and forget: the caller cannot learn whether the file mail was sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mailSender.sendFileMail(mailInfo,file);
            }
        }).start();
    }

    public static boolean send(String toAddress , String subject , String content){
        final MailInfo mailInfo = createMail(toAddress, subject, content);
        final MailSender mailSender = new MailSender();
        final boolean[] result = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The send result is written to a per-call holder from the worker thread.
                result[0] = mailSender.sendTextMail(mailInfo);
            }
        });
        thread.start();
        try {
            // join makes this overload synchronous. It blocks the caller until sendTextMail
            // returns, and it also makes the worker's write to result visible on this thread.
            thread.join();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored for callers and false is returned, even though the
            // worker may still finish sending.
            Thread.currentThread().interrupt();
            return false;
        }

        return result[0];
    }


    /**
     * Every message uses the same sender account and server settings; only the recipient, subject
     * and body vary.
     */
    private static MailInfo createMail(String toAddress , String subject , String content){
        final MailInfo mailInfo = new MailInfo();
        mailInfo.setMailServerHost("mail.vendor.example");
        mailInfo.setMailServerPort("25");
        mailInfo.setValidate(true);
        mailInfo.setUserName("feedback@vendor.example");//您的邮箱地址
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");//您的邮箱密码
        mailInfo.setFromAddress("feedback@vendor.example");
        mailInfo.setToAddress(toAddress);
        mailInfo.setSubject(subject);
        mailInfo.setContent(content);
        return mailInfo;
    }
}
