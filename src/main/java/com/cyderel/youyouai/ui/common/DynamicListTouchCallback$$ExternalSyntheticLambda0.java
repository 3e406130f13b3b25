/*
 * Builds, on demand, one of the two swipe-to-delete visuals for the list touch callback, chosen by
 * kind. Kind 0 gives a red ColorDrawable for the background. Any other kind gives the delete icon
 * as a Bitmap tinted with the theme's background color. The callback wraps each builder in a lazy
 * holder, so each visual is built at most once.
 */
package com.cyderel.youyouai.ui.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.cyderel.youyouai.R;

import kotlin.jvm.functions.Function0;

import splitties.resources.ColorResourcesKt;

public final class DynamicListTouchCallback$$ExternalSyntheticLambda0 implements Function0 {
    public final DynamicListTouchCallback callback;
    public final int kind;

    /**
     * The kind is fixed at construction, so each instance always builds the same visual.
     */
    public DynamicListTouchCallback$$ExternalSyntheticLambda0(DynamicListTouchCallback dynamicListTouchCallback, int i) {
        this.kind = i;
        this.callback = dynamicListTouchCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Bitmap createBitmap;
        int i = this.kind;
        DynamicListTouchCallback dynamicListTouchCallback = this.callback;
        switch (i) {
            case 0:
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(dynamicListTouchCallback.ctx.getColor(R.color.red_400));
                return colorDrawable;
            default:
                Drawable drawable = dynamicListTouchCallback.ctx.getDrawable(R.drawable.ic_baseline_delete_24);
                // The tint comes from the theme's colorBackground attribute, so the icon matches
                // the window background as it is drawn over the red strip.
                drawable.setTint(ColorResourcesKt.styledColor(dynamicListTouchCallback.ctx, android.R.attr.colorBackground));
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // A bitmap drawable is returned as is when its bitmap already has the intrinsic
                // size; otherwise a filtered scaled copy is returned. Example: a 48x48 bitmap with
                // a 24x24 intrinsic size yields a new 24x24 bitmap.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() == null) {
                        throw new IllegalArgumentException("bitmap is null");
                    }
                    if (intrinsicWidth == bitmapDrawable.getBitmap().getWidth() && intrinsicHeight == bitmapDrawable.getBitmap().getHeight()) {
                        return bitmapDrawable.getBitmap();
                    }
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, intrinsicWidth, intrinsicHeight, true);
                    return createScaledBitmap;
                }
                // Any other drawable is rendered into a new ARGB bitmap at its intrinsic size. Its
                // bounds are saved first and restored afterwards, because setBounds changes the
                // drawable itself and would otherwise shift it wherever else it is drawn.
                int i2 = drawable.getBounds().left;
                int i3 = drawable.getBounds().top;
                int i4 = drawable.getBounds().right;
                int i5 = drawable.getBounds().bottom;
                createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(new Canvas(createBitmap));
                drawable.setBounds(i2, i3, i4, i5);
                return createBitmap;
        }
    }
}
