/*
 * Defines the KQI entity's field names, each paired with an int code and the same code boxed as an
 * Integer, plus codes for value types. Two tables of Map records list the mandatory and the
 * optional fields, each with its code, its type and flags for create and update. All members of an
 * interface are implicit: the fields are public static final and the nested class is public
 * static, so implementers and qualified references use them directly.
 */
package com.caldazo.sm.kqims.om.kqi;

public interface KQIConstants {

    /**
     * ENTITY_NAME and AUTOCREATED_EXTENSION are constants even without modifiers, because
     * interface fields are always public static final. AUTOCREATED_EXTENSION begins with a space.
     */
    String ENTITY_NAME = "KQI";
    String AUTOCREATED_EXTENSION = " (auto-created)";

    public static final int NAME_MAX_LENTH = 128;
    /**
     * Each field gets three constants: its string name, an int code that is a compile-time
     * constant and so can serve as a switch case label, and that code boxed as an Integer for
     * places that need an object. No two fields share an int code.
     */
    public static final String KQI_NAME = "NAME";
    public static final int KQI_NAME_INT = 1;
    /**
     * new Integer always makes a distinct object, unlike Integer.valueOf, so compare these boxed
     * codes with equals rather than ==.
     */
    public static final Integer KQI_NAME_ID = new Integer (KQI_NAME_INT);

    public static final String MODEL_NAME = "MODELNAME";
    public static final int MODEL_NAME_INT = 2;
    public static final Integer MODEL_NAME_ID = new Integer (MODEL_NAME_INT);

    public static final String KQI_STATUS_INFO = "STATUSINFO";
    public static final int KQI_STATUS_INFO_INT = 3;
    public static final Integer KQI_STATUS_INFO_ID = new Integer (KQI_STATUS_INFO_INT);

    public static final String KQI_DESCRIPTION = "DESCRIPTION";
    public static final int KQI_DESCRIPTION_INT = 4;
    public static final Integer KQI_DESCRIPTION_ID = new Integer (KQI_DESCRIPTION_INT);

    public static final String KQI_COMPUTATION_PARAMS = "COMPUTATIONPARAMS";
    public static final int KQI_COMPUTATION_PARAMS_INT = 5;
    public static final Integer KQI_COMPUTATION_PARAMS_ID = new Integer (KQI_COMPUTATION_PARAMS_INT);

    /**
     * RESOURCE_ID here and RESOURCE_ID_FK below are separate fields with codes 6 and 27, not
     * aliases of one field.
     */
    public static final String RESOURCE_ID = "RESOURCEID";
    public static final int RESOURCE_ID_INT = 6;
    public static final Integer RESOURCE_ID_ID = new Integer (RESOURCE_ID_INT);

    public static final String COMPONENT_KQIS = "COMPONENTKQIS";
    public static final int COMPONENT_KQIS_INT = 7;
    public static final Integer COMPONENT_KQIS_ID = new Integer (COMPONENT_KQIS_INT);

    public static final String SERVER_ID = "SERVERID";
    public static final int SERVER_ID_INT = 8;
    public static final Integer SERVER_ID_ID = new Integer (SERVER_ID_INT);

    public static final String CREATION_DATE = "CREATIONDATE";
    public static final int CREATION_DATE_INT = 9;
    public static final Integer CREATION_DATE_ID = new Integer (CREATION_DATE_INT);

    public static final String CREATOR = "CREATOR";
    public static final int CREATOR_INT = 10;
    public static final Integer CREATOR_ID = new Integer (CREATOR_INT);

    public static final String RESOURCE_NAME = "RESOURCENAME";
    public static final int RESOURCE_NAME_INT = 11;
    public static final Integer RESOURCE_NAME_ID = new Integer (RESOURCE_NAME_INT);

    public static final String START_TIME = "STARTTIME";
    public static final int START_TIME_INT = 12;
    public static final Integer START_TIME_ID = new Integer (START_TIME_INT);

    public static final String END_TIME = "ENDTIME";
    public static final int END_TIME_INT = 13;
    public static final Integer END_TIME_ID = new Integer (END_TIME_INT);

