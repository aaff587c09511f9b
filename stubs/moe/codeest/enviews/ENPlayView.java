// Stand-in for the enviews library's play/pause button moe.codeest.enviews.ENPlayView (not served by Maven Central).
// A plain view drawing a play triangle or pause bars for its current state.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a play triangle or two pause bars for the current state, with no transition between them.
 */
public class ENPlayView extends View {
    public static final int STATE_PLAY = 0;
    public static final int STATE_PAUSE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_PAUSE;
    private int duration = 1200;

    public ENPlayView(Context context) {
        this(context, null);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * This stub only stores the duration and redraws at once; the library's play() and pause()
     * animate the change over this duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void play() {
        state = STATE_PLAY;
        invalidate();
    }

    public void pause() {
        state = STATE_PAUSE;
        invalidate();
    }

    public int getCurrentState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), s = Math.min(w, h) / 2f;
        float cx = w / 2f, cy = h / 2f;
        if (state == STATE_PLAY) {
            // playing: pause bars
            canvas.drawRect(cx - s * 0.5f, cy - s * 0.6f, cx - s * 0.15f, cy + s * 0.6f, paint);
            canvas.drawRect(cx + s * 0.15f, cy - s * 0.6f, cx + s * 0.5f, cy + s * 0.6f, paint);
        } else {
            Path path = new Path();
            path.moveTo(cx - s * 0.4f, cy - s * 0.6f);
            path.lineTo(cx + s * 0.6f, cy);
            path.lineTo(cx - s * 0.4f, cy + s * 0.6f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
