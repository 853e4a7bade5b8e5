package androidx.databinding;

// Written by hand: the data binding processor, which generates this interface, runs only in the Android Gradle plugin.
public interface DataBindingComponent {
}
