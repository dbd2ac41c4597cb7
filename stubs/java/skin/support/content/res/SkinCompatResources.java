// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls or implements. Resource lookups through the current skin: with
// the built-in strategy a skin named "white" makes colour "x" resolve to "x_white" when the app
// defines such a resource; otherwise (and with the default skin) it hands on to ContextCompat.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public final class SkinCompatResources {
    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, skinResId(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, skinResId(context, resId));
    }

    /** The id of the skin's variant of this resource, or resId itself when there is none. */
    public static int skinResId(Context context, int resId) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager == null || resId == 0) {
            return resId;
        }
        String skin = manager.getCurSkinName();
        if (skin == null || skin.isEmpty()
                || manager.getCurStrategy() != SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            String name = res.getResourceEntryName(resId) + "_" + skin;
            int skinId = res.getIdentifier(name, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return skinId != 0 ? skinId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
