package obnelin.neu.zoobiionline.utils;

import java.io.File;

import ws.schild.jave.Encoder;
import ws.schild.jave.EncoderException;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/**
 * Converts a device's audio clip (AMR-NB, "#!AMR" file) to a WAV file the media player and the
 * noise suppression take: 16-bit PCM, mono, 8 kHz. The decoding is done by JAVE's bundled
 * ffmpeg. One shared instance; the result listener is told once the WAV file is written.
 */
public class AmrToWavNSUtil {

    /**
     * Told when a conversion has finished, with the WAV file's path.
     */
    public interface getResultListener {
        void setResult(String str);
    }

    private static AmrToWavNSUtil instance;

    private getResultListener resultListener;

    private AmrToWavNSUtil() {
    }

    public static synchronized AmrToWavNSUtil getAmrToWavNSUtilInstance() {
        if (instance == null) {
            instance = new AmrToWavNSUtil();
        }
        return instance;
    }

    /**
     * Replaces the listener of the previous caller.
     */
    public void setResultListener(getResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Decodes the AMR file into the WAV file (replacing it) before returning, then tells the
     * listener. When the AMR file cannot be decoded no WAV file is left and the listener is not
     * told.
     */
    public void onAmrToWavConversion(String amrPath, String wavPath) {
        AudioAttributes audio = new AudioAttributes();
        audio.setCodec("pcm_s16le");
        audio.setChannels(1);
        audio.setSamplingRate(8000);
        EncodingAttributes attributes = new EncodingAttributes();
        attributes.setOutputFormat("wav");
        attributes.setAudioAttributes(audio);
        File target = new File(wavPath);
        try {
            new Encoder().encode(new MultimediaObject(new File(amrPath)), target, attributes);
        } catch (EncoderException | IllegalArgumentException e) {
            e.printStackTrace();
            target.delete();
            return;
        }
        if (resultListener != null) {
            resultListener.setResult(wavPath);
        }
    }
}
