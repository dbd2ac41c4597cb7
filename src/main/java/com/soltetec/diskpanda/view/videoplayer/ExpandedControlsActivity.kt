package com.soltetec.diskpanda.view.videoplayer

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * Full-screen controls of a video being cast (play, pause, seek, stop), opened from the cast
 * notification and the mini controller; the Cast framework supplies the screen.
 */
class ExpandedControlsActivity : ExpandedControllerActivity()
