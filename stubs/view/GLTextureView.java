// Stand-in for view.GLTextureView (a TextureView that renders with GL like GLSurfaceView; no GL here).
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for a frame to be drawn; with no GL thread, there is nothing to draw.
     */
    public void requestRender() {
    }
}
