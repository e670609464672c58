package app.log;

/**
 * Takes the same j.a_2 handle type that Files hands out.
 */
public interface AssetLoader
{
	g.a_2 loadTexture(j.a_2 fileHandle);
	
	g.b_2 loadSound(j.a_2 fileHandle);
}
