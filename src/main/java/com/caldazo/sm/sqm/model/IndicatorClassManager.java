/*
 * Keeps the registry of KQI and KPI classes and answers lookups over it, registering itself with
 * the ComponentManager under the four interfaces it implements when it is constructed.
 * Registration validates a class, then files it in a per-kind map that holds every class by name.
 * Template classes, which have a breakdown resource type but no breakdown resource, stop there;
 * other classes also go into the lookup sets, the promoted or non-promoted map and, for KPIs, a
 * list per data source name. Lookups by name therefore find templates, but the set-returning
 * methods leave them out.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.shared.interfaces.kpi.KPIClassLookup;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassLookup;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class IndicatorClassManager
            implements IndicatorClassLookup,
					   KQIClassLookup, KPIClassLookup,
					   IndicatorClassRegistration
{

  private final KQIClassValidator kqiClassValidator;
  private final KPIClassValidator kpiClassValidator;

  /**
   * Non-template classes only, keyed by name; the Full maps below also hold templates.
   */
  private final IndicatorClasses kqiClasses;
  private final IndicatorClasses kpiClasses;
  private final IndicatorClasses kqiClassesFull;
  private final IndicatorClasses kpiClassesFull;

  private final IndicatorClasses promotedClasses;
  private final IndicatorClasses nonPromotedClasses;
  private final Set indicatorClasses;
  /**
   * Maps a data source type name to a Vector of the KPI classes registered for it.
   */
  private final HashMap byDSType;

  public IndicatorClassManager() {
	 kqiClassesFull = new IndicatorClasses();
	 kpiClassesFull = new IndicatorClasses();
	 byDSType = new HashMap();
	 kqiClassValidator = new KQIClassValidator();
	 kpiClassValidator = new KPIClassValidator();
	 kqiClasses = new IndicatorClasses();
	 kpiClasses = new IndicatorClasses();
	 promotedClasses = new IndicatorClasses();
	 nonPromotedClasses = new IndicatorClasses();	 
	 indicatorClasses = new HashSet();

	 ComponentManager componentManager = ComponentManager.getInstance();
	 componentManager.register(IndicatorClassLookup.class, this);
	 componentManager.register(KQIClassLookup.class, this);
	 componentManager.register(KPIClassLookup.class, this);
	 componentManager.register(IndicatorClassRegistration.class, this);
  }

  public IndicatorClass getIndicatorClass(String name) {
	 // Searches KPIs first, so a KPI and a KQI sharing a name resolve to the KPI; returns null
	 // when neither map has the name.
	 IndicatorClass indicatorClass = (IndicatorClass) 
			 kpiClassesFull.getIndicatorClass(name);
	 if (indicatorClass != null) {
		return indicatorClass;
	 }
	 indicatorClass = (IndicatorClass)
			 kqiClassesFull.getIndicatorClass(name);
	 return indicatorClass;
  }

  public Set getIndicatorClasses() {
	 return new HashSet(indicatorClasses);
  }

  public KPIClass getKPIClass(String name) {
    return (KPIClass) kpiClassesFull.getIndicatorClass(name);
  }

  public Collection getKPIClasses(DataSourceType dataSourceType) {
	  // Returns the stored Vector itself, not a copy, or null when no KPI was registered for that
	  // data source name. The map is keyed by name, so DataSourceType objects with the same name
	  // share one list.
	  return (Vector) byDSType.get(dataSourceType.getName());
  }

  public Set getKQIClasses() {
	 return new HashSet(kqiClasses.getIndicatorClasses());
  }

  public KQIClass getKQIClass(String name) {
	 return (KQIClass) kqiClassesFull.getIndicatorClass(name);
  }

  private boolean isTemplateClass(IndicatorClass indClass) {
	  // Casts to IndicatorClassImpl, so registering another IndicatorClass implementation fails
	  // with ClassCastException. Example: breakdown type set and breakdown resource null gives
	  // true; both set, or type unset, gives false.
	  IndicatorClassImpl impl = (IndicatorClassImpl)indClass;
	  if (impl.getBreakdownResourceType() == null) {
		  return false;
	  } else if (indClass.getBreakdownResource() == null) {
	      return true;
	  } else {
	      return false;
	  }
  }


  public void registerKQIClass(KQIClass kqiClass)
				 throws RegistrationException {
	  boolean isTemplate = isTemplateClass(kqiClass);
	  // Validation runs before any map is touched, and a duplicate name throws from the Full map
	  // before it is stored, so a failing class is not added anywhere.
	  kqiClassValidator.validate(kqiClass);
	  kqiClassesFull.addIndicatorClass(kqiClass);
	  if (isTemplate) { return; }
	  kqiClasses.addIndicatorClass(kqiClass);
	  indicatorClasses.add(kqiClass);
	  checkPromotion(kqiClass);
  }

  public void registerKPIClass(KPIClass kpiClass)
				 throws RegistrationException {
	  boolean isTemplate = isTemplateClass(kpiClass);
	  kpiClassValidator.validate(kpiClass);
	  kpiClassesFull.addIndicatorClass(kpiClass);
	  if (isTemplate) { return; }
	  kpiClasses.addIndicatorClass(kpiClass);
	  indicatorClasses.add(kpiClass);
	  checkPromotion(kpiClass);
//------------- Store By Data Source ----------------
   DataSourceType ds = kpiClass.getDataSourceType();
   // The validator has already rejected a null data source type, so ds is not null here.
   String  dsName = ds.getName();
   Vector v = (Vector) byDSType.get(dsName);
   // Create the list on first use for this data source name.
   if (v == null) {
    v = new Vector();
    byDSType.put(dsName,v);
   }
   v.add(kpiClass);
  }

  private void checkPromotion(IndicatorClass indicatorClass)
					throws RegistrationException {
	 // Files a non-template class by name in exactly one of the two promotion maps, according to
	 // isPromoted at registration time.
	 if (indicatorClass.isPromoted()) {
		promotedClasses.addIndicatorClass(indicatorClass);	
	 }
	 else {
	    nonPromotedClasses.addIndicatorClass(indicatorClass);
	 }
  }

  public Set getPromotedClasses() {
	Collection promotedIndicators = promotedClasses.getIndicatorClasses();
	return new HashSet(promotedIndicators);
  }

  public Set getNonPromotedClasses() {
	 Collection nonPromotedIndicators = nonPromotedClasses.getIndicatorClasses();
	 return new HashSet(nonPromotedIndicators);
  }

}
