/*
 * Abstract base implementing the libGDX Graphics interface, adding no members of its own.
 */
package app.log;

public abstract class AbstractGraphics implements com.badlogic.gdx.Graphics
{
}
