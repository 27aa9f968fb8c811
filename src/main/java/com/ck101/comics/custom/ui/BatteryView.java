/*
 * Draws a fixed 100 x 40 px battery icon: a white rounded body outline, a filled terminal on its
 * right, an inner bar whose width follows power and, while charging, a lightning bolt built from a
 * list of resource points. init sets the body and terminal rectangles once from the size fields
 * and loads the normalized bolt points and the button height fraction. onDraw then works out the
 * level, bolt and fill from power and charging on each pass. setPower asks for a redraw, while
 * setCharging only stores the flag.
 */
package com.ck101.comics.custom.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ck101.comics.R;

public class BatteryView extends View {

    /**
     * Set once in init as left 0, top 6, right 54 and bottom 34, so the body is 54 wide and 28
     * high.
     */
    private RectF bodyRect;
    /**
     * Sits against the body's right edge, 54 to 64 across and 15 to 25 down, centred by integer
     * division.
     */
    private RectF terminalRect;

    private final RectF levelRect = new RectF();
    /**
     * Starts as all zeros, so the first charging draw always differs from it and builds boltPath;
     * later draws reuse the path while the bounds stay equal.
     */
    private final RectF boltBounds = new RectF();
    /**
     * Holds x,y pairs, each in 0..1, which onDraw scales into boltBounds.
     */
    private float[] boltPoints;

    private int innerPadding = 2;

    private int borderWidth = 6;
    private int batteryWidth = 100;
    private int batteryHeight = 40;
    /**
     * Worked out when the fields are set up from the defaults above, giving 10 and 10; later
     * changes to batteryWidth or batteryHeight do not reach them.
     */
    private int terminalWidth = batteryWidth / 10;
    private int terminalHeight = batteryHeight / 4;

    protected Paint paint;
    /**
     * onDraw reads this as power / 100 for the bolt level and as a direct factor for the fill
     * width.
     */
    private float power;
    private boolean charging;
    /**
     * Read with base and parent base 1, so it holds the raw fraction value.
     */
    protected float buttonHeightFraction;

    private float cornerRadius = 4f;
    private Path boltPath = new Path();
    private Path clipPath = new Path();


    public BatteryView(Context context) {
        super(context);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Setup all the dimensions here
        final Resources res = context.getResources();

        // Set up drawings and shape references
        bodyRect = new RectF(0, borderWidth, batteryWidth - borderWidth - terminalWidth - 30, batteryHeight - borderWidth);
        terminalRect = new RectF(bodyRect.width(), (batteryHeight - terminalHeight) / 2, bodyRect.width() + terminalWidth, (batteryHeight + terminalHeight) / 2);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // The bolt points must be loaded before the first charging draw, which reads boltPoints[0]
        // and boltPoints[1].
        boltPoints = loadBoltPoints(res, R.array.batterymeter_bolt_points);
        buttonHeightFraction = context.getResources().getFraction(R.fraction.battery_button_height_fraction, 1, 1);

    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        float drawFrac = power / 100f;

        final int height = batteryHeight;
        // 0.58 * 40 = 23.2 truncates to 23, so levelRect is inset by round(23 * 0.28) = 6 on each
        // side and spans 6 to 48.
        final int width = (int) (getAspectRatio() * batteryHeight);
        final int buttonHeight = Math.round(height * buttonHeightFraction);

        levelRect.set(bodyRect.left + Math.round(width * 0.28f), bodyRect.top,bodyRect.right - Math.round(width * 0.28f), bodyRect.top + buttonHeight);

        // This local Paint hides the field; the terminal is filled, and the body is stroked 6 px
        // wide, centred on its edge.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.parseColor("#FFFFFF"));
        c.drawRoundRect(terminalRect,cornerRadius,cornerRadius,paint);


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        c.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);

        final float levelTop;

        // At full power the level sits at levelRect.top; otherwise it drops from the body top by
        // the empty share, so power 50 gives 6 + 28 * 0.5 = 20.
        if (drawFrac == 1f) {
            levelTop = levelRect.top;
        } else {
            levelTop = (bodyRect.top + (bodyRect.height() * (1f - drawFrac)));
        }
        clipPath.reset();

        // With a body height of 28 the radius is (28 + buttonHeight) / 17.
        float radius = getRadiusRatio() * (bodyRect.height() + buttonHeight);
        clipPath.setFillType(Path.FillType.WINDING);
        clipPath.addRoundRect(bodyRect, radius, radius, Path.Direction.CW);
        clipPath.addRect(levelRect, Path.Direction.CW);

        Paint fillPaint = new Paint();

