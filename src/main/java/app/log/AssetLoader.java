package app.log;

/**
 * Takes the same FileHandle type that Files hands out.
 */
public interface AssetLoader
{
	com.badlogic.gdx.audio.Music loadTexture(com.badlogic.gdx.files.FileHandle fileHandle);
	
	com.badlogic.gdx.audio.Sound loadSound(com.badlogic.gdx.files.FileHandle fileHandle);
}
