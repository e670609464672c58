package app.model;

import graph.Node;

/**
 * All three arrays start null, and nothing here ties their lengths together.
 */
public class Skeleton
{
	public String name;
	public Node[] nodes;
	public float[] weights;
	public Link[] links;
}
