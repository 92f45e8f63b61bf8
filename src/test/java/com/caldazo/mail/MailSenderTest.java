package com.caldazo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.mail.spi.MailTemplateVarResolver;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * MailSender sends a mail made from a Velocity template of the configuration tree to an SMTP
 * server on loopback.
 */
public class MailSenderTest
{
  @Test
  public void sendsTemplatedMail() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    // The port is fixed at 25, so nothing else may be listening there while the test runs.
    GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    smtp.start();
    try {
      MailContentGenerator generator = new MailContentGenerator("alarm", "alarm", new MailTemplateVarResolver() {
        public List getTemplatesVariables() {
          return Arrays.asList(new String[] {"resource", "value"});
        }
        // contextData is the map handed to MailMessage, so for example "resource" resolves to
        // "cell-42".
        public Object resolveVariable(String varName, Object contextData) {
          return ((Map) contextData).get(varName);
        }
      });
      MailSender sender = new MailSender("mail", generator);
      Map data = new HashMap();
      data.put("resource", "cell-42");
      data.put("value", "97.5");
      MailRecipients recipients = new MailRecipients();
      recipients.addDirectRecipient(new Contact("Operator", "operator@localhost"));
      sender.sendMail(new MailMessage(1, data, recipients));
      sender.cleanup();

      // Waits up to 10000 ms for one message to arrive.
      assertTrue(smtp.waitForIncomingEmail(10000, 1));
      MimeMessage mail = smtp.getReceivedMessages()[0];
      assertEquals("Alarm on cell-42", mail.getSubject());
      assertEquals("operator@localhost", mail.getAllRecipients()[0].toString());
      // The template's body with cell-42 and 97.5 filled in; trim drops surrounding whitespace
      // such as a trailing line break.
      assertEquals("The KQI of cell-42 is 97.5.", GreenMailUtil.getBody(mail).trim());
    } finally {
      smtp.stop();
    }
  }
}
