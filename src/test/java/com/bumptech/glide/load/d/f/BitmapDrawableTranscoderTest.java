/*
 * Checks under Robolectric that transcoding a Bitmap resource gives a BitmapDrawable that wraps
 * the very same Bitmap object, not a copy.
 */
package com.bumptech.glide.load.d.f;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapDrawableTranscoderTest {
    @Test
    public void aBitmapBecomesADrawableOfTheSameBitmap() {
        // A 4 by 3 bitmap is enough because only object identity is checked.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication().getResources())
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options()).get();
        // assertSame compares identity, so an equal copy would not pass.
        assertSame(bitmap, drawable.getBitmap());
    }
}
