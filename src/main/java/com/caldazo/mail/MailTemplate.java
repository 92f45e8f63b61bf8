package com.caldazo.mail;

import com.caldazo.mail.spi.MailTemplateAccess;

import java.util.Hashtable;
import java.util.Map;

/**
 * Describes one mail template. Every field has a non-null default, so a new template is usable
 * before its setters run.
 */
public final class MailTemplate {
    
    /**
     * Marks a message that carries no template. MailSender uses the message's own subject and body
     * for such a message instead of the resolver.
     */
    public final static int UNSET_TEMPLATE_ID = -1; 
	
    private MailFormat format = MailFormat.TEXT_PLAIN;
    private String groupName = "";
    private String userLabel = "";
    private int id = 0;
    private String location = "";
    private String userDescription = "";
    private String subject = "";
    
    private final MailTemplateAccess accessor; //mandatory 
    
    /*
     * Content ids of the files referenced by the template
     */
    private Map cids = new Hashtable();
    
    
    /**
     * Private, so that every instance created from outside gets an accessor; this is the only
     * constructor that leaves it null.
     */
    private MailTemplate(){
        accessor = null; 
    }
    
    public MailTemplate(MailTemplateAccess accessor) {
        this.accessor = accessor; 
    }
    
    /**
     * @return Returns the userDescription.
     */
    public final String getUserDescription() {
        return userDescription;
    }
    /**
     * @param userDescription The userDescription to set.
     */
    public final void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }
    
    /**
     * @return Returns the referenced file cids.
     */
    public final Map getReferencedFileCids() {
        // The live map is returned, not a copy, so changes made by a caller change this template.
        return cids;
    }
    /**
     * @param theCids The referenced file cids to set.
     */
    public final void setReferencedFileCids(Map theCids) {
        this.cids = theCids;
    }
    
    /**
     * @return Returns the format.
     */
    public final MailFormat getFormat() {
        return format;
    }
    /**
     * @param format The format to set.
     */
    public final void setFormat(MailFormat format) {
        this.format = format;
    }
    /**
     * @return Returns the groupName.
     */
    public final String getGroupName() {
        return groupName;
    }
    /**
     * @param groupName The groupName to set.
     */
    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    /**
     * @return Returns the id.
     */
    public final int getId() {
        return id;
    }
    /**
     * @param id The id to set.
     */
    public final void setId(int id) {
        this.id = id;
    }
    /**
     * @return Returns the location.
     */
    public final String getLocation() {
        return location;
    }
    /**
     * @param location The location to set.
     */
    public final void setLocation(String location) {
        this.location = location;
    }
    /**
     * @return Returns the userLabel.
     */
    public final String getUserLabel() {
        return userLabel;
    }
    /**
     * @param userLabel The userLabel to set.
     */
    public final void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }
        /**
     * @return Returns the subject.
     */
    public final String getSubject() {
        return subject;
    }
    /**
     * @param subject The subject to set.
     */
    public final void setSubject(String subject) {
        this.subject = subject;
    }
    
    /**
     * @return Returns the accessor.
     */
    public final MailTemplateAccess getAccessor() {
        return accessor;
    }
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        // The result is the label followed by the id, for example "Welcome (4)".
        return userLabel + " (" + id + ")";
    }
	  
}
