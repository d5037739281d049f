/*
 * Abstract binding base for the storage dialog. It exposes the path EditText and the confirm and
 * cancel buttons as public fields, plus a StorageDialog variable whose setter, setStorageDialog,
 * subclasses implement.
 */
package app.camera.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.camera.filter.ui.StorageDialog;
import com.google.android.material.button.MaterialButton;

public abstract class StorageDialogBinding extends ViewDataBinding {

    public final EditText pathEdit;
    public final MaterialButton confirmButton;
    public final MaterialButton cancelButton;
    /**
     * Nothing in this class assigns this field; only a subclass's setStorageDialog can give it a
     * value.
     */
    public StorageDialog dialog;

    public StorageDialogBinding(Object dataBindingComponent, View root, int localFieldCount, EditText edit, MaterialButton confirmButton, MaterialButton cancelButton, TextView titleText, TextView subtitleText) {
        super(dataBindingComponent, root, localFieldCount);
        this.pathEdit = edit;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    public abstract void setStorageDialog(@Nullable StorageDialog p0);

}
