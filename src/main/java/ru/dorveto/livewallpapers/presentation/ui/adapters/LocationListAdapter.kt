/*
 * Flattens locations into RecyclerView rows: the points are grouped by a caller-given key, and
 * each group adds one header string followed by its points. Header rows bind with hidden details
 * and no click. Location rows mark the current point by its id and send clicks to the callbacks.
 */
package ru.dorveto.livewallpapers.presentation.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.domain.location.LocationCallbacks
import ru.dorveto.livewallpapers.entities.LocationPoint

/**
 * The location list: the locations grouped by the selector, each group under its tag. A found
 * place is chosen with a click; the device's own location row goes back to following the device.
 */
class LocationListAdapter(private val context: Context, private val callbacks: LocationCallbacks)
    : RecyclerView.Adapter<LocationListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.locationName)!!
        val details: TextView = view.findViewById(R.id.locationDetails)!!
    }

    /** Rows: a String is a group header, a LocationPoint a location. */
    private val rows = ArrayList<Any>()
    private var currentPoint: LocationPoint? = null

    fun update(locations: Collection<LocationPoint>, currentPoint: LocationPoint?,
               tags: Map<Any, String>, selector: (LocationPoint) -> Any) {
        this.currentPoint = currentPoint
        rows.clear()
        // Groups are ordered by where their key sits in the key order of tags. For example, tags
        // {A→"Found", B→"Device"} put the A group and its "Found" header before the B group.
        for ((key, points) in locations.groupBy(selector).toSortedMap(compareBy { tags.keys.indexOf(it) })) {
            rows.add(tags[key] ?: key.toString())
            rows.addAll(points)
        }
        // The whole list is redrawn because rows are rebuilt from scratch and no per-row change is
        // tracked.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_location, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        if (row !is LocationPoint) {
            holder.name.text = row.toString()
            holder.details.visibility = View.GONE
            // Holders are recycled between header and location rows, so the header branch undoes
            // the click listener and visible details that an earlier location binding set.
            holder.itemView.setOnClickListener(null)
            return
        }
        // The match is by locationId rather than by instance, so an equal point held in another
        // object still gets the current-location label.
        val current = row.locationId == currentPoint?.locationId
        holder.name.text = if (current) context.getString(R.string.location_current, row.name) else row.name
        holder.details.text = row.fullName
        holder.details.visibility = View.VISIBLE
        holder.itemView.setOnClickListener {
            // A row not found by search calls cancelLocation, whether or not it is the current
            // one.
            if (row.findBySearch) callbacks.selectLocation(row) else callbacks.cancelLocation()
        }
    }
}
