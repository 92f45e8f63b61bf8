package com.caldazo.mail.spi;

/**
 * Builds the subject and the body of a mail from a template and the data of the event it tells of.
 */
public interface MailTemplateContentResolver
{
    /**
     * Returns the body of the mail: a <code>MimeBodyPart</code> or, when the template refers to
     * files, a <code>MimeMultipart</code>.
     */
    public Object generateBodyPart(int templateId, Object contextData);

    /**
     * Returns the subject of the mail; empty when the template is unknown.
     */
    public String generateSubject(int templateId, Object contextData);
}
