/*
 * Holds the vertex array and counts shared by directed graph implementations and runs traversals
 * through the abstract edge queries a subclass supplies. Vertices fill a fixed-capacity array in
 * order, so a vertex's position equals its index, letting successor, predecessor and traversal
 * code map an endpoint straight to vertices[position]. Depth-first traversal calls preVisit and
 * postVisit, topological traversal calls visit, and isCyclic reuses the topological traversal to
 * count reached vertices.
 */
package com.caldazo.digraph;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.ArrayBounds;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Digraph
{

	public Digraph(int vertexNumber)
	{
		numberOfVertices = 0;
		numberOfEdges = 0;
		vertices = null;
		vertices = new Vertex[vertexNumber];
	}

	public void purge()
	{
		for(int i = 0; i < numberOfVertices; i++)
		{
			vertices[i] = null;
		}

		numberOfVertices = 0;
		numberOfEdges = 0;
	}

	protected void addVertex(Vertex vertex)
	throws GraphException
	{
		if(numberOfVertices == vertices.length)
		{
			logger.error(1);
			throw new GraphException("The vertex array is full.");
		}
		// Positions must arrive as 0, 1, 2 and so on; adding position 3 when two vertices exist
		// throws.
		if(vertex.getPosition() != numberOfVertices)
		{
			logger.error(2);
			throw new GraphException("Invalid vertex number.");
		} else
		{
			vertices[numberOfVertices] = vertex;
			numberOfVertices++;
			return;
		}
	}

	public void addVertex(int position, Object node)
	throws GraphException
	{
		addVertex(new Vertex(position, node));
	}

	public Vertex getVertex(int position)
	{
		ArrayBounds.check(position, 0, numberOfVertices);
		return vertices[position];
	}

	public Enumeration getVertices()
	{
		// The enumeration reads numberOfVertices live, so vertices added while it is in use are
		// also returned.
		return new Enumeration() {

			protected int index;

			public boolean hasMoreElements()
			{
				return index < numberOfVertices;
			}

			public Object nextElement()
			{
				if(index >= numberOfVertices)
				{
					throw new IndexOutOfBoundsException();
				} else
				{
					return vertices[index++];
				}
			}

		};
	}

	public abstract Enumeration getEmanatingEdges(int position);

	public abstract Enumeration getIncidentEdges(int position);

	public abstract void addEdge(Edge edge)
	throws GraphException;

	public void addEdge(int lower, int higher)
	throws GraphException
	{
		addEdge(new Edge(lower, higher));
	}

	public int getNumberOfVertices()
	{
		return numberOfVertices;
	}

	public int getNumberOfEdges()
	{
		return numberOfEdges;
	}

	public void depthFirstTraversal(Traversal traversal, int position)
	throws GraphException
	{
		// Flags mark visited positions, so each vertex is entered at most once even when several
		// paths reach it.
		boolean flag[] = new boolean[numberOfVertices];
		for(int index = 0; index < numberOfVertices; index++)
		{
			flag[index] = false;
		}

		depthFirstTraversal(traversal, vertices[position], flag);
	}

	private void depthFirstTraversal(Traversal traversal, Vertex vertex, boolean flag[])
	throws GraphException
	{
		// Checked only on entry: once the traversal reports done, no further vertex is entered,
		// but vertices already entered still get postVisit.
		if(traversal.isDone())
		{
			return;
		}
		traversal.preVisit(vertex);
		flag[vertex.getPosition()] = true;
		Enumeration enumeration = getSuccessors(vertex);
		do
		{
			if(!enumeration.hasMoreElements())
			{
				break;
			}
			Vertex successor = (Vertex)enumeration.nextElement();
			int position = successor.getPosition();
			if(!flag[position])
			{
				depthFirstTraversal(traversal, successor, flag);
			}
		} while(true);
		traversal.postVisit(vertex);
	}

	public void topologicalOrderTraversal(Traversal traversal)
	throws GraphException
	{
		// Each slot counts the incoming edges of one vertex; vertices with zero become the first
		// queue entries.
		int references[] = new int[numberOfVertices];
		int position = 0;
		for(int index = 0; index < numberOfVertices; index++)
		{
			references[index] = 0;
		}

		for(Enumeration edges = getEdges(); edges.hasMoreElements();)
		{
			Edge edge = (Edge)edges.nextElement();
			Vertex higherVertex = vertices[edge.getHigher()];
			position = higherVertex.getPosition();
			references[position]++;
		}

		TraverseLinkedList linkedList = new TraverseLinkedList();
		for(position = 0; position < numberOfVertices; position++)
		{
			if(references[position] == 0)
			{
				linkedList.add(vertices[position]);
			}
		}

		// A vertex is visited once all its predecessors have been, each visit lowering its
		// successors' counts and queueing any that reach zero, first in first out. With edges 0 to
		// 1 and 0 to 2, vertex 0 is visited, then 1 and 2 in row-scan order. Vertices on a cycle
		// never reach zero and are never visited.
		do
		{
			if(linkedList.isEmpty() || traversal.isDone())
			{
				break;
			}
			Vertex vertex = (Vertex)linkedList.remove();
			traversal.visit(vertex);
			for(Enumeration successors = getSuccessors(vertex); successors.hasMoreElements();)
			{
				Vertex successor = (Vertex)successors.nextElement();
				position = successor.getPosition();
				references[position]--;
				if(references[position] == 0)
				{
					linkedList.add(successor);
				}
			}

		} while(true);
	}

	/**
	 * Fewer visits than vertices means some count never fell to zero. Edges 0 to 1, 1 to 2 and 2
	 * to 1 visit only vertex 0, so 1 differs from 3 and the result is true. Any exception is also
	 * reported as cyclic.
	 */
	public boolean isCyclic()
	{
		TraversalCount visitor = new TraversalCount();
		try
		{
			topologicalOrderTraversal(visitor);
		}
		catch(Exception exception)
		{
			return true;
		}
		return visitor.getVerticesVisited() != numberOfVertices;
	}

	public Enumeration getPredecessors(Vertex vertex)
	throws GraphException
	{
		// getMate turns each incident edge into its other endpoint, and throws if an edge does not
		// touch this vertex.
		Enumeration edges = getIncidentEdges(vertex.getPosition());
		Vector predecessors = new Vector();
		do
		{
			if(!edges.hasMoreElements())
			{
				break;
			}
			Edge edge = (Edge)edges.nextElement();
			int position = edge.getMate(vertex);
			predecessors.add(vertices[position]);
		} while(true);
		return predecessors.elements();
	}

	public Enumeration getSuccessors(Vertex vertex)
	throws GraphException
	{
		Enumeration edges = getEmanatingEdges(vertex.getPosition());
		Vector successors = new Vector();
		do
		{
			if(!edges.hasMoreElements())
			{
				break;
			}
			Edge edge = (Edge)edges.nextElement();
			int position = edge.getMate(vertex);
			successors.add(vertices[position]);
		} while(true);
		return successors.elements();
	}

	public abstract Edge getEdge(int lower, int higher)
	throws GraphException;

	public abstract boolean isEdge(int lower, int higher);

	public abstract Enumeration getEdges();

	public abstract Enumeration getRootVertices();

	/**
	 * Resolves a class by name for the logger's static field, turning ClassNotFoundException into
	 * NoClassDefFoundError with it as cause.
	 */
	static Class class$(String className)
	{
		Class type;
		try
		{
			type = Class.forName(className);
		}
		catch(ClassNotFoundException exception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
		return type;
	}

	protected int numberOfVertices;
	protected int numberOfEdges;
	protected Vertex vertices[];
	protected static CTLogger logger;
	static Class class$com$caldazo$digraph$Digraph;

	static 
	{
		logger = LoggingManager.getLogger(class$com$caldazo$digraph$Digraph == null ? (class$com$caldazo$digraph$Digraph = class$("com.caldazo.digraph.Digraph")) : class$com$caldazo$digraph$Digraph);
	}
}
