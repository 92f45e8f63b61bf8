/*
 * Pairs a stored payload node with its position, which Digraph requires to equal its index in the
 * vertex array.
 */
package com.caldazo.digraph;

public class Vertex
{

	public Vertex(int position, Object node)
	{
		this.node = null;
		this.position = -1;
		this.position = position;
		this.node = node;
	}

	public int getPosition()
	{
		return position;
	}

	public Object getNode()
	{
		return node;
	}

	private Object node;
	private int position;
}
