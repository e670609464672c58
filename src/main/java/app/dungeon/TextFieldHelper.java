package app.dungeon;

import geom.Point;

/**
 * Steps a grid point one cell: direction 0 is +y, 1 is +x, 2 is -y and 3 is -x.
 */
public class TextFieldHelper {

	public static void move(Point point, byte direction) {
		switch (direction) {
			case 0: point.y++; break;
			case 1: point.x++; break;
			case 2: point.y--; break;
			case 3: point.x--; break;
		}
	}
}
