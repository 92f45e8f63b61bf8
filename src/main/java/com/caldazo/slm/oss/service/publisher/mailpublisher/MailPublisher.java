/*
 * Sends SLA state notifications by email. execute takes one SEN and keeps only SlaStateSEN
 * messages that carry mail recipients. sendMail then builds a subject and a plain-text body from
 * the message fields and sends them through a MailSender created in the constructor. Send failures
 * go to a RepeatErrorHelper, which is reset after each successful send. shutdown extends the
 * inherited one by cleaning up the sender after the queue manager is shut down.
 */
package com.caldazo.slm.oss.service.publisher.mailpublisher;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.util.RepeatErrorHelper;
import com.caldazo.mail.MailMessage;
import com.caldazo.mail.MailRecipients;
import com.caldazo.mail.MailSender;
import com.caldazo.mail.exception.MailException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.GenericPublisher;
import com.caldazo.slm.sla.common.assess.SeverityUtil;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.slm.sla.eval.sen.SystemIdFactory;

/**
 * Publish email.
 * 
 */
public class MailPublisher
                extends GenericPublisher
{
    /**
     * Created once in the constructor, used for every send and cleaned up in shutdown.
     */
    private final MailSender sender;

    /**
     * Starts both the subject and the body of every mail.
     */
    private static final String TITLE = "ServiceAssure SLA notification";

    /**
     * Receives each MailException from sending and is reset after every successful send.
     */
    private RepeatErrorHelper emailFail = null;

    /**
     * Public constructor.
     * @throws AgentException 
     */
    public MailPublisher() throws AgentException
    {
        super("MailPublisher");
        // Any failure creating the sender or the error helper is wrapped in AgentException and
        // aborts construction.
        try {
            sender = new MailSender("service/dom", "oss", null);
           
            emailFail = new RepeatErrorHelper(logger, 0, 5, 8);
        } catch (Exception ex) {
            throw new AgentException(ex);
        }
    }
    
    public void execute(SEN sen)
    {
        // A SEN that is not a SlaStateSEN, including null, is ignored; a SlaStateSEN without
        // recipients produces no mail.
        if (sen instanceof SlaStateSEN) {
            SlaStateSEN message = (SlaStateSEN) sen;
            MailRecipients mailRecps = message.getMailRecipients();
            if (mailRecps == null) {
                return;
            }
            sendMail(message, mailRecps);
        }
    }
    
    /**
     * Start.
     * @throws ConfigurationException 
     * @throws AgentException 
     * @throws CTException 
     * @see com.caldazo.slm.oss.service.publisher.GenericPublisher#start()
     */
    public void start() throws AgentException, ConfigurationException, CTException
    {
        if (logger.isDebug4On()) {
            logger.debug4(this
                    + ": start");
        }
        super.start();
    }
    
    /**
     * Shutdown.
     * @see com.caldazo.slm.oss.service.publisher.GenericPublisher#shutdown()
     */
    public void shutdown()
    {
        // The queue manager is shut down first, then the sender is cleaned up.
        super.shutdown();
        if (sender != null) {
            sender.cleanup();
        }
    }
    
    
    /**
     * Send mail.
     * @param message
     * @param mailRecps
     */
    private void sendMail(SlaStateSEN message, MailRecipients mailRecps)
    {
        try {
            if (logger.isDebug3On()) {
                CTStringBuffer sb = new CTStringBuffer();
                sb.append("MailPublisher: sending mail on ");
                sb.append(message.getSystemId());
                sb.append(" to ");
                sb.append(mailRecps);
                logger.debug3(sb.toString());
            }
            // Subject and body are built fresh for each message; the recipients come straight from
            // the SEN.
            MailMessage msg = new MailMessage(mailRecps);
            String title = getMailSubject(message);
            String body = getMailBody(message);
            msg.setSubject(title);
            msg.setBody(body);
            sender.sendMail(msg);
            // Reached only when sendMail returned normally, so the helper is reset only after a
            // successful send.
            emailFail.reSet();
            if (logger.isDebug4On()) {
                logger.debug4("MailPublisher: sent mail on "
                        + message.getSystemId());
            }
        } catch (MailException ex) {
            // Only MailException is caught and handed to the helper, and the SEN is not passed to
            // pushback; any other exception propagates to the caller of execute.
            emailFail.logError(ex);
        }
    }

    /**
     * Make mail body.
     * @param message
     * @return body
     */
    private String getMailBody(SlaStateSEN message)
    {
        // Every label is written even when its value is null, leaving it empty; e.g. a null KQI
        // name yields the line "Kqi name: ". Fields come in a fixed order, each on its own line,
        // and the body ends with a newline.
        StringBuilder sb = new StringBuilder();
        sb.append(TITLE);
        sb.append("\n\nSeverity: ");
        sb.append(SeverityUtil.getInstance().getX733Severity(
                        message.getSlaState()));
        sb.append("\nSla Name: ");
        
        String sysId = message.getSystemId();
        if(sysId!=null){
        	sb.append(sysId);
        }
        
        sb.append("\nCustomer Name: ");
        
        String subSysId = message.getSubSystemId();
        if(subSysId!=null){
        	sb.append(subSysId);
        }
        
        sb.append("\nKqi name: ");
        
        String kqiName = message.getKqiName();
        if(kqiName!=null){
        	sb.append(kqiName);
        }
        
        sb.append("\nRollup level: ");
        
        String rollupLevel = message.getRollupLevel();
        if(rollupLevel!=null){
        	sb.append(rollupLevel);
        }
        
        sb.append("\nKqi value: ");
        sb.append(message.getKqiValue());
         
        
        double weight = message.getWeight();
        // The weight line is added only for a finite number; NaN or either infinity omits the
        // line, label included.
        if (!Double.isInfinite(weight) && !Double.isNaN(weight)) {
            sb.append("\nKqi weight :");
            sb.append(weight);
        }
        
        sb.append("\nKqi GI: ");
        
        String kqiGi = message.getGi();
        if(kqiGi!=null){
        	sb.append(kqiGi);
        }
        
        sb.append("\nRule Context: ");
        
        RuleContext ruleCtx = message.getRule();
        if(ruleCtx!=null){
        	sb.append(ruleCtx.getExpression());
        }
        
        sb.append("\nResource type: ");
        
        String resType = message.getResourceType();
        if(resType!=null){
        	sb.append(resType);
        }
        
        sb.append("\nResource instance: ");
        
        // The resource instance shown is what SystemIdFactory.genResourceName makes of the
        // message's resource name, not the raw value.
        String resName = SystemIdFactory.genResourceName(message.getResourceName());
        if(resName!=null){
        	sb.append(resName);
        }
        
        sb.append("\nAccuracy: ");
        
        sb.append(message.getAccuracy());
        
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Make mail subject.
     * @param message
     * @return mail subject
     */
    private String getMailSubject(SlaStateSEN message)
    {
        // Shape is the title, the severity in brackets, then "slaId:" with the system id and
        // "customerId:" with the sub-system id. A null id leaves its value empty, e.g. "... [sev]
        // slaId: S1 customerId: ".
        StringBuilder sb = new StringBuilder();
        sb.append(TITLE);
        sb.append(" [");
        sb.append(SeverityUtil.getInstance().getX733Severity(
                        message.getSlaState()));
        sb.append(']');

        sb.append(" slaId: ");
        
        String slaId = message.getSystemId();
        if(slaId!=null){
        	sb.append(slaId);
        }
        
        sb.append(" customerId: ");
        
        String customerId = message.getSubSystemId();
        if(customerId!=null){
        	sb.append(customerId);
        }
        
        return sb.toString();
    }

}
