/*
 * Plain data for a material: a name, a shader name, and 4x4 matrices keyed by string.
 */
package app.model;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.ObjectMap;

public class Material
{
	public String name;
	public String shader;
	public ObjectMap<String, Matrix4> transforms;
}
