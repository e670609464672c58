/*
 * Plain data for a skeleton: a name, vertex attributes, weights and mesh parts.
 */
package app.model;

import com.badlogic.gdx.graphics.VertexAttribute;

public class Skeleton
{
	public String name;
	public VertexAttribute[] nodes;
	public float[] weights;
	public com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart[] links;
}
