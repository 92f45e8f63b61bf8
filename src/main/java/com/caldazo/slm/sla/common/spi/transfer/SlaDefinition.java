package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.slm.sla.common.spi.util.VariableResolver;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains all implementation details of an SLA. The SLA definition hosts the clauses and the variables.
 * 
 */
final class SlaDefinition implements VariableResolver
{
	private static final long serialVersionUID = 5871721504603015370L;

	/**
	 * List of Rule clauses ( {@link Clause}) for this SLA
	 */
	private final List<Clause> clauses = new ArrayList<Clause>();

	/**
	 * Set of Sla (resources) variables associated to this SLA. The keys are the name of the SlaVariables.
	 */
	private Map<String, SlaResource> resourceVariables = new HashMap<String, SlaResource>();

	/**
	 * Set of Thresholds (static float values) variables. Keys in the map are the name of the variables and the value is
	 * the ThresholdValue wrapping the float.
	 */
	private Map<String, ThresholdValue> thresholdVariables = new HashMap<String, ThresholdValue>();

	/**
	 * Standard constructor.
	 */
	SlaDefinition()
	{
		super();
	}

	/**
	 * Copy constructor. Copies the definition of another SLA. The {@link SlaResource}s and {@link ThresholdValue}s
	 * are copied and each {@link Clause} is recreated through the given clause factory.
	 * 
	 * @param copy
	 * @param clauseFactory
	 */
	SlaDefinition(final SlaDefinition copy, final ClauseFactory clauseFactory)
	{
		// Variables are copied before the clauses, so the clause factory can resolve variable
		// names against this definition while rebuilding each clause.
		this();

		// copy the resource variables
		for (final SlaResource variable : copy.resourceVariables.values())
		{
			// Each resource is rebuilt with its copy constructor, which leaves its id unset (-1)
			// and copies children only for variables.
			resourceVariables.put(variable.getName(), new SlaResource(variable));
		}

		// copy the threshold variables
		for (final ThresholdValue variable : copy.thresholdVariables.values())
		{
			thresholdVariables.put(variable.getName(), new ThresholdValue(variable));
		}

		for (final Clause c : copy.getClauses())
		{
			// Each clause is built against this new definition, not the source one, so the copy
			// keeps no links to the original.
			final Clause newClause = clauseFactory.makeClause(c, this);
			// addClause rejects a duplicate name or an equal clause, so a source holding such
			// clauses makes the copy throw partway through.
			addClause(newClause);
		}
	}

	/**
	 * Returns the number of clauses of the definition.
	 * 
	 * @return a String representation for the definition
	 */

