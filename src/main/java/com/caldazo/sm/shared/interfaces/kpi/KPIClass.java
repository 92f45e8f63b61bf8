package com.caldazo.sm.shared.interfaces.kpi;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

/**
 * Extends IndicatorClass with the resource type, data source type and context it is measured
 * against.
 */
public interface KPIClass extends com.caldazo.sm.shared.interfaces.indicator.IndicatorClass {
   /**
    * Resource type.
    *
    * @return Resource type.
    */
   ResourceType getResourceType();

   /**
    * Data source type.
    *
    * @return Data source type.
    */
   DataSourceType getDataSourceType();

   /**
    * Context name.
    *
    * @return Context name.
    */
   String            getContextName();

   /**
    * Context column name.
    *
    * @return Context column name.
    */
   String            getContextColumnName();
}
