// Stands in for the video SDK's VideoRenderer, the view a participant's video is drawn into
// (item_participant); no registry serves that SDK. Video frames are not drawn.
package com.wt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoRenderer extends FrameLayout {
    public VideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
