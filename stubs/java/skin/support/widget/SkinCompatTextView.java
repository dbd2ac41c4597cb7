// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls or implements. A TextView that remembers its android:textColor
// resource and re-reads it through the skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private int textColorResId;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only android:textColor is tracked here; the library's view also re-skins its background,
        // hint colour and compound drawables.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor}, defStyleAttr, 0);
        try {
            textColorResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    @Override
    public void setTextColor(int color) {
        textColorResId = 0;
        super.setTextColor(color);
    }

    @Override
    public void applySkin() {
        if (textColorResId != 0) {
            try {
                super.setTextColor(SkinCompatResources.getColorStateList(getContext(), textColorResId));
            } catch (RuntimeException e) {
                // not a colour resource (for example a theme reference); keep the current colour
            }
        }
    }
}
