// Stand-in for the Google Places SDK's autocomplete mode (not served by the registry).
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { OVERLAY, FULLSCREEN }
