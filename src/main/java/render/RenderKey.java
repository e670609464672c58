package render;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

/**
 * A sort key made of an object and four state values.
 *
 * Keys are sorted by the object's two int values, then by each state
 * value in turn.
 *
 * @param <T> The type to be used with the key
 *
 */
public class RenderKey<T extends GLTexture> implements Comparable<RenderKey<T>> {
    public T renderable = null;
    public Texture.TextureFilter blendSrc, blendDst;
    public Texture.TextureWrap depthFunc, cullMode;

    public RenderKey() {}

    /**
     * Key with only a renderable. Its null states count as 0 when sorting.
     */
    public RenderKey(T type) {
        this(type, null, null, null, null);
    }

    /**
     * The last argument is stored as cullMode.
     */
    public RenderKey(T type, Texture.TextureFilter sfactor, Texture.TextureFilter dfactor,
                     Texture.TextureWrap depthFunc, Texture.TextureWrap depthMask) {
        set(type, sfactor, dfactor, depthFunc, depthMask);
    }

    /**
     * Orders by renderable.glTarget, then getTextureObjectHandle(), then blendSrc, blendDst, depthFunc and cullMode by getGLEnum(). A
     * null renderable or state counts as 0.
     */
    @Override
    public int compareTo(RenderKey<T> o) {
        if(o == this) return 0;

        int l = (renderable == null ? 0 : renderable.glTarget);
        int ol = (o.renderable == null ? 0 : o.renderable.glTarget);

        if(l != ol) return l - ol;

        // Next sort by the object's second value
        int v = (renderable == null ? 0 : renderable.getTextureObjectHandle());
        int ov = (o.renderable == null ? 0 : o.renderable.getTextureObjectHandle());

        if(v != ov)
            return v - ov;

        // Then by the state values
        if(blendSrc != o.blendSrc)
            return (blendSrc == null ? 0 : blendSrc.getGLEnum()) - (o.blendSrc == null ? 0 : o.blendSrc.getGLEnum());
        if(blendDst != o.blendDst)
            return (blendDst == null ? 0 : blendDst.getGLEnum()) - (o.blendDst == null ? 0 : o.blendDst.getGLEnum());
        if(depthFunc != o.depthFunc)
            return (depthFunc == null ? 0 : depthFunc.getGLEnum()) - (o.depthFunc == null ? 0 : o.depthFunc.getGLEnum());
        if(cullMode != o.cullMode)
            return (cullMode == null ? 0 : cullMode.getGLEnum()) - (o.cullMode == null ? 0 : o.cullMode.getGLEnum());

        return 0; // Items are identical
    }

    /** Set the state for this key. */
    public void set(T renderable,
                                     Texture.TextureFilter blendSrc, Texture.TextureFilter blendDst,
                                     Texture.TextureWrap depthFunc, Texture.TextureWrap cullMode) {
        this.renderable = renderable;
        this.blendSrc = blendSrc;
        this.blendDst = blendDst;
        this.depthFunc = depthFunc;
        this.cullMode = cullMode;
    }

    /** Copy the attributes of another key to this one. */
    public <V extends T> void copyFrom(RenderKey<V> other) {
        renderable = (T) other.renderable;
        blendSrc = other.blendSrc;
        blendDst = other.blendDst;
        depthFunc = other.depthFunc;
        cullMode = other.cullMode;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(obj == this) return true;
        if(!(obj instanceof RenderKey)) return false;

        RenderKey other = (RenderKey)obj;

        // Equal only when the renderable and all four states are the very same objects.
        return other.renderable == renderable &&
               other.blendSrc == blendSrc &&
               other.blendDst == blendDst &&
               other.depthFunc == depthFunc &&
               other.cullMode == cullMode;
    }

    @Override
    public int hashCode() {
        // Mixes the six numbers compareTo uses with multiplier 811 in a long. Keys that are equal
        // get equal hashes. All null gives 0.
        long x = (renderable == null ? 0 : renderable.glTarget);
        x = 811L * x + (renderable == null ? 0 : renderable.getTextureObjectHandle());
        x = 811L * x + (blendSrc == null ? 0 : blendSrc.getGLEnum());
        x = 811L * x + (blendDst == null ? 0 : blendDst.getGLEnum());
        x = 811L * x + (depthFunc == null ? 0 : depthFunc.getGLEnum());
        x = 811L * x + (cullMode == null ? 0 : cullMode.getGLEnum());
        // This parses as (x >> 32) ^ x. The cast keeps the low 32 bits.
        return (int)(x >> 32 ^ x);
    }
}
