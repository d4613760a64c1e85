// Stand-in for the Google Places SDK's autocomplete widget (not served by the registry): the
// intent names the requested fields; a result intent carries the chosen place's id, which is
// looked up in the local list of places.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    const val ACTION = "com.google.android.libraries.places.widget.AUTOCOMPLETE"
    const val EXTRA_FIELDS = "place_fields"
    const val EXTRA_PLACE_ID = "place_id"

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent =
            Intent(ACTION).putExtra("mode", mode.name).putExtra(EXTRA_FIELDS, fields.map { it.name }.toTypedArray())
    }

    fun getPlaceFromIntent(intent: Intent): Place {
        val fields = intent.getStringArrayExtra(EXTRA_FIELDS).orEmpty().map { Place.Field.valueOf(it) }
        val place = PlacesClient.LOCAL_PLACES.first { it.id == intent.getStringExtra(EXTRA_PLACE_ID) }
        return place.withFields(fields)
    }
}
