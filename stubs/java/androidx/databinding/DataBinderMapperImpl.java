// Stand-in for a class the data-binding compiler generates:
// androidx.databinding.DataBinderMapperImpl. DataBindingUtil (databinding-runtime) creates it to
// find the binding class of a layout; the compiler generates it in every app, so no artifact ships
// it.
package androidx.databinding;

/**
 * The root mapper: it adds the app's own mapper, which in turn brings in the mappers it depends on
 * (the base adapters library and BaseRecyclerViewAdapterHelper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new com.soltetec.diskpanda.DataBinderMapperImpl());
  }
}
