/*
 * Draws over the camera preview from state set by the recognition side: four edge flags and the
 * detected corner points. Each setter stores its value and calls postInvalidate, which may be
 * called off the main thread. onDraw recomputes the guide frame from the view size and the static
 * document type on every pass. It then draws the outline only when some corner coordinate is
 * non-zero.
 */
package com.rallarex.passportreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.rallarex.passportreader.cardtypes.FrameRect;

/**
 * Drawn over the camera preview: the guide frame of the chosen document type, its edges turning
 * green once checked, and the detected outline.
 */
public class CardOverlayView extends View {

    /**
     * Static, so setIdcardType affects every overlay, including ones created later; 2 is the
     * starting type.
     */
    private static int idcardType = 2;
    public int offsetX;
    public int offsetY;
    private int leftFrame, topFrame, rightFrame, bottomFrame;
    private final int[] lines = new int[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CardOverlayView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public static void setIdcardType(int type) {
        idcardType = type;
    }

    public void setCheckLeftFrame(int check) {
        leftFrame = check;
        postInvalidate();
    }

    public void setCheckTopFrame(int check) {
        topFrame = check;
        postInvalidate();
    }

    public void setCheckRightFrame(int check) {
        rightFrame = check;
        postInvalidate();
    }

    public void setCheckBottomFrame(int check) {
        bottomFrame = check;
        postInvalidate();
    }

    public void setFourLines(FrameRect rect) {
        int[] corners = {rect.x1, rect.y1, rect.x2, rect.y2, rect.x3, rect.y3, rect.x4, rect.y4};
        System.arraycopy(corners, 0, lines, 0, 8);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // ID-1 card ratio, or a wide strip for the machine-readable-zone types.
        boolean mrz = idcardType == 1033 || idcardType == 1034 || idcardType == 1036 || idcardType == 3000;
        float ratio = mrz ? 5f : 85.6f / 54f;
        // The frame takes 70% of the limiting side. Example: on a 1000x600 view the ID-1 ratio is
        // about 1.585, so fw = min(700, 420*1.585 ≈ 666) ≈ 666 and fh ≈ 420, leaving margins of
        // about 167 px on the left and right and 90 px at the top and bottom.
        float fw = Math.min(w * 0.7f, h * 0.7f * ratio);
        float fh = fw / ratio;
        float l = (w - fw) / 2, t = (h - fh) / 2, r = l + fw, b = t + fh;
        drawEdge(canvas, leftFrame, l, t, l, b);
        drawEdge(canvas, topFrame, l, t, r, t);
        drawEdge(canvas, rightFrame, r, t, r, b);
        drawEdge(canvas, bottomFrame, l, b, r, b);
        boolean found = false;
        for (int v : lines)
            found |= v != 0;
        if (found) {
            paint.setColor(Color.rgb(243, 153, 18));
            // Joins corners 1-2, 2-3, 3-4 and 4-1, each shifted by offsetX and offsetY; the modulo
            // wraps the last edge back to the first point.
            for (int i = 0; i < 8; i += 2)
                canvas.drawLine(offsetX + lines[i], offsetY + lines[i + 1],
                        offsetX + lines[(i + 2) % 8], offsetY + lines[(i + 3) % 8], paint);
        }
    }

    private void drawEdge(Canvas canvas, int check, float x1, float y1, float x2, float y2) {
        paint.setColor(check == 1 ? Color.GREEN : Color.WHITE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
