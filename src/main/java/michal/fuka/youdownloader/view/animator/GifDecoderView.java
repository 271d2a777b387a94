package michal.fuka.youdownloader.view.animator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from the assets, scaled to the view, until stopRendering.
 */
public class GifDecoderView extends View {

    private static final int FRAME_DELAY = 50;

    private Movie mMovie;
    private long mStart;
    private boolean mRendering;

    public GifDecoderView(Context context) {
        super(context);
    }

    public GifDecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the asset of that name, for example "player_loader.gif", and starts the loop.
     */
    public void start(Context context, String assetName) {
        try {
            InputStream is = context.getAssets().open(assetName);
            mMovie = Movie.decodeStream(is);
            is.close();
        } catch (IOException e) {
            mMovie = null;
        }
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mStart = SystemClock.uptimeMillis();
        mRendering = true;
        invalidate();
    }

    public void stopRendering() {
        mRendering = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            return;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (mRendering) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
