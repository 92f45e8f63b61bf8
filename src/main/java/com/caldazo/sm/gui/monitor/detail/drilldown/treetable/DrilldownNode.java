/*
 * Represents one drilldown tree-table node: one model's value for a set of resources and a time
 * range, exposed as row cells by getValueAt through the *_IDX column constants. The constructor
 * looks the model up in KQIModelManager to fill the description, unit, combined flag, icon,
 * severity and weight unit, so the cells exist before the node is inserted. insert passes the
 * parent's weight to each new child, and the sort methods reorder the filtered or unfiltered child
 * lists recursively with an EntityComparator. Times, time zone and auto-expansion state are set
 * after construction, and computeLagTime needs the times set first.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.weight.WeightCell;
import com.caldazo.sm.gui.monitor.table.EntityComparator;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;
import com.caldazo.sm.gui.monitor.table.SeverityCell;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;
import com.caldazo.sm.gui.monitor.util.SLOHelper;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

@SuppressWarnings("serial")
public class DrilldownNode extends FilteredTableEntityNode implements Comparable
{
	/**
	 * Column indexes answered by getValueAt; MODEL_IDX through SNAPSHOT_IDX run 0 to 10 with no
	 * gaps.
	 */
	public static final int MODEL_IDX = 0;
	public static final int RESOURCE_NAMES = 1;
	public static final int VALUE_IDX = 2;
	public static final int WEIGHT_IDX = 3;
	public static final int UNIT_IDX = 4;
	public static final int WEIGHT_UNIT_IDX = 5;
	public static final int ACCURACY_IDX = 6;
	public static final int START_IDX = 7;
	public static final int END_IDX = 8;
	public static final int LAGTIME_IDX = 9;
	public static final int SNAPSHOT_IDX = 10;
	/**
	 * Node kinds stored in nodeType, a separate set from the column indexes even though the
	 * numbers 0 to 2 overlap.
	 */
	public static final int RESOURCE_AGGREGATE_VALUE = 2;
	public static final int TEMPORAL_AGGREGATE_VALUE = 1;
	public static final int INSTANT_VALUE = 0;

	protected Date calculationTime = null;
	protected Date endTime = null;
	protected Date startTime = null;
	protected String lagTime = null;
	protected Object snapshot = null;
	protected Object value = null;
	protected String description = null;
	protected String modelName = null;
	protected String[] resourceNames = null;
	protected String resourceTypeName = null;
	protected ResourceTypeKey resourceTypeKey = null;
	protected String rollupUserLabel = null;
	protected String unitType = null;
	protected Float accuracy = null;
	private boolean combined = false;
	/**
	 * Time zone id used to wrap the start and end dates in CTTimeZoneDate; null leaves them as
	 * plain Date.
	 */
	private Integer tzId = null;
	/**
	 * One of INSTANT_VALUE, TEMPORAL_AGGREGATE_VALUE or RESOURCE_AGGREGATE_VALUE; any other value
	 * gets the indeterminate icon and counts as a KQI node.
	 */
	private int nodeType = INSTANT_VALUE;

	/**
	 * Value cell: holds the displayed value text, the severity that applyFilterTest checks and a
	 * sort criterion derived from that severity.
	 */
	private SeverityCell sloCell = new SeverityCell("...", 6);
	private Icon icon = null;
	private KQIModelCell modelCell = null;
	private WeightCell weightcell = null;
	/**
	 * Auto-expansion state, cleared together by resetAutoExpand.
	 */
	private int autoExpandLevelStop = 0;
	private boolean fromAutoExpansion = false;
	private boolean dbLeaf = false;
	private boolean fromDb = true;
	private String parentModelName = null;
	private AggregationAlgorithm resourceAggregationAlgorithm = null;
	private AggregationAlgorithm temporalAggregationAlgorithm = null;

	public DrilldownNode(String model, String[] resourceNames,
			 String rollupUserLabel, Object value, Object snapshot,
			int nodeType, Float accuracy)
	{
		super(null);
		this.modelName = model;
		this.rollupUserLabel = rollupUserLabel;
		this.resourceNames = resourceNames;
		this.snapshot = snapshot;
		this.accuracy = accuracy;
		this.nodeType = nodeType;

		// Default severity, kept when the model is unknown or the value is not numeric; the sort
		// criterion below then comes out as 10 - 6 = 4.
		int state = 6;
		// A numeric value is turned into a display value by UnitRenderer for this model; any other
		// object is stored as is.
		if (value instanceof Number)
		{
			this.value = UnitRenderer.getInstance().getCellValue(this.modelName,
					((Number) value).doubleValue());
		}
		else
		{
			this.value = value;
		}

		CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(modelName);
		int weightUnit = -1;

		// Model metadata, icon and severity are filled only for a known model; for an unknown
		// model the icon stays null until setCombined is called.
		if (info != null)
		{
			this.description = info.getDescription();
			this.unitType = UnitRenderer.getInstance().getUnitString(info.getUnitType());
			this.combined = info.isCombined();
			setIconType(nodeType);

			if (value instanceof Number)
			{
				double tmp = ((Number) value).doubleValue();
				// The raw number, not the rendered value, is checked against the model's SLO to
				// get the severity.
				state = SLOHelper.getState(info, tmp);
				sloCell.setSeverity(state);
			}

			modelCell = new KQIModelCell(info);
			weightUnit = info.getWeightUnitType();
		}
		else
		{
			// Unknown model: the cell is built from the name alone and the weight unit stays -1.
			modelCell = new KQIModelCell(modelName);
		}
		weightcell = new WeightCell(weightUnit, true);
		// Severity is inverted for sorting: state 2 gives 8, state 6 gives 4.
		sloCell.setSortCriterion(10 - state);
		// The value cell shows the rendered value's text; a null value leaves the cell's initial
		// text.
		if (this.value != null)
		{
			sloCell.setValue(this.value.toString());
		}
		this.nodeType = nodeType;
	}

	/**
	 * Table sorting reorders only the filtered child lists.
	 */
	public void sort(int propertyIndex, boolean isAscent)
	{
		sortFilteredChildren(propertyIndex, isAscent);
	}

	/**
	 * Sorts this node's children, then each child's children, so the whole subtree follows one
	 * column and direction; every child must be a DrilldownNode.
	 */
	public void sortFilteredChildren(int propertyIndex, boolean isAscent)
	{
		Collections.sort(this.children, new EntityComparator(propertyIndex, isAscent));
		Iterator it = this.children.iterator();

		while (it.hasNext())
		{
			((DrilldownNode) it.next()).sortFilteredChildren(propertyIndex, isAscent);
		}
	}

	/**
	 * Same depth-first sort, applied to the unfiltered child lists instead.
	 */
	public void sortUnfilteredChildren(int propertyIndex, boolean isAscent)
	{
		Collections.sort(this.unfilteredChildren, new EntityComparator(propertyIndex, isAscent));
		Iterator it = this.unfilteredChildren.iterator();
		while (it.hasNext())
		{
			((DrilldownNode) it.next()).sortUnfilteredChildren(propertyIndex, isAscent);
		}
	}

	public void setCalculationTime(Date calculationTime)
	{
		this.calculationTime = calculationTime;
	}

	/**
	 * Sets this node's own weight; children inserted afterwards receive it as their parent weight,
	 * while those already inserted keep the old value unless setParentWeight is called.
	 */
	public void setWeight(double weight)
	{
		this.weightcell.setWeight(weight);
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public Date getEndTime()
	{
		return this.endTime;
	}

	public void setTimeZone(Integer tzId)
	{
		this.tzId = tzId;
	}

	public Integer getTimeZone()
	{
		return this.tzId;
	}

	public Icon getIcon()
	{
		return this.icon;
	}

	/**
	 * Children are allowed when the BypassDrilldownCheck system property is true, when the model
	 * is combined, or when the node is an aggregate; a non-combined instant value is a leaf.
	 */
	private boolean isDrilldownSupported() 
	{
		if (Boolean.getBoolean("BypassDrilldownCheck"))
			return true;
	
		if (combined) {
			return true;
		}
	
		if ((this.nodeType == RESOURCE_AGGREGATE_VALUE) || (this.nodeType == TEMPORAL_AGGREGATE_VALUE)) {
			return true;
		}
		
		return false;
	}

	/**
	 * The name comes from the model cell rather than the modelName field.
	 */
	public String getModelName()
	{
		return modelCell.getModelName();
	}

	public void setSnapshot(String snapshot)
	{
		this.snapshot = snapshot;
	}

	public Object getSnapshot()
	{
		return this.snapshot;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date start)
	{
		this.startTime = start;
	}

	public ResourceTypeKey getResourceTypeKey()
	{
		return this.resourceTypeKey;
	}

	public void setResourceTypeKey(ResourceTypeKey resourceTypeKey)
	{
		this.resourceTypeKey = resourceTypeKey;
	}

	public Float getAccuracy()
	{
		return this.accuracy;
	}

	/**
	 * Tied to isDrilldownSupported, so whether a node can hold children follows its type and
	 * combined flag.
	 */
	public boolean getAllowsChildren()
	{
		return isDrilldownSupported();
	}

	/**
	 * Returns the cell for a column index; START_IDX and END_IDX come back as CTTimeZoneDate only
	 * when both the date and the time zone are set, otherwise as the plain Date or null. Any
	 * unknown index gives null.
	 */
	public Object getValueAt(int c)
	{
		switch (c)
		{
			case MODEL_IDX: return modelCell;
			// Resource names are joined into one column text by SlaVersionFactory.
			case RESOURCE_NAMES: return SlaVersionFactory.getResourceColumnName(resourceNames);
			case VALUE_IDX: return sloCell;
			case WEIGHT_IDX: return weightcell;
			case UNIT_IDX: return this.unitType;
			case WEIGHT_UNIT_IDX: return this.weightcell.getUnitName();
			case ACCURACY_IDX: return this.accuracy;
			case START_IDX:
				if (this.startTime==null || this.tzId==null)
					return this.startTime;
				return new CTTimeZoneDate(startTime.getTime(), this.tzId.intValue());
			case END_IDX:
				if (this.endTime==null || this.tzId==null)
					return this.endTime;
				return new CTTimeZoneDate(endTime.getTime(), this.tzId.intValue());
			case LAGTIME_IDX: return lagTime;
			case SNAPSHOT_IDX: return this.snapshot;
		}
		return null;
	}

	/**
	 * The child must be a DrilldownNode; it receives this node's current weight as its parent
	 * weight before the superclass links it in.
	 */
	public void insert(MutableTreeNode newChild, int childIndex)
	{
		DrilldownNode tmp = (DrilldownNode) newChild;
		tmp.weightcell.setParentWeight(weightcell.getWeight());
		super.insert(newChild, childIndex);
	}

	public void setParentWeight(double weight)
	{
		this.weightcell.setParentWeight(weight);
	}

	/**
	 * Orders by model name alone, so two nodes for the same model compare as 0 whatever their
	 * resources or times.
	 */
	public int compareTo(Object o)
	{
		DrilldownNode node = (DrilldownNode) o;
		return this.modelName.compareTo(node.modelName);
	}

	/**
	 * The tree label is the model cell's text.
	 */
	public String toString()
	{
		return modelCell.toString();
	}

	/**
	 * Multi-line dump of the node's fields; accuracy appears only when set, and the text ends with
	 * a fixed marker.
	 */
	public String toStringDebug()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n model:");
		buffer.append(this.modelName);
		buffer.append("\n resource name:");
		buffer.append(this.resourceNames == null ? "null" : Arrays.asList(resourceNames));
		buffer.append("\n value:");
		buffer.append(this.value);
		buffer.append("\n snapshot identifier:");
		buffer.append(this.snapshot);
		buffer.append("\n description:");
		buffer.append(this.description);
		buffer.append("\n node type:");
		buffer.append(this.nodeType);
		buffer.append("\n start time:");
		buffer.append(this.startTime);
		buffer.append("\n end time:");
		buffer.append(this.endTime);
		buffer.append("\n calculation time:");
		buffer.append(this.calculationTime);
		if (this.accuracy != null)
		{
			buffer.append("\n accuracy:");
			buffer.append(this.accuracy);
		}
		buffer.append("   ~*~");
		return buffer.toString();
	}

	/**
	 * Picks the icon from the node type and, for instant values, the combined flag, so combined
	 * must be set before this runs, as the constructor and setCombined ensure.
	 */
	private void setIconType(int type)
	{
		switch (type)
		{
			case INSTANT_VALUE:
			{
				if (combined) {
					icon = CTIcon.getIcon("icon.combinedKqi");
				} else {
					icon = CTIcon.getIcon("icon.simpleKqi");
				}	
				break;
			}
			case TEMPORAL_AGGREGATE_VALUE:
			{
				icon = CTIcon.getIcon("icon.temporalAggregation");
				break;
			}
			case RESOURCE_AGGREGATE_VALUE:
			{
				if (combined) {
					icon = CTIcon.getIcon("icon.combinedKqiGroup");
				} else {
					icon = CTIcon.getIcon("icon.simpleKqiGroup");
				}
				icon = CTIcon.getIcon("icon.resourceAggregation");
				break;
			}
			default:
			{
				icon = CTIcon.getIcon("icon.indeterminate");
				break;
			}	
		}
	}

	/**
	 * Fills lagTime with the gap from endTime to calculationTime as hours, minutes and seconds;
	 * expects setCalculationTime to have been called and both start and end times set, with end
	 * after start. Example: a calculation 3725 s after the end gives 1 hr 2 min 5 sec.
	 */
	public void computeLagTime() {
		if (startTime != null && endTime != null) 
		{
			if (endTime.after(startTime)) 
			{
				long calculationTime1 = calculationTime.getTime();
				long endTime1 = endTime.getTime();
				// Milliseconds become whole seconds, truncated.
				long lagTimeInsecond = (calculationTime1 - endTime1) / (1000);

				// Hours are not reduced modulo 24, so a lag of two days reads 48 hr.
				long hours = lagTimeInsecond / 3600;
				// Minutes within the hour: 3725 / 60 = 62, and 62 % 60 = 2.
				long min = lagTimeInsecond /60 %60;
				long second = lagTimeInsecond % 60;
				this.lagTime = hours + " hr " + min + " min "
						+ second + " sec";
			} else {
				if (Trace.isDebug1On())
					Trace.debug1("DrilldownNode: invalid starttime & end time");
			}
		}
	}

	/**
	 * Recomputes the icon, because the icon for an instant value depends on the combined flag.
	 */
	public void setCombined(boolean y) {
		this.combined = y;
		setIconType(nodeType);
	}

	/**
	 * The filter must be an Integer severity; the node passes only on an exact match with its
	 * value cell's severity.
	 */
	@Override
	public boolean applyFilterTest(Object filter) {
		
		int permittedState = ((Integer) filter).intValue();
		
		return permittedState == sloCell.getSeverity();
	}
	
	/**
	 * Nodes are equal when the model name, the resource names in order, the start time, the end
	 * time and the node type all match; value, weight and snapshot are not compared.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (!(obj instanceof DrilldownNode)) {
			return false;
		}

		DrilldownNode otherNode = (DrilldownNode) obj;

		if (!modelName.equals(otherNode.modelName)) {
			return false;
		}   

		if (resourceNames.length != otherNode.resourceNames.length) {
			return false;
		} else {			
			for (int i = 0; i < Math.min(resourceNames.length, otherNode.resourceNames.length); i++) {
				if (!resourceNames[i].equals(otherNode.resourceNames[i])) {
					return false;
				}
			}
		}
		
		if (!startTime.equals(otherNode.startTime)) {
			return false;
		}
	
		if (!endTime.equals(otherNode.endTime)) {
			return false;
		}

		if (nodeType != otherNode.nodeType) {
			return false;
		}

		return true;
	}

	/**
	 * Collapses the node and clears its auto-expansion state.
	 */
	public void resetAutoExpandElements() {
		this.setExpanded(false);
		this.resetAutoExpand();
	}

	public void resetAutoExpand() {
		this.autoExpandLevelStop = 0;
		this.fromAutoExpansion = false;
	}

	public int getAutoExpandLevelStop() {
		return this.autoExpandLevelStop;
	}

	public void setAutoExpandLevelStop(int newAutoExpandLevelStop) {
		this.autoExpandLevelStop = newAutoExpandLevelStop;
	}

	public String getParentModelName() {
		return parentModelName;
	}

	public void setParentModelName(String parentModelName) {
		this.parentModelName = parentModelName;
	}
	
    /**
     * True for any type other than the two aggregates, including unknown types.
     */
    public boolean isKQINode(){
    	return (nodeType != RESOURCE_AGGREGATE_VALUE) && (nodeType != TEMPORAL_AGGREGATE_VALUE);
    }
	
    public boolean isResourceAggregationNode(){
    	return (nodeType == RESOURCE_AGGREGATE_VALUE);
    }
	
    public boolean isTemporalAggregationNode(){
    	return (nodeType == TEMPORAL_AGGREGATE_VALUE);
    }

    public AggregationAlgorithm getResourceAggregationAlgorithm() {
		return resourceAggregationAlgorithm;
	}

	public void setResourceAggregationAlgorithm(AggregationAlgorithm resourceAggregationAlgorithm) {
		this.resourceAggregationAlgorithm = resourceAggregationAlgorithm;
	}

	public AggregationAlgorithm getTemporalAggregationAlgorithm() {
		return temporalAggregationAlgorithm;
	}

	public void setTemporalAggregationAlgorithm(
			AggregationAlgorithm temporalAggregationAlgorithm) {
		this.temporalAggregationAlgorithm = temporalAggregationAlgorithm;
	}

	public boolean isFromAutoExpansion() {
		return fromAutoExpansion;
	}

	public void setFromAutoExpansion(boolean fromAutoExpansion) {
		this.fromAutoExpansion = fromAutoExpansion;
	}

	public void setResourceTypeName(String resourceLabel) {
		this.resourceTypeName = resourceLabel;
	}

	public String getRollupUserLabel() {
		return rollupUserLabel;
	}
	
	public void setRollupUserLabel(String rollupUserLabel) {
		this.rollupUserLabel = rollupUserLabel;
	}

	public boolean isDbLeaf() {
		return dbLeaf;
	}

	public void setDbLeaf(boolean dbLeaf) {
		this.dbLeaf = dbLeaf;
	}

	/**
	 * Counts this node and each ancestor, so a root gives 1 and its child gives 2; every ancestor
	 * must be a DrilldownNode.
	 */
	public int getNodeLevelInTree() {
		DrilldownNode tmp = this;
		int level =1;

		while (null != (tmp = (DrilldownNode) tmp.getParent()))
			level++;
		return level;
	}

	public boolean isFromDb() {
		return fromDb;
	}

	public void setFromDb(boolean fromDb) {
		this.fromDb = fromDb;
	}
}
