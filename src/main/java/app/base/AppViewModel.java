/*
 * Base view model keeping the constructor's Application in a public field for subclasses.
 */
package app.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public abstract class AppViewModel extends AndroidViewModel {
  public Application app;
  
  public AppViewModel(Application application) {
    super(application);
    this.app = application;
  }
  
}
