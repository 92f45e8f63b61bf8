/*
 * Chooses and instantiates the ReportingToolInterface implementation. The class is resolved once
 * per factory, from configuration or from a given name, and makeReportingTool then creates a fresh
 * instance on each call. Undefined or unloadable classes are rethrown as Error.
 */
package com.caldazo.sm.report.reporttool;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public class ReportingToolFactory
{
    private final Class toolClass;

    public ReportingToolFactory()
    {
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        try
        {
            URLPropertiesConfiguration properties = (URLPropertiesConfiguration) manager.lookup(
                "connector",
                "businessobjects");
            // Defaults to enabled. Boolean.parseBoolean treats anything but a case-insensitive
            // true as false, so a value such as yes selects NullReportingTool.
            String enabled = properties.getProperty("com.caldazo.reporttool.enabled", "true");
            String classname = null;
            if (Boolean.parseBoolean(enabled))
            {
                classname = properties.getProperty("com.caldazo.reporttool.class");
                // The name is trimmed before use, so a property of only spaces counts as
                // undefined.
                if (classname == null || (classname = classname.trim()).length() == 0)
                {
                    throw new CTException("The property com.caldazo.reporttool.class is undefined in connector/businessobjects");
                }
            }
            else
            {
                classname = NullReportingTool.class.getName();
            }
            toolClass = Class.forName(classname);
        }
        catch (CTException e)
        {
            throw new Error(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new Error(e);
        }
    }

    public ReportingToolFactory(String classname)
    {
        try
        {
            toolClass = Class.forName(classname);
        }
        catch (ClassNotFoundException e)
        {
            throw new Error(e);
        }
    }

    public ReportingToolInterface makeReportingTool()
    {
        try
        {
            // Needs an accessible no-argument constructor. Instantiation failures, and a class
            // that does not implement ReportingToolInterface, both surface as Error.
            Object o = toolClass.newInstance();
            return (ReportingToolInterface) o;
        }
        catch (Exception e)
        {
            throw new Error(e);
        }
    }
}
