// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls or implements. ConstraintLayout draws no skinnable colours of its
// own here, so every tag is left to AppCompat.
package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Always null here; the library makes ConstraintLayout tags skin-aware.
        return null;
    }
}
