/*
 * Checks that fromStoredValue trims surrounding spaces and ignores case. Alternate names such as
 * movies and FASHION map to their canonical categories. Blank or unrecognized text falls back to
 * OTHER.
 */
package com.example.collectio.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryTypeTest {
    @Test
    fun storedValuesMapToCanonicalCategories() {
        assertEquals(CategoryType.ENTERTAINMENT, CategoryType.fromStoredValue(" movies "))
        assertEquals(CategoryType.STYLE, CategoryType.fromStoredValue("FASHION"))
        assertEquals(CategoryType.OTHER, CategoryType.fromStoredValue("other"))
        assertEquals(CategoryType.OTHER, CategoryType.fromStoredValue("  "))
        assertEquals(CategoryType.OTHER, CategoryType.fromStoredValue("unknown"))
    }
}
