/*
 * ShapeableImageView whose height is set to its measured width on every measure pass, with the
 * width coming from the normal measurement; the two-argument constructor lets it be inflated from
 * layout XML.
 */
package com.pellalix.vr.video.player.hd.folderUtils.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

public final class SquareImage extends ShapeableImageView {
    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Uses the measured width for both sides so the image stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
