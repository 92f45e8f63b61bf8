package com.caldazo.sm.rm.persist;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;

public class PersistenceManager extends GenericSessionBuilder{

  /**
   * Lazily created singleton, guarded by the synchronized getter.
   */
  private static PersistenceManager manager = null;

  //The persist session.xml
  private static final String SESSION = "resources/sm/rm/persist/session.xml";

  /**
   * Creates the manager from the persist session XML file.
   */
  private PersistenceManager() throws Exception{
    // The meaning of the second argument is set by GenericSessionBuilder.
    super(SESSION,6);
  }

  /**
   *Look-up Method.
   *@param table A String that represent Table's name
   *@return A SpecificRelation instance that correspond to
   *the relation name as specified in the session XML file
   *@throws Exception If no such relation was declared in the XML file
   */
  public Relation lookupRelation(String table) throws Exception{
    return super.mapping.lookupRelation(table);
  }

  /**
   *Get a valid persistence session
   *@return A new instance of a Session class
   */
  public PersistenceSession getPersistenceSession() throws Exception{
    UnsyncLockFactory lockFactory = new UnsyncLockFactory();
    // Every call creates a new session with its own lock factory, all sharing one server.
    return new PersistenceSession(lockFactory,super.server,getDatabaseSession());
  }

  /**
   *Return a PersistentPeerFactory instance that creates RMBatchPeer instances.
   *This method contains the business logic for creating peers,
   *so developers are not required to deal with peer instantiation directly,
   *enhancing portability by decoupling peer deployment.
   *@param dbSession - A Session instance as defined in jdbc.session package
   *@param mapping - The overall mapping schema
   *@return A persistent peer factory.
   *@throws PersistenceException
   */
  public PersistentPeerFactory getPersistentPeerFactory(Session dbSession, PersistentMapping mapping)throws PersistenceException{
    // Peers for every session made by this manager are RMBatchPeer instances, which
    // PersistenceSession relies on when it casts.
    return new RMBatchPeerFactory(dbSession,mapping);
  }

  /**
   *Get a unique instance of this class.
   *@return A unique instance of this class.
   */
  public static synchronized PersistenceManager getPersistenceManager() {
    if(manager == null) {
      try{
        // If construction fails, manager stays null, so the next call tries again.
        manager = new PersistenceManager();
      }catch(Exception exc) {
        // Only the message is kept; the original exception and its stack trace are lost.
        throw new IllegalStateException(exc.getMessage());
      }
    }
    return manager;
  }

}
