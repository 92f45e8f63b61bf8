/*
 * Builds worst-case regionalized models. For a node, each child model name comes from the factory
 * template name and the child's relative name, and the formula is "min" or "max" depending on the
 * operator of the template model. Whether a child name gets the "_WCase_" infix depends on whether
 * that child has children at the factory's topology level, unless the node is judged to be the
 * last parent, in which case every child gets the plain regionalized name. getParameters wraps
 * those child names as parameters, one per child, in child order.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.kqi.KqiModelManager;
import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

import java.util.ArrayList;
import java.util.List;

public class WorstCasePattern extends Pattern {
    
    /**
     * Protected, so other code outside this package obtains instances through
     * Pattern.getPattern("worstcase").
     */
    protected WorstCasePattern() {
        super(WORSTCASE_NAME);
    }

    private String[] getChildModelNames(boolean isLastParent, Node node, KqiFactory factory) {
        List list = new ArrayList();
        Node[] nodes = node.getChildren();
        for (int i=0; i<nodes.length; i++) {
            String name = null;
            // When the node is the last parent, every child gets the plain template-based name,
            // including children that do have children of their own.
            if (isLastParent) {
                name = KqiFactory.makeRegnName(factory.getTemplateName(), nodes[i].getRelativeName());
            } else {
                name = this.makeRegnName(factory, nodes[i]);
            }
            list.add(name);
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    public String[] getChildModelNames(Node node, KqiFactory factory) throws RegionalizationException {
        return getChildModelNames(isLastParent(node, factory), node, factory);
    }

    /**
     * Returns true when the node has children at the factory's topology level and at least one of
     * its children has none at that level. It returns false when the node has no such children at
     * all.
     */
    private boolean isLastParent(Node node, KqiFactory factory) {
        boolean result = false;
        if (node.hasChildren(factory.getTopologyLevel())) {
            Node[] nodes = node.getChildren();
            for (int i=0; i<nodes.length; i++) {
                if (!nodes[i].hasChildren(factory.getTopologyLevel())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    private String getFormula(int operator) {
        String result = null;
        KqiOperatorTypes operatorType = KqiOperatorTypes.getOperatorType(operator);
        // LOWER and LOWER_EQUALS map to "min", and GREATER and GREATER_EQUALS map to "max". Any
        // other operator throws.
        if (operatorType == KqiOperatorTypes.LOWER || operatorType == KqiOperatorTypes.LOWER_EQUALS) {
            result = "min";
        } else if (operatorType == KqiOperatorTypes.GREATER || operatorType == KqiOperatorTypes.GREATER_EQUALS) {
            result = "max";
        } else {
            throw new IllegalArgumentException("Unsuitable operator type for a worst case model: " + operatorType);
        }
        return result;
    }

    /**
     * @return formula, or null if it cannot be determined
     */
    public String getFormula(String modelName) {
        String formula = null;
        try {
            // The template is looked up by the model name given. Any failure, including the
            // unsuitable-operator exception, is logged and turned into a null result.
            KQIModelData model =  (KQIModelData)KqiModelManager.getKqiModelTemplateManager().get(modelName);
            formula = getFormula(model.getOperator().intValue());
        } catch (Exception e) {
            this.trace.error(e);
            formula = null;
        }
        return formula;
    }
    
    String getLevel() {
        // Always reports the level at index 0.
        return NrmaPath.levelToString(0);
    }

    Parameters getParameters(Node node, KqiFactory factory) throws RegionalizationException {
        Parameters params = new Parameters(true);
        String[] childs = getChildModelNames(node, factory);
        for (int i=0; i<childs.length; i++) {
            // Adds one Parameter for each child model name, in the same order that
            // getChildModelNames returns them.
            params.addParameter(new Parameter(childs[i]));
        }
        return params;
    }
    
    public String makeRegnName(KqiFactory factory, Node node) {
        String name = null;
        if (node.hasChildren(factory.getTopologyLevel())) {
            // For example, template "T" and a child with relative name "A" that has children at
            // the topology level gives "T_WCase_A". A leaf child gets KqiFactory.makeRegnName("T",
            // "A") instead.
            name = new StringBuffer(factory.getTemplateName()).append("_WCase_").append(node.getRelativeName()).toString();
        } else {
            name = KqiFactory.makeRegnName(factory.getTemplateName(), node.getRelativeName());
        }
        return name;
        
    }


}
