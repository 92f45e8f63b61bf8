package com.caldazo.sm.report.provision;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.report.om.ReportValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Class to aggregate report and kqi model association.
 */
public class ReportAssociations implements Provisionable
{
    /**
     * Report.
     */
    private Report report = null;

    /**
     * KQI Model Association.
     */
    private Map<String, KqiModel> kqiModels = null;

    /**
     * Logger to use.
     */
    private final CTLogger logger = LoggingManager.getLogger(getClass());

    /**
     * Default Constructor.
     */
    public ReportAssociations()
    {
        this.kqiModels = new HashMap<String, KqiModel>();
        this.report = new Report();
    }

    /**
     * Get the Report.
     *
     * @return Report.
     */
    public Report getReport()
    {
        return report;
    }

    /**
     * Get the Kqi models mapped to the report.
     *
     * @return Map of kqi models by name.
     */
    public Map<String, KqiModel> getKqiModels()
    {
        return kqiModels;
    }

    /**
     * Set the kqi model in hashMap. Ensures if model is duplicate then any default associations take precedance.
     *
     * @param type
     *        to set.
     */
    public void setKqiModel(KqiModel type)
    {
        // A null model is ignored without any message.
        if (type != null)
        {
            String modelName = type.getName();
            // The first entry for a name is kept unless a later entry for that name is marked
            // default. Example: A(default), then A(not default) keeps the first A; A(not default),
            // then A(default) keeps the second.
            if (kqiModels.containsKey(modelName))
            {
                if (type.isDefault())
                {
                    kqiModels.put(modelName, type);
                }
            }
            else
            {
                kqiModels.put(modelName, type);
            }

        }
    }

    /**
     * Adds a XML attribute to a provisionable element
     *
     * @param element
     *        the element
     * @param name
     *        attribute name
     * @param value
     *        attribute value
     *
     * @throws SAXException
     *             if the value is not valid according to the XML accepted syntax
     */
    private void addAttribute(ProvisionableElement element, String name, String value)
        throws SAXException
    {
        // Null values are skipped, so an optional attribute is simply left out of the element.
        if ((value != null))
        {
            element.attribute(name, value);
        }
    }

    /**
     * Appends the Report value or exception to the xml element provided.
     *
     * @param result
     *        Provisionable element
     * @throws SAXException
     *         if there are problems with the XML streaming
     */
    public void appendXML(ProvisionableElement result) throws SAXException
    {
        ProvisionableElement reportAssociationsElement = null;
        ProvisionableElement associationElement = null;

        ReportValue reportVal = report.getReportValue();

        // A report with no value object writes nothing at all, not even an empty element.
        if (reportVal == null)
        {
            return;
        }

        ProvisionableElement reportElement = result.startElement("report");

        addAttribute(reportElement, "name", report.getName());

        try
        {
            String identifier = reportVal.getIdentifier();

            if (identifier != null)
            {
                addAttribute(reportElement, "identifier", identifier);
            }

            String extName = reportVal.getExtName();

            if (extName != null)
            {
                addAttribute(reportElement, "externalName", extName);
            }

            String msureName = reportVal.getmSureName();

            if (msureName != null)
            {
                addAttribute(reportElement, "msureName", msureName);
            }
            String desc = reportVal.getDescription();

            if (desc != null)
            {
                addAttribute(reportElement, "description", desc);
            }

            String categ = reportVal.getCategory();

            if (categ != null)
            {
                addAttribute(reportElement, "category", categ);
            }

            String repTool = reportVal.getRepTool();

            if (repTool != null)
            {
                addAttribute(reportElement, "reportingTool", repTool);
            }

            Integer dist = reportVal.getDistribution();

            if (dist != null)
            {
                addAttribute(reportElement, "distribution", dist
                  .toString());
            }
            Integer timePeriod = reportVal.getTimePeriod();

            if (timePeriod != null)
            {
                addAttribute(reportElement, "timePeriod", timePeriod
                  .toString());
            }

            Boolean isSched = reportVal.isScheduled();

            // Unlike the other fields, these two Boolean values are not checked for null, so a
            // null value throws a NullPointerException here.
            addAttribute(reportElement, "isScheduled", isSched.toString());

            String sched = reportVal.getScheduling();

            if (sched != null)
            {
                addAttribute(reportElement, "scheduling", sched);
            }

            Boolean isDisplay = reportVal.isDisplayed();

            addAttribute(reportElement, "isDisplayed", isDisplay.toString());

        }
        catch (OMIllegalStateException e)
        {
            // On this exception the report element it started is ended, and the error is
            // passed on to the caller.
            logger.error(e);
            reportElement.endElement();
            throw new SAXException(e);
        }

        reportAssociationsElement = reportElement.startElement("reportAssociations");

        if (kqiModels != null)
        {
            // The KQI models are written in hash order, with at most one per name.
            Iterator itr = kqiModels.values().iterator();
            KqiModel kqiModel = null;
            while (itr.hasNext())
            {
                kqiModel = (KqiModel) itr.next();
                associationElement = reportAssociationsElement.startElement("kqiModel");
                addAttribute(associationElement, "name", kqiModel.getName());
                addAttribute(associationElement, "isDefault", Boolean
                  .toString(kqiModel.isDefault()));
                associationElement.endElement();
            }
        }

        reportAssociationsElement.endElement();
        reportElement.endElement();
    }
}
