package com.caldazo.sm.gui.monitor.slaevent.table;

import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.Date;

/**
 * This is the base class representing an entity in 
 * the SLA Event table.
 */
public final class SlaEventEntity implements TableEntity,Comparable
 {
	// cell that uniquely identifies this KQI
	private KQIModelCell kqiModel=null;
	
	//name of category that of the model
	// denotes whehter the model is atoic or aggregate
	private String category=null;	
	
	// Id of the SLA version associated with this entity
	private Object slaVersionId=null;

	// name of the contract
	private String contractName=null;
		
	// List of resource names
	private String[] resourceNames=null;

	// Resource types
	private String resourceType=null;
	
	// snapshot id
	private String snapshot=null;
	
	// value of the kqi
	private double value=0;
		
	//string represeting value/unit
	private ValueWrapper displayValue=null;
	
	//unit string of the kqi
	private String unit=null;
	
	private String modelName=null;
	
	// status of the event severity
	private int severity=0;
	
	private String indeterminate="Indeterminate";
	private String major="Major";
	private String minor="Minor";
	private String clear="Clear";
	
	private float accuracy=0;
	
	private Date startTime=null;
	private Date endTime=null;
	
	/**
	 * NaN marks a weight that has not been set yet.
	 */
	private double weight=Double.NaN;
	
	/**
	 * The value -1 marks a time zone or rollup id that has not been set yet.
	 */
	private int timeZone=-1;

	//id of SLA
	private Object SlaId=null;
	
	//label of rollup
	private String rollupLabel=null;
	
	//rollup id
	private int rollupId=-1;
	
	
	private SlaEventEntity() {}
	
	public SlaEventEntity(String name)
	{
		this();
		setModelName(name);
	}
	
	
	
	public String getRollupLabel() {
		return rollupLabel;
	
	}
	
	public void setRollupLabel(String lbl)
	{
		this.rollupLabel=lbl;
	}
	
	
	
	public void setRollupId(int i)
	{
		this.rollupId=i;
	}
	public int getRollupId() {
		return rollupId;
	}
	/**
	 * Get the category of the KQI Model represented
	 * by this kqi
	 */
	public String getCategory()
	{
		return category;
	}
	
	public void setWeight(double weight)
	{
		this.weight=weight;
	}
	
	public double getWeight(){return weight;}
	
	/**
	 * Never null once constructed, since setModelName always creates a cell.
	 */
	public boolean isCombined()
	{
		return kqiModel.isCombined();
	}
	
	/**
	 * returns the id of the sla version associated with this 
	 * entity
	 */
	public Object getSlaVersionId()
	{
		
		return slaVersionId;
	}

	public void setSlaVersionId(Object id)
	{
		slaVersionId=id;
	}


	/**
	 * @return Returns the modelName.
	 */
	public String getModelName() {
		return modelName;
	}
	/**
	 * set the name of the contract associated with 
	 * this entity.
	 * @param contractName
	 */
	public void setContractName(String contractName)
	{
		this.contractName=contractName;
	}

	/**
	 * returns the name of the contract associated with this 
	 * entity.
	 */
	public String getContractName()
	{
		return contractName;
	}

	
	/**
	 * returns the cell object containing the model 
	 * that led to this event
	 */
	public KQIModelCell getModelCell()
	{
		return kqiModel;
	}

	/**
	 * returns the accuracy value of this event
	 */
	public float getAccuracy()
	{
		return accuracy;
	}
	

	/**
	 * Set the name of the model for this event
	 */
	public void setModelName(String value)
	{
		modelName=value;
		CachedKQIModel info=KQIModelManager.getInstance().getKQIModel(value);
		if (info!=null)
		{
			kqiModel=new KQIModelCell(info);
			this.category=info.getCategory();
			int unit=info.getUnitType();
			this.unit=UnitRenderer.getInstance().getUnitString(unit);
		}
		else
		{
			kqiModel=new KQIModelCell(modelName);
		}
	}

	/**
	 * Set the name of the resource for this event
	 */
	public void setResourceName(String[] resourceNames)
	{
		this.resourceNames=resourceNames;
	}
	
	/**
	 * Get the name of the resource for this event
	 */
	public String[] getResourceNames()
	{
		return resourceNames;
	}

	/**
	 * Set the type of the resource for this event
	 */
	public void setResourceType(String resourceType)
	{
		this.resourceType=resourceType;
	}

	/**
	 * Get the type of the resource for this event
	 */
	public String getResourceType()
	{
		return resourceType;
	}

	/**
	 * Set the severity of this event
	 */
	public void setSeverity(int sev)
	{
		this.severity=sev;
	}
		
	/**
	 * Get the severity of the resource for this event
	 */
	public int getSeverity()
	{
		return severity;
	}

	
	/**
	 * Set the snaphot contained in this event
	 */
	public void setSnapshot(String snapshot)
	{
		this.snapshot=snapshot;
	}
	
	/**
	 * Get the snapshot
	 */	
	public String getSnapshot()
	{
		return snapshot;
	}
	
	/**
	 * Get the time zone of this event
	 */
	public int getTimeZone()
	{
		return timeZone;
	}
	
	/**
	 * Setthe time zone for this event
	 * @param timeZone
	 */
	public void setTimeZone(int timeZone)
	{
		this.timeZone=timeZone;
	}
	
	/**
	 * Set the value of this event
	 */
	public void setValue(double value)
	{
		this.value=value;
		//	 set the cell up

		displayValue=new ValueWrapper();
		displayValue.cell=UnitRenderer.getInstance().getCellValue(modelName, value);

		// get the unit value
		CachedKQIModel info=KQIModelManager.getInstance().getKQIModel(modelName);
		if (info!=null)
		{
			int unit=info.getUnitType();
			displayValue.value=UnitRenderer.getInstance().getUnitValue(value,unit);
		}
		else
		{
			// for an unknown model, take the default value
			displayValue.value=value;
		}
			

	}

	/**
	 * Get the value of this event
	 */
	public double getValue()
	{
		return value;
	}

	
	public void setUnit(String unit)
	{
		this.unit=unit;
	}
	
	/**
	 * get the unit associated with this class
	 */
	public String getUnit()
	{
		return unit;
	}
	
	/**
	 * set the accuracy of this table entity
	 * @param accuracy
	 */
	public void setAccuracy(float accuracy)
	{
		this.accuracy=accuracy;
	}
	
	/** 
	 * returns the values for the passed cols of the row
	 */
	public Object getValueAt(int col)
	{
		// Column 0 returns the entity itself, so the severity renderer can read its severity.
		switch (col)
		{
			case 0: return this;
			case 1: return contractName;
			case 2: return kqiModel;
			case 3: return SlaVersionFactory.getResourceColumnName(resourceNames);
			case 4: return startTime;
			case 5: return displayValue;
			case 6: return unit;
			default:break;
		}
		return null;
	}

	public String toString()
	{
		StringBuffer result=new StringBuffer();
		String severityString=null;
		// Codes 1 and 2 map to Major, 3 and 4 to Minor, 5 to Clear; 0 and anything else map to
		// Indeterminate.
		switch (severity)
		{
			case 0:
				severityString=indeterminate;
				break;
			case 1:
			case 2:
				severityString=major;
				break;
			case 3:
			case 4:
				severityString=minor;
				break;
			case 5:
				severityString=clear;
				break;
			default: severityString=indeterminate;
		}
		result.append(severityString);
		result.append(contractName);
		result.append(modelName);
		result.append(resourceNames);
		result.append(displayValue);
		result.append(unit);
		return result.toString();
	}

	/*
	 * Return the severity order of the current event relative to
	 * the one passed: events with a higher severity code sort first.
	 * A null argument sorts before the current event.
	 */
	public int compareTo(Object ob)
	{
		if (ob!=null)
		{
			// This works out to the argument's severity minus this one, so severity 5 against 2
			// gives -3 and the higher code sorts first.
			return (8-getSeverity()) -  (8-((SlaEventEntity)ob).getSeverity());
		}
		else 
		{
			return 1;
		}
	}

	public void validate()
	{
	}



	/**
	 * @return Returns the endTime.
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime The endTime to set.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return Returns the startTime.
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime The startTime to set.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return Returns the slaId.
	 */
	public Object getSlaId() {
		return SlaId;
	}

	/**
	 * @param slaId The slaId to set.
	 */
	public void setSlaId(Object slaId) {
		SlaId = slaId;
	}

	/**
	 * Wraps the shown text together with the numeric value, so sorting the column uses the number,
	 * not the text.
	 */
	class ValueWrapper implements Comparable
	{
		private double value=0;
		private String cell=null;
		public String toString()
		{
			return cell;
		}
		/**
		 * The value compared is the one converted to the model's unit, or the raw value for an
		 * unknown model.
		 */
		public int compareTo(Object val)
		{
			ValueWrapper to=(ValueWrapper)val;
			return new Double(value).compareTo(new Double(to.value));
			
		}
	}
	
}
