/*
 * Stores and queries relationships between entities as rows of one persistent type, each row
 * holding a marshalled source key, a marshalled target key and a role. Each read or write opens
 * its own persistence session from the builder, saves when it wrote, and releases the session. All
 * public methods synchronize on the manager, so compound steps such as add after check, or delete
 * then add, are not interleaved with other calls on it. Queries come either from a QueryValue that
 * builds its own filter, or from a source/target/role triple in which a null part matches
 * anything.
 */
package com.caldazo.om.support.relations;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityKeyResult;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.relations.RelationManager;
import com.caldazo.om.support.common.EntityKeyBase;
import com.caldazo.om.support.common.EntityKeyIteratorImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.om.support.relations.pdm.ManagedRelationshipDescriptor;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.session.Session;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The relationships of a managed relation, kept through a persistence session: one row per
 * relationship with the marshalled source key (SOURCE), target key (TARGET) and ROLE. The
 * queries are QueryFilterFactory instances over those fields.
 */
public class RelationManagerImpl implements RelationManager
{
  /** The role that makes a relationship the source's default. */
  public static final String DEFAULT_ROLE = "DEFAULTASSOCIATION";

  /** The role of a plain relationship; a default one goes with it. */
  public static final String ASSOCIATION_ROLE = "ASSOCIATION";

  /**
   * Field names of the relationship row, shared by row creation, reads and filters.
   */
  static final String SOURCE = "SOURCE";
  static final String TARGET = "TARGET";
  static final String ROLE = "ROLE";

  private final CTLogger category = LoggingManager.getLogger(RelationManagerImpl.class);

  private final GenericSessionBuilder builder;

  /**
   * The relation that all filters are built against, looked up once at construction.
   */
  private final Relation relation;

  /** The persistent type of the relationships. */
  private final String name;

  /**
   * Registers the descriptor with a new session builder for the resource, and fails if the
   * descriptor's persist location names no relation in that schema.
   */
  public RelationManagerImpl(String sessionSchemaLocation, ManagedRelationshipDescriptor descriptor)
    throws Exception
  {
    builder = new GenericSessionBuilder(sessionSchemaLocation);
    builder.register(descriptor);
    name = descriptor.getPersistentName();
    relation = builder.getPersistentMapping().lookupRelation(descriptor.getPersistLocation());
    if (relation == null)
      throw new OMIllegalStateException("No relation " + descriptor.getPersistLocation() + " in " + sessionSchemaLocation);
  }

