/*
 * Draws one day of a recording plan as a vertical timeline. The view height maps 0 to 86400
 * seconds from top to bottom, and the width is split into four equal columns, one per recording
 * type. setSchedules stores the list and redraws. onDraw draws 12 white grid lines, then, for each
 * schedule, draws a filled block from its start to its end time in each column whose flag is 1.
 * Width and height come from onSizeChanged, so nothing is placed until layout has run.
 */
package com.lorrera.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.DensityUtils;
import com.lorrera.user.data.Ke224cVideoPlanInfo;

import java.util.List;

public class Ke224cVideoPlanTimeView extends View {

    private float lineWidth;
    private Paint paint;
    /**
     * A line is drawn at the top of each row, so 12 rows put lines at 0, 7200, 14400 ... 79200
     * seconds; none is drawn at the bottom edge.
     */
    private int gridRows = 12;

    private int greenColorResId = R.color.green_ke224cc_;
    private int orangeColorResId = R.color.ke224cc_orange;
    private int redColorResId = R.color.red_ke224cc_;
    private int purpleColorResId = R.color.purple_ke224cc_;

    /**
     * Times are divided by this to get a fraction of the height. For example, 21600 seconds maps
     * to y = viewHeight / 4.
     */
    private int secondsPerDay = 24 * 60 * 60;
    private RectF rect;
    private float viewWidth;
    private float viewHeight;
    private List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedules;

    public Ke224cVideoPlanTimeView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Fourth column, from three quarters of the width to the right edge. Like the other block
     * helpers, it recolours the shared paint and overwrites the shared rect before drawing.
     */
    private void drawAnalyBlock(int startTime, int endTime, Canvas canvas) {
        paint.setColor(getResources().getColor(purpleColorResId));
        rect.set(viewWidth * 3f / 4, viewHeight * ((float) startTime / secondsPerDay), viewWidth, viewHeight * ((float) endTime / secondsPerDay));
        canvas.drawRect(rect, paint);
    }

    /**
     * First column, the left quarter. Example: in a 400x800 view, a span from 43200 to 64800 gives
     * the rect (0, 400, 100, 600).
     */
    private void drawGeneralBlock(int startTime, int endTime, Canvas canvas) {
        paint.setColor(getResources().getColor(greenColorResId));
        rect.set(0, viewHeight * ((float) startTime / secondsPerDay), viewWidth / 4, viewHeight * ((float) endTime / secondsPerDay));
        canvas.drawRect(rect, paint);
    }

    /**
     * Third column, from half the width to three quarters.
     */
    private void drawInputBlock(int startTime, int endTime, Canvas canvas) {
        paint.setColor(getResources().getColor(redColorResId));
        rect.set(viewWidth / 2f, viewHeight * ((float) startTime / secondsPerDay), viewWidth * 3f / 4, viewHeight * ((float) endTime / secondsPerDay));
        canvas.drawRect(rect, paint);
    }

    /**
     * Second column, from a quarter of the width to half.
     */
    private void drawMotionBlock(int startTime, int endTime, Canvas canvas) {
        paint.setColor(getResources().getColor(orangeColorResId));
        rect.set(viewWidth / 4f, viewHeight * ((float) startTime / secondsPerDay), viewWidth / 2f, viewHeight * ((float) endTime / secondsPerDay));
        canvas.drawRect(rect, paint);
    }

    public Ke224cVideoPlanTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Ke224cVideoPlanTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Converted once from 1dp, so grid lines keep the same physical thickness on any screen
        // density.
        lineWidth = DensityUtils.dp2px(getContext(), 1.0F);

        // One Paint and one RectF are made here and reused on every draw instead of being
        // allocated in onDraw.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        rect = new RectF();
    }

    /**
     * Passing null clears the blocks, and only the grid lines are drawn.
     */
    public void setSchedules(List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedules) {
        this.schedules = schedules;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, 0);
        paint.setColor(getResources().getColor(R.color.whiteke224cc_));
        // Stroke width matters only for the grid lines; the blocks use FILL style, which draws the
        // whole rect.
        paint.setStrokeWidth(lineWidth);
        float rowHeight = viewHeight / gridRows;
        for (int i = 0; i < gridRows; i++) {
            float y = i * rowHeight;
            canvas.drawLine(0, y, viewWidth, y, paint);
        }

        if (schedules != null) {
            try {
                // The four flag checks are independent, so one schedule can draw up to four blocks
                // side by side. A later schedule paints over an earlier one where they overlap in
                // a column.
                for (Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean schedule : schedules) {
                    if (schedule.getEna_general() == 1) {
                        //常规录像
                        drawGeneralBlock(schedule.getStart_time(), schedule.getEnd_time(), canvas);
                    }

                    if (schedule.getEna_motion() == 1) {
                        //移动侦测录像
                        drawMotionBlock(schedule.getStart_time(), schedule.getEnd_time(), canvas);
                    }

                    if (schedule.getEna_inputalarm() == 1) {
                        //输入报警录像
                        drawInputBlock(schedule.getStart_time(), schedule.getEnd_time(), canvas);
                    }

                    if (schedule.getEna_analyalarm() == 1) {
                        //分析器
                        drawAnalyBlock(schedule.getStart_time(), schedule.getEnd_time(), canvas);
                    }
                }

            } catch (Exception e) {
                // An exception stops the remaining schedules for this frame, but the grid and any
                // blocks already drawn stay.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored as floats so that the grid and block arithmetic runs in floating point.
        viewWidth = w;
        viewHeight = h;
    }
}
