/*
 * Populates a DataSourceManager from configuration at startup. The constructor caches the data
 * source type names known to the ds.type session. provisionAll then registers one JMS data source
 * and reads each configuration name listed under adapter/datasource into a CombinerDataSources
 * grouped by type name. For each type it creates a DataSourceType and one GenericDataSource per
 * entry. Files with missing or unparsable settings, or flagged noCombinerFeed, are logged and
 * skipped, but a type name absent from the cached list raises CombinerException.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.sqm.util.TimeSlicingScheduleDetails;
import com.caldazo.sqm.data.DataSourceException;
import com.caldazo.sqm.data.type.service.session.DSTManagerLocal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the provisioning of data sources 
 * through the DataSourceManager.
 * 
 */
public final class DataSourceProvisioner
{
    /**
     * Each name listed under this location is looked up as one data source definition; log
     * messages append .properties to the name.
     */
    private static final String DATASOURCE_LOCATION = "adapter/datasource";
    private static final String DATASOURCE_ROOT = "com.caldazo.sm.adapter.datasource.";
    private static final String DATASOURCE_TYPE = DATASOURCE_ROOT + "type";
    private static final String DATASOURCE_NAME = DATASOURCE_ROOT + "name";
    private static final String DATASOURCE_LAGTIME = DATASOURCE_ROOT + "lagTime";
    /**
     * Only the value "true", ignoring case, excludes a file from the combiner; absence or any
     * other value keeps it.
     */
    private static final String DATASOURCE_NOCOMBINERFEED = DATASOURCE_ROOT + "noCombinerFeed";
    
    private static final CTLogger category = LoggingManager.getLogger(DataSourceProvisioner.class);
    
    /**
     * JMS DataSource name
     */
    public static final String DATA_SOURCE = "JMS_DATA_SOURCE";
    
    private final DataSourceManager dataSourceManager;
    /**
     * Always the generic factory, used by provisionDataSourceType to build every type.
     */
    private final DataSourceTypeFactory dataSourceTypeFactory;
    
    /**
     * List of valid Data Source Type names
     */
    private List validDataSourceTypeNames = null;
    
    /**
     * Constructor.
     * 
     * @throws CombinerException shall a problem appears when 
     *         dealing with remote sessions
     */
    public DataSourceProvisioner( DataSourceManager dataSourceManager ) throws CombinerException
    {
        this.dataSourceManager = dataSourceManager;
    	dataSourceTypeFactory = new GenericDataSourceTypeFactory();
        
        // Filled only here; buildAdapterDataSources rejects any configured type missing from this
        // list.
        validDataSourceTypeNames = new ArrayList();
        SessionRegistrar registry = SessionRegistrar.getSessionRegistrar();

        DSTManagerLocal dsTypeServer;
		try
		{
			// Looks up the type session registered under ds.type and default; a lookup failure
			// arrives as OMException and is wrapped below.
			dsTypeServer = (DSTManagerLocal) (Object) registry.lookupSession("ds.type","default");
			
	        // load valid DS Type names
	        List dataSourceTypeNames = dsTypeServer.searchForDataSourceTypeNames();
	        // Copies the names one by one; an empty result makes every configured type invalid.
	        for (int i=0; i<dataSourceTypeNames.size(); i++)
	        	validDataSourceTypeNames.add(dataSourceTypeNames.get(i));		
		}
		catch (OMException e)
		{
			// Both checked failures are rethrown as CombinerException, so construction fails
			// instead of leaving an empty valid-type list.
			throw new CombinerException(e);
		}
		catch (DataSourceException data)
		{
			throw new CombinerException(data);
		}
    }
    
