/*
 * Plays a raw PCM stream on whatever thread runs it, reading chunks from the given InputStream and
 * writing them to a streaming AudioTrack. setInputStream must come before run. release may come
 * from any thread: it sets the flag the loop checks and frees the track and the stream.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放语音流：输入为8kHz、16位、单声道的PCM数据（sound/*_8），边读边写入AudioTrack；
 * release后停止播放。
 */
public class StreamPlayerThread implements Runnable {

    private static final int SAMPLE_RATE = 8000;

    private InputStream inputStream;

    private volatile boolean released;

    private AudioTrack track;

    private long bytesPlayed;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        // getMinBufferSize returns a negative code on error. The floor of 1600 bytes keeps the
        // size usable: 800 samples, or 100 ms at 8 kHz, 16-bit mono.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1600);
        try {
            AudioTrack playing;
            synchronized (this) {
                // A release that arrived before run means no track is created at all.
                if (released) {
                    return;
                }
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                playing = track;
            }
            byte[] buffer = new byte[bufferSize];
            // Stops on release, or when read returns -1 at end of stream, or 0.
            for (int n; !released && (n = inputStream.read(buffer)) > 0;) {
                playing.write(buffer, 0, n);
                bytesPlayed += n;
            }
        } catch (IOException e) {
            GuardLogger.logWarn("StreamPlayerThread", "play failed: " + e);
        } finally {
            release();
        }
    }

    /** 已写入播放器的字节数。 */
    public long getBytesPlayed() {
        // At 16000 bytes per second, 32000 bytes is two seconds of audio.
        return bytesPlayed;
    }

    public synchronized void release() {
        released = true;
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
