/*
 * Turns an IndicatorSnapshot into a drilldown tree node row. Each getter reads through to the
 * wrapped snapshot or its indicator, and the parent key and node type given at construction are
 * added alongside. DrilldownSnapshotManager builds instances with the package constructor and
 * hands them to its spooler handler, and setPKUID/getPKUID hold the primary key outside the
 * snapshot. Resource ids and names are built from the same ordered list, primary first, so index 0
 * and index 1 refer to the same resource in both arrays.
 */
package com.caldazo.sm.combiner.persistence;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.combiner.server.CombinerConsts;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeBase;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;

final public class DrilldownSnapshot implements IndicatorDRLDNodeBase
{
	final private IndicatorSnapshot snapshot;
	final private String parent;
	/**
	 * Selects which accuracy getAccuracy reads, and is also returned unchanged as the indicator
	 * type.
	 */
	final Integer nodeType;

	/** primary key used for database
	 */
	private Object PKUID = null;
	
	/**
	 * Returned whenever no usable accuracy exists, so a missing accuracy is stored as zero rather
	 * than null.
	 */
	private static final Float ZERO_ACCURACY = new Float(0.0F);

	/** empty constructor for object mapping to database
	 */
	public DrilldownSnapshot()
	{
		// An instance made this way has no snapshot, so getters that read it need an instance from
		// the three-argument constructor.
		snapshot = null;
		parent = null;
		nodeType = null;
	}

	DrilldownSnapshot(
			IndicatorSnapshot snapshot, String parent, Integer type)
	{
		this.snapshot = snapshot;
		this.parent = parent;
		this.nodeType = type;
	}
	
	public Object getSnapshotKey()
	{
		return snapshot.getSnapshotKey();
	}

	public Object getParent_SnapshotKey()
	{
		return parent;
	}

	/**
	 * The primary resource, then the breakdown resource when there is one.
	 */
	private Resource[] getResources()
	{
		Resource breakdown = snapshot.getIndicator().getBreakdownResourceInstance();
		return breakdown == null ? new Resource[] { snapshot.getIndicator().getResource() }
			: new Resource[] { snapshot.getIndicator().getResource(), breakdown };
	}

	public Integer[] getResourceIds()
	{
		Resource[] resources = getResources();
		Integer[] ids = new Integer[resources.length];
		try
		{
			for (int i = 0; i < resources.length; i++)
			{
				// Each primary key is printed and parsed as an Integer, so a key whose text is not
				// a decimal integer throws NumberFormatException; an OMIllegalStateException
				// becomes an Error that carries only its message.
				ids[i] = Integer.valueOf(resources[i].getResourceOMKey().getPrimaryKey().toString());
			}
		}
		catch (OMIllegalStateException e)
		{
			throw new Error(e.getMessage());
		}
		return ids;
	}

	public String[] getResourceNames()
	{
		Resource[] resources = getResources();
		String[] names = new String[resources.length];
		for (int i = 0; i < resources.length; i++)
		{
			names[i] = resources[i].getName();
		}
		return names;
	}

	public Integer getResId1()
	{
		return getResourceIds()[0];
	}

	public String getResName1()
	{
		return getResourceNames()[0];
	}

	public Integer getResId2()
	{
		Integer[] ids = getResourceIds();
		// The array is rebuilt on every call; with no breakdown resource it has one entry, so null
		// is returned.
		return ids.length > 1 ? ids[1] : null;
	}

	public String getResName2()
	{
		String[] names = getResourceNames();
		return names.length > 1 ? names[1] : null;
	}

	/**
	 * The combiner computes on the base level: its nodes are not aggregated.
	 */
	public Integer getRollupid()
	{
		return new Integer(RollupLevel.NON_AGGREGATED);
	}

	public Double getValue()
	{
		// The snapshot value is widened to a new Double, for example 0.5F becomes 0.5.
		return new Double(snapshot.getValue().doubleValue());
	}

	public Date getCalculationTime()
	{
		return snapshot.getSLMComputeTime();
	}

	public String getModelName()
	{
		return snapshot.getIndicator().getIndicatorClass().getName();
	}

	public Integer getIndicatorType()
	{
		return nodeType;
	}

	public Date getEndTime()
	{
		return snapshot.getTimeInterval().getEnd();
	}

	public Date getStartTime()
	{
		return snapshot.getTimeInterval().getStart();
	}

	public Float getAccuracy()
	{
		float tmp2;
		/*
		 * Return the accuracy on the drilldown tree node, or zero when it
		 * is missing, not a number or infinite.
		 */		
		if (nodeType.intValue() ==
			CombinerConsts.NODE_TYPE2.intValue())
		{
			// NODE_TYPE2 nodes use the snapshot's accuracy; null, NaN and infinite values all map
			// to zero.
			Float tmp = snapshot.getAccuracy();
			if (tmp != null)
			{
				tmp2 = tmp.floatValue();
				if ((Float.isNaN(tmp2)) || 
					(Float.isInfinite(tmp2)))
				{
					return ZERO_ACCURACY;					
				}
				else
				{
					return tmp;
				}					
			}
			else
			{
				return ZERO_ACCURACY;
			}
		}
		else
		if ((nodeType.intValue() == CombinerConsts.NODE_TYPE1.intValue()) ||
				(nodeType.intValue() == CombinerConsts.NODE_TYPE0.intValue()))
		{
			// NODE_TYPE1 and NODE_TYPE0 nodes use the value accuracy instead, with the same
			// checks, so a value accuracy of Float.NaN is stored as 0.0.
			Float tmp = snapshot.getValueAccuracy();
			if (tmp != null)
			{
				tmp2 = tmp.floatValue();
				if ((Float.isNaN(tmp2)) || 
					(Float.isInfinite(tmp2)))
				{
					return ZERO_ACCURACY;					
				}
				else
				{
					return tmp;
				}					
			}
			else
			{
				return ZERO_ACCURACY;
			}
		}
		else
		{
			// Any other node type has no accuracy source and stores zero.
			return ZERO_ACCURACY;
		}		
	}

	public Double getWeight()
	{
		return snapshot.getWeight();
	}

	public Integer getTimezone()
	{
		return snapshot.getTimezone();
	}

	/**
	 * @param PKUID
	 */
	public void setPKUID(Object PKUID)
	{
		this.PKUID = PKUID;
	}

	/**
	 * @return the primary key
	 */
	public Object getPKUID()
	{
		return PKUID;
	}
}
