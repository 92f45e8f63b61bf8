package com.caldazo.mail.spi;

import java.util.List;

/**
 * Gives the values of the variables the mail templates may use.
 */
public interface MailTemplateVarResolver
{
    /**
     * Names of the variables the templates may use.
     */
    public List getTemplatesVariables();

    /**
     * Value of the variable for the given data, or null when it has none.
     */
    public Object resolveVariable(String varName, Object contextData);
}
