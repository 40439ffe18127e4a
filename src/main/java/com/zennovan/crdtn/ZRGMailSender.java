package com.zennovan.crdtn;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail over SMTP with authentication. The server is Gmail's unless the system
 * properties mail.smtp.host and mail.smtp.port name another; port 465 speaks SSL from the start.
 */
public class ZRGMailSender {

    private final String user;
    private final String password;

    public ZRGMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** recipients: one address or several separated by commas. */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        String port = System.getProperty("mail.smtp.port", "465");
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", port);
        props.setProperty("mail.smtp.ssl.enable", String.valueOf(port.equals("465")));
        props.setProperty("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
