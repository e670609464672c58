package app.model;

import math.Quaternion;
import math.Vector3f;

import util.ObjectArray;

public class Timeline
{
	public String name;
	/**
	 * Each key list starts null and covers one property: position, transform or size.
	 */
	public ObjectArray<Track<Vector3f>> positionKeys;
	public ObjectArray<Track<Quaternion>> transformKeys;
	public ObjectArray<Track<Vector3f>> sizeKeys;
}
