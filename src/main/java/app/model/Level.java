/*
 * Top-level model container. sizes has exactly two entries, and the four arrays are final and
 * created up front, so they are never null but start empty.
 */
package app.model;

import com.badlogic.gdx.utils.Array;

public class Level
{
	public String name;
	public final short[] sizes = new short[2];
	public final Array<Skeleton> skeletons = new Array<>();
	public final Array<Theme> themes = new Array<>();
	public final Array<Element> elements = new Array<>();
	public final Array<Scene> scenes = new Array<>();
}
