/*
 * Base UI event that adds OMUIEvent to GenericEvent. Its process and run do nothing, so subclasses
 * override them to dispatch to a handler.
 */
package com.caldazo.sm.rm.om.events;

public class GenericOMUIEvent extends GenericEvent implements OMUIEvent {

    static final long serialVersionUID=-7922136438349706167L; 

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public void process(OMUIEventHandler aHandler) {}
    
    public void run() {}
}
