/*
 * Plain data for one timeline: separate keyframe lists for position, rotation as quaternions, and
 * size. All three start null, so readers must allow for a missing list.
 */
package app.model;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.Array;

public class Timeline
{
	public String name;
	public Array<com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe<Vector3>> positionKeys;
	public Array<com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe<Quaternion>> transformKeys;
	public Array<com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe<Vector3>> sizeKeys;
}
