package app.model;

import math.Quaternion;
import math.Vector3f;

public class Element
{
	public String name;
	public Vector3f position;
	public Quaternion transform;
	public Vector3f size;
	public String label;
	public Material[] materials;
	/**
	 * Children hold elements of the same type, so elements can nest.
	 */
	public Element[] children;
}
