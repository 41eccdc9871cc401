package com.bumptech.glide.load.d.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.h.j;
import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.d.a.m;
import com.bumptech.glide.load.i;

/**
 * An {@link e} that converts {@link Bitmap}s into {@link BitmapDrawable}s.
 */
public class b implements e<Bitmap, BitmapDrawable> {
  private final Resources a;

  /**
   * The given resources are passed through j.a before being stored.
   */
  public b(Resources resources) {
    a = j.a(resources);
  }

  /**
   * The resources passed to the constructor are used for every converted bitmap; the options
   * argument is not read here.
   */
  @Override
  public v<BitmapDrawable> a(v<Bitmap> toTranscode, i options) {
    return m.a(a, toTranscode);
  }
}
