// Stand-in for the UVCCamera library's MediaEncoder (one MediaCodec track of a MediaMuxerWrapper): a plain track that reports its state.
package com.serenegiant.encoder;

public abstract class MediaEncoder {
    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    private final MediaEncoderListener mListener;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mListener = listener;
        muxer.addEncoder(this);
    }

    void prepare() {
        if (mListener != null) mListener.onPrepared(this);
    }

    void stopped() {
        if (mListener != null) mListener.onStopped(this);
    }
}
