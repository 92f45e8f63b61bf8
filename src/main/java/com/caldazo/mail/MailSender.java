package com.caldazo.mail;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.log.util.RepeatErrorHelper;
import com.caldazo.mail.config.MailConfiguration;
import com.caldazo.mail.exception.MailException;
import com.caldazo.mail.spi.MailTemplateContentResolver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * MailSender is the utility class to access to the mail features within an application.
 * 
 * 
 */
public final class MailSender {
    // to debug java mail, set the system property wmc.mail.debug to
    // true
    private static final boolean isJavaMailDebug = Boolean.getBoolean("wmc.mail.debug");

    /**
     * test mode constant : set to this string as mail server host any case (toLowerCase, toUpperCase) will be accepted
     */
    private static final String TEST_MAGIC_STRING = "valvalia_test_mode";
    
    /**
     * test mode : all public methods as sendMail(...) only simulate the action 
     */
    private final boolean testMode;

	/**
	 * This logger is also handed to both RepeatErrorHelper instances, so retry errors go to the
	 * same category.
	 */
	private static final CTLogger category = LoggingManager.getLogger(MailSender.class);

    private final Session session;

    private final Transport transport;

    private final String serverHost;
    private final String serverUserName;
    private final String serverPassword;


    private final RepeatErrorHelper connectionFail;
    private final RepeatErrorHelper sendMailFail;
    
	/**
	 * These are the attempt counts for the loops in connectMailServer and send, shared by every
	 * instance: a value of 2 means two attempts in total, not two retries after the first try.
	 */
	private static int maxNumConnxRetries = 2;
    private static int maxNumSendRetries = 2;
    private static int startNumLogWriteCycles = 5;
    
    private static int sendErrId = 35;
    private static int connxErrId = 36;

    private final MailTemplateContentResolver mailContentResolver;
    private final String configLocation;

    public MailSender(String configLocation,
            MailTemplateContentResolver mailBodyResolver) throws MailException {
       this(configLocation, null, mailBodyResolver);
    }

    
    /**
     * Outside test mode, connects to the server while the object is being built, so a server that cannot be reached
     * fails the construction with a MailException.
     */
    public MailSender(String configLocation, String configName ,MailTemplateContentResolver mailBodyResolver) throws MailException {
        mailContentResolver = mailBodyResolver;
        
        Properties sessionProps = new Properties();
        
        MailConfiguration mailConfig = null;

        try {

           mailConfig = MailConfiguration.getInstance(configLocation, configName);
           
           this.configLocation = mailConfig.getPath();
            
            // configure the mail session according to the mail configuration

            sessionProps.setProperty("protocol", mailConfig.getSessionProtocol());
            sessionProps.setProperty("type", mailConfig.getSessionType());
            sessionProps.setProperty("class", mailConfig.getSessionClass());

            serverHost = mailConfig.getServerHost();
            
            // The host matches the test marker in any letter case, for example
            // "VALVALIA_TEST_MODE". A null host throws a NullPointerException here.
            testMode = TEST_MAGIC_STRING.compareToIgnoreCase(serverHost) == 0;
                        
            serverUserName = mailConfig.getServerUserName();
            serverPassword = mailConfig.getServerPassword();
            
            // Get the mail session

            session = Session.getDefaultInstance(sessionProps);
            
            connectionFail = new RepeatErrorHelper(category,
            	maxNumConnxRetries, startNumLogWriteCycles, connxErrId);
            
            sendMailFail = new RepeatErrorHelper(category,
                    maxNumSendRetries, startNumLogWriteCycles, sendErrId);

            // The helpers and the transport must exist before connectMailServer runs, because it
            // uses both of them.
            transport = session.getTransport(mailConfig.getSessionProtocol());

            if (!testMode) {
                connectMailServer();
            }

        } catch (CTIllegalArgumentException ctlEx) {
            ctlEx.printStackTrace();
            throw new MailException(ctlEx.getMessage()); 
        } catch (NoSuchProviderException nspe) {
           	// mailConfig is always set by this point, because getTransport is the only call in
           	// this try block that throws NoSuchProviderException.
           	Object[] array = {mailConfig.getSessionProtocol()};
           	throw new MailException(category.error(
                  10, array));
        }

    }

    /**
     * Send a new E-Mail message.
     * 
     * The message should contain the list of the recipients, the 
     * subject/theme line, and the body of the message has to be 
     * filled or generated based on a template used.
     * 
     * Recipients whose e-mail address is invalid are skipped.
     *
     * @param message to be sent
     * 
     * @throws MailException
     *
     *
     *
     */

