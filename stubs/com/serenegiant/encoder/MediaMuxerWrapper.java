// Stand-in for the UVCCamera library's MediaMuxerWrapper (MediaCodec/MediaMuxer mp4 writing): a plain writer that leaves an mp4 file, with no media samples, at the path.
package com.serenegiant.encoder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaMuxerWrapper {
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private final DataOutputStream mOut;

    /**
     * Creates the file, and the folders leading to it.
     */
    public MediaMuxerWrapper(String outputPath) throws IOException {
        File parent = new File(outputPath).getParentFile();
        if (parent != null) parent.mkdirs();
        mOut = new DataOutputStream(new FileOutputStream(outputPath));
    }

    void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public synchronized void startRecording() throws IOException {
        // ftyp box: size, type, major brand, minor version, compatible brands
        mOut.writeInt(28);
        mOut.writeBytes("ftypisom");
        mOut.writeInt(0x200);
        mOut.writeBytes("isomiso2mp41");
        mOut.flush();
    }

    /**
     * Ends the file with an empty media data box and closes it.
     */
    public synchronized void stopRecording() {
        try {
            mOut.writeInt(8);
            mOut.writeBytes("mdat");
            mOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (MediaEncoder encoder : mEncoders) {
            encoder.stopped();
        }
    }
}
