// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. Puts the render view (always a
// GSYSurfaceView here) into the video view's container, centred.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class GSYRenderView {
    private GSYSurfaceView showView;

    /**
     * Replaces any earlier render view in the container. effectFilter, transform, customRender and
     * mode configure the real library's OpenGL renderer, which this stand-in does not have.
     */
    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener surfaceListener,
                        MeasureHelper.MeasureFormVideoParamsListener videoParamsListener,
                        Object effectFilter, float[] transform, Object customRender, int mode) {
        for (int i = textureViewContainer.getChildCount() - 1; i >= 0; i--) {
            if (textureViewContainer.getChildAt(i) instanceof GSYSurfaceView) {
                textureViewContainer.removeViewAt(i);
            }
        }
        // The real class picks a TextureView (the default render type), a SurfaceView or a GL view
        // from GSYVideoType's render type; this one ignores that type.
        showView = new GSYSurfaceView(context);
        showView.setIGSYSurfaceListener(surfaceListener);
        showView.setVideoParamsListener(videoParamsListener);
        showView.setRotate(rotate);
        textureViewContainer.addView(showView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public View getShowView() {
        return showView;
    }

    public void requestLayout() {
        if (showView != null) {
            showView.requestLayout();
        }
    }
}
