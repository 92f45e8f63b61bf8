package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner.dialog;

/**
 * One aggregation choice of the combination dialog: the algorithm name, which is stored, and the
 * label shown in the combo box.
 */
public class UIAggregationItem
{

	private final String name;
	private final String label;

	public UIAggregationItem(String name, String label)
	{
		this.name = name;
		this.label = label;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		// The combo box shows toString, so it returns the label; getName gives the value that is
		// stored.
		return label;
	}
}
