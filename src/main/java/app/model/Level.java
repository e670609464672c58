package app.model;

import util.ObjectArray;

public class Level
{
	public String name;
	/**
	 * Always exactly two entries; the array is final but its values can change.
	 */
	public final short[] sizes = new short[2];
	public final ObjectArray<Skeleton> skeletons = new ObjectArray<>();
	public final ObjectArray<Theme> themes = new ObjectArray<>();
	public final ObjectArray<Element> elements = new ObjectArray<>();
	public final ObjectArray<Scene> scenes = new ObjectArray<>();
}