        if (charging) {
            fillPaint.setColor(Color.GREEN);

            // The bolt box spans x 64 to 94, just right of the terminal, and y 6.7 to 33.3,
            // trimming a fortieth of the body height at top and bottom.
            final float bl = bodyRect.width() + 10f;
            final float bt = bodyRect.top + bodyRect.height()/40;
            final float br = bodyRect.width() + 40f;
            final float bb = bodyRect.bottom -  (bodyRect.height()/40);

            if (boltBounds.left != bl || boltBounds.top != bt
                    || boltBounds.right != br || boltBounds.bottom != bb) {
                boltBounds.set(bl, bt, br, bb);
                boltPath.reset();

                // The path starts at the first point, runs through the rest in order and returns
                // to the first to close the outline.
                boltPath.moveTo(
                        boltBounds.left + boltPoints[0] * boltBounds.width(),
                        boltBounds.top + boltPoints[1] * boltBounds.height());

                for (int i = 2, len = boltPoints.length; i < len; i += 2) {
                    boltPath.lineTo(
                            boltBounds.left + boltPoints[i] * boltBounds.width(),
                            boltBounds.top + boltPoints[i + 1] * boltBounds.height());
                }

                boltPath.lineTo(
                        boltBounds.left + boltPoints[0] * boltBounds.width(),
                        boltBounds.top + boltPoints[1] * boltBounds.height());
            }

            // draw the bolt on a low level, otherwise cut it out of the clip path
            final float boltFraction = Math.min(Math.max((boltBounds.bottom - levelTop)
                    / (boltBounds.bottom - boltBounds.top), 0), 1);
            // boltFraction is the share of the bolt box below levelTop, clamped to 0..1. Power 50
            // gives (33.3 - 20) / 26.6 = 0.5, so the bolt is subtracted from clipPath and not
            // drawn. Power 0.5 puts levelTop at 33.86, the fraction clamps to 0, and the bolt is
            // drawn with the white anti-aliased field paint.
            if (boltFraction <= 0.3f) {
                c.drawPath(boltPath, this.paint);
            } else {
                clipPath.op(boltPath, Path.Op.DIFFERENCE);
            }

        }else {
            // The threshold compares power as stored, so 0.05 turns the bar red and 0.1 keeps it
            // white.
            if (power < 0.1) {
                fillPaint.setColor(Color.RED);
            } else {
                fillPaint.setColor(Color.WHITE);
            }
        }

        // Here power scales the inner width directly: body width 54 minus padding 4 leaves 50.
        // Power 1.0 gives a right edge of 50, and values above 1 reach past the body.
        int fillAmount = (int) (power * (bodyRect.width() - innerPadding * 2));
        // With innerPadding 2 these give fillLeft 4, fillTop 10 and fillBottom 30, a bar 20 px
        // high.
        int fillLeft = (int) (bodyRect.left + innerPadding + 2);
        int fillTop = (int) (bodyRect.top + innerPadding) + 2;
        int fillBottom = (int) (bodyRect.bottom - innerPadding) - 2;
        // The right edge is measured from the body's left edge like fillLeft, 2 px in as the
        // others are. A fillAmount of 4 or less gives an empty rectangle and nothing is drawn.
        c.drawRect(new Rect(fillLeft, fillTop,
                (int) (bodyRect.left + innerPadding) + fillAmount - 2, fillBottom), fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so the view always asks for 100 x 40 px whatever the
        // parent allows.
        setMeasuredDimension(batteryWidth, batteryHeight);
    }

    public void setPower(float power) {
        this.power = power;
        invalidate();
    }

    public void setCharging(boolean charging) {
        // There is no invalidate here, so a change shows only on the next redraw, such as one from
        // setPower.
        this.charging = charging;
    }

    // Some stats and measurements
    protected float getAspectRatio() {
        // Subclasses may override this ratio and getRadiusRatio; onDraw reads both on each pass.
        return 0.58f;
    }

    protected float getRadiusRatio() {
        return 1f / 17f;
    }

    // Loads bolt points and normalizes them to the 0..1 range
    private static float[] loadBoltPoints(Resources res, int id) {
        // The values come as flat x,y pairs, so an odd count makes pts[i + 1] throw; the bolt
        // drawing needs at least one pair.
        final int[] pts = res.getIntArray(id);
        int maxX = 0;
        int maxY = 0;

        // Each axis is scaled by its own maximum, so pairs (0,0) and (4,8) become (0,0) and (1,1);
        // a maximum of zero gives NaN or Infinity through float division.
        for (int i = 0; i < pts.length; i += 2) {
            maxX = Math.max(maxX, pts[i]);
            maxY = Math.max(maxY, pts[i + 1]);
        }

        final float[] ptsF = new float[pts.length];

        for (int i = 0; i < ptsF.length; i += 2) {
            ptsF[i] = (float) pts[i] / maxX;
            ptsF[i + 1] = (float) pts[i + 1] / maxY;
        }

        return ptsF;
    }
}