	@Override
	public String toString()
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append("numClauses=").append(getClauses().size());
		return buffer.toString();
	}

	/**
	 * Reads the variables and instanciates each {@link Clause} of the SLA.
	 * 
	 * @param in the stream to read from
	 * 
	 * @param clauseFactory
	 * 
	 * @param compromisable
	 * 
	 * @throws java.io.IOException if exception from stream
	 * 
	 * @throws java.lang.ClassNotFoundException if {@link Clause} could not be instantiated
	 */
	void readExternal(final ObjectInput in, final ClauseFactory clauseFactory, Compromisable compromisable)
			throws IOException, ClassNotFoundException
	{
		// The stream layout is: resource count and resources, threshold count and thresholds,
		// clause count and clauses. It must match writeExternal exactly.
		int size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			final SlaResource var = new SlaResource();
			var.readExternal(in);
			// A repeated name replaces the earlier entry, so the map can end up smaller than the
			// count that was read.
			this.resourceVariables.put(var.getName(), var);
		}
		size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			final ThresholdValue var = new ThresholdValue();
			var.readExternal(in);
			this.thresholdVariables.put(var.getName(), var);
		}
		// Clauses are read last because readExternal(in, this) may look up the variables loaded
		// above.
		size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			final Clause clause = clauseFactory.makeClause();
			// The compromisable is set before the clause reads its data, so it is already in place
			// while the clause is being read.
			clause.setCompromisable(compromisable);
			clause.readExternal(in, this);
			addClause(clause);
		}
	}

	/**
	 * Writes the variables, then the number of {@link Clause}s in the SLA and then each {@link Clause} to the stream.
	 * 
	 * @param out the stream to write to
	 * 
	 * @throws java.io.IOException
	 */
	void writeExternal(final ObjectOutput out) throws IOException
	{
		// The map iteration order is written as is. The reader does not depend on it, since
		// entries are keyed by name again.
		out.writeInt(this.resourceVariables.size());
		for (final SlaResource var : this.resourceVariables.values())
		{
			var.writeExternal(out);
		}
		out.writeInt(this.thresholdVariables.size());
		for (final ThresholdValue var : this.thresholdVariables.values())
		{
			var.writeExternal(out);
		}
		out.writeInt(clauses.size());
		for (final Clause clause : clauses)
		{
			clause.writeExternal(out);
		}
	}

	/**
	 * Adds a rule clause to the this SLA. The clause must be unique within the scope of the SLA (based on clause name)
	 * {@link #isUniqueClauseName(String)}.
	 * 
	 * @param clause
	 *            the clause to add.
	 * 
	 * @throws IllegalArgumentException
	 *             if the clause could not be added (see above) .
	 */
	public void addClause(final Clause clause)
	{
		boolean added = false;

		// clause names must be unique
		if (isUniqueClauseName(clause.getName()))
		{
			final int index = clauses.indexOf(clause);
			if (index >= 0)
			{
				throw new IllegalArgumentException("Cannot add clause " + clause
						+ ": an equivalent clause has already been added: " + clauses.get(index));
			}
			added = clauses.add(clause);
			if (!added)
			{
				throw new IllegalArgumentException("Failed to add clause: " + clause);
			}
		}
		else
		{
			throw new IllegalArgumentException("The SLA/T already contains a clause with name: " + clause.getName());
		}
	}

	/**
	 * Deletes a {@link Clause} from the SLA.
	 * 
	 * @param clause
	 * @return true if the clause was found and deleted; false if the clause was not found.
	 */
	public boolean removeClause(final Clause clause)
	{
		boolean removed = false;
		// Removal relies on Clause.equals, not on identity or name.
		final int index = clauses.indexOf(clause);
		if (index >= 0)
		{
			clauses.remove(index);
			removed = true;

		}
		return removed;
	}

	/**
	 * @return the internal list of clauses.
	 */
	public List<Clause> getClauses()
	{
		// The live list is returned, so a caller adding to it directly skips the uniqueness checks
		// in addClause.
		return clauses;
	}

	/**
	 * Utility method to check uniqueness of a clause name within an SLA scope.
	 * 
	 * @param name
	 * @return true: the name is not used a clause name in the same SLA; false: the name is already taken.
	 */
	public boolean isUniqueClauseName(final String name)
	{
		boolean unique = true;
		for (final Clause c : clauses)
		{ // linear search...
			// A null name throws NullPointerException here, but only when at least one clause
			// exists.
			if (name.equals(c.getName()))
			{
				unique = false;
				break;
			}
		}
		return unique;
	}

	// ************************************************************************
	// Variable related methods **********************************************/
	public void deleteResourceVar(final String name)
	{
		this.resourceVariables.remove(name);
	}

	public List getResourceVarNames()
	{
		// A snapshot is returned. Later changes to the map are not reflected.
		return new ArrayList<String>(this.resourceVariables.keySet());
	}

	public Collection<SlaResource> getResourceVariables()
	{
		return new ArrayList<SlaResource>(this.resourceVariables.values());
	}

	void addThresholdVar(final ThresholdValue var)
	{
		this.thresholdVariables.put(var.getName(), var);
	}

	void addVariable(SlaResource variable)
	{
		// Only VARIABLE resources are accepted. A resource with the same name as an existing one
		// replaces it.
		if (variable.isVariable())
		{
			this.resourceVariables.put(variable.getName(), variable);
		}
		else
		{
			throw new IllegalArgumentException("The resource is not a variable: " + variable);
		}
	}

	/**
	 * Deletes the given threshold variable. Only possible if it is not in use for a static condition (by any clause).
	 * 
	 * @see #getThresholdVariables()
	 * @param varName
	 *            the name of the Var to delete.
	 * @return a list of all clauses using this Var in a static condition, in which case nothing is deleted. Null if
	 *         none and the Var was deleted.
	 */
	public List deleteThresholdVar(final String varName)
	{
		final ArrayList<Clause> probClauses = new ArrayList<Clause>();
		for (final Clause c : clauses)
		{
			for (final Rule r : c.getRules())
			{
				// Only non-adaptive rules whose threshold is a variable with this name block
				// deletion. Adaptive rules never do.
				final ThresholdValue tv = r.getCondition().getThreshold();
				if (!r.isAdaptive() && tv.isVariable() && tv.getName().equals(varName))
				{
					// The break stops after the first matching rule, so each clause is listed at
					// most once.
					probClauses.add(c);
					break;
				}
			}
			
		}
		if (probClauses.size() != 0)
		{
			return probClauses;
		}
		this.thresholdVariables.remove(varName);
		// A null return means the variable was removed, or was absent; an unknown name also gives
		// null.
		return null;
	}

	public List<String> getThreshVarNames()
	{
		return new ArrayList<String>(this.thresholdVariables.keySet());
	}

	public ThresholdValue getThreshVarValue(final String varName)
	{
		return this.thresholdVariables.get(varName);
	}

	public SlaResource getResourceVariable(String name)
	{
		return resourceVariables.get(name);
	}

	public ThresholdValue getThresholdVariable(String name)
	{
		return this.thresholdVariables.get(name);
	}

	public Collection<ThresholdValue> getThresholdVariables()
	{
		// A read-only live view, unlike the name lists, which are copies.
		return Collections.unmodifiableCollection(thresholdVariables.values());
	}
	// ************************************************************************

}
