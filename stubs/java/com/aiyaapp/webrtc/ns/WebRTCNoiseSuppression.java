// Stand-in for the aiyaapp WebRTC noise suppression (native): passes the audio through unchanged.
package com.aiyaapp.webrtc.ns;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WebRTCNoiseSuppression {

    public static void process(String inputPath, String outputPath, int level) {
        File in = new File(inputPath);
        File out = new File(outputPath);
        if (in.getAbsoluteFile().equals(out.getAbsoluteFile())) {
            return;
        }
        try {
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("WebRTCNoiseSuppression", "copy failed: " + e);
        }
    }
}
