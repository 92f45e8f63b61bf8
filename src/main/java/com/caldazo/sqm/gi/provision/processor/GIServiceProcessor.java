/*
 * Handles one createGI element at a time. objectStart reads the path and timezone attributes,
 * builds the GIValue to store and records any problem as a service error. executeCreate then
 * either writes those errors or inserts the GI unless its context already exists. construct and
 * requested hold per-element state between the two calls, and reset() follows every outcome.
 */
package com.caldazo.sqm.gi.provision.processor;

import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.sqm.gi.service.session.GIManagerRemote;
import com.caldazo.sqm.gi.service.transfer.GIValue;

import org.xml.sax.Attributes;

/**
 * Carries out the requests of the GI agent: <code>&lt;createGI path=".." timezone=".."/&gt;</code>
 * (as GIRequestGenerator writes them) creates the GI of the path through the GI session, its UI
 * delimiters replaced by the database's and its time zone looked up by name, unless that GI
 * exists already (as the resource manager does for a resource's GI).
 */
public class GIServiceProcessor extends AbstractServiceProcessor
{
    public static final CreateService CREATE_GI_SERVICE = new CreateService("createGI");

    private final GIManagerRemote server;

    /**
     * Built by objectStart and read by executeCreate; its context stays null when the path was
     * missing.
     */
    private GIValue construct = null;

    /** The GI as the request names it, written in the response. */
    private Provisionable requested = null;

    public GIServiceProcessor(ProvisioningRequest request, GIManagerRemote server)
    {
        super(request);
        this.server = server;
    }

    protected void load()
    {
        super.load();
        elements.add(new XMLCreate(CREATE_GI_SERVICE));
    }

    public void objectStart(Attributes attributes)
    {
        final String path = attributes.getValue("path");
        final String timezone = attributes.getValue("timezone");
        // Captures the raw attributes, not the converted context, so the response names the GI as
        // the request did.
        requested = element -> {
            ProvisionableElement gi = element.startElement("gi");
            gi.attribute("path", path);
            gi.attribute("timezone", timezone);
            gi.endElement();
        };
        construct = new GIValue();
        construct.setCreator(request.getUserName());
        try
        {
            if (path == null || path.trim().length() == 0)
            {
                throw new ProvisionException("No GI path specified");
            }
            // Only the first character of each delimiter is used; with the defaults / and |, path
            // a/b/c becomes context a|b|c.
            construct.setContext(path.replace(server.getUIDeliminator().charAt(0),
                server.getDBDeliminator().charAt(0)));
            if (timezone != null)
            {
                // Turns the time zone name into the numeric ID that createGI stores; an unknown
                // name becomes an error.
                TimeZone tz = TimeZoneLookup.getInstance().getTimeZoneByName(timezone);
                if (tz == null)
                {
                    throw new ObjectNotFoundException("No time zone " + timezone);
                }
                construct.setTimezone(tz.getID());
            }
        }
        catch (Exception e)
        {
            // Errors are recorded, not thrown, so executeCreate finds them and answers with them
            // instead of creating.
            addServiceError("Object Instantiation Error", e);
        }
    }

    public void objectEnd()
    {
    }

    public void executeCreate()
    {
        try
        {
            // Skips the database when objectStart recorded an error, e.g. for a blank path.
            if (hasServiceErrors())
            {
                writeServiceErrors(requested);
                terminateOnPolicy();
                return;
            }
            // An existing GI with the same context counts as success, so repeating a request
            // inserts no second row.
            if (server.getGI(construct.getContext(), null) == null)
            {
                server.createGI(construct, null);
            }
            generator.writeSuccessResponse(service, requested);
        }
        catch (Exception e)
        {
            generator.writeFailureResponse(service, requested, "Object Creation Error", e);
            terminateOnPolicy();
        }
        finally
        {
            // Runs on the early return and after failure too.
            reset();
        }
    }

    public void executeServiceTasks()
    {
    }
}
