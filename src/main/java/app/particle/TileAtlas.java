/*
 * Cuts a texture file into 16x16-pixel regions, numbered row by row from the first row, and
 * returns them by index. Example: a 64x32 texture gives 4 columns and 2 rows, so index 5 is column
 * 1, row 1.
 */
package app.particle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;

public class TileAtlas {
    private final TextureAtlas atlas;
    private final TextureRegion[] regions;

    public TileAtlas(FileHandle file) {
        final Texture tex = new Texture(file);
        atlas = new TextureAtlas();
        // Pixels beyond the last whole multiple of 16 are left out of every region.
        final int w = tex.getWidth() / 16;
        final int h = tex.getHeight() / 16;
        regions = new TextureRegion[w * h];
        int idx = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                TextureRegion region = atlas.addRegion(idx + "", tex, x * 16, y * 16, 16, 16);
                regions[idx++] = region;
            }
    }

    public void dispose() {
        atlas.dispose();
    }

    public TextureRegion getRegion(short index) {
        return regions[index];
    }
}
