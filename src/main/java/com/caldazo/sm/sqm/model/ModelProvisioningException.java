/*
 * Signals that a model could not be provisioned, for example from a bad formula or its inputs. The
 * exception-taking constructor keeps only the message, not the cause.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

public class ModelProvisioningException extends AdapterException
{

    public ModelProvisioningException()
    {
    }

    public ModelProvisioningException(String msg)
    {
        super(msg);
    }

    public ModelProvisioningException(Exception exception)
    {
        super(exception.getMessage());
    }
}
