// Stand-in for happybubble's BubbleLayout: a frame drawn as a rounded bubble with a pointer ("look") on one side.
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
    private BubbleDialog.Position look = BubbleDialog.Position.BOTTOM;  // side the pointer is on
    private int lookPosition = -1;                                       // pointer centre along that side, -1 middle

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

    void setLook(BubbleDialog.Position side, int position) {
        look = side;
        lookPosition = position;
        update();
    }

    private void update() {
        int pad = bubbleRadius / 2 + 4;
        setPadding(pad + (look == BubbleDialog.Position.LEFT ? lookLength : 0),
                pad + (look == BubbleDialog.Position.TOP ? lookLength : 0),
                pad + (look == BubbleDialog.Position.RIGHT ? lookLength : 0),
                pad + (look == BubbleDialog.Position.BOTTOM ? lookLength : 0));
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowColor == 0 ? 0 : 4, 0, 0, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF body = new RectF(look == BubbleDialog.Position.LEFT ? lookLength : 0,
                look == BubbleDialog.Position.TOP ? lookLength : 0,
                w - (look == BubbleDialog.Position.RIGHT ? lookLength : 0),
                h - (look == BubbleDialog.Position.BOTTOM ? lookLength : 0));
        path.reset();
        path.addRoundRect(body, bubbleRadius, bubbleRadius, Path.Direction.CW);
        boolean vertical = look == BubbleDialog.Position.TOP || look == BubbleDialog.Position.BOTTOM;
        int span = vertical ? w : h;
        int c = lookPosition < 0 ? span / 2 : Math.max(bubbleRadius + lookWidth / 2,
                Math.min(lookPosition, span - bubbleRadius - lookWidth / 2));
        Path tip = new Path();
        switch (look) {
            case TOP:
                tip.moveTo(c - lookWidth / 2f, body.top);
                tip.lineTo(c, 0);
                tip.lineTo(c + lookWidth / 2f, body.top);
                break;
            case BOTTOM:
                tip.moveTo(c - lookWidth / 2f, body.bottom);
                tip.lineTo(c, h);
                tip.lineTo(c + lookWidth / 2f, body.bottom);
                break;
            case LEFT:
                tip.moveTo(body.left, c - lookWidth / 2f);
                tip.lineTo(0, c);
                tip.lineTo(body.left, c + lookWidth / 2f);
                break;
            default:
                tip.moveTo(body.right, c - lookWidth / 2f);
                tip.lineTo(w, c);
                tip.lineTo(body.right, c + lookWidth / 2f);
        }
        tip.close();
        path.addPath(tip);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
