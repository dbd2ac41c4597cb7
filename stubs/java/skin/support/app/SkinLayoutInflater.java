// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls or implements. Turns a layout tag into a skin-aware view, or
// returns null to leave it to AppCompat.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
