/*
 * Matches the dimensions of a source resource type to those of a target type for rollup. init
 * splits each type, composite or not, into per-dimension rollup levels. It fills upIndex (child
 * dimension to parent) and downIndex (parent to child), with -1 meaning unmatched, and returns
 * false on the first conflict. The getters are meaningful only after init has run.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

import java.util.Arrays;

public class RTMatcher {
	private static final CTLogger trace = LoggingManager.getLogger(RTMatcher.class);
	private int[] upIndex, downIndex;
	private RollupLevel[] childLevels, parentLevels;
	
	
	public boolean init(ResourceType sourceType, RollupLevel sourceLevel,
			ResourceType targetType, RollupLevel targetLevel,
			boolean allowRollup, boolean allowNonDriving,
			boolean allowNonMatched) {
		String[] childRoles = sourceType.getRoles();
		String[] parentRoles = targetType.getRoles();
		ResourceType[] child_rt = sourceType.getBaseResourceTypes();
		ResourceType[] parent_rt = targetType.getBaseResourceTypes();
		childLevels = sourceType.isCompositeType() ? sourceLevel.getBaseLevels()
				: new RollupLevel[] { sourceLevel };
		parentLevels = targetType.isCompositeType() ? targetLevel.getBaseLevels()
				: new RollupLevel[] { targetLevel };
		upIndex = new int[childLevels.length];
		downIndex = new int[parentLevels.length];
		Arrays.fill(upIndex, -1);
		Arrays.fill(downIndex, -1);
		// Each target dimension pairs with the first unmatched child dimension that has an equal
		// base type and role. A missing role counts as the empty string, so two missing roles
		// match.
		for (int p = 0; p < parent_rt.length; p++) {
			// always skip matching for Total dimensions
			if (parentLevels[p].getLevel() == 100)
				continue;
			String PR;
			// process roles
			if (parentRoles == null || parentRoles.length <= p
					|| parentRoles[p] == null) {
				PR = "";
			} else {
				PR = parentRoles[p];
			}
			boolean matched = false;
			for (int c = 0; c < childLevels.length; c++) {
				// skip already matched or Total child resource dimensions
				if (upIndex[c] >= 0
						|| childLevels[c].getLevel() == 100)
					continue;
				// match resource types
				if (child_rt[c].equals(parent_rt[p])) {
					String CR;
					// process roles
					if (childRoles == null || childRoles.length<=c || childRoles[c] == null)
						CR = "";
					else
						CR = childRoles[c];
					// match roles
					if (PR.equals(CR)) {
						// Equal levels match. A lower child level matches only when allowRollup is
						// set, for example child 10 under parent 20. A higher child level, or a
						// lower one without allowRollup, is logged and fails init.
						if (parentLevels[p].getLevel() == childLevels[c]
								.getLevel()) {
							matched = true;
							upIndex[c] = p;
							downIndex[p] = c;
							break;
						} else if (allowRollup
								&& parentLevels[p].getLevel() > childLevels[c]
										.getLevel()) {
							matched = true;
							upIndex[c] = p;
							downIndex[p] = c;
							break;
						} else {
							trace.error(
									21,
									new Object[] { sourceType.getName(),
											targetType.getName(),
											childLevels[c].getName(),
											parentLevels[p].getName() });
							return false;
							
						}
					}
				}
			}
			// An unmatched target dimension fails init unless allowNonDriving is set. Total
			// dimensions on either side never take part in matching.
			if (!matched) {
				if (!allowNonDriving) {
					trace.error(22,
							new Object[] { sourceType.getName(),
							targetType.getName(),
							parentLevels[p].getName() });
					return false;
				}
			}
		}
		return true;
	}


	public RollupLevel[] getChildLevels() {
		return childLevels;
	}


	public int[] getDownIndex() {
		return downIndex;
	}


	public RollupLevel[] getParentLevels() {
		return parentLevels;
	}


	public int[] getUpIndex() {
		return upIndex;
	}
}
