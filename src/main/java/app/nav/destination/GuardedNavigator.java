package app.nav.destination;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * Gates the call to navigate so it runs only while the controller is still at the destination recorded on
 * the first call to navigateToDestination.
 */
public final class GuardedNavigator {
    @NotNull
    public final NavController navController;
    public final CurrentDestinationViewModel destinationHolder;

    public GuardedNavigator(@NotNull NavController underlyingNavController, @NotNull CurrentDestinationViewModel currentDestinationHoldingStore) {
        this.navController = underlyingNavController;
        this.destinationHolder = currentDestinationHoldingStore;
    }

    /**
     * The first call records the current destination id in the saved state. Later calls compare
     * against that record, and nothing here ever clears it.
     */
    public final void navigateToDestination(int destinationId) {
        Integer persistedCurrentDestinationId = destinationHolder
                .savedStateHandle.get("current_destination_holding_store_current_destination_id_state");
        NavDestination currentDestination = navController.getCurrentDestination();
        Integer currentDestinationId = currentDestination == null ? null : currentDestination.getId();

        // Navigation only happens while the current destination is still the one recorded first.
        boolean atCurrentDestination;
        // A null current destination is stored as null, so the next call still finds no record and
        // records again.
        if (persistedCurrentDestinationId == null) {
            // SIDE EFFECT!
            // Writing to currentDestinationHoldingStore.
            destinationHolder.savedStateHandle.set("current_destination_holding_store_current_destination_id_state", currentDestinationId);
            atCurrentDestination = true;

        } else if (Objects.equals(persistedCurrentDestinationId, currentDestinationId)) {
            atCurrentDestination = true;

        } else {
            atCurrentDestination = false;
        }

        if (atCurrentDestination) {
            navController.navigate(destinationId);
        }
    }
}
