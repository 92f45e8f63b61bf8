package com.caldazo.sm.slm.audit.manager.ui.tree;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;

/*******************************************************
 *
 * <p>TITLE: AuditTreeRootNode </p>
 * <p>DESCRIPTION: The root node. </p>
 ******************************************************
**/

public class AuditTreeRootNode extends AuditTreeBaseNode {

    public AuditTreeRootNode() {

        // activation code of the root node
        super(301);

        CTUILocalResource resource = AuditUIBundle.getUILocalResource();

        // The label is loaded through the audit UI resource bundle, so its text depends on the
        // resource in use.
        super.setUserObject(resource.loadString("slm.audit.tree.root.label"));
    }

    /*****************************************************
     * isRoot
     * @return boolean
     ******************************************************/

    public boolean isRoot() {

        return true;
    }

}
