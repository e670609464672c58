/*
 * Plain data for a model element: placement, size, label, materials, and child elements that form
 * a tree.
 */
package app.model;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class Element
{
	public String name;
	public Vector3 position;
	public Quaternion transform;
	public Vector3 size;
	public String label;
	public Material[] materials;
	public Element[] children;
}
