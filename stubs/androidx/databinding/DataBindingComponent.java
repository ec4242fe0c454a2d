/*
 * Stand-in: the data-binding compiler generates this interface per app and no served artifact holds
 * it. The app declares no binding adapters, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
