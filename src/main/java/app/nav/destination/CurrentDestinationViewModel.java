package app.nav.destination;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

/*
This is to allow a "savedState" safe way to capture the original destination information and
    detect at navigation time if the destination has changed since when the user clicked it.
 */
public final class CurrentDestinationViewModel extends ViewModel {
    @NotNull
    public final SavedStateHandle savedStateHandle;

    /**
     * The handle keeps the recorded destination id when the activity is recreated, where a plain
     * field would be lost.
     */
    public CurrentDestinationViewModel(@NotNull SavedStateHandle savedStateHandle) {
        super();
        this.savedStateHandle = savedStateHandle;
    }
}
