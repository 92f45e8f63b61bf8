/*
 * Stores a directed graph as a square matrix of Edge objects indexed by source and target vertex
 * positions, sized to the vertex capacity given at construction. Edge queries scan one row
 * (emanating), one column (incident) or the whole matrix; Digraph's successor, predecessor and
 * topological code builds on these. addEdge rejects duplicates and self-loops but not longer
 * cycles, which only invalidate detects.
 */
package com.caldazo.digraph;

import com.caldazo.util.ArrayBounds;

import java.util.Enumeration;
import java.util.Vector;

public class AcyclicDigraph
extends Digraph
{

	public AcyclicDigraph(int vertexNumber)
	{
		super(vertexNumber);
		matrix = (Edge[][])null;
		matrix = new Edge[vertexNumber][vertexNumber];
	}

	public void purge()
	{
		for(int index = 0; index < numberOfVertices; index++)
		{
			for(int internal = 0; internal < numberOfVertices; internal++)
			{
				matrix[index][internal] = null;
			}

		}

		// Matrix entries are cleared first because super.purge resets numberOfVertices to zero,
		// after which these loops would do nothing.
		super.purge();
	}

	public void invalidate(Traversal traversal)
	throws GraphException
	{
		// The caller's traversal runs before the cycle check, so on a cyclic graph it has already
		// visited the vertices reachable before the cycle when the exception is thrown.
		topologicalOrderTraversal(traversal);
		if(isCyclic())
		{
			logger.error(3);
			throw new GraphException("The graph is cyclic.");
		}
		else
		{
			return;
		}
	}

	public void addEdge(Edge edge)
	throws GraphException
	{
		if(edge == null)
		{
			logger.error(4);
			throw new GraphException("The edge is null.");
		}
		// Both endpoints must already be added, since an unfilled slot in the vertices array fails
		// here before any of the checks below.
		int lower = vertices[edge.getLower()].getPosition();
		int higher = vertices[edge.getHigher()].getPosition();
		if(matrix[lower][higher] != null)
		{
			logger.error(5);
			throw new GraphException("The edge is a duplicate.");
		} else
		{
			if(lower == higher)
			{
				logger.error(6);
				throw new GraphException("The edge forms a vertex loop.");
			}
			matrix[lower][higher] = edge;
			numberOfEdges++;
			return;
		}
	}

	public Edge getEdge(int lower, int higher)
	throws GraphException
	{
		ArrayBounds.check(lower, 0, numberOfVertices);
		ArrayBounds.check(higher, 0, numberOfVertices);
		if(matrix[lower][higher] == null)
		{
			logger.error(7);
			throw new GraphException("The edge was not found.");
		} else
		{
			return matrix[lower][higher];
		}
	}

	public boolean isEdge(int lower, int higher)
	{
		ArrayBounds.check(lower, 0, numberOfVertices);
		ArrayBounds.check(higher, 0, numberOfVertices);
		return matrix[lower][higher] != null;
	}

	/**
	 * Row-major scan, so edges come out ordered by source position, then target position.
	 */
	public Enumeration getEdges()
	{
		Vector edges = new Vector();
		for(int lower = 0; lower < numberOfVertices; lower++)
		{
			for(int higher = 0; higher < numberOfVertices; higher++)
			{
				Edge edge = matrix[lower][higher];
				if(edge != null)
				{
					edges.add(edge);
				}
			}

		}

		return edges.elements();
	}

	public Enumeration getEmanatingEdges(int position)
	{
		Vector emanating = new Vector();
		for(int higher = 0; higher < numberOfVertices; higher++)
		{
			Edge edge = matrix[position][higher];
			if(edge != null)
			{
				emanating.add(edge);
			}
		}

		return emanating.elements();
	}

	public Enumeration getIncidentEdges(int position)
	{
		Vector incident = new Vector();
		for(int lower = 0; lower < numberOfVertices; lower++)
		{
			Edge edge = matrix[lower][position];
			if(edge != null)
			{
				incident.add(edge);
			}
		}

		return incident.elements();
	}

	public Edge[][] getMatrix()
	{
		return matrix;
	}

	public Enumeration getRootVertices()
	{
		Vector roots = new Vector();
		// A root's whole column is null; the labelled continue moves to the next column at the
		// first non-null entry.
		vertexLoop:
		for(int higher = 0; higher < numberOfVertices; higher++)
		{
			for(int lower = 0; lower < numberOfVertices; lower++)
			{
				Edge edge = matrix[lower][higher];
				// a vertex with an incoming edge is not a root
				if(edge != null)
				{
					continue vertexLoop;
				}
			}
			roots.add(vertices[higher]);
		}

		return roots.elements();
	}

	protected Edge matrix[][];
}
