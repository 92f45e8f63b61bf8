/*
 * Writes a report as a report element with its fields as attributes, containing one
 * reportAssociations element that holds a kqiModel child per association. The two public appendXML
 * overloads differ only in where the associations come from: a collection of ReportAssociation
 * objects, or a single name and default flag. Each startElement is matched by an endElement in
 * reverse order, so the helpers must run in the sequence shown. One stateless instance is shared
 * through getInstance.
 */
package com.caldazo.sm.report.provision.util;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.report.om.ReportParamsList;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.provision.ReportAssociation;

import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.SAXException;

public final class ReportResponse
{
    /**
     * Created when the class initialises, so getInstance needs no locking and always returns this
     * same object.
     */
    private static ReportResponse instance = new ReportResponse();

    // Private constructor to prevent dynamic instantiation
    private ReportResponse()
    {
    }

    /**
     * 
     * Get an instance of the ReportResponse
     * 
     * @return the instance of ReportResponse
     */
    public static ReportResponse getInstance()
    {
    	return instance;
    }

    
    /**
     * Starts the report element and leaves it open for the caller, which adds reportAssociations
     * and then ends it. Optional fields are written only when non-null, so a report with nothing
     * but a name yields just name, isScheduled and isDisplayed.
     */
    private ProvisionableElement buildReportElement(String reportName, ReportValue report, ProvisionableElement document)
    throws OMIllegalStateException, SAXException
    {
        ProvisionableElement reportElement = document.startElement("report");

        // name
        addAttribute(reportElement, "name", reportName);
        
        // identifier
        String identifier = report.getIdentifier();
        if (identifier != null) {
            addAttribute(reportElement, "identifier", identifier);
        }
        
        // externalName
        String extName = report.getExtName();
        if (extName != null) {
            addAttribute(reportElement, "externalName", extName);
        }
        
        // msureName
        String msureName = report.getmSureName();
        if (msureName != null) {
            addAttribute(reportElement, "msureName", msureName);
        }
        
        // description
        String desc = report.getDescription();
        if (desc != null) {
            addAttribute(reportElement, "description", desc);
        }
     
        // category
        String categ = report.getCategory();
        if (categ != null) {
            addAttribute(reportElement, "category", categ);
        }
        
        // reportingTool
        String repTool = report.getRepTool();
        if (repTool != null) {
            addAttribute(reportElement, "reportingTool", repTool);
        }
        
        // distribution
        Integer dist = report.getDistribution();
        if (dist != null) {
            addAttribute(reportElement, "distribution", dist.toString());
        }
        
        // timePeriod
        Integer timePeriod = report.getTimePeriod();
        if (timePeriod !=null) {
            addAttribute(reportElement, "timePeriod", timePeriod.toString());
        }
        
        // isScheduled
        Boolean isSched = report.isScheduled();
        // isScheduled and isDisplayed are written with no null check, so the report must return
        // non-null Boolean values here.
        addAttribute(reportElement, "isScheduled", isSched.toString());
        
        // scheduling
        String sched = report.getScheduling();
        if (sched != null) {
            addAttribute(reportElement, "scheduling", sched);
        }
        
        // isDisplayed
        Boolean isDisplay = report.isDisplayed();
        addAttribute(reportElement, "isDisplayed", isDisplay.toString());
        
        // ReportParamsList
        ReportParamsList params = report.getReportParamsList();
        if (params != null) {
	        addAttribute(reportElement, "parameterList", params.toString());
        }
        
        return reportElement;
     } 

    private void buildKqiModels(Collection kqiModels, ProvisionableElement element)
        throws SAXException
    {
    	// The container element is written even when kqiModels is null or empty, so the output
    	// always has a reportAssociations element.
    	ProvisionableElement modelsElement = element.startElement("reportAssociations");
    	if (kqiModels != null)
    	{
    		Iterator it = kqiModels.iterator();
    		ReportAssociation repAssoc = null;
    		while(it.hasNext())
    		{
    			// Every element must be a ReportAssociation; any other type fails the cast with
    			// ClassCastException.
    			repAssoc = (ReportAssociation)it.next();
    			buildKqiModel(repAssoc, modelsElement);
    		}
    	}
    	modelsElement.endElement();
    }
    
    public void appendXML(ProvisionableElement result, String reportName, ReportValue report, Collection kqiModels)
        throws OMIllegalStateException, SAXException
    {	
    	
    	// A missing report or name makes this overload write nothing at all; the single-model
    	// overload below has no such check.
    	if(report == null || reportName == null)
        {
            return;
        }
    	 ProvisionableElement reportElement = buildReportElement(reportName, report, result);          
         // Must run before reportElement.endElement so that the associations nest inside the
         // report element.
         buildKqiModels(kqiModels, reportElement);
         reportElement.endElement();
    }
    
    public void appendXML(ProvisionableElement result,
            String reportName, ReportValue report, String kqiModelName, boolean isDefault)
        throws OMIllegalStateException, SAXException
    {
    	ProvisionableElement reportElement =  buildReportElement(reportName, report, result);
    	ProvisionableElement modelsElement = reportElement.startElement("reportAssociations");
    	// For example, kqiModelName M with isDefault true yields one kqiModel child whose name is
    	// M and whose isDefault is true.
    	buildKqiModel(new ReportAssociation(kqiModelName, isDefault), modelsElement);
        modelsElement.endElement();
        reportElement.endElement();
    }
    
    
    private void buildKqiModel(ReportAssociation repAssoc, ProvisionableElement reportAssociationsElement)
    	throws SAXException
    {
    	ProvisionableElement modelElement = reportAssociationsElement.startElement("kqiModel");
    	addAttribute(modelElement, "name", repAssoc.getKqiModelName());
        // isDefault is always written as true or false; a null model name leaves out only the name
        // attribute.
        addAttribute(modelElement, "isDefault", Boolean.toString (repAssoc.isDefault()));
    	modelElement.endElement();
    }

    private void addAttribute(ProvisionableElement element, String name, String value)
		throws SAXException
	{
		// Null values are skipped rather than passed to element.attribute, so callers can hand
		// over possibly-null values directly.
		if (value != null)
			element.attribute(name, value);
	}
}
