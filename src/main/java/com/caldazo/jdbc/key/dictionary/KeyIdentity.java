package com.caldazo.jdbc.key.dictionary;

/** This interface lists the different types of keys managed
 * and their string identifiers.
 */
public interface KeyIdentity{

    /** The primary key unique identifier.*/
    public static final int PRIMARY_TYPE = 0;
	
    /** The primary key string identifier.*/
    public static final String PRIMARY_ID = "primary";
	
    /** The unique key unique identifier.*/
    public static final int UNIQUE_TYPE = 1;
	
    /** The unique key string identifier.*/
    public static final String UNIQUE_ID = "unique";
	
    /** The foreign key unique identifier.*/
    public static final int FOREIGN_TYPE = 2;
	
    /** The foreign key string identifier.*/
    public static final String FOREIGN_ID = "foreign";
	
    /** The null key unique identifier.*/
    public static final int NULL_TYPE = 3;
	
    /** The null key string identifier.*/
    public static final String NULL_ID = "null";
}
