/*
 * Plain data for a scene: a name and an ordered list of timelines, never null at construction.
 */
package app.model;

import com.badlogic.gdx.utils.Array;

public class Scene
{
	public String name;
	public Array<Timeline> stages = new Array<>();
}
