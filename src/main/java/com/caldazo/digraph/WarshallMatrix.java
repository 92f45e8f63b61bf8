/*
 * Computes, once at construction, which vertex positions of an AcyclicDigraph can reach which
 * others from its edge matrix; later edge changes are not reflected.
 */
package com.caldazo.digraph;

public class WarshallMatrix
{

	public WarshallMatrix(AcyclicDigraph graph)
	{
		warshall = null;
		this.graph = null;
		this.graph = graph;
		execute();
	}

	// Warshall's algorithm: transitive closure of the adjacency matrix
	private void execute()
	{
		int numberOfVertices = graph.getNumberOfVertices();
		Edge matrix[][] = graph.getMatrix();
		warshall = new int[numberOfVertices][numberOfVertices];
		for(int lower = 0; lower < numberOfVertices; lower++)
		{
			for(int higher = 0; higher < numberOfVertices; higher++)
			{
				if(matrix[lower][higher] != null)
				{
					warshall[lower][higher] = 1;
				} else
				{
					warshall[lower][higher] = 0;
				}
			}

		}

		// After pivot k, a 1 marks a path whose intermediate vertices are all at positions up to
		// k. With edges 0 to 1 and 1 to 2, pivot 1 sets [0][2] from [0][1] and [1][2].
		for(int pivot = 0; pivot < numberOfVertices; pivot++)
		{
			for(int lower = 0; lower < numberOfVertices; lower++)
			{
				for(int higher = 0; higher < numberOfVertices; higher++)
				{
					int alpha = warshall[lower][higher];
					int beta = warshall[lower][pivot];
					int gamma = warshall[pivot][higher];
					if(alpha == 1 || beta == 1 && gamma == 1)
					{
						warshall[lower][higher] = 1;
					}
				}

			}

		}

	}

	public int[][] getWarshallMatrix()
	{
		return warshall;
	}

	private int warshall[][];
	private AcyclicDigraph graph;
}
