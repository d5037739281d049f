// Stands in for the data-binding runtime's androidx.databinding.DataBindingComponent.
package androidx.databinding;

/** What a binding is built with for binding adapters; this app's layouts use none, so it has no members. */
public interface DataBindingComponent {
}
