package android.databinding;

/**
 * The component the data binding runtime hands to every binding. The app's binding adapters
 * (BindingUtils) are all static, so it declares nothing.
 */
public interface DataBindingComponent {
}
