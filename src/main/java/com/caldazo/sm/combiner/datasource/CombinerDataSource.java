package com.caldazo.sm.combiner.datasource;

/**
 * Definition for a Combiner DataSource.
 */
public interface CombinerDataSource
{
    /**
     * Gets the DataSource Name.
     * 
     * @return the Name.
     */
    public String getDataSourceName();

    /**
     * Gets the DataSource Type.
     * 
     * @return the Type.
     */
    public String getDataSourceType();    

    /**
     * Gets the DataSource Lag Time.
     * 
     * @return the Lag Time.
     */
    public long getDataLagTime();    
}
