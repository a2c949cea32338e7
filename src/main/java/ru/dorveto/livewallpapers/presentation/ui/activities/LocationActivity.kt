/*
 * Lists saved locations and lets the user select, apply or cancel one through the
 * LocationCallbacks that the list adapter calls back into. Each choice is handed to the shared
 * LocationManager. The list is refilled from the manager on every resume, passing
 * FavoritesSelector along, and the manager's subscription is cancelled on every pause. The search
 * menu item opens FindActivity for a result. Every close goes through finish, which adds the
 * settings slide animation.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import debug.log.Logger
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.domain.location.LocationCallbacks
import ru.dorveto.livewallpapers.domain.location.LocationManager
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.presentation.ui.adapters.LocationListAdapter

class LocationActivity : AppCompatActivity(), LocationCallbacks {
    private lateinit var locationListAdapter: LocationListAdapter
    private lateinit var context: Context
    private lateinit var locationManager: LocationManager

    override fun selectLocation(locationPoint: LocationPoint) {
        locationManager.select(locationPoint)
        finish()
    }

    /**
     * Unlike select and cancel, applying keeps the screen open. manualLocation is passed through
     * unchanged.
     */
    override fun applyLocation(locationPoint: LocationPoint, manualLocation: Boolean) {
        locationManager.apply(locationPoint, manualLocation)
    }

    override fun cancelLocation() {
        locationManager.cancel()
        finish()
    }

    /**
     * Select, cancel, an OK result and up all close through here, so each one gets the same slide
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("onActivityResult - $requestCode - $resultCode - $data")
        // requestCode is not checked, so an OK result from any started activity closes this list
        // as well.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The transition is also overridden on open, matching the one applied in finish.
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)

        context = this
        locationManager = App.forContext(context)
                .locationComponent()
                .locationManager()

        locationListAdapter = LocationListAdapter(context, this)
        val locationListLayoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
        )
        findViewById<RecyclerView>(R.id.locationListView)!!.apply {
            adapter = locationListAdapter
        }
        findViewById<RecyclerView>(R.id.locationListView)!!.apply {
            layoutManager = locationListLayoutManager
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.location_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_search -> {
                val searchIntent = Intent(context, FindActivity::class.java)
                startActivityForResult(searchIntent, 1)
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the reload in onResume: the subscription is cancelled whenever the screen
        // leaves the front.
        locationManager.subscription().cancel()
    }

    override fun onResume() {
        super.onResume()
        val locations = locationManager.locations()
        val currentPoint = locationManager.currentPoint()
        locationListAdapter.update(
                locations,
                currentPoint,
                locationManager.tags(),
                FavoritesSelector
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
