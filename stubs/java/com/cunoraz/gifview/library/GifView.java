// Stand-in for the cunoraz GifView: keeps its gif resource (XML "gif" or setGifResource) and draws its first frame; play/pause only flip a flag.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    private int mGifResource;
    private boolean mPaused;
    private Bitmap mFrame;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("gif".equals(attrs.getAttributeName(i))) {
                    mGifResource = attrs.getAttributeResourceValue(i, 0);
                } else if ("paused".equals(attrs.getAttributeName(i))) {
                    mPaused = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    public void setGifResource(int resId) {
        mGifResource = resId;
        mFrame = null;
        requestLayout();
        invalidate();
    }

    public void play() {
        mPaused = false;
        invalidate();
    }

    public void pause() {
        mPaused = true;
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    private Bitmap frame() {
        if (mFrame == null && mGifResource != 0) {
            mFrame = BitmapFactory.decodeResource(getResources(), mGifResource);
        }
        return mFrame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap frame = frame();
        int w = frame != null ? frame.getWidth() : 0;
        int h = frame != null ? frame.getHeight() : 0;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = frame();
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), null);
        }
    }
}
