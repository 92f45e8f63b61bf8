package com.caldazo.sm.combiner.server;

/**
 * This interface is used to define the constants that are used by the
 * Combiner process.
 */
public interface CombinerConsts
{
    /**
     * Fixed count of computation threads, held as a constant rather than read from the properties
     * file as the other thread counts are. Its value is 1, so computations run one at a time
     * unless this changes.
     */
    public static final int NUM_COMPUTATION_THREADS = 1;
    /**
     * The number of seconds in a Minute
     */
    public static final int SECONDS_PER_MINUTE = 60;
    
    /**
     * The number of seconds in an Hour
     */
    public static final int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
    
    /**
     * The number of seconds in a Day
     */
    public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
    
    /**
     * The number of days in a Week
     */
    public static final int DAYS_PER_WEEK = 7;
    
    /**
     * The number of seconds in a Week
     */
    public static final int SECONDS_PER_WEEK = SECONDS_PER_DAY * DAYS_PER_WEEK;
    
    /**
     * The maximum number of seconds that can be in a month. A 32 day
     * month is assumed here.
     */
    public static final int MAX_SECONDS_PER_MONTH = SECONDS_PER_DAY * 32;
      
    //Values used to access the combiner.properties file
    
    /**
     * This is the configuration type used to get at the combiner properties 
     */
     public static final String CONFIGURATION_TYPE = "service";
    /** 
     *This is the configuration name used to get at the combiner properties 
     */    
     public static final String CONFIGURATION_NAME = "dom/combiner";
    /** 
     * This is the configuration name used to get at the regionalisation properties
     */
     public static final String CONFIGURATION_REGIONALISATION = "resourcemgmt/regionalisation";
    
    //Configuration parameters used to control the CombinerServer
    
    /**
     * This is the configuration parameter used to test whether the
     * combiner should perform Mastered COmputation.
     */
     public static final String  MASTERED_COMPUTATION_FLAG ="com.caldazo.combiner.usemasteredcomputation";
     
     /**
      * This is the configuration parameter used to test whether the Combiner
      * should use the DrillDown Persitence functionality.
      */
     public static final String DRILLDOWN_PERSISTENCE_FLAG ="com.caldazo.combiner.drilldownpersistence";
     
     
     
     /**
      * This value represents the number of Threads that will be used to read and process
      * instant Collection KQI data (i.e. poll data from a I_CKQI Data source and aggregate some Combined KQI value.
      */
    public static final String NUM_INSTANT_CKQI_THREADS="com.caldazo.service.numinstantckqithreads";
     
    /**
      * This value represents the number of Threads that will be used to read and process
      * interval Collection KQI data (i.e. poll data from a P_CKQI Data source and aggregate it etc). 
      *
      */
    public static final String NUM_PERIODIC_CKQI_THREADS="com.caldazo.service.numperiodicckqithreads";
     
    /**
      * This value represents the number of threads used to garbage collect file 
      * segments that have been consuemd by instant KQI computations.
     */
    public static final String GARBAGE_COLLECTION_THREADS ="com.caldazo.service.numgarbagecollectionthreads";
     
    
    
    /**
     * This value represents how often the Combiner should perform garbage
     * collection. Garbage collection involves combing through the in memory data store for cached DCs 
     * dispatched to KQI models and removing them if all the models which needed to 
     * use them have received the required value.
     * 
     * NOTE: This is the interval of how often to execute the GC Thread. 
     */
    public static final String GARBAGE_COLLECTION_FREQUENCY ="com.caldazo.service.garbagecollectionfrequency";
     
    
    /**
     * This Parameter (has a boolean value) defines if the CollectionManager should or should not
     * cache data files to disk. If true all data files are cached to disk. If false, no files are
     * cached and the component does incur any 'flushing' overheads.
     */
    public static final String CACHE_ENABLED = "com.caldazo.service.cacheenabled";
     
    
    /**
     * This value represents the directory where data caches should reside.
     * This directory is relative to the $ctigniteroot directory or ${ctbase} macro
     * if the optional enlightenment server variable ${varbase} is not defined 
     * if defined, its value will take precedence.
     */
    public static final String CACHE_DIRECTORY ="com.caldazo.service.cachedir";
     
    /**
     * TODO: needed to archive collection data that has been used in drill down calculations
     */
    public static final String CACHE_FLUSH_THREADS ="com.caldazo.service.numcacheflushthreads";
     
    /**
     * TODO: needed to archive collection data that has been used in drill down calculations
     */
    public static final String CACHE_FLUSH_FREQUENCY = "com.caldazo.service.cacheflushfrequency";
    
    
    /** Parameter used to define the delimiter resource type and name
    * when creating Composite resource type or resource names. This is used to delimit between 
    * resource types and resource names.
    * 
    */
      public static final String GI_DELIMITER ="com.caldazo.gi.delimiter.gui";
     
       
        
    /**
     * Property key naming the periodicity used for to-date values. Like the other keys here, it is
     * looked up by name in the combiner configuration.
     */
    public static final String TO_DATE_PERIODICITY = "com.caldazo.service.periodicity";
    
  /**
   * This is the default value for the 'com.caldazo.combiner.usemasteredcomputation' setting. 
   */
    public static final String USE_MASTERED_COMPUTATION_DEFAULT="true";
   
  /**
   * This is the default value for the 'com.caldazo.combiner.drilldownpersistence' setting. 
   */
   public static final String DO_DRILLDOWN_PERSISTENCE_DEFAULT="true";
    
    
    
    
     
    /**
     * interface component aggregate value name
     */
    public static final int AGGREGATE_VALUE = 0;
    
    /**
     * interface component aggregate accuracy name
     */
    public static final int AGGREGATE_ACCURACY = 1;
    
    /**
     * combined kqi accuracy value if no accuracy file specified for DC
     */
    public static final Float DEFAULT_VALUE_ACCURACY = new Float(100);
    
    /**
     * combined kqi accuracy value if no aged accuracy file specified for CC
     */
    public static final Float DEFAULT_AGED_ACCURACY = new Float(100);
    
    /**
     * node that collector is node 0 for the original node
     * testing - nodes are identified when checking for common collectors:
     * two collectors with same 'n' values at this node represent the same collector
     */
    public static final Integer NODE_TYPE0 = new Integer(0);
    
    /**
     * node that collector is node 1 for the original node
     */
    public static final Integer NODE_TYPE1 = new Integer(1);
    
    /**
     * node that collector is node 2 for the original node
     */
    public static final Integer NODE_TYPE2 = new Integer(2);
    
    /**
     * Code 0 marks an accuracy algorithm that has not been chosen or is not recognised. Keep it
     * distinct from the valid codes that follow so an unset value is never taken as a real choice.
     */
    public static final int INVALID_ACCURACY_ALGORITHM = 0;
    
    /**
     * Code for combining accuracies by weighted sum. The codes are plain ints, so each one must
     * stay unique across this group.
     */
    public static final int WEIGHTED_SUM_ALGORITHM = 1;
    
    /**
     * Code for combining accuracies by mean. It must differ from both 0 and the weighted sum code.
     */
    public static final int MEAN_ALGORITHM = 2;
    
    /**
     * Property name that selects the weighted sum algorithm. It is built with new String, so it is
     * a separate object from the literal "useWeightedSum". Compare it with equals, never with ==.
     */
    public static final String USE_WEIGHTED_SUM_PROPERTY = new String("useWeightedSum");
    
    /**
     * Property name that selects the mean algorithm. As with the weighted sum name, compare it
     * with equals because it is a distinct String instance.
     */
    public static final String USE_MEAN_PROPERTY = new String("useMean");
    
}
