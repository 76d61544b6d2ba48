package androidx.databinding;

// Written by the data-binding compiler for each app, not shipped in the runtime: no generated
// binding here calls an instance binding adapter, so the component has no getters.
public interface DataBindingComponent {
}
