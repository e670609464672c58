package app.model;

import util.ObjectArray;

/**
 * A named scene whose stages list starts empty, never null.
 */
public class Scene
{
	public String name;
	public ObjectArray<Timeline> stages = new ObjectArray<>();
}
