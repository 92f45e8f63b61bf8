/*
 * Prints a readable, localized report of one KQI entity event to a caller-supplied stream. The
 * constructor loads a message bundle for the default locale once, and decodeEvent uses it for
 * every label it writes. The report has a separator, a header line with event type, server DN and
 * event time, and then the identity, definition and snapshot fields of the KQIValue carried by the
 * event. Errors while reading the event header or the entity value are printed as stack traces to
 * the same stream, and decoding goes on where it can. A missing value ends the report right after
 * the header.
 */
package com.caldazo.sm.kqims.om.kqi.events.decoder;

import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.util.OmEntityValueEventDecoder;
import com.caldazo.sm.kqims.common.interfaces.KqiComponentValueList;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.util.LocalResource;

import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

/**
 * Event decoder for OM entity events related to KQI entities
 */
public final class KQIEventDecoder implements OmEntityValueEventDecoder {
    
	/** Localized message bundle. */
	private LocalResource bundle = null;

	/**
	 * Constructs the KQI event decoder.
	 */
    public KQIEventDecoder ()
    {
        // The bundle is fixed at construction, so a later change of the default locale does not
        // affect an existing decoder.
        bundle = new LocalResource ("resources/sm/kqims/om/kqi/decoder/KqiEvent", Locale.getDefault ());
    }
    
    
	/**
	 * @see com.caldazo.om.support.util.OmEntityValueEventDecoder#decodeEvent(java.io.PrintStream, com.caldazo.om.events.Event)
	 */
	public void decodeEvent (PrintStream outStream, Event event) {
		// With no event or no stream, nothing is written, not even the separator.
		if ((null == event)||(null == outStream))
            return;
        
		// These start as null so the header can still be printed if a getter throws; any field not
		// read appears as the text "null".
		String serverDN = null;
        String eventType = null;
        Date date = null;
        try {
            serverDN = event.getServerDN();
            eventType = event.getEventType();
            date = event.getEventTime ();
        }
        catch (OMIllegalStateException ex) {
            // The trace goes to the report stream rather than a logger, and decoding carries on
            // with whatever header fields were read.
            ex.printStackTrace(outStream);
        }
        outStream.println ("------------------------------------------");
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.receivedkqi")+eventType+" "+bundle.loadString ("kqims.om.kqi.decoder.event.eventfrom")+serverDN+" @ "+date);

        KQIValue theKqi = null;
        try {
            // The cast requires the entity value to be a KQIValue. A ClassCastException is not
            // caught here and would leave the report cut off after the header.
            theKqi = (KQIValue)event.getEntityValue ();
        }
        catch (OMIllegalStateException ex) {
            ex.printStackTrace(outStream);
        }
        
        // Reached both when the event carries no value and when getEntityValue threw. In either
        // case only the null-value message follows the header.
        if (null == theKqi) {
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.nullkqival"));
            return;
        }
            
        // If the key cannot be read, a fixed message stands in for it and the remaining fields
        // still print.
        try {
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqikey")+((KQIKey)theKqi.getEntityKey()).marshal());
        }
        catch (OMIllegalStateException ex) {
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqikeyunable"));
        }
                
        // Plain fields are concatenated directly, so a null model name or name prints as "null".
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqimodel")+theKqi.getModelName ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqiname")+theKqi.getName ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.resourcetype")+theKqi.getResourceType ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.resourcename")+theKqi.getResourceName ());
        // Optional string fields use a separate bundle message instead of concatenating null. For
        // example, a null resource id prints the resourcekeynull text and no value.
        String res = theKqi.getResourceId();
        if (null != res)
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.resourcekey")+res);
        else
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.resourcekeynull"));
            
        String bres = theKqi.getBreakdownResKey();
        if (null != bres)
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.breakdownresourcekey")+bres);
        else
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.breakdownresourcekeynull"));
        
        String gi = theKqi.getGI();
        if (null != gi)
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.gi")+gi);
        else
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.ginull"));
        
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqistatus")+theKqi.getStatusInfo ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.serverid")+theKqi.getServerId ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.creationdate")+theKqi.getCreationDate ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.creator")+theKqi.getCreator ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqidesc")+theKqi.getDescription ());
        String data = theKqi.getComputationParams();
        if (null != data)
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqicompparams")+data);
        else
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqicompparamsnull"));
        
        String cdata = theKqi.getComponentKqis();
        if (null != cdata)
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqicomponents")+cdata);
        else
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqicomponentsnull"));        
        
        // snapshot data
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.snapshotdata"));
        // These snapshot fields follow the section label printed just above. They are printed
        // unconditionally with the same direct concatenation.
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.starttime")+theKqi.getStartTime ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.endtime")+theKqi.getEndTime ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.batchid")+theKqi.getBatch ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.kqival")+theKqi.getValue ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.valuesamples")+theKqi.getWeight ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.valcomptime")+theKqi.getSlmComputeTime ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.valaccuracy")+theKqi.getAccuracy ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.valcond")+theKqi.getConditionId ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.addinfo")+theKqi.getAdditionalInfo ());
        outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.compinfo")+theKqi.getComputationInfo ());
        // The component list is printed through its toString, and it has its own message when
        // absent.
        KqiComponentValueList vdata = theKqi.getComponentValues();
        if (null != vdata)
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.componentval")+vdata.toString());
        else
            outStream.println (bundle.loadString ("kqims.om.kqi.decoder.event.componentvalnull"));        
    }
}
