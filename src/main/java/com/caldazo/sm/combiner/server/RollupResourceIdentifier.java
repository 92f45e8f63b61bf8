/*
 * Replaces a set of resources with the ones at the target rollup level before storing them in the
 * inherited resource field. Each input resource is paired by position with a base level of the
 * rollup and an input level: level 100 maps to the type's total, level 0 or a matching level id
 * keeps the resource, and otherwise the facade supplies its hierarchical group.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;

public class RollupResourceIdentifier extends CombinedResourceIdentifier {

    static final long serialVersionUID = -142033946516589614L;

    /**
     * Read only when a level is neither 100 nor 0, so it must be set before setResource in that
     * case.
     */
    private RollupLevel[] inputLevels = null;

    public RollupResourceIdentifier(ResourceType resType, RollupLevel rollupLevel) {
        super(resType, rollupLevel);
    }

    public void setResource(Resource[] resources) {
        resource = rollupResources(resources);
    }

    public void setInputLevels(RollupLevel[] inputLevels) {
        this.inputLevels = inputLevels;
    }

    private Resource[] rollupResources(Resource[] resources) {
        /*
         * logic; if rollup = 100 return [total]; else if rollup = 0 return resource; else if
         * rollup=inputLevel return resources; else return [parent resources]
         */

        RollupLevel[] rollupLevels = rollup.getBaseLevels();
        // A rollup without base levels acts as one level, so only one resource can then be mapped.
        if (rollupLevels == null) {
            rollupLevels = new RollupLevel[] { rollup };
        }
        // Index i pairs resources, rollupLevels and inputLevels, so both level arrays need at
        // least as many entries as resources.
        Resource[] res = new Resource[resources.length];
        for (int i = 0; i < resources.length; i++) {
            if (rollupLevels[i].getLevel() == 100) { // return [total]
                res[i] = resources[i].getResourceType().getTotalResource();
            } else if (rollupLevels[i].getLevel() == 0) { // return resource
                res[i] = resources[i];
            } else if (inputLevels[i].getId() == rollupLevels[i].getId()) { // return resources i
                res[i] = resources[i];
            } else { // return parent resources i
                res[i] = ResourceManagerFacade.getInstance().getHierarchicalGroup(resources[i], inputLevels[i], rollupLevels[i]);
            }
        }
        return res;
    }

    @Override
    public boolean isRolledUp() {
        return true;
    }
}