    public void sendMail(MailMessage message) throws MailException {
        
        // At first, sync the java mail debug mode, dynamically, with the root priority level
        // of the WMC category global
        if( isJavaMailDebug ) {
            //if java mail debug mode is ON
            if( session.getDebug() ) {
                //if level priority is not 'DEBUG4' turned OFF java mail debug mode
                if( !category.isDebug4On() ) {
                    // Only runs when the wmc.mail.debug system property was set at startup. The
                    // session debug flag then follows the current DEBUG4 level on every send.
                    session.setDebug(false);
                }
            } else {
                //if level priority is 'DEBUG4' turned ON java mail debug mode
                if( category.isDebug4On() ) {
                    session.setDebug(true);
                }
             }
        }
        
        if (null == message) {
        	throw new MailException(category.error(
                7));
        }
        
        MailRecipients recipients = message.getRecipients();

        if (null == recipients) {
        	throw new MailException(category.error(
                8));
        }

        List direct = recipients.getDirectRecipients();

        if ((direct == null) || (direct.size() == 0)) {
        	throw new MailException(category.error(
                9));
        }

        List cc = recipients.getCCRecipients();
        List bcc = recipients.getBCCRecipients();

        
        MimeMessage jmMessage = new MimeMessage(session);

        String subject = null;
        
        try {
            // A template id other than UNSET_TEMPLATE_ID is used only when a resolver is present;
            // without a resolver the plain subject and body are used instead.
            if (mailContentResolver != null && message.getMailTemplateId() != MailTemplate.UNSET_TEMPLATE_ID) {
                subject = mailContentResolver.generateSubject(message.getMailTemplateId(), message.getContextData());
            } else {
                subject = message.getSubject();
            }
            
            // A subject that cannot be set is only logged, so the mail is still sent without a
            // subject.
            jmMessage.setSubject(subject!= null?subject:"");
            
        } catch (MessagingException mes) {
        	Object[] array = {subject};
        	category.warn(11, array);
        }

        try {
            
            if (mailContentResolver != null && message.getMailTemplateId() != MailTemplate.UNSET_TEMPLATE_ID ) {
                Object body = mailContentResolver.generateBodyPart(message.getMailTemplateId(), 
                        message.getContextData());
                // If the resolver returns null or some other type, no content is set on the
                // message.
                if (body != null) {
                    if (body instanceof MimeBodyPart) {
                        jmMessage.setContent(((BodyPart)body).getContent(), ((MimeBodyPart)body).getContentType());
                    } else if (body instanceof MimeMultipart) {
                        jmMessage.setContent((MimeMultipart)body);
                    }
                }
            } else {
                jmMessage.setText(message.getBody());
            }

        } catch (MessagingException mes) {
        	Object[] array = {message.toString()};
        	throw new MailException(category.error(
                12, array));
        } catch (IOException ioe) {
        	Object[] array = {message.toString()};
        	throw new MailException(category.error(
                12, array));
        }

        //  Build the TO recipients list
        InternetAddress[] directRecipients = new InternetAddress[direct.size()];

        int directCount = 0;
        // The loop increments directCount each round and the catch decrements it first, so a bad
        // address leaves its slot to be overwritten. For example, with 3 contacts and a bad second
        // one, the valid addresses land in slots 0 and 1 and directCount ends at 2.
        for (int j = 0; j < direct.size(); directCount++, j++) {
            try {
                directRecipients[directCount] = new InternetAddress(((Contact) direct.get(j)).getEMailAddress());
            } catch (AddressException addr) {
            	Object[] array = {((Contact) direct.get(j)).getEMailAddress()};
            	category.error(13, array);
            	directCount--;
            }
        }
        // drop the slots left by skipped invalid addresses
        if (directCount < directRecipients.length) {
            directRecipients = Arrays.copyOf(directRecipients, directCount);
        }

        // Every To address may turn out invalid, which leaves an empty array; the mail is still
        // built and handed to send.
        try {
            jmMessage.addRecipients(Message.RecipientType.TO,
                directRecipients);
        } catch (Exception e) {
            throw new MailException(e);
        }


        //  Build the CC recipients list
        if (cc.size() != 0) {
            InternetAddress[] ccRecipients = new InternetAddress[cc.size()];

            int ccCount = 0;
            for (int j = 0; j < cc.size(); ccCount++, j++) {
                try {
                    ccRecipients[ccCount] = new InternetAddress(((Contact) cc.get(j)).getEMailAddress());
                } catch (AddressException addr) {  	
                	Object[] array = {((Contact) cc.get(j)).getEMailAddress()};
                	category.error(14, array);
                	ccCount--;
                }
            }
            if (ccCount < ccRecipients.length) {
                ccRecipients = Arrays.copyOf(ccRecipients, ccCount);
            }

            try {
				// A failure here only logs the error; the mail still goes out without its Cc
				// recipients. The same holds for Bcc below.
				jmMessage.addRecipients(Message.RecipientType.CC, ccRecipients);
            } catch (Exception e) {
                category.error(19, e);
            }
		}


        //  Build the BCC recipients list
        if (bcc.size() != 0) {
            InternetAddress[] bccRecipients = new InternetAddress[bcc.size()];

            int bccCount = 0;
            for (int j = 0; j < bcc.size(); bccCount++, j++) {
                try {
                    bccRecipients[bccCount] = new InternetAddress(((Contact) bcc.get(j)).getEMailAddress());
                } catch (AddressException addr) {
                	Object[] array = {((Contact) bcc.get(j)).getEMailAddress()};
                	category.error(15, array);
                	bccCount--;
                }
            }
            if (bccCount < bccRecipients.length) {
                bccRecipients = Arrays.copyOf(bccRecipients, bccCount);
            }

            try {
				jmMessage.addRecipients(Message.RecipientType.BCC, bccRecipients);
            } catch (Exception e) {
                category.error(20, e);
            }
        }

        
        // Use the reply-to contact as sender
        if (recipients.getReplyTo() != null){
            try {
                // The reply-to contact is set as the From address, not as the Reply-To header.
                jmMessage.setFrom(new InternetAddress(recipients.getReplyTo().getEMailAddress()));
            } catch (MessagingException ex) {
            	Object[] array = {ex.getMessage()};
            	category.error(16, array);
            }
        }
        
        
        // Send the mail message
        if (!testMode) {
        	send(jmMessage);
        } else {
        	test(jmMessage);
        }

   }
    
