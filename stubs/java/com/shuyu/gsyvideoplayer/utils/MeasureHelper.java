// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. Sizes a render view for the video inside its
// container according to GSYVideoType's show type.
package com.shuyu.gsyvideoplayer.utils;

import android.view.View;

public class MeasureHelper {
    /** Where a render view reads the video's size. */
    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        int getVideoSarNum();

        int getVideoSarDen();
    }

    /** Returns {width, height} for the given container measure specs. */
    public static int[] measure(int widthMeasureSpec, int heightMeasureSpec, MeasureFormVideoParamsListener params,
                                int rotate) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int showType = GSYVideoType.getShowType();
        if (params == null || showType == GSYVideoType.SCREEN_MATCH_FULL || width == 0 || height == 0) {
            return new int[]{width, height};
        }
        float aspect;
        if (showType == GSYVideoType.SCREEN_TYPE_16_9) {
            aspect = 16f / 9f;
        } else if (showType == GSYVideoType.SCREEN_TYPE_4_3) {
            aspect = 4f / 3f;
        } else {
            int videoWidth = params.getCurrentVideoWidth();
            int videoHeight = params.getCurrentVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                return new int[]{width, height};
            }
            int sarNum = params.getVideoSarNum();
            int sarDen = params.getVideoSarDen();
            float sar = sarNum > 0 && sarDen > 0 ? sarNum / (float) sarDen : 1f;
            aspect = videoWidth * sar / videoHeight;
        }
        if (rotate == 90 || rotate == 270) {
            aspect = 1f / aspect;
        }
        boolean wider = width / (float) height > aspect;
        if (showType == GSYVideoType.SCREEN_TYPE_FULL) {
            return wider ? new int[]{width, Math.round(width / aspect)} : new int[]{Math.round(height * aspect), height};
        }
        return wider ? new int[]{Math.round(height * aspect), height} : new int[]{width, Math.round(width / aspect)};
    }
}
