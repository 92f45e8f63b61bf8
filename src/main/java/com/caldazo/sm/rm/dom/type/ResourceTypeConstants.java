/*
 * String keys naming resource type fields, with ENTITY_NAME naming the resource type entity
 * itself. Size limits for several of those text fields follow.
 */
package com.caldazo.sm.rm.dom.type;

public interface ResourceTypeConstants {
    public static final String TAGS = "TAGS";
    public static final String TIMEZONE = "TIMEZONE";

    public static final String ENTITY_NAME = "RESOURCETYPE";

    public static final String USER_LABEL = "USERLABEL";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String NAMING_SYNTAX = "NAMINGSYNTAX";
    public static final String DATA_ORIGIN = "DATAORIGIN";

    public static final String CREATOR = "CREATOR";
    public static final String CREATION_DATE = "CREATIONDATE";

    public static final String TECHNOLOGY_TAG = "TECHNOLOGYTAG";
    public static final String TECHNOLOGY_KEY = "TECHNOLOGYKEY";

    /**
     * The parent and technology fields each come as a TYPE or TAG key paired with a KEY key.
     */
    public static final String PARENT_TYPE = "PARENTTYPE";
    public static final String PARENT_KEY = "PARENTKEY";

    public static final String DISCOVERABLE = "DISCOVERABLE";
    public static final String RESOURCEDELETENUM = "RESOURCEDELETENUM";
    public static final String PACKAGENAME = "PACKAGENAME";

    /**
     * Each limit matches a field key above by name. Description allows the most at 128 and user
     * label allows 64. Naming syntax, creator, data origin and package name allow 32 each.
     */
    public static final int MAX_USERLABEL_SIZE = 64;
    public static final int MAX_NAMINGSYNTAX_SIZE = 32;
    public static final int MAX_DESCRIPTION_SIZE = 128;
    public static final int MAX_CREATOR_SIZE = 32;
    public static final int MAX_DATAORIGIN_SIZE = 32;
    public static final int MAX_PACKAGENAME_SIZE = 32;
}
