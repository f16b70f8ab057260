// Stand-in for the UVCCamera library's MediaAudioEncoder (AudioRecord into an AAC track): a plain audio track of a MediaMuxerWrapper.
package com.serenegiant.encoder;

public class MediaAudioEncoder extends MediaEncoder {
    /**
     * @param audioSource the MediaRecorder.AudioSource to record from
     */
    public MediaAudioEncoder(MediaMuxerWrapper muxer, int audioSource, MediaEncoderListener listener) {
        super(muxer, listener);
    }
}
