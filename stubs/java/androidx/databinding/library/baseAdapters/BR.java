// Stand-in for a class the data-binding compiler generates:
// androidx.databinding.library.baseAdapters.BR. In an app build the compiler writes this BR with
// the same ids as the app's own BR (com.soltetec.diskpanda.BR); the databinding-adapters artifact
// does not ship it.
package androidx.databinding.library.baseAdapters;

/**
 * Data binding ids for bindable names; _all (0) means every property changed.
 */
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int userInfo = 2;

  public static final int versionName = 3;

  public static final int vm = 4;
}