    public static final String SLM_COMPUTE_TIME = "SLMCOMPUTETIME";
    public static final int SLM_COMPUTE_TIME_INT = 14;
    public static final Integer SLM_COMPUTE_TIME_ID = new Integer (SLM_COMPUTE_TIME_INT);

    public static final String ACCURACY = "ACCURACY";
    public static final int ACCURACY_INT = 15;
    public static final Integer ACCURACY_ID = new Integer (ACCURACY_INT);

    public static final String CONDITION_ID = "CONDITIONID";
    public static final int CONDITION_ID_INT = 16;
    public static final Integer CONDITION_ID_ID = new Integer (CONDITION_ID_INT);

    public static final String ADD_INFO = "ADDITIONALINFO";
    public static final int ADD_INFO_INT = 17;
    public static final Integer ADD_INFO_ID = new Integer (ADD_INFO_INT);

    public static final String COMPUTATION_INFO = "COMPUTATIONINFO";
    public static final int COMPUTATION_INFO_INT = 18;
    public static final Integer COMPUTATION_INFO_ID = new Integer (COMPUTATION_INFO_INT);

    public static final String BATCH = "BATCH";
    public static final int BATCH_INT = 19;
    public static final Integer BATCH_ID = new Integer (BATCH_INT);

    public static final String VALUE = "VALUE";
    public static final int VALUE_INT = 20;
    public static final Integer VALUE_ID = new Integer (VALUE_INT);

    public static final String COMPONENT_VALUES = "COMPONENTVALUES";
    public static final int COMPONENT_VALUES_INT = 21;
    public static final Integer COMPONENT_VALUES_ID = new Integer (COMPONENT_VALUES_INT);

    public static final String SNAPSHOT_KEY = "SNAPSHOTKEY";
    public static final int SNAPSHOT_KEY_INT = 23;
    public static final Integer SNAPSHOT_KEY_ID = new Integer (SNAPSHOT_KEY_INT);

    public static final String RESOURCE_TYPE = "RESOURCETYPE";
    public static final int RESOURCE_TYPE_INT = 24;
    public static final Integer RESOURCE_TYPE_ID = new Integer (RESOURCE_TYPE_INT);

    public static final String GI = "GI";
    public static final int GI_INT = 25;
    public static final Integer GI_ID = new Integer (GI_INT);

    public static final String BREAKDOWN_RESOURCE = "BREAKDOWNRESKEY";
    public static final int BREAKDOWN_RESOURCE_INT = 26;
    public static final Integer BREAKDOWN_RESOURCE_ID = new Integer (BREAKDOWN_RESOURCE_INT);

    public static final String RESOURCE_ID_FK = "RESOURCEID_FK";
    public static final int RESOURCE_ID_FK_INT = 27;
    public static final Integer RESOURCE_ID_FK_ID = new Integer (RESOURCE_ID_FK_INT);

    public static final String BREAKDOWN_RESOURCE_FK = "BREAKDOWNRESKEY_FK";
    public static final int BREAKDOWN_RESOURCE_FK_INT = 28;
    public static final Integer BREAKDOWN_RESOURCE_FK_ID = new Integer (BREAKDOWN_RESOURCE_FK_INT);

    public static final String WEIGHT = "WEIGHT";
    public static final int WEIGHT_INT = 29;
    public static final Integer WEIGHT_ID = new Integer (WEIGHT_INT);

    public static final String TIMEZONE = "TIMEZONE";
    public static final int TIMEZONE_INT = 30;
    public static final Integer TIMEZONE_ID = new Integer (TIMEZONE_INT);

    /**
     * Value type codes for Map.type. They reuse numbers from the field codes (TYPE_STRING and
     * MODEL_NAME_INT are both 2), so an int must not be read against the wrong set.
     */
    public static final int TYPE_OBJECT = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_DATE = 4;
    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;

    /**
     * Inside KQIConstants and the bodies of classes implementing it, the simple name Map means
     * this class and shadows java.util.Map, so java.util.Map has to be written in full there. The
     * constructor has package access, so only code in this package can build entries, and every
     * field is final, so an entry cannot change after it is built.
     */
    final class Map {

