/*
 * Wraps a report and its KQI model associations so the provisioning layer can write them as XML
 * through the shared ReportResponse singleton. One constructor carries a collection of
 * associations, and the other carries a single model name with a default flag. appendXML picks the
 * matching ReportResponse overload by whether kqiModelName is null.
 */
package com.caldazo.sm.report.provision.util;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.report.om.ReportValue;

import java.util.Collection;

import org.xml.sax.SAXException;

public class ReportProvisionable implements Provisionable
{
    private final ReportValue report;

    private final String reportName;

    private final Collection kqiModels;

    private final boolean isDefault;

    private final String kqiModelName;

    private final static ReportResponse response = ReportResponse.getInstance();

    /**
	 * Creates a provisionable for a report with a collection of KQI model associations.
	 *
	 */
    public ReportProvisionable(String reportName, ReportValue report, Collection kqiModels)
    {
        this.report = report;
        this.reportName = reportName;
        this.kqiModels = kqiModels;
        kqiModelName = null;
        isDefault = false;
    }

    public ReportProvisionable(String reportName, ReportValue report, String kqiModelName, boolean isDefault)
    {
        this.report = report;
        this.reportName = reportName;
        kqiModels = null;
        this.kqiModelName = kqiModelName;
        this.isDefault = isDefault;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.provision.core.spi.Provisionable#appendXML(com.caldazo.provision.core.spi.ProvisionableElement)
     */
    public void appendXML(ProvisionableElement result) throws SAXException
    {
    	try
        {
            // If the second constructor was given a null kqiModelName, this takes the collection
            // branch with kqiModels null, which writes an empty reportAssociations element.
            if (kqiModelName == null)
            {
                response.appendXML(result, reportName, report, kqiModels);
            }
            else
            {
                response.appendXML(result, reportName, report, kqiModelName, isDefault);
            }
    	}
    	catch (OMException e)
    	{
    		// Only the exception text survives the conversion to SAXException, which is the only
    		// checked exception appendXML is declared to throw.
    		throw new SAXException(e.toString());
    	}
    }

}
