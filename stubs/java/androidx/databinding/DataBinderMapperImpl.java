package androidx.databinding;

// Written by the data-binding compiler for each app: DataBindingUtil loads the app's mapper
// through this class. The app module's mapper collects the mappers of every other module.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.selroria.myluban");
  }
}
