/*
 * Builds a MIME body, either plain text or text plus one base64 attachment, and drives a whole
 * SMTP exchange over one socket. Every step must get its expected reply code, or an IOException
 * stops the exchange. The public methods turn every failure into false. mReader and mOut belong to
 * the current connection and are replaced by each send.
 */
package com.lantelio.pet.tool;

import android.util.Base64;
import android.util.Log;

import com.lantelio.pet.bean.MailInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends a mail over plain SMTP (AUTH LOGIN when MailInfo.isValidate). Blocking: call it off the
 * main thread.
 */
public class MailSender {
    private static final String TAG = "MailSender";
    /**
     * The underscores are outside the base64 alphabet, so this boundary cannot turn up inside the
     * encoded parts.
     */
    private static final String BOUNDARY = "==mail_part_boundary==";

    private BufferedReader mReader;
    private OutputStream mOut;

    public boolean sendTextMail(MailInfo info) {
        // The blank line after the headers separates the part headers from the encoded text.
        String body = "Content-Type: text/plain; charset=UTF-8\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + base64(info.getContent().getBytes(StandardCharsets.UTF_8));
        return send(info, body);
    }

    /**
     * The content as text plus the file as an attachment.
     */
    public boolean sendFileMail(MailInfo info, File file) {
        try {
            // Two parts, each opened by --BOUNDARY; the trailing "--" after the last boundary
            // closes the multipart body.
            String body = "Content-Type: multipart/mixed; boundary=\"" + BOUNDARY + "\"\r\n\r\n"
                    + "--" + BOUNDARY + "\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n"
                    + "Content-Transfer-Encoding: base64\r\n\r\n"
                    + base64(info.getContent().getBytes(StandardCharsets.UTF_8)) + "\r\n"
                    + "--" + BOUNDARY + "\r\n"
                    + "Content-Type: application/octet-stream; name=\"" + file.getName() + "\"\r\n"
                    + "Content-Disposition: attachment; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Transfer-Encoding: base64\r\n\r\n"
                    + base64(readAll(file)) + "\r\n"
                    + "--" + BOUNDARY + "--";
            return send(info, body);
        } catch (IOException e) {
            Log.e(TAG, "attachment: " + e);
            return false;
        }
    }

    private boolean send(MailInfo info, String body) {
        // A non-numeric port fails with NumberFormatException, which is caught below.
        // Try-with-resources closes the socket on every path.
        try (Socket socket = new Socket(info.getMailServerHost(), Integer.parseInt(info.getMailServerPort()))) {
            mReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            mOut = socket.getOutputStream();
            // The server speaks first with its 220 greeting, before any command is sent.
            expect(220);
            command("EHLO localhost", 250);
            if (info.isValidate()) {
                // In AUTH LOGIN the server prompts with 334 for the user name and again for the
                // password. 235 accepts the login.
                command("AUTH LOGIN", 334);
                command(line64(info.getUserName().getBytes(StandardCharsets.UTF_8)), 334);
                command(line64(info.getPassword().getBytes(StandardCharsets.UTF_8)), 235);
            }
            command("MAIL FROM:<" + info.getFromAddress() + ">", 250);
            command("RCPT TO:<" + info.getToAddress() + ">", 250);
            command("DATA", 354);
            // command appends CRLF, so the message ends with CRLF "." CRLF, which ends DATA. The
            // server then acknowledges with 250.
            String message = "From: " + info.getFromAddress() + "\r\n"
                    + "To: " + info.getToAddress() + "\r\n"
                    + "Subject: =?UTF-8?B?" + line64(info.getSubject().getBytes(StandardCharsets.UTF_8)) + "?=\r\n"
                    + "MIME-Version: 1.0\r\n"
                    + body + "\r\n.";
            command(message, 250);
            command("QUIT", 221);
            return true;
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "send: " + e);
            return false;
        }
    }

    private void command(String line, int expected) throws IOException {
        mOut.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        mOut.flush();
        expect(expected);
    }

    /**
     * Reads one reply (all its continuation lines) and checks its code.
     */
    private void expect(int expected) throws IOException {
        String line;
        do {
            // For "250-SIZE" followed by "250 OK", the dash at index 3 marks a continuation. The
            // loop stops on "250 OK" and checks only that last line.
            line = mReader.readLine();
            if (line == null) throw new IOException("connection closed");
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(expected))) {
            throw new IOException("unexpected reply: " + line);
        }
    }

    /**
     * Base64 for a mail body: 76-character lines ending in CRLF.
     */
    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.CRLF);
    }

    /**
     * Base64 on one line, for SMTP commands and headers.
     */
    private static String line64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The file is read whole into memory; the loop is needed because read may return fewer
            // bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return data;
        }
    }
}