  public synchronized boolean checkRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    // Null arguments are allowed here: each one widens the match, and with all three null the
    // check is true whenever any relationship exists.
    return !find(filter(source, target, role)).isEmpty();
  }

  public synchronized EntityKeyResult addRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((source == null) || (target == null) || (role == null))
      throw new OMIllegalArgumentException("A source, a target and a role must be given");
    // Adding a relationship that exists is not an error: it reports false and writes nothing.
    if (checkRelationship(source, target, role))
      return new EntityKeyResultImpl(false);
    Session session = open();
    try {
      // The row is saved before the session is released, and the release also runs on failure.
      create(session, source, target, role);
      session.save();
    } catch (Exception e) {
      throw failed("add", e);
    } finally {
      session.release();
    }
    return new EntityKeyResultImpl(true);
  }

  public synchronized EntityKeyResult removeRelationship(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((source == null) || (target == null) || (role == null))
      throw new OMIllegalArgumentException("A source, a target and a role must be given");
    if (!checkRelationship(source, target, role))
      return new EntityKeyResultImpl(false);
    // Deletes every row matching the triple; the check above only decides the reported result.
    delete(filter(source, target, role));
    return new EntityKeyResultImpl(true);
  }

  public synchronized EntityKeyIterator queryRelatedKeys(QueryValue query)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    // Only the target of each matching row is kept, in row order, repeated when several roles link
    // to the same target.
    List values = queryEntityValues(query);
    EntityKey[] targets = new EntityKey[values.size()];
    for (int i = 0; i < targets.length; i++)
      targets[i] = ((RelationshipValue) values.get(i)).getTarget();
    try {
      return new EntityKeyIteratorImpl(targets);
    } catch (RemoteException e) {
      throw failed("iterate", e);
    }
  }

  public synchronized List queryEntityValues(QueryValue query) throws OMIllegalStateException, OMIllegalArgumentException
  {
    Collection rows = find(filter(query));
    List values = new ArrayList();
    for (Iterator it = rows.iterator(); it.hasNext();) {
      // The row content holds marshalled keys, which key() turns back into entity keys.
      PersistentContent row = (PersistentContent) ((Persistent) it.next()).getContent();
      values.add(new RelationshipValue(key(row.get(SOURCE)), key(row.get(TARGET)), (String) row.get(ROLE)));
    }
    return values;
  }

  public synchronized void removeAllRelationships(QueryValue query) throws OMIllegalStateException, OMIllegalArgumentException
  {
    // A query that is not a QueryFilterFactory is refused before anything is removed.
    delete(filter(query));
  }

  public synchronized void removeRelationships(List sources, EntityKey target)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((sources == null) || (target == null))
      throw new OMIllegalArgumentException("Sources and a target must be given");
    // Each source loses its relationships of every role to the target; a null entry leaves only
    // the target in the filter, so every relationship to the target is removed.
    for (Iterator it = sources.iterator(); it.hasNext();)
      delete(filter((EntityKey) it.next(), target, null));
  }

  public synchronized void addRelationships(QueryValue query, EntityKey[] sources, EntityKey target, String[] roles,
    boolean[] defaultRoles) throws OMIllegalStateException, OMIllegalArgumentException
  {
    // roles may be longer than sources, and the extra entries are ignored; defaultRoles may be
    // null or shorter, and a missing flag counts as false.
    if ((sources == null) || (target == null) || (roles == null) || (roles.length < sources.length))
      throw new OMIllegalArgumentException("Sources, a target and a role for each source must be given");
    for (int i = 0; i < sources.length; i++) {
      // A default role replaces any earlier default of that source rather than being added beside
      // it.
      if (DEFAULT_ROLE.equals(roles[i]))
        makeDefault(sources[i], target);
      else
        addRelationship(sources[i], target, roles[i]);
      // Example: sources {a, b}, roles {DEFAULTASSOCIATION, "X"} and flags {true}: a becomes
      // defaulted to the target and also gets an ASSOCIATION row; b gets an "X" row only, having
      // no flag.
      if ((defaultRoles != null) && (i < defaultRoles.length) && defaultRoles[i])
        addRelationship(sources[i], target, ASSOCIATION_ROLE);
    }
  }

  public synchronized void setDefaultRelationship(QueryValue query, EntityKey[] sources, EntityKey target, boolean[] defaults)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((sources == null) || (target == null) || (defaults == null) || (defaults.length < sources.length))
      throw new OMIllegalArgumentException("Sources, a target and a default flag for each source must be given");
    for (int i = 0; i < sources.length; i++) {
      // A set flag makes the target the source's only default and adds the plain association that
      // goes with it; a clear flag removes only the default link to this target and leaves other
      // roles.
      if (defaults[i]) {
        makeDefault(sources[i], target);
        addRelationship(sources[i], target, ASSOCIATION_ROLE);
      }
      else
        delete(filter(sources[i], target, DEFAULT_ROLE));
    }
  }

  public synchronized void setRelationships(QueryValue query, EntityKey[] sources, EntityKey target, String[] roles,
    boolean[] defaultRoles) throws OMIllegalStateException, OMIllegalArgumentException
  {
    if (target == null)
      throw new OMIllegalArgumentException("A target must be given");
    // Every relationship to the target, of any source and role, is removed first, so afterwards
    // the target has exactly the given relationships.
    delete(filter(null, target, null));
    addRelationships(query, sources, target, roles, defaultRoles);
  }

  /**
   * Makes the target the only default of the source.
   */
  private void makeDefault(EntityKey source, EntityKey target) throws OMIllegalStateException, OMIllegalArgumentException
  {
    // The source's default to any target is removed before this one is added; the two steps run in
    // separate sessions, each saved on its own.
    delete(filter(source, null, DEFAULT_ROLE));
    addRelationship(source, target, DEFAULT_ROLE);
  }

  private Session open() throws OMIllegalStateException
  {
    try {
      return builder.getPersistenceSession(new UnsyncLockFactory());
    } catch (Exception e) {
      throw failed("open", e);
    }
  }

  private void create(Session session, EntityKey source, EntityKey target, String role) throws Exception
  {
    PersistentContent row = new PersistentContent();
    row.put(SOURCE, source.marshal());
    row.put(TARGET, target.marshal());
    row.put(ROLE, role);
    session.create(name, row);
  }

  private Collection find(FilterExpression filter) throws OMIllegalStateException
  {
    Session session = open();
    try {
      // A null filter, from a triple with no parts, reads every relationship.
      return (filter == null) ? session.find(name) : session.find(name, filter);
    } catch (Exception e) {
      throw failed("read", e);
    } finally {
      session.release();
    }
  }

  private void delete(FilterExpression filter) throws OMIllegalStateException
  {
    Session session = open();
    try {
      // A null filter cannot be given to the filtered delete, so every row is read and deleted one
      // by one.
      if (filter == null) {
        Collection rows = session.find(name);
        for (Iterator it = rows.iterator(); it.hasNext();)
          session.delete(name, ((Persistent) it.next()).getContent());
      }
      else
        session.delete(name, filter);
      session.save();
    } catch (Exception e) {
      throw failed("remove", e);
    } finally {
      session.release();
    }
  }

  /**
   * The filter of a query; null selects every relationship.
   */
  private FilterExpression filter(QueryValue query) throws OMIllegalArgumentException
  {
    // A null query fails this check too and is refused.
    if (!(query instanceof QueryFilterFactory))
      throw new OMIllegalArgumentException("Not a relationship query: " + query);
    try {
      return ((QueryFilterFactory) query).getFilterExpression(new FilterSQLBuilder(relation));
    } catch (CTIllegalArgumentException e) {
      throw new OMIllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * The filter of the relationships with the given source, target and role; a null one is
   * not compared.
   */
  private FilterExpression filter(EntityKey source, EntityKey target, String role)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    try {
      // Builds the conjunction of the given parts: for source s, no target and role "R" the filter
      // is SOURCE = marshalled s AND ROLE = "R". Keys are compared in the marshalled string form
      // that create() stores.
      FilterBuilder fb = new FilterSQLBuilder(relation).filter();
      boolean first = true;
      String[] fields = {SOURCE, TARGET, ROLE};
      Object[] values = {(source == null) ? null : source.marshal(), (target == null) ? null : target.marshal(), role};
      for (int i = 0; i < fields.length; i++) {
        if (values[i] == null)
          continue;
        if (!first)
          fb = fb.and();
        fb = fb.field(fields[i]).equal(values[i]);
        first = false;
      }
      // When no part was given nothing was added, and null is returned so that callers select all
      // rows instead of using an empty filter.
      return first ? null : fb.end();
    } catch (FilterException e) {
      throw new OMIllegalArgumentException(e.getMessage(), e);
    }
  }

  private static EntityKey key(Object marshalled) throws OMIllegalStateException, OMIllegalArgumentException
  {
    // Reverses the marshal() done in create(); the stored value must be a string.
    return (EntityKey) new EntityKeyBase().unmarshal((String) marshalled);
  }

  private OMIllegalStateException failed(String what, Exception e)
  {
    // Logs the cause and returns the exception instead of throwing it, so call sites can write
    // "throw failed(...)" and end their path there.
    category.error(e);
    return new OMIllegalStateException("Cannot " + what + " the relationships of " + name + ": " + e.getMessage(), e);
  }
}
