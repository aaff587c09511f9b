/*
 * Plays voice message audio through one shared MediaPlayer, routed to the loudspeaker or the
 * earpiece. A proximity sensor and headset plug broadcasts post route messages to a Handler, which
 * calls onAudioRouteChanged. That records the route and, if a clip is playing, restarts it on the
 * new route. play registers the sensor and receiver through start when needed, stop undoes this,
 * and stopAndRelease drops the player. The static playing, currentVoiceId and currentSource fields
 * carry the current clip between these paths.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.studioroom.view.chatrow.VoicePlayClickListener;

import java.io.IOException;

public class VoicePlayer implements SensorEventListener {

	private SensorManager sensorManager;

	private HeadsetReceiver headsetReceiver;

	private AudioManager audioManager;

	private MediaPlayer mediaPlayer;

	/**
	 * Set true only after prepare succeeds in play, and cleared by stopAndRelease or by replay
	 * once the player has stopped.
	 */
	public volatile static boolean playing;

	private PlayerListener listener;

	/**
	 * Set by start; stop unregisters only while it is set, and play calls start while it is not.
	 */
	private boolean registered;

	private Context context;

	private static final String TAG = "VoiceMediaPlayer";

	// 2 plays through the speaker, 0 through the earpiece, -1 not yet read
	private int audioRoute;

	private final static int MSG_SPEAKER = 3000;

	private final static int MSG_EARPIECE = 3001;

	public static String currentVoiceId;

	public static String currentSource;

	private MediaPlayer.OnCompletionListener completionListener;

	private VoicePlayer() {
		audioRoute = -1;
	}

	private static volatile VoicePlayer instance = null;

	/**
	 * Double-checked locking; the volatile field keeps another thread from seeing a half-built
	 * instance.
	 */
	public static VoicePlayer getInstance() {
		if (instance == null) {
			synchronized (VoicePlayer.class) {
				if (instance == null) {
					instance = new VoicePlayer();
				}
			}
		}
		return instance;
	}

	public void start() {

		// Resetting the route to -1 makes the next getAudioRoute reload the stored route.
		context = AppContextHolder.getInstance().getContext();
		//修改当前选择语音模式
		audioRoute = -1;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// 添加耳机插拔事件监听器
		headsetReceiver = new HeadsetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		// ACTION_HEADSET_PLUG is sticky, so registering delivers the last plug state at once;
		// HeadsetReceiver ignores that first delivery.
		context.registerReceiver(headsetReceiver, filter);
		registered = true;
	}

	public void stop() {
		listener = null;

		if (registered) {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
				sensorManager = null;
			}
			// Pending route messages are dropped so none reach onAudioRouteChanged after stopping.
			handler.removeCallbacksAndMessages(null);
			context.unregisterReceiver(headsetReceiver);
		}
		registered = false;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void startPlayer() throws IllegalStateException {
		mediaPlayer.start();
	}

	public void stopPlayer() throws IllegalStateException {
		mediaPlayer.stop();
	}

	public void releasePlayer() {
		mediaPlayer.release();
	}

	public void resetPlayer() {
		mediaPlayer.reset();
	}

	public void stopAndRelease() {
		// Only a player that is marked as playing is stopped; every player is released, and play
		// makes a new one.
		if (mediaPlayer != null) {
			if (playing) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playing = false;
		currentVoiceId = null;
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * A new or reset player gets the source, the route is applied before the synchronous prepare,
	 * and only then is playing set. If a route tip is pending, the listener hears the stored route
	 * once; the tip is then cleared and the route saved before start.
	 */
	public void play(String source, String id, MediaPlayer.OnCompletionListener completionListener) throws IOException {
		if (!registered) {
			start();
		}
		currentVoiceId = id;
		currentSource = source;
		this.completionListener = completionListener;
		// A kept player is reset first, so every play sets the source it is given.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		mediaPlayer.setDataSource(source);
		applyAudioRoute();
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.prepare();
		playing = true;
		if (listener != null) {
			if (StudioManager.getInstance().isRouteTipPending()) {
				int route = StudioManager.getInstance().getVoiceRoute();
				if (route == 2) {
					listener.onSpeakerRoute();
				} else if (route == 0) {
					listener.onEarpieceRoute();
				}
			}
		}
		StudioManager.getInstance().setRouteTipPending(false);
		StudioManager.getInstance().saveVoiceRoute();
		mediaPlayer.start();
	}

	/**
	 * 调用start方法前调用，根据音频路由设置，切换声道
	 * */
	private void applyAudioRoute() {
		if (audioManager == null) {
			return;
		}
		// The speaker is used only for route 2 with neither a wired nor an A2DP headset on; every
		// other case goes to the voice-call stream.
		if (getAudioRoute() == 2 && !audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
			if (listener != null) {
				// Speaker playback uses the ring stream, so a ring volume of 0 is reported to the
				// listener before switching.
				if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
					listener.onSpeakerVolumeZero();
				}
			}
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			audioManager.setSpeakerphoneOn(false);
			// Communication mode takes the voice-call stream to the earpiece; a Bluetooth headset
			// gets it only in normal mode.
			audioManager.setMode(audioManager.isBluetoothA2dpOn() ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
	}

	public int getAudioRoute() {
		// While the route tip is pending the route is reloaded on every call, so route changes made
		// in onAudioRouteChanged last only until the next read.
		if (StudioManager.getInstance().isRouteTipPending() || audioRoute == -1) {
			audioRoute = StudioManager.getInstance().getVoiceRoute();
		}
		return audioRoute;
	}

	/**
	 * Route 2 means speaker and 0 earpiece; other values are stored without notifying anyone, and
	 * only a playing clip is replayed.
	 */
	public void onAudioRouteChanged(int route) {
		audioRoute = route;
		if (playing) {
			if (listener != null) {
				if (route == 2) {
					listener.onSpeakerChanged();
				} else if (route == 0) {
					listener.onEarpieceChanged();
				}
			}
			replay();
		}
	}

	/**
	 * If the player has already finished, only playing is cleared. Otherwise play resets the
	 * player and restarts the same source from the beginning; a failure releases everything and
	 * reports onPlayError.
	 */
	private void replay() {
		if (!mediaPlayer.isPlaying()) {
			playing = false;
			return;
		}
		mediaPlayer.stop();

		try {
			play(currentSource, currentVoiceId, completionListener);
		} catch (Exception e) {
			Logger.exception(TAG, "replayVoice: ", e);
			stopAndRelease();
			notifyStop();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] distance = event.values;
		if (distance == null) {
			return;
		}
		if (event.sensor.getType() != Sensor.TYPE_PROXIMITY || !playing) {
			return;
		}

		// The stored route decides, not the current one: only a speaker preference with no headset
		// reacts. A reading of 0 means something is near and switches to the earpiece; any other
		// value switches to the speaker. A message of the same kind already queued suppresses a
		// duplicate.
		if (StudioManager.getInstance().getVoiceRoute() == 2 && !audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
			if (distance[0] == 0) {
				if (handler.hasMessages(MSG_EARPIECE)) {
					return;
				}
				sendEarpieceMessage();
			} else {
				if (handler.hasMessages(MSG_SPEAKER)) {
					return;
				}
				sendSpeakerMessage();
			}
		}
	}

	public PlayerListener getListener() {
		return listener;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public interface PlayerListener {
		void onEarpieceRoute();

		void onSpeakerRoute();

		void onSpeakerChanged();

		void onEarpieceChanged();

		void onSpeakerVolumeZero();

		void onPlayError();
	}

	private void sendEarpieceMessage() {
		handler.sendMessage(handler.obtainMessage(MSG_EARPIECE));
	}

	private void sendSpeakerMessage() {
		handler.sendMessage(handler.obtainMessage(MSG_SPEAKER));
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that first calls getInstance.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_SPEAKER:
					VoicePlayer.this.onAudioRouteChanged(2);
					break;

				case MSG_EARPIECE:
					VoicePlayer.this.onAudioRouteChanged(0);
					break;

			}
		}

	};

	class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Plug state 0, unplugged, asks for the speaker route; state 1 stops the voice that
			// VoicePlayClickListener is playing.
			if (!isInitialStickyBroadcast() && intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					sendSpeakerMessage();
				} else if (intent.getIntExtra("state", 0) == 1) {
					//stop voice play
					if(VoicePlayClickListener.currentPlayer != null){
						VoicePlayClickListener.currentPlayer.stopPlaying();
					}
				}
			}
		}
	}

	/**
	 * Used after a failed replay to report onPlayError to the listener, if one is set.
	 */
	public void notifyStop() {
		if (listener != null) {
			listener.onPlayError();
		}
	}
}
