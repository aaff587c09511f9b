/*
 * Singleton that plays a frame animation on one ImageView. Each frame pairs a drawable resource id
 * with a delay. start posts a ticker on a Handler. Each tick moves to the next frame and loads its
 * drawable in an AsyncTask, which sets the image and reposts the ticker after that frame's
 * duration. bind must come before the other methods because it creates the frame list and the
 * handler; the view is held through a SoftReference.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * <p>帧动画切换</p>
 *
 * */
public class ImageRotator {

	private static ImageRotator instance;
	private SoftReference<ImageView> viewRef;
	private Handler handler;
	private FrameTicker ticker = new FrameTicker();

	private ArrayList<Frame> frames;

	/**
	 * running says whether ticks should go on; posting says a ticker chain is in flight, which
	 * stops start from posting a second chain.
	 */
	private boolean running, posting;
	private boolean loop;

	private int frameIndex;

	private ImageRotator() {
	}

	public static ImageRotator getInstance() {
		if (instance == null) {
			instance = new ImageRotator();
		}
		return instance;
	}

	public void bind(ImageView imgView) {
		frames = new ArrayList<Frame>();
		viewRef = new SoftReference<ImageView>(imgView);
		// The no-argument Handler uses the looper of the thread that calls bind, so the ticker and
		// reposts run on that thread.
		handler = new Handler();
		if (posting) {
			running = false;
			posting = false;
		}
		running = false;
		posting = false;
		loop = false;
		// Starting at -1 makes the first nextFrame call return index 0.
		frameIndex = -1;
	}

	public void insertFrame(int index, int resId, int duration) {
		frames.add(index, new Frame(resId, duration));
	}
	
	public void addFrame(int resId, int dur) {
		frames.add(new Frame(resId, dur));
	}
	
	public void addFrames(int[] resIds, int dur) {
		for (int resId : resIds) {
			frames.add(new Frame(resId, dur));
		}
	}
	
	public void removeFrame(int position) {
		frames.remove(position);
	}
	
	public void reset() {
		if (frames != null) {
			frames.clear();
		}
		frameIndex = 0;
		posting = false;
	}
	
	public void setFrame(int index, int resId, int dur) {
		frames.set(index, new Frame(resId, dur));
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	/**
	 * Past the last frame it rewinds to 0 and returns frame 0. Unless looping it also stops
	 * ticking; because stop() cleared running, the tick after that frame reports finish.
	 */
	private Frame nextFrame() {
		frameIndex++;
		if (frameIndex >= frames.size()) {
			frameIndex = 0;
			if (!loop) {
				stop();
			}
		}
		return frames.get(frameIndex);
	}

	public void setOnFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public void setOnFrameListener(OnFrameListener frameListener) {
		this.frameListener = frameListener;
	}

	private OnFinishListener finishListener;
	private OnFrameListener frameListener;

	public synchronized void start() {
		running = true;
		if (posting) {
			return;
		}
		handler.post(ticker);
	}

	/**
	 * stop ticking and clear the running and posting flags
	 */
	public synchronized void stop() {
		if (null != handler) {
			handler.removeCallbacks(ticker);
		}
		running = false;
		posting = false;
	}

	public static interface OnFinishListener {
		void onFinished();
	}

	public static interface OnFrameListener {
		void onFrame(int frameIndex);
	}

	private class FrameTicker implements Runnable {
		public void run() {
			ImageView img = viewRef.get();
			// When the view has been collected or running was cleared, the chain stops and the
			// finish listener fires once for this tick.
			if (!running || img == null) {
				posting = false;
				if (finishListener != null) {
					finishListener.onFinished();
				}
				return;
			}
			// If the view is not shown, posting becomes false and no task runs, so the chain
			// pauses without reporting finish. A later start posts it again.
			posting = img.isShown();
			if (img.isShown()) {
				Frame frame = nextFrame();
				new DrawableLoadTask(img).execute(frame.getResId(), frame.getDuration());
			}
		}
	}

	private class DrawableLoadTask extends AsyncTask<Integer, Integer, Drawable> {
		private ImageView imageView;
		private Integer duration;
		private Resources resources;

		public DrawableLoadTask(ImageView imageView) {
			super();
			this.imageView = imageView;
			resources = this.imageView.getContext().getResources();
		}

		@Override
		protected Drawable doInBackground(Integer... params) {
			return loadDrawable(params);
		}

		protected Drawable loadDrawable(Integer... params) {
			duration = params[1];
			// params[0] is the resource id and params[1] the delay. The delay is stored here for
			// showDrawable, and the drawable is loaded on the background thread.
			return resources.getDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			showDrawable(result);
		}

		protected void showDrawable(Drawable result) {
			super.onPostExecute(result);
			if (null != result) {
				imageView.setImageDrawable(result);
			}
			if (frameListener != null) {
				// Reports the outer frameIndex as it stands when the drawable is shown.
				frameListener.onFrame(frameIndex);
			}
			// Schedules the next tick after this frame's delay; that tick decides whether to
			// continue.
			handler.postDelayed(ticker, duration);
			resources = null;
		}
	}

	private class Frame {
		private int resId;
		private int duration;

		Frame(int resId, int dur) {
			this.resId = resId;
			duration = dur;
		}

		public int getResId() {
			return resId;
		}

		public int getDuration() {
			return duration;
		}
	}
}
