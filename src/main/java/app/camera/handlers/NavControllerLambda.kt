/*
 * Returns the NavController of the activity's navigation host fragment, looked up on each call.
 */
package app.camera.handlers

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.camera.filter.effect.R
import com.camera.filter.ui.MainActivity

class NavControllerLambda(private val activity: MainActivity) : () -> NavController {

	override fun invoke(): NavController {
		// Throws if the fragment is absent or not a NavHostFragment.
		val nav = activity.supportFragmentManager.findFragmentById(R.id.nav_fragment) as NavHostFragment
		return nav.navController
	}
}
