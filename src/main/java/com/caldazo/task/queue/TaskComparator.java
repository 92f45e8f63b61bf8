package com.caldazo.task.queue;

import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.utils.TaskOrderType;

import java.util.Comparator;

/* Special comparator for comparing instances of TaskPersistent (parent/child relationship). Tasks are not sorted by priority.  */
public final class TaskComparator implements Comparator {

    /* stores direction of sorting
     */
    private final TaskOrderType orderType;

    /* Constructor.
     */
    public TaskComparator (TaskOrderType order) {
        orderType = order;
    }

    /**
     * Only tasks sharing the same parent id, or both having none, are comparable; any other pair
     * throws ClassCastException, so a sorted collection must hold siblings only.
     */
    public final int compare (Object task1, Object task2)
                              throws ClassCastException {

        /* Interpret the Objects as TaskPersistent instances.
         */
        TaskPersistent t1 = (TaskPersistent) task1;
        TaskPersistent t2 = (TaskPersistent) task2;

         /***** NOTE *****
         * TasksQueue assumes, that all children tasks reference
         * their common parent task with the same ID.
         */
        String parent1_id = t1.getParentTaskId ();
        String parent2_id = t2.getParentTaskId();

        if (
        /* Are they both root level tasks?
         */
        (parent1_id==null && parent2_id==null) ||
         /* Comparing the IDs of their parent tasks.
               */
          (parent1_id!=null && parent2_id!=null &&
             parent1_id.compareTo(parent2_id)==0)
         ) {
            // Order comes from sequence ids alone, so with FORWARD a task with sequence id 3 sorts
            // before one with 5 (3-5 = -2).
            if (orderType == TaskOrderType.FORWARD) {return t1.getSequenceId ().intValue ()-t2.getSequenceId ().intValue ();}

            // BACKWARD reverses the subtraction, so with sequence ids 3 and 5 the result is 5-3 =
            // 2 and the later task sorts first.
            if (orderType == TaskOrderType.BACKWARD) {return t2.getSequenceId ().intValue ()-t1.getSequenceId ().intValue ();}
        }

        // Sibling tasks also reach this throw when orderType is neither FORWARD nor BACKWARD.
        throw new
            ClassCastException ("Unable to sort tasks:"+
              task1+"-"+task2);
}

}
