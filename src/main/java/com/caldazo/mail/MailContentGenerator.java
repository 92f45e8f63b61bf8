package com.caldazo.mail;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.mail.spi.MailTemplateContentResolver;
import com.caldazo.mail.spi.MailTemplateVarResolver;

import java.io.File;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Mail templates content generator. 
 * <br/><br/>Templates are organized into a group and merged with Velocity
 * to produce the subject and body of the e-mails.
 */

public class MailContentGenerator extends MailTemplateAccessor implements MailTemplateContentResolver{

    
    private static String       VELOCITYENGINE_CFG_PATH     = "mail/velocity";
    private static final String VELOCITYENGINE_PROPERTIES   = "engine";
    
    /**
     * Template ids whose last generation failed; only the first failure in a row is logged and the
     * id is cleared on the next success.
     */
    private final Map               failedTemplatesIds      = new Hashtable();    // NotNull
    /** contains all the templates with their associated MIME bodyparts */
    private final Map               templatesCidsMap        = new Hashtable();    // NotNull
    
    private final MailTemplateVarResolver  varResolver      ;
    
    private VelocityEngine          ve                      = null;
    
    
    /**
     * @param templateGroupName the name of the template group to be accessed
     * @param baseLocation the base location to be used to access template groups
     * @param varResolver the resolver to be used for getting variables values (used for merging data)
     */
    public MailContentGenerator(String templateGroupName, String baseLocation, MailTemplateVarResolver varResolver) {
        
        super(templateGroupName, baseLocation);

        if (varResolver == null) {
            throw new RuntimeException("Mail variable resolver cannot be null " 
                                            +" for mail group ["+templateGroupName+"]");
        } else {
            this.varResolver = varResolver;
        }
        
        // Runs at construction, so a missing or bad engine configuration makes the constructor
        // throw.
        initTemplateEngine();
    }
    
