/*
 * Orders RenderTargets by ascending rotation using subtraction. TitleTrack uses it to sort its
 * bound buffers, and passing any other type fails the cast.
 */
package hl.productor.fxlib;

import java.util.Comparator;

class ClipIndexComparator implements Comparator {
    final TitleTrack owner;

    ClipIndexComparator(TitleTrack owner) {
        this.owner = owner;
    }

    public int compareBufferIds(RenderTarget paramRenderTarget1, RenderTarget paramRenderTarget2) {
        return paramRenderTarget1.rotation - paramRenderTarget2.rotation;
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        return compareBufferIds((RenderTarget) paramObject1, (RenderTarget) paramObject2);
    }
}
