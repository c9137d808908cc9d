/*
 * Applies a Glide bitmap transformation to a resource made of two parts: a Bitmap part and a part
 * typed as com.bumptech.glide.load.resource.c.b_2. Field a transforms the Bitmap part and field b
 * transforms the other part. The public constructor builds b from the same bitmap transformation
 * and the pool through e_2. transform works on only one part per call, and it returns a new
 * wrapped value only when the transformed part differs from the input.
 */
package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.b.k;

public class f_2
        implements Transformation<a_2> {
    /**
     * Transformation for the Bitmap part; getId reads its id, so the cache id depends on this
     * transformation alone.
     */
    private final Transformation<Bitmap> a;
    private final Transformation<com.bumptech.glide.load.resource.c.b_2> b;

    public f_2(com.bumptech.glide.load.b.a.c_2 bitmapPool, Transformation<Bitmap> transformation) {
        this(transformation, new com.bumptech.glide.load.resource.c.e_2(transformation, bitmapPool));
    }

    /**
     * Takes both transformations directly, and either may be null; transform skips a part whose
     * transformation is null.
     */
    f_2(Transformation<Bitmap> bitmapTransformation, Transformation<com.bumptech.glide.load.resource.c.b_2> frameTransformation) {
        this.a = bitmapTransformation;
        this.b = frameTransformation;
    }

    @Override
    public k<a_2> transform(k<a_2> resource, int outWidth, int outHeight) {
        k<Bitmap> bitmapResource = resource.b().b();
        k<com.bumptech.glide.load.resource.c.b_2> frameResource = resource.b().c();
        // The bitmap part takes precedence; the other part is only transformed when there is no bitmap
        if ((bitmapResource != null) && (this.a != null)) {
            k<Bitmap> transformedBitmap = this.a.transform(bitmapResource, outWidth, outHeight);
            // An equal result means nothing changed, so the original resource is returned and no
            // new wrapper is allocated.
            if (!bitmapResource.equals(transformedBitmap)) {
                // Keeps the untouched second part, read again from the input, next to the new
                // bitmap.
                a_2 value = new a_2(transformedBitmap, resource.b().c());
                resource = new b_2(value);
            }
        } else if ((frameResource != null) && (this.b != null)) {
            k<com.bumptech.glide.load.resource.c.b_2> transformedFrame = this.b.transform(frameResource, outWidth, outHeight);
            if (!frameResource.equals(transformedFrame)) {
                a_2 value = new a_2(resource.b().b(), transformedFrame);
                resource = new b_2(value);
            }
        }
        return resource;
    }

    @Override
    public String getId() {
        return this.a.getId();
    }
}
