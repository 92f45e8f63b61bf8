package com.caldazo.task.servant;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;
import com.caldazo.task.producer.TaskProducerCollection;
import com.caldazo.task.producer.TaskProducerManager;
import com.caldazo.task.services.TaskCommitActor;
import com.caldazo.task.services.TaskCommitService;
import com.caldazo.task.utils.TaskCommitRegistration;

/**
 * Implementation of the TaskCommitService interface. TaskProducerManager has internal table of
 * TaskCommitActor instances. This implementation uses that table to register and unregister new actors.
 */
public final class TaskCommitServant implements TaskCommitService {

  /**
   * Holds list containing information about all Task producers. 
   */
  private TaskProducerCollection producersList;

  /**
   * Constructs new commit service servant and initializes it with pointer to collection of producers.
   * @param producers list of all task producers
   */
  public TaskCommitServant (TaskProducerCollection producers) {

    super ();
    this.producersList = producers;
  }

  /**
   * Overrides java.lang.Object.finalize () to clean-up and call
   * superclass version.
   */
  protected final void finalize () throws Throwable {

    producersList = null;

    super.finalize ();
  }

  /**
   * Implementation of the corresponding TaskCommitService's method. It extracts producer information
   * from the collection supplied in the constructor of this class and adds parameters of this method
   * to the table of actors stored in that producer.
   * 
   * @param taskProducerId id of producer to register this actor with
   * @param commitActorId id of actor to register
   * @param commitActor reference to the actor 
   * @exception com.caldazo.task.exceptions.DuplicateRegistrationException thrown when 
   * actor instance with specified actorId already exists in the table and is about to
   * be added again.
   * @exception com.caldazo.task.exceptions.ComponentRegistrationException can be thrown by
   * TaskCommitRegistration
   */
  public final void registerCommitActor (String taskProducerId,
                                   String commitActorId,
                                   TaskCommitActor commitActor) 
    throws DuplicateRegistrationException,
      ComponentRegistrationException {

      TaskCommitRegistration commitActors = null;

      // An unknown producer id gives no error; the call returns without registering anything.
      TaskProducerManager producer = producersList.getTaskProducerManager (taskProducerId);

      if (producer!=null) {
        commitActors = producer.getCommitComponents ();
      }

      // Registration is skipped without any error when the producer has no commit table.
      if (null!=commitActors) { 
        // The lock on the table makes the duplicate check and insert in add atomic with respect to
        // other register and deregister calls on this servant.
        synchronized (commitActors){ commitActors.add (commitActorId, commitActor);}
      }

  }

  /**
   * Implementation of the corresponding TaskCommitService's method. It first extracts
   * TaskProducerManager object from collection supplied in the constructor of this class and removes
   * specified actor from the table of actors stored in that producer.
   * 
   * @param taskProdId id of producer to unregister assigned actor with
   * @param commitActorId id of actor to unregister 
   * @exception com.caldazo.task.exceptions.ComponentNotRegisteredException thrown if
   * actor instance being deleted from table was not found there
   * @exception com.caldazo.task.exceptions.ComponentRegistrationException can be thrown by
   * TaskCommitRegistration
   */
  public final void deregisterCommitActor (String taskProdId,
                                     String commitActorId)
    throws ComponentNotRegisteredException,
      ComponentRegistrationException {

      TaskCommitRegistration commitActors = null;

      // An unknown producer id is ignored here too, so ComponentNotRegisteredException can come
      // only from remove.
      TaskProducerManager producer = producersList.getTaskProducerManager (taskProdId);

      if (producer!=null) {
        commitActors = producer.getCommitComponents ();
      }

      if (null!=commitActors) { 
        // Same lock as registration, so a removal cannot interleave with an add on the same table.
        synchronized (commitActors) {commitActors.remove (commitActorId);}
      }

  }

}
