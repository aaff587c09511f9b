/*
 * Starts or stops the voice of one chat row when its bubble is tapped, playing from the local file
 * when it exists and from the remote URL otherwise. Every listener drives the one shared
 * VoicePlayer instance, and the static currentPlayer remembers whose bubble shows the playing
 * icon. Stopping goes through stopPlaying both on a second tap and when playback completes. A
 * received voice is marked as played in memory, in its unread dot and in the database the first
 * time it starts.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioDatabaseHelper;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays the voice of a chat row when its bubble is tapped; a tap on the voice playing now stops it.
 * Only one voice plays at a time: the listener of the playing one is {@link #currentPlayer}.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    private static final String TAG = "VoicePlayClickListener";

    /** The listener whose voice plays now; null when none plays. */
    public static VoicePlayClickListener currentPlayer;

    private final StudioMessage message;
    private final ImageView voiceImage;
    private final View readFlag;

    /**
     * @param readFlag the unread dot of a received voice; null for a sent one
     */
    public VoicePlayClickListener(StudioMessage message, ImageView voiceImage, View readFlag) {
        this.message = message;
        this.voiceImage = voiceImage;
        this.readFlag = readFlag;
    }

    @Override
    public void onClick(View v) {
        // A tap on the bubble whose message id matches the player's current voice stops it; a
        // message without an id never matches, so its taps always start playback.
        if (VoicePlayer.playing && message.getMsgId() != null && message.getMsgId().equals(VoicePlayer.currentVoiceId)) {
            stopPlaying();
            return;
        }
        // The previous listener is stopped before the singleton player is reused, so that its
        // bubble gets its still icon back and it stops being currentPlayer.
        if (currentPlayer != null && VoicePlayer.playing) {
            currentPlayer.stopPlaying();
        }
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        String path = body.getLocalPath();
        // The local file wins only when its path is non-empty and the file exists; otherwise the
        // remote URL is used, which may itself be null or empty.
        String source = !path.isEmpty() && new File(path).exists() ? path : body.getRemoteUrl();
        if (source == null || source.isEmpty()) {
            return;
        }
        try {
            // When playback completes, the callback runs stopPlaying on this listener, which
            // releases the player, restores the icon and clears currentPlayer.
            VoicePlayer.getInstance().play(source, message.getMsgId(), mp -> stopPlaying());
        } catch (IOException | RuntimeException e) {
            Logger.exception(TAG, "play " + source, e);
            // On a failed start the player is released and told to stop; the early return leaves
            // the icon and currentPlayer untouched and does not mark the message played.
            VoicePlayer.getInstance().stopAndRelease();
            VoicePlayer.getInstance().notifyStop();
            return;
        }
        // Set only after play returned, so currentPlayer never points at a listener whose voice
        // failed to start.
        currentPlayer = this;
        showPlaying(true);
        // Only the first successful play of a received voice is recorded; sent voices and voices
        // already played skip this block.
        if (message.getDirection() == StudioMessage.Direct.RECEIVE && !message.isPlayed()) {
            message.setPlayed(true);
            if (readFlag != null) {
                readFlag.setVisibility(View.INVISIBLE);
            }
            StudioDatabaseHelper.markMessageListened(v.getContext(), message.getMsgId());
        }
    }

    public void stopPlaying() {
        VoicePlayer.getInstance().stopAndRelease();
        showPlaying(false);
        // Cleared only when this listener is the current one, so a stale listener calling
        // stopPlaying cannot clear another listener's claim.
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    private void showPlaying(boolean playing) {
        // The icon pair depends on the direction: received messages use one set of drawables, sent
        // messages the other.
        boolean received = message.getDirection() == StudioMessage.Direct.RECEIVE;
        if (playing) {
            voiceImage.setImageResource(received ? R.drawable.ease_voice_from_icon : R.drawable.ease_voice_to_icon);
            Drawable drawable = voiceImage.getDrawable();
            // Only an AnimationDrawable is started; any other drawable is shown as it is.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            voiceImage.setImageResource(received ? R.drawable.voice_receive_playing : R.drawable.voice_send_playing);
        }
    }
}
