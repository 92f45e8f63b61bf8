package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of actions in which addAction rejects any action equal to one already held.
 * readExternal does not apply that check.
 */
public class ActionList implements Iterable<SlaAction>, Externalizable {

    private static final long serialVersionUID = -5875559166138923830L;

    private final List<SlaAction> actions = new ArrayList<SlaAction>();

    /**
     * default constructor
     */
    public ActionList() {
    }

    /**
     * copy constructor
     * 
     * @param copy
     *            the ActionList to copy
     */
    public ActionList(ActionList copy) {
        // Only AlarmAction, EmailAction and SnmpAction are deep-copied; any other SlaAction
        // subtype is left out. The copies go through addAction, so equal actions in the source
        // throw IllegalArgumentException.
        Iterator<SlaAction> it = copy.iterator();
        while (it.hasNext()) {
            SlaAction copyAction = it.next();
            SlaAction newAction = null;

            if (copyAction instanceof AlarmAction) {
                newAction = new AlarmAction((AlarmAction) copyAction);
                addAction(newAction);
            }
            if (copyAction instanceof EmailAction) {
                newAction = new EmailAction((EmailAction) copyAction);
                addAction(newAction);
            }
            if (copyAction instanceof SnmpAction) {
                newAction = new SnmpAction((SnmpAction) copyAction);
                addAction(newAction);
            }
        }
    }

    /**
     * add the specified SlaAction to the ActionList
     * 
     * @param action
     *            the action to add
     */
    public void addAction(SlaAction action) {
        // Duplicates are judged by SlaAction equals, with a linear scan.
        int index = actions.indexOf(action);
        if (index > -1) { throw new IllegalArgumentException("An equivalent action has already been added: " + action); }
        actions.add(action);
    }

    /**
     * add all of the actions to the ActionList
     * 
     * @param list
     *            another ActionList
     */
    public void addAll(ActionList list) {
        if (list == null) { return; }
        // Stops at the first duplicate with IllegalArgumentException; actions added before it
        // remain.
        addAll(list.actions);
    }

    /**
     * add all of the actions in the list to the ActionList
     * 
     * @param list
     *            a list of SlaActions
     */
    public void addAll(List list) {
        if (list == null) { return; }

        Iterator it = list.iterator();
        while (it.hasNext()) {
            addAction((SlaAction) it.next());
        }
    }

    public boolean contains(SlaAction action) {
        return actions.contains(action);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (!(o instanceof ActionList)) { return false; }
        // List equality, so the same actions in a different order are not equal.
        return actions.equals(((ActionList) o).actions);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return actions.hashCode();
    }

    /**
     * @see Externalizable
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        // Appends to any actions already held, with no duplicate check. The count comes first,
        // matching writeExternal.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            SlaAction action = (SlaAction) in.readObject();
            actions.add(action);
        }
    }

    public boolean removeAction(SlaAction action) {
        if (actions.remove(action)) { return true; }

        return false;
    }

    /**
     * @see Externalizable
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        final int size = actions.size();
        out.writeInt(size);
        for (SlaAction action : actions) {
            out.writeObject(action);
        }
    }

    /**
     * return a list of all e-mail actions
     */
    public List<EmailAction> getEmailActions() {
        List<EmailAction> list = new ArrayList<EmailAction>();
        for (SlaAction action : actions) {
            if (action instanceof EmailAction) {
                list.add((EmailAction) action);
            }
        }
        return list;
    }

    /**
     * return an array of all e-mail actions for the specified conditional level
     * 
     * @param level
     *            the conditional level
     */
    public EmailAction[] getEmailActions(int level) {
        List<EmailAction> list = new ArrayList<EmailAction>();
        for (SlaAction action : actions) {
            if ((action instanceof EmailAction) && (action.getState() == level)) {
                list.add((EmailAction) action);
            }
        }
        return list.toArray(new EmailAction[list.size()]);
    }

    /**
     * return an array of all alarm actions for the specified conditional level
     * 
     * @param level
     *            the conditional level
     */
    public AlarmAction[] getAlarmActions(int level) {
        List<AlarmAction> list = new ArrayList<AlarmAction>();
        for (SlaAction action : actions) {
            if ((action instanceof AlarmAction) && (action.getState() == level)) {
                list.add((AlarmAction) action);
            }
        }
        return list.toArray(new AlarmAction[list.size()]);
    }

    /**
     * return an array of all SNMP actions for the specified conditional level
     * 
     * @param level
     *            the conditional level
     */
    public SnmpAction[] getSnmpActions(int level) {
        List<SnmpAction> list = new ArrayList<SnmpAction>();
        for (SlaAction action : actions) {
            if ((action instanceof SnmpAction) && (action.getState() == level)) {
                list.add((SnmpAction) action);
            }
        }
        return list.toArray(new SnmpAction[list.size()]);
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    /**
     * merge the newer ActionList into the set of existing Actions
     * 
     * @param newer
     *            a newer ActionList
     */
    public void merge(ActionList newer) {
        // A null or empty newer list means "no actions": everything is removed, not kept.
        if ((newer == null) || (newer.isEmpty())) {
            actions.clear();
            return;
        }

        SlaAction action;
        SlaAction[] oldActions;

        // An equal action that is a different instance replaces the old one at the same position
        // and takes over its id and SLA version id. The objects from newer are modified and shared
        // with this list afterwards.
        for (int i = 0, size = newer.actions.size(); i < size; i++) {
            action = newer.actions.get(i);
            if (!contains(action)) {
                addAction(action);
            }
            else {
                int index = actions.indexOf(action);
                Object orig = actions.get(index);
                if (action != orig) {
                    SlaAction origAction = (SlaAction) orig;
                    action.setId(origAction.getId());
                    action.setSlaVersionId(origAction.getSlaVersionId());
                    actions.set(index, action);
                }
            }
        }

        // Iterates over a snapshot so that removing does not disturb the traversal. Example: old
        // [A, B], newer [B', C] with B' equal to B gives [A, B', C], then [B', C].
        oldActions = actions.toArray(new SlaAction[actions.size()]);
        for (int i = 0, oldActionCount = oldActions.length; i < oldActionCount; i++) {
            if (!newer.contains(oldActions[i])) {
                removeAction(oldActions[i]);
            }
        }
    }

    /**
     * makes a shallow copy of this ActionList; the contained actions are shared, not copied.
     * 
     * @return a shallow copy of this ActionList
     */
    public ActionList copyShallow() {
        // Goes through addAction, so duplicates that entered through readExternal throw here.
        ActionList copy = new ActionList();
        for (int i = 0, size = actions.size(); i < size; i++) {
            copy.addAction(actions.get(i));
        }
        return copy;
    }

    /**
     * @see Iterable#iterator()
     */
    public Iterator<SlaAction> iterator() {
        return actions.iterator();
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return actions.toString();
    }

}