   private void send(MimeMessage message) throws MailException {
        
       int i = 0;
       MessagingException e = null;
       
       // Each failed attempt reconnects if the transport has dropped. If the reconnect itself
       // fails, its MailException ends the loop early and the send error is lost.
       while (i < maxNumSendRetries) {
            try {
                transport.sendMessage(message, message.getAllRecipients());
                sendMailFail.reSet();
                // Clearing the error marks a successful attempt, so no exception is thrown after
                // the loop.
                e = null;
                break;
            } catch (MessagingException ex) {
                e = ex;
                sendMailFail.logError(ex);
            }

            if (!transport.isConnected()) {
                connectMailServer();
            }
            
            i++;
        }
        
        if (e != null) {
            throw new MailException(e);
        }
    }
    
   private void test(MimeMessage message) {
        
        // test mode: write the mail content into a temporary file instead of sending it
        try {
            
            // Each call creates a new temporary file that is never deleted.
            File mailOutputFile = File.createTempFile("MailOutput", ".body", new File(System.getProperty("java.io.tmpdir")));
            FileWriter output = new FileWriter(mailOutputFile, false);
            Object content = message.getContent();
            
            if (content instanceof String) {
                output.write((String) content);
            } else {
                // Multipart content is not written out; only the name of its class is recorded.
                output.write("Content of type :" + content.getClass().getName());
            }
            
            if (category.isDebug3On()){
            	category.debug3(" TEST MODE --> Generated mail of subject ["+message.getSubject()+"]");
            	category.debug3(" TEST MODE --> Content is located into [" 
            			+ mailOutputFile.getCanonicalPath()+ "]"); 
            }

            output.flush();
            output.close();
            
       } catch (Exception ex) {
    	   category.error(ex);
       }
    }

    /**
     * Closes the transport connection if it is open.
     */
    public void cleanup() {
        try {
            if (transport.isConnected()) {
                transport.close();
            }
        } catch (MessagingException msg) {
        	category.error(17);
        }
    }

    /**
     * Closing here depends on the garbage collector, so callers should call cleanup themselves.
     */
    public void finalize() throws Throwable {
        cleanup();
        super.finalize();
    }

    /**
     * Connects the transport to the mail server, retrying on failure.
     *
     * @throws MailException if no connection could be established
     */
    private void connectMailServer() throws MailException {
        int numRetries = 0;
        Object[] array = {serverHost,configLocation};
        MessagingException e = null;
        
        // After maxNumConnxRetries failures the last error is thrown. When the limit is 0 the loop
        // never runs and the method returns without connecting.
        while (numRetries < maxNumConnxRetries) {
            try {
                transport.connect(serverHost, serverUserName,
                        serverPassword);
                
                connectionFail.reSet();
                
                if (category.isDebug1On()) {
                    category.debug1(
                        "MailSender: mail server connection established");
                }
            return;
            } catch (MessagingException msg) {
                e = msg;
                connectionFail.logError(array, msg);
            }
            
            numRetries++;
        }
        
        if (e != null) {
            throw new MailException(e);
        }
    }
}
