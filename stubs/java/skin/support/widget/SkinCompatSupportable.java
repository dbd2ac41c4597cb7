// Stand-in for Android-skin-support (skin.support:*, JCenter only, not served by Maven Central):
// only the members this app calls or implements. Implemented by activities and views that re-read
// their colours when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
