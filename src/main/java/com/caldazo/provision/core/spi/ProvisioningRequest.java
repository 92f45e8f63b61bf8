package com.caldazo.provision.core.spi;

import com.caldazo.provision.core.agent.spi.processor.ErrorPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;

/**
 * A provisioning request: the XML file of services asked for, by whom, the file its response is
 * written to, the agent it is for and what to do after a failed service. It is sent to the agent
 * over RMI: the agent reads and writes the files by their paths.
 */
public class ProvisioningRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String userName;
    private final File requestFile;
    private File responseFile = null;
    private String agentName = null;
    /**
     * Until setErrorPolicy changes it, a failed service ends the request.
     */
    private ErrorPolicy errorPolicy = ErrorPolicy.TERMINATE_ON_ERROR;

    /** Writer of the response while an agent processes the request. */
    private transient ResponseWriter responseWriter = null;

    /** Failed services written to the response while an agent processes the request. */
    private transient int failures = 0;

    public ProvisioningRequest(String userName, File requestFile)
    {
        // Only the request file is required; userName may be null.
        if (requestFile == null)
        {
            throw new IllegalArgumentException("No request file");
        }
        this.userName = userName;
        this.requestFile = requestFile;
    }

    public String getUserName()
    {
        return userName;
    }

    public File getRequestFile()
    {
        return requestFile;
    }

    public File getResponseFile()
    {
        return responseFile;
    }

    public void setResponseFile(File responseFile)
    {
        this.responseFile = responseFile;
    }

    /** Name of the agent the request is for, as the agent's session lists it. */
    public String getAgentName()
    {
        return agentName;
    }

    public void setAgentName(String agentName)
    {
        this.agentName = agentName;
    }

    public ErrorPolicy getErrorPolicy()
    {
        return errorPolicy;
    }

    public void setErrorPolicy(ErrorPolicy errorPolicy)
    {
        // A null policy resets the default.
        this.errorPolicy = (errorPolicy == null) ? ErrorPolicy.TERMINATE_ON_ERROR : errorPolicy;
    }

    /**
     * The writer of the response, shared by everything writing this request's response. The
     * response file is opened (and truncated) at the first write only, so the request file may be
     * the response file when the request was read before.
     */
    public synchronized Writer getResponseWriter()
    {
        // responseWriter is transient, so a request received over RMI starts without one and makes
        // its own on the agent side.
        if (responseWriter == null)
        {
            // The writer keeps the response file set now. A later setResponseFile does not move an
            // existing writer.
            responseWriter = new ResponseWriter(responseFile);
        }
        return responseWriter;
    }

    /**
     * Closes the response, if anything was written to it.
     */
    public synchronized void closeResponse() throws IOException
    {
        if (responseWriter != null)
        {
            responseWriter.close();
            // After closing, the next getResponseWriter makes a new writer, which truncates the
            // file again at its first write.
            responseWriter = null;
        }
    }

    /** Counts a failed service written to the response. */
    public synchronized void addFailure()
    {
        // The count is transient too, so it is not carried back over RMI.
        failures++;
    }

    public synchronized int getFailureCount()
    {
        return failures;
    }

    public String toString()
    {
        return "request " + requestFile + " of " + userName
            + (agentName == null ? "" : " for " + agentName);
    }

    /** Opens its file at the first write. */
    private static final class ResponseWriter extends Writer
    {
        private final File file;
        private Writer out = null;

        ResponseWriter(File file)
        {
            this.file = file;
        }

        private Writer out() throws IOException
        {
            if (out == null)
            {
                // A missing response file fails at the first write, not in getResponseWriter.
                if (file == null)
                {
                    throw new IOException("The request has no response file");
                }
                File directory = file.getAbsoluteFile().getParentFile();
                if (directory != null && !directory.exists())
                {
                    // If the directory cannot be made, opening the stream below fails.
                    directory.mkdirs();
                }
                out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            }
            return out;
        }

        public void write(char[] buffer, int offset, int length) throws IOException
        {
            out().write(buffer, offset, length);
        }

        public void flush() throws IOException
        {
            // Flushing or closing before any write does nothing and creates no file.
            if (out != null)
            {
                out.flush();
            }
        }

        public void close() throws IOException
        {
            if (out != null)
            {
                // out is not cleared, so a write after close reaches the closed stream.
                out.close();
            }
        }
    }
}
