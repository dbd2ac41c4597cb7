// Stand-in for a class the data-binding compiler generates:
// androidx.databinding.DataBindingComponent. The app's binding adapters
// (com.soltetec.diskpanda.utils.BindingAdapters) are all static (@JvmStatic in an object), so the
// compiler would generate this interface with no getters.
package androidx.databinding;

/**
 * Hands instance binding adapters to generated bindings. This app has none, so the interface is
 * empty and bindings are built with a null component.
 */
public interface DataBindingComponent {
}