    /**
     * Provisioning of DataSources.
     * 
     * @throws Exception
     */
    public void provisionAll()
    throws Exception
    {
        // we start by adding the one JMS DataSource
        DataSource dataSource = new JMSDataSource( DATA_SOURCE );
        // Added before any configured source, and all names share one index, so a configured
        // source named JMS_DATA_SOURCE later makes addDataSource throw.
        dataSourceManager.addDataSource( dataSource );

        // then we process DataSourceType
        CombinerDataSources combinerDataSources = buildAdapterDataSources();
        // Keys come from a HashMap, so types are provisioned in no fixed order; an exception for
        // one type stops provisionAll, and types not yet reached stay unprovisioned.
        Iterator iter = combinerDataSources.iterator();
        // Each name is appended after a space, so sources a and b give " a b".
        String dataSourceNames = "";
        while (iter.hasNext())
        {
            String dataSourceType = (String) iter.next();
            List dataSources = combinerDataSources.getDependants(dataSourceType);
            provisionDataSourceType( dataSourceType, dataSources );
        }
        // Counts only the configured sources; the JMS data source is not included.
        int nbDataSources = 0;
        Iterator dsIter = combinerDataSources.iterator();
        while (dsIter.hasNext())
        {
            String dsType = (String) dsIter.next();
            List dep = combinerDataSources.getDependants( dsType );            
            if (dep!=null) 
            {
                nbDataSources += dep.size();
                for (int i=0; i<dep.size(); i++)
                    dataSourceNames = dataSourceNames + " " + ((CombinerDataSource)dep.get(i)).getDataSourceName();
            }
        }        
        
        // With zero sources the code logs warning 2, with one it logs trace 49 with the names, and
        // with three, for example, it logs trace 3 with 3 and the names.
        switch (nbDataSources)
        {
            case 0 :
                category.warn(2);
                break;
            
            case 1 :
                category.trace(49, new Object[] {dataSourceNames});
                break;
            
            default :
                category.trace(3, new Object[] {new Integer(nbDataSources), dataSourceNames});
        }
    }

    /**
     * Provisioning of DataSourceTypes & their associated DataSources.
     * 
     * @param dataSourceTypeName DataSource Type name in DB
     * @param dataSources List of CombinerDataSource objects defining the list of 
     *        DataSources associated to the DataSource Type.
     *  
     * @throws Exception
     */
    public void provisionDataSourceType( String dataSourceTypeName, 
    		                             List dataSources )
    throws Exception
    {
        // Every type gets the same schedule, built from 1L.
        TimeSlicingScheduleDetails schedule = new TimeSlicingScheduleDetails(1L);
    	DataSourceType dataSourceType = dataSourceTypeFactory.createDataSourceType( dataSourceTypeName,
    			                                                                    schedule );
        // A type name already registered makes this throw, and none of that type's data sources
        // are provisioned.
        dataSourceManager.addDataSourceType( dataSourceType );
        
        Iterator iter = dataSources.iterator();
        // The loop runs by size while the iterator supplies elements; an empty list provisions the
        // type alone.
        for (int i=0; i<dataSources.size(); i++)
        {
        	CombinerDataSource combinerDataSource = (CombinerDataSource)iter.next();
        	provisionDataSource(dataSourceType, combinerDataSource);
        }
    }
    
