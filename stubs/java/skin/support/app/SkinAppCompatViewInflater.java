// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls or implements. Makes plain TextView tags into SkinCompatTextView,
// which re-reads its text colour on a skin change.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatTextView;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Only TextView is swapped here; the library swaps many widgets.
        if ("TextView".equals(name)) {
            return new SkinCompatTextView(context, attrs);
        }
        return null;
    }
}