    /** Hide no-args constructor */
    private MailContentGenerator() {
        super();
        // Leaves varResolver null; this instance must not be used to resolve variables.
        this.varResolver  = null;
    }
    
    
    /**
     * @see com.caldazo.mail.spi.MailTemplateContentResolver#generateBodyPart(int, java.lang.Object)
     */
    public final Object generateBodyPart(int templateId, Object contextData) {
        
        // construct the corresponding MIME body part
        String mailBodyText = getMailBody(contextData, templateId);
        // A null template still yields a text/plain part holding the empty body.
        MailTemplate template = getTemplate(templateId);
        
        // the corresponding MIME mail body part to be generated & returned
        MimeBodyPart bodyPart = new MimeBodyPart();
        
        // if necessary, the corresponding multi-part object 
        // and its associated attachments-siblings
        MimeMultipart multipart = null;
        Map refCids = null;
        
        try {
            
            String theContentType = null;
            
            if( template!= null ) {
                // A multipart is only built for HTML templates that reference at least one CID
                // file.
                if(template.getFormat().getOrdinal() == MailFormat.TEXT_HTML.getOrdinal() 
                   && template.getReferencedFileCids().size() >0 ) {
                    
                    // create a new 'MIME multi-part related' object
                    multipart = new MimeMultipart();
                    multipart.setSubType("related");
                    
                    //rechercher si le multi-part a déjà été généré
                    Integer theTemplateId = new Integer(templateId);
                    // Cached parts are reused across messages, so the same MimeBodyPart objects
                    // are added to every multipart built for this template.
                    refCids = (Map) templatesCidsMap.get(theTemplateId);
                        
                    if (refCids == null) {
                        
                        refCids = new Hashtable();
        
                        // parcourir la liste des eventuels ressources à inclure dans le mail courant
                        Map templateCids = template.getReferencedFileCids();
                        if (templateCids != null) {
                            Iterator iter = templateCids.entrySet().iterator();
                            
                            String cidName = null;
                            String cidPathName = null;
                            
                            MimeBodyPart cidBodyPart = null;
                            Map.Entry entry = null;
                            
                            while (iter.hasNext()) {
                                // construire une structure MIME pour chaque ressource dans le repertoire de base
                                entry = (Map.Entry) iter.next();
                                cidName = (String) entry.getKey();
                                cidPathName = (String)entry.getValue();
                                
                                // Entries with an empty path are skipped, and so are unreadable
                                // files (after a warning); neither is cached, so later messages
                                // also go without them.
                                if (cidPathName != null && cidPathName.length() != 0) {
                                    //S'assurer que le fichier est bien accessible :
                                    File cidFile = new File(cidPathName);
                                    try {
                                        if (!cidFile.canRead()) {
                                            category.warn(33, new Object[]{getTemplatesGroupName(), cidPathName, cidName, theTemplateId});
                                            continue;
                                        }
                                    }catch(Exception ex){
                                        category.warn(34, new Object[]{getTemplatesGroupName(), cidPathName, cidName, theTemplateId, ex.getMessage()});
                                        continue;
                                    }
                                    
                                    //Le fichier est bien accessible
                                    cidBodyPart = new MimeBodyPart();
            
                                    // activating data source:
                                    DataSource fds = new FileDataSource(cidPathName);
            
                                    cidBodyPart.setDataHandler(new DataHandler(fds));
                                    //Ajouter le nom du fichier
                                    cidBodyPart.setFileName(cidPathName);
                                    
                                    // Paramétrer le champ Content-ID de la ressource....
                                    cidBodyPart.setContentID(cidName);
                                    // Ajouter le body à la liste des body parties generé
                                    refCids.put(cidName, cidBodyPart);
            
                                    if (category.isDebug3On()) {
                                        category.debug3("Cached CID data for '" + cidBodyPart.getContentID() + "'");
                                    }
                                }
                            }
                        }
                        // The map is cached even when empty, so missing files are not looked for
                        // again.
                        templatesCidsMap.put(theTemplateId, refCids);
                    }
                }
                
                // setting the appropriate content types for the main body part
                theContentType = template.getFormat().toString();
                
            } else {
                theContentType = MailFormat.TEXT_PLAIN.toString();
            }
            
            // On a MessagingException the error is logged and the part may be left incomplete, but
            // it is still returned.
            bodyPart.setContent(mailBodyText, theContentType);
            
            bodyPart.setHeader("MIME-Version", "1.0");
            bodyPart.setHeader("Content-Type", theContentType);
            
        } catch (MessagingException ex) {
            category.error(ex);
        }
        
        // Preparer le body entier du mail si C'est un multi-part
        if (multipart != null) {
            try {
                // Ajouter le body à la liste des body parties
                multipart.addBodyPart(bodyPart);
                //Ajouter en suite des childs body parties s'il y en a !!!
                if (refCids != null) {
                    Collection listOfBodyParts = refCids.values();
                    if(listOfBodyParts != null){
                        Iterator it = listOfBodyParts.iterator();
                        while(it.hasNext()){
                            MimeBodyPart cidBodyPart = (MimeBodyPart)it.next();
                            if (category.isDebug3On()) {
                                category.debug3("Adding CID data for '" + cidBodyPart.getContentID() + "' to generated e-mail for template id " + templateId);
                            }
                            multipart.addBodyPart(cidBodyPart);
                        }
                    }
                }
            }catch (MessagingException ex) {
                category.error(ex);
            }
            // The result is a MimeMultipart or a MimeBodyPart, so callers must check the type.
            return multipart;
        } else {
            return bodyPart;
        }
    }
    
    
    /**
     * @see com.caldazo.mail.spi.MailTemplateContentResolver#generateSubject(int, java.lang.Object)
     */
    public String generateSubject(int templateId, Object contextData) {
        MailTemplate template = getTemplate(templateId);
        // Empty when the template id is unknown.
        String result = "";
        
        if( template!= null ) {
            result = getMailSubject(contextData, templateId);
        }
        return result;
    }
    
    
    /**
     * Retrieves the mail template instance for the given template ID
     * @param tplId the ID of the mail template
     * @return <code>MailTemplate</code> the Mail Template POJO representation
     */
    public final MailTemplate getTemplate(int tplId) {
        return (MailTemplate)templates.get(new Integer(tplId));
    }
    
    
    /**
     * Returns the tempate variables registered for this accessor
     * @return <code>List</code> collection of names representing
     *         the registered variables for this <code>MailTemplateAccessor</code>
     */
    public final List getTemplatesVariables() {
        return varResolver.getTemplatesVariables();
    }
    
    
    private final void initTemplateEngine() {
        
        ConfigurationManager configManager  = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration config   = null;
        
        try {
            config = (URLPropertiesConfiguration) configManager.lookup(VELOCITYENGINE_CFG_PATH, VELOCITYENGINE_PROPERTIES);
        } catch (CTException configException) {
            category.error(configException);
            // Configuration failures are logged, then rethrown unchecked, so construction aborts.
            throw new RuntimeException(configException);
        }
        
        ve = new VelocityEngine();
        
        try {
            // Throws NullPointerException if the lookup returned null.
            ve.init(config.getProperties());
        } catch (Exception ex) {
            category.error(ex);
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * Constructs a mail body to be sent to the e-mail server
     * @param data the contextual information used to generate the mail body
     * @param templateId the body's template ID wanted
     * @return <code>String</code> the mail body that will be used to construct the e-mail
     *         (the empty string if an unknown template ID is asked)
     */
    private final String getMailBody( final Object data, final int templateId ) {
        
        String errString    = "";
        Exception ex        = null;
        
        MailTemplate mTemplate = getTemplate(templateId);
        Integer tmpTemplateId = new Integer(templateId);
        
        if (mTemplate != null) {
            
            VelocityContext context = new VelocityContext();
            
            List supportedVariables = getTemplatesVariables();
            if (supportedVariables != null) {
                
                int nbVariables = supportedVariables.size();
                Object varValue = null;
                String varName  = null;
                
                for (int i=0; i<nbVariables; i++) {
                    varName = (String) supportedVariables.get(i);
                    varValue = varResolver.resolveVariable(varName, data);
                    // Null values are left out of the context, so Velocity treats such a variable
                    // as undefined.
                    if (varValue != null) context.put(varName, varValue);
                }
            }
            StringWriter w = new StringWriter();
            try {
                ve.mergeTemplate(mTemplate.getLocation(), context, w);
                // A success clears the failure mark, so the next failure of this id is logged
                // again.
                if (failedTemplatesIds.get(tmpTemplateId) != null) {
                    failedTemplatesIds.remove(tmpTemplateId);
                }
                return w.toString();
            } catch (ResourceNotFoundException e) {
                ex = e;
                errString = "ResourceNotFoundException:" + e.getMessage();
            } catch (ParseErrorException e) {
                ex = e;
                errString = "ParseErrorException:" + e.getMessage();
            } catch (MethodInvocationException e) {
                ex = e;
                errString = "MethodInvocationException:" + e.getMessage();
            } catch (Exception e) {
                ex = e;
                errString = "Exception:" + e.getMessage();
            }
        } else {
            errString = "unable to locate mail template for id="
                        + tmpTemplateId 
                        + ", group="
                        + getTemplatesGroupName()  
                        +".";
        }
        
        // Only the first of a run of failures is logged; failures that follow are silent until a
        // success.
        if (failedTemplatesIds.get(tmpTemplateId) == null) {
            if (ex != null) category.error(ex);
            category.error(30, new Object[]{
                                    tmpTemplateId, 
                                    errString
                           });
            failedTemplatesIds.put(tmpTemplateId, tmpTemplateId);
        }
        
        return "";
    }
    
    
    /**
     * Constructs a mail subject to be sent to the e-mail server
     * @param data the contextual information used to generate the mail subject
     * @param templateId the body's template ID wanted
     * @return <code>String</code> the mail subject that will be used to construct the e-mail
     *         (the empty string if an unknown template ID is asked)
     */
    private final String getMailSubject( final Object data, final int templateId ) {
        
        String errString    = "";
        String result       = "";
        Exception ex        = null;
        
        MailTemplate mTemplate = getTemplate(templateId);
        Integer tmpTemplateId = new Integer(templateId);
        
        if (mTemplate != null) {
            
            String rootSubject = mTemplate.getSubject();
            
            if (rootSubject != null && rootSubject.trim().length() > 0) {
                
                VelocityContext context = new VelocityContext();
                
                List supportedVariables = getTemplatesVariables();
                if (supportedVariables != null) {
                    
                    int nbVariables = supportedVariables.size();
                    Object varValue = null;
                    String varName  = null;
                    
                    for(int i = 0; i < nbVariables; i++) {
                        varName = (String) supportedVariables.get(i);
                        varValue = varResolver.resolveVariable(varName, data);
                        if (varValue != null ) {
                            context.put(varName, varValue);
                        }
                    }
                }
                StringWriter w = new StringWriter();
                
                try {
                    // The trimmed subject is evaluated as inline template text, with no template
                    // file involved.
                    ve.evaluate(context, w, "mail subject", rootSubject.trim());
                    if (failedTemplatesIds.get(tmpTemplateId) != null) {
                        failedTemplatesIds.remove(tmpTemplateId);
                    }
                    return w.toString();
                } catch (ParseErrorException pee) {
                    ex = pee;
                    errString = "ParseErrorException:" + pee.getMessage();
                } catch (MethodInvocationException e) {
                    ex = e;
                    errString = "MethodInvocationException:" + e.getMessage();
                } catch (Exception e) {
                    ex = e;
                    errString = "Exception:" + e.getMessage();
                }
            }
            // On failure the raw subject is returned; an empty or blank subject is returned as it
            // is, without evaluation.
            result = rootSubject;
        } else {
            errString = "unable to locate mail template for id="
                        + tmpTemplateId 
                        + ", group="
                        + getTemplatesGroupName()  
                        +".";
        }
        
        // Also reached for a blank subject with ex null, which then logs code 30 with an empty
        // reason.
        if(failedTemplatesIds.get(tmpTemplateId) == null) {
            if(ex != null) category.error(ex);
            category.error(30, new Object[]{
                    tmpTemplateId, 
                    errString
            });
            failedTemplatesIds.put(tmpTemplateId, tmpTemplateId);
        }
        
        return result;
    }
    
}