    /**
     * Provisioning of DataSources.
     * 
     * @param dataSourceType DataSourceType the DataSource belongs to
     * @param combinerDataSource CombinerDataSource defining the DataSource to provision
     * @throws Exception
     */
    public void provisionDataSource(DataSourceType dataSourceType, 
    							    CombinerDataSource combinerDataSource)
    throws Exception
    { 
        String name = combinerDataSource.getDataSourceName();
        long lag = combinerDataSource.getDataLagTime();
        
        // create new generic Data Source
        DataSource dataSource = new GenericDataSource( dataSourceType, name, lag ); 
        // Names must be unique across all data sources, the JMS one included, or this throws.
        dataSourceManager.addDataSource( dataSource );
    }

    
    /**
     * Builds the Data Sources that will be used by Combiner :
     * - metadatas are read from the adapter/datasource configuration location.
     * 
     * @return a list of CombinerDataSource representing the Data Sources that will be used by Combiner
     */
    private final CombinerDataSources buildAdapterDataSources()
    throws CombinerException
    {
        // initialization
        CombinerDataSources dataSources = new CombinerDataSources();
        
        // first get the list of existing configuration files in the adapter/datasource location
        ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        
        // Stays null if listing fails; the result is then an empty collection, and provisionAll
        // logs warning 2.
        List fileList = null;
        try
        {
            fileList = manager.listNames( DATASOURCE_LOCATION);
        }
        catch (Exception ex)
        {
            category.error( ex );            
        }
                        
        URLPropertiesConfiguration configuration = null;
        if (fileList!=null)
        {
            // total number of fileList we have to process
            int nbFiles = fileList.size();

            for (int i=0; i<nbFiles; i++)
            {
                // Reset for each file so values from the previous file cannot carry over.
                String dsType = "";
                String dsName = "";
                String dsLagTimeStr = "";
                long lagTime = 0;
                boolean ignoreCombinerFeed = false;
                
                if (category.isDebug1On())
                    category.debug1("Processing data source configuration file <"+fileList.get(i)+">");    
                
                try
                {
                    // A null lookup logs warning 50 for that file; a CTException from the lookup
                    // is caught at the loop's end.
                    configuration = (URLPropertiesConfiguration) manager.lookup( DATASOURCE_LOCATION, (String)fileList.get(i) );
                    
                    if (configuration == null)
                        category.warn( 50, 
                        		       new Object[] {fileList.get(i)} );
                    else
                    {
                        // check whether we should ignore this DS from a combiner point of view
                        String ignoreDsStr = configuration.getProperty( DATASOURCE_NOCOMBINERFEED );
                        // The value is not trimmed, so "TRUE" skips the file but " true" with a
                        // leading space does not.
                        if ((ignoreDsStr!=null) && (ignoreDsStr.compareToIgnoreCase("true")==0))
                            ignoreCombinerFeed = true;
                    
                        if (!ignoreCombinerFeed)
                        {                    
                            // load value
                            String tmpStr = configuration.getProperty( DATASOURCE_TYPE );
                            // Absent properties leave empty strings, which fail the completeness
                            // check below.
                            if (tmpStr != null)
                                dsType = tmpStr.trim();
                            tmpStr = configuration.getProperty( DATASOURCE_NAME );
                            if (tmpStr != null)
                                dsName = tmpStr.trim();
                            tmpStr = configuration.getProperty( DATASOURCE_LAGTIME );
                            if (tmpStr != null)
                            {
                                dsLagTimeStr = tmpStr.trim();
                                // For example, " 300 " trims to "300" and parses to 300, while
                                // "5s" fails and clears the string, so warning 52 shows "<>" for
                                // the lag. Negative values parse and are accepted.
                                try
                                {
                                    // try to convert lag time to long
                                    lagTime = Long.parseLong(dsLagTimeStr);
                                }
                                catch (Exception exception)
                                {
                                    dsLagTimeStr = "";
                                }
                            }
                        
                            // create the data source
                            if ((dsType.length()>0)&&(dsName.length()>0)&&(dsLagTimeStr.length()>0))
                            {
                                if (category.isDebug1On())
                                    category.debug1("Found a data source configuration <"+
                                                     dsType+"> <"+dsName+"> <"+dsLagTimeStr+">");

                                // Built before type validation and dropped if the type is not
                                // valid.
                                GenericCombinerDataSource newDs = new GenericCombinerDataSource();
                                newDs.setDataLagTime(lagTime);
                                newDs.setDataSourceName(dsName);
                                newDs.setDataSourceType(dsType);

                                // check existence of DST among the valid names
                                if (!validDataSourceTypeNames.contains(dsType))
                                {
                                    throw new CombinerException(category.fatal(63, new Object[] {new String(dsType)}));
                                }

                                List dsTypeSources = dataSources.getDependants(dsType);
                                // Equality comes from GenericCombinerDataSource.
                                // CombinerDataSources.add would also ignore a duplicate, so this
                                // branch mainly reports warning 53 with type, name and file.
                                if ((dsTypeSources!=null)&&(dsTypeSources.contains(newDs)))
                                {
                                    // this data source is already associated to given data source type --> show a warning
                                    category.warn( 53, 
                                    		       new Object[]{new StringBuffer().append("<").append(dsType).append(">").toString(),
                                    		                    new StringBuffer().append("<").append(dsName).append(">").toString(),
                                    		                    new StringBuffer().append(fileList.get(i)).append(".properties").toString()} );                                    
                                }
                                else
                                {
                                    // add data source config to list
                                    if (category.isDebug1On())
                                        category.debug1("Adding data source configuration <"+dsType+"> <"+dsName+"> <"+dsLagTimeStr+">");
                                    // Groups the entry under dsType, creating that type's list on
                                    // first use.
                                    dataSources.add(newDs);
                                }
                            }
                            else
                            {
                                // Warning 52 reports the type, name and lag values in angle
                                // brackets plus the file name.
                                category.warn( 52, 
                                                new Object[]{new StringBuffer().append("<").append(dsType).append(">").toString(),
                                                             new StringBuffer().append("<").append(dsName).append(">").toString(),
                                                             new StringBuffer().append("<").append(dsLagTimeStr).append(">").toString(),
                                                             new StringBuffer().append(fileList.get(i)).append(".properties").toString()} );
                            }
                        }
                        else
                        {
                            // Trace 51 names the file excluded by noCombinerFeed.
                            category.trace( 51, 
                            		        new Object[]{new StringBuffer().append(fileList.get(i)).append(".properties").toString()} );
                        }
                    }
                }
                catch (CTException ex)
                {
                    // A CTException for one file is logged, and the loop goes on with the next
                    // file.
                    category.error( ex );  
                }
            }
        }
        return dataSources;                
    }
}
