package com.caldazo.mail.spi;

import com.caldazo.mail.MailTemplate;

import java.util.Iterator;

/**
 * Access to the mail templates of one template group.
 */
public interface MailTemplateAccess
{
    /**
     * Iterates over the templates of the group.
     */
    public Iterator<MailTemplate> getTemplatesIterator();

    /**
     * Name of the template group.
     */
    public String getTemplatesGroupName();

    /**
     * Location the templates are read from.
     */
    public String getTemplatesLocation();

    /**
     * Reads the template definitions again.
     */
    public void reload();
}
