/*
 * Defines the string names of the resource type entity and its fields, plus integer length caps
 * for six of its text fields.
 */
package com.caldazo.sm.rm.dom.type;

public interface ResourceTypeConstants {
	String TAGS = "TAGS";
	/**
	 * ResourceTypeKey's constructor stores this value as the key's entityType.
	 */
	String ENTITY_NAME = "RESOURCETYPE";
	String USER_LABEL = "USERLABEL";
	String DESCRIPTION = "DESCRIPTION";
	String NAMING_SYNTAX = "NAMINGSYNTAX";
	String DATA_ORIGIN = "DATAORIGIN";
	String CREATOR = "CREATOR";
	String CREATION_DATE = "CREATIONDATE";
	String TECHNOLOGY_TAG = "TECHNOLOGYTAG";
	String TECHNOLOGY_KEY = "TECHNOLOGYKEY";
	String PARENT_TYPE = "PARENTTYPE";
	String PARENT_KEY = "PARENTKEY";
	String DISCOVERABLE = "DISCOVERABLE";
	String RESOURCEDELETENUM = "RESOURCEDELETENUM";
	String PACKAGENAME = "PACKAGENAME";
	
	int MAX_USERLABEL_SIZE = 64;
	int MAX_NAMINGSYNTAX_SIZE = 32;
	int MAX_DESCRIPTION_SIZE = 128;
	int MAX_CREATOR_SIZE = 32;	
	int MAX_DATAORIGIN_SIZE = 32;	
	int MAX_PACKAGENAME_SIZE = 32;
}
