// Stand-in for the enviews library's loading indicator moe.codeest.enviews.ENDownloadView (not served by Maven Central).
// A plain view drawing an arc while started; reset() returns it to its idle state.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void reset() {
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 4f;
        RectF oval = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(oval, -90, started ? 270 : 360, false, paint);
    }
}
