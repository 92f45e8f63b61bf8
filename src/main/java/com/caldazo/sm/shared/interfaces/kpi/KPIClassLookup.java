package com.caldazo.sm.shared.interfaces.kpi;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.Collection;

/**
 * Finds KPI classes either as all classes of one data source type or as a single class by name.
 */
public interface KPIClassLookup {
   /**
    * Gets KPI classes of a data source type.
    *
    * @param dst Data source type.
    *
    * @return Collection of KPI classes.
    */
   Collection getKPIClasses(DataSourceType dst);

   /**
    * Gets KPI class by name.
    *
    * @param kpiClassName KPI class name.
    *
    * @return KPI class.
    */
   KPIClass getKPIClass(String kpiClassName);
}
