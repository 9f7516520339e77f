// Stand-in for happybubble's BubbleLayout: a frame drawn as a rounded bubble with a pointer ("look") under it.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.GRAY;
    private int lookLength = 24;
    private int lookWidth = 28;
    private int bubbleRadius = 16;
    private int lookPosition;  // pointer centre from the left edge

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        update();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        update();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        update();
    }

    public void setLookLength(int length) {
        lookLength = length;
        update();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        update();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        update();
    }

    /**
     * Package-private here, while the library's setLookPosition is public.
     */
    void setLookPosition(int position) {
        lookPosition = position;
        update();
    }

    private void update() {
        int pad = bubbleRadius / 2 + 4;
        setPadding(pad, pad, pad, pad + lookLength);
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowColor == 0 ? 0 : 4, 0, 0, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float bottom = h - lookLength;
        int c = Math.max(bubbleRadius + lookWidth / 2, Math.min(lookPosition, w - bubbleRadius - lookWidth / 2));
        path.reset();
        // The pointer is always drawn on the bottom edge, unlike the library, whose setLook can
        // put it on any of the four sides.
        path.addRoundRect(new RectF(0, 0, w, bottom), bubbleRadius, bubbleRadius, Path.Direction.CW);
        path.moveTo(c - lookWidth / 2f, bottom);
        path.lineTo(c, h);
        path.lineTo(c + lookWidth / 2f, bottom);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
