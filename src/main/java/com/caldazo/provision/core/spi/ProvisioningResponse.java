package com.caldazo.provision.core.spi;

import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;

import java.io.File;
import java.io.Serializable;

/**
 * What the broker gives back for a request: the outcome and the file the response was written to.
 */
public class ProvisioningResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ProvisioningStatus status;
    private final File responseFile;

    /**
     * The status and file are kept as given; neither is checked for null.
     */
    public ProvisioningResponse(ProvisioningStatus status, File responseFile)
    {
        this.status = status;
        this.responseFile = responseFile;
    }

    public ProvisioningStatus getProvisioningStatus()
    {
        return status;
    }

    public File getResponseFile()
    {
        return responseFile;
    }
}
