package androidx.databinding;

// Written by hand, as the data binding processor would generate it: DataBindingUtil looks the app's bindings up here.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new de.zenvevan.DataBinderMapperImpl());
  }
}