        public final String name;
        public final Integer value;
        public final int type;
        public final boolean create;
        public final boolean update;

        Map (String name,
             Integer value,
             int type,
             boolean create,
             boolean update) {
            this.name=name;
            this.value=value;
            this.type=type;
            this.create = create;
            this.update = update;
        }
    }

    /**
     * Eleven fields. Name, model name and resource name are flagged true for both create and
     * update. SERVER_ID, CREATION_DATE and CREATOR are create-only, and the times, ACCURACY and
     * VALUE are update-only. The array reference is final, but its slots can still be reassigned.
     */
    public static final Map[] mandatoryFields =
        new Map[] {
        new Map (KQI_NAME, KQI_NAME_ID, TYPE_STRING, true, true),
        new Map (MODEL_NAME, MODEL_NAME_ID, TYPE_STRING, true, true),
        new Map (SERVER_ID, SERVER_ID_ID, TYPE_STRING, true, false),
        new Map (CREATION_DATE, CREATION_DATE_ID, TYPE_DATE, true, false),
        new Map (CREATOR, CREATOR_ID, TYPE_STRING, true, false),
        new Map (RESOURCE_NAME, RESOURCE_NAME_ID, TYPE_STRING, true, true),
        new Map (START_TIME, START_TIME_ID, TYPE_DATE, false, true),
        new Map (END_TIME, END_TIME_ID, TYPE_DATE, false, true),
        new Map (SLM_COMPUTE_TIME, SLM_COMPUTE_TIME_ID, TYPE_DATE, false, true),
        new Map (ACCURACY, ACCURACY_ID, TYPE_FLOAT, false, true),
        new Map (VALUE, VALUE_ID, TYPE_OBJECT, false, true),
    };

    /**
     * Seventeen fields. CONDITION_ID, KQI_STATUS_INFO and both _FK fields have create and update
     * false. ACCURACY above is TYPE_FLOAT, while WEIGHT here is TYPE_DOUBLE and TIMEZONE is
     * TYPE_INT. The trailing comma after the last entry is legal in an array initializer and adds
     * no element.
     */
    public static final Map[] optionalFields =
        new Map[] {
        new Map (KQI_COMPUTATION_PARAMS, KQI_COMPUTATION_PARAMS_ID, TYPE_OBJECT, true, false),
        new Map (RESOURCE_ID, RESOURCE_ID_ID, TYPE_OBJECT, true, true),
        new Map (COMPONENT_KQIS, COMPONENT_KQIS_ID, TYPE_OBJECT, true, false),
        new Map (CONDITION_ID, CONDITION_ID_ID, TYPE_INT, false, false),
        new Map (ADD_INFO, ADD_INFO_ID, TYPE_STRING, true, true),
        new Map (KQI_STATUS_INFO, KQI_STATUS_INFO_ID, TYPE_INT, false, false),
        new Map (BATCH, BATCH_ID, TYPE_STRING, false, true),
        new Map (COMPONENT_VALUES, COMPONENT_VALUES_ID, TYPE_OBJECT, false, true),
        new Map (SNAPSHOT_KEY, SNAPSHOT_KEY_ID, TYPE_OBJECT, false, true),
        new Map (RESOURCE_ID_FK, RESOURCE_ID_FK_ID, TYPE_STRING, false, false),
        new Map (KQI_DESCRIPTION, KQI_DESCRIPTION_ID, TYPE_STRING, true, false),
        new Map (RESOURCE_TYPE, RESOURCE_TYPE_ID, TYPE_STRING, true, true),
        new Map (GI, GI_ID, TYPE_STRING, true, true),
        new Map (BREAKDOWN_RESOURCE, BREAKDOWN_RESOURCE_ID, TYPE_STRING, true, true),
        new Map (BREAKDOWN_RESOURCE_FK, BREAKDOWN_RESOURCE_FK_ID, TYPE_STRING, false, false),
        new Map (WEIGHT, WEIGHT_ID, TYPE_DOUBLE, false, true),
        new Map (TIMEZONE, TIMEZONE_ID, TYPE_INT, false, true),

    };

}
