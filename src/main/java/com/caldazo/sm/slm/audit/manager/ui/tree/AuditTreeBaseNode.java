package com.caldazo.sm.slm.audit.manager.ui.tree;

import com.caldazo.sm.slm.ui.control.tree.GenericTreeNode;

/***********************************************************
 *
 * <p>Title: AuditTreeBaseNode </p>
 * <p>Description: This class aims to provide default implementations for
 * some of the UIActivationNode interface.The class is extended
 * by the various other AuditUI tree nodes. </p>
 * ***************************************************
**/

public class AuditTreeBaseNode extends GenericTreeNode {

    /**
     * Minus one matches neither the root code 301 nor the audited type code 302; every constructor
     * shown overwrites it.
     */
    protected int activationCode = -1;

    /***********************************************************
     * AuditTreeBaseNode
     * @param activationCode int
     **************************************************/

    public AuditTreeBaseNode(int activationCode) {
        this.activationCode = activationCode;
    }


    /*************************************************
     * equals
     * @param activationCode int
     * @return boolean
     *************************************************/

    public boolean equals(int activationCode) {
        // This overloads rather than overrides Object.equals, so collections and equals(Object)
        // calls still use identity; passing an int selects this version.
        return this.activationCode == activationCode;
    }

    /***************************************************
     * isEnabled
     * @param activationCode int
     * @return boolean
     ***************************************************/

    public boolean isEnabled(int activationCode) {
        return this.activationCode == activationCode;
    }

    /***************************************************
     * getActivationCode
     * @return int
     ***************************************************/

    public int getActivationCode() {
        return this.activationCode;
    }

    /*********************************************
     * toString
     * @return String
     **********************************************/

    public String toString() {

        Object uo = super.getUserObject();

        // Nodes whose user object is null render as an empty label instead of throwing.
        return uo == null ? "" :  uo.toString();

    }
}
