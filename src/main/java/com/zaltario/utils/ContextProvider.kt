/*
 * Keeps one Context in a lateinit property; reading it before anything assigns it throws.
 */
package com.zaltario.utils

import android.content.Context

/** Holds the application context for the base module's helpers (the shared toast). */
object ContextProvider {
    lateinit var context: Context
}
