/*
 * Holds the configured event strings for the create, update and delete audit event types. They are
 * read once from the AuditOperations resource and looked up by the numeric type the audit handlers
 * use: 0 create, 1 update, 2 delete. The only instance is built by the static initializer, so the
 * resource is read when the class is first initialized, and getInstance just returns that
 * instance.
 */
package com.caldazo.sm.slm.audit.manager.access;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.LocalResource;

import java.util.HashMap;
import java.util.Map;

public class MappedEventTypeConf
{
  // Singleton instance
  private static MappedEventTypeConf instance = new MappedEventTypeConf();

  // Handle to local logger
  private static CTLogger category = LoggingManager.getLogger(MappedEventTypeConf.class);

  // Configuration file name
  private static final String resource = "sm/slm/audit/manager/operations/AuditOperations";

  // Keys in the properties file
  private static final String CREATE_EVENT_MAPPING = "create.event.mapping";
  private static final String UPDATE_EVENT_MAPPING = "update.event.mapping";
  private static final String DELETE_EVENT_MAPPING = "delete.event.mapping";

  // Map of audit event type to mapped event string
  private Map mappedEventTypes = null;


  // -------------------------------------------------------------------------------
  private MappedEventTypeConf()
  {
    // The map must exist before reading, because readMappedEventTypes fills it.
    this.mappedEventTypes = new HashMap();
    this.readMappedEventTypes();
  }


  // -------------------------------------------------------------------------------
  public static MappedEventTypeConf getInstance()
  {
    return instance;
  }


  // -------------------------------------------------------------------------------
  private void readMappedEventTypes()
  {
    LocalResource bundle = new LocalResource(resource);
    String value = null;

    // Each of the three keys must be present and non-empty. The exception escapes the constructor
    // and therefore the static initializer, so class initialization fails with
    // ExceptionInInitializerError and later uses of the class get NoClassDefFoundError.
    value = bundle.loadString(CREATE_EVENT_MAPPING);
    if (value == null || value.length() == 0)
    {
      throw new RuntimeException("Failed to read the property: " + CREATE_EVENT_MAPPING);
    }
    // Keys 0, 1 and 2 follow the audit event numbering that the event handlers map incoming events
    // onto.
    this.mappedEventTypes.put(new Integer(0), value);

    value = bundle.loadString(UPDATE_EVENT_MAPPING);
    if (value == null || value.length() == 0)
    {
      throw new RuntimeException("Failed to read the property: " + UPDATE_EVENT_MAPPING);
    }
    this.mappedEventTypes.put(new Integer(1), value);

    value = bundle.loadString(DELETE_EVENT_MAPPING);
    if (value == null || value.length() == 0)
    {
      throw new RuntimeException("Failed to read the property: " + DELETE_EVENT_MAPPING);
    }
    this.mappedEventTypes.put(new Integer(2), value);
  }


  // -------------------------------------------------------------------------------
  /**
   * Get a mapped GDM event string for the supplied AuditAccess event type.
   * 
   * @param auditAccessEventType
   * @return GDM event string
   */
  public String getMappedEventString(int auditAccessEventType)
  {
    // For example, 1 returns the update.event.mapping value, while 3 (the type the handlers use
    // for unrecognised events) or any other number finds no entry and throws.
    String result = (String) this.mappedEventTypes.get(new Integer(auditAccessEventType));

    if (result == null)
    {
      throw new RuntimeException("Failed to read event type mapping for event type "
          + auditAccessEventType);
    }

    return result;
  }
}
