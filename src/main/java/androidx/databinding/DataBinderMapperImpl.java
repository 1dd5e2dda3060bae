package androidx.databinding;

/**
 * DataBindingUtil's static initializer does `new androidx.databinding.DataBinderMapperImpl()`.
 * The databinding compiler normally generates this class in the app; without it, the first use of
 * DataBindingUtil fails with NoClassDefFoundError. It must live in package androidx.databinding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.co.syribex.voip01.DataBinderMapperImpl());
    }
}
