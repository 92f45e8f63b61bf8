package com.caldazo.mail;

/**
 * Holds the e-mail's information (subject, body, recipients...)
 * that will be sent to the e-mail/SMTP server 
 */

public final class MailMessage {    // NotThreadSafe
    
    private MailRecipients          recipients      = null;
    private String                  subject         = null;
    private String                  body            = null;
    
    private Object                  contextData     = null;
    
    /**
     * -1 means no template; messages built without a template id keep it.
     */
    private int                     templateId      = -1;
    
    
    /**
     * @param recipients the receivers of this mail message
     */
    public MailMessage(final MailRecipients recipients) {
        // The subject defaults to the empty string, not null, and the body stays null.
        this(recipients, "");
    }
    
    
    /**
     * @param recipients the receivers of this mail message
     * @param subject  the mail message's subject
     */
    public MailMessage(final MailRecipients recipients, final String subject) {
        this.recipients = recipients;
        this.subject    = subject;
    }
    
    
    /**
     * Used to construct messages whose subject and body can be 
     * modified dynamically
     * @param mailTemplateId the choice code of the template to be used for 
     *                       constructing the subject+body of the mail
     * @param contextData the contextual information to be used for 
     *                    generating the message 
     * @param recipients the receivers of this mail message
     */
    public MailMessage(final int mailTemplateId, final Object contextData, final MailRecipients recipients) {
        // The subject and body are expected to come from the template; the subject starts empty.
        this(recipients, "");
        this.templateId  = mailTemplateId;
        this.contextData = contextData;
    }
    
    
    /**
     * Retrieves the Mail template's choice code 
     * when defined
     * @return the identifier of the defined template
     */
    public final int getMailTemplateId() {
        return templateId;
    }
    
    
    /**
     * Retrieves the mail contextual information used for generating
     * templates content
     * @return <code>Object</code> the mail context data
     */
    public final Object getContextData() {
        return contextData;
    }
    
    
    /**
     * @return the receivers of this mail message
     */
    public final MailRecipients getRecipients() {
        return recipients;
    }
    
    /**
     * Sets the mail receivers and their transmission scheme; 
     * i.e.:
     *      <p> - <strong>to</strong>: the main recipient of the e-mail</p>
     *      <p> - <strong>cc</strong>: carbon copy; i.e. send a copy of
     *              the e-mail but "disclose" to the main recipient</p>
     *      <p> - <strong>bcc</strong>: blind carbon copy; i.e. send a copy of
     *              the e-mail to those recipients but "do not disclose" to
     *              either the main recipient or carbon copy mail receivers</p>
     * @param recipients  the receivers of this mail message
     */
    public final void setRecipients(final MailRecipients recipients) {
        this.recipients = recipients;
    }
    
    
    /**
     * @param subject the message's subject
     */
    public final void setSubject(final String subject) {
        this.subject = subject;
    }
    
    
    /**
     * @return the message's subject
     */
    public final String getSubject() {
        return subject;
    }
    
    
    /**
     * @param body the message's content
     */
    public final void setBody(final String body) {
        this.body = body;
    }
    
    
    /**
     * @return the message's content
     */
    public final String getBody() {
        return body;
    }
    
    
    /**
     * Tells the given message in human friendly-format
     */
    public final String toString() {
        
        StringBuffer sb = new StringBuffer();
        sb.append("template id=[");
        sb.append(templateId);
        sb.append("], contextual information=[");
        sb.append(contextData);
        sb.append("]");
        
        return sb.toString();
    }
    
}
