/*
 * Shows short snackbars with 12-pixel margins, the bg_snackbar background and elevation 6. config
 * applies this styling to any snackbar before it is shown.
 */
package com.evnedex.blegps.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import com.evnedex.blegps.R

object SnackbarHelper {
    fun config(context: Context, snack: Snackbar) {
        addMargins(snack)
        setRoundBordersBg(context, snack)
        ViewCompat.setElevation(snack.view, 6f)
    }

    private fun addMargins(snack: Snackbar) {
        val snackbarLayout = snack.view
        // The cast throws ClassCastException unless the snackbar view's layout params carry
        // margins.
        val params = snackbarLayout.layoutParams as ViewGroup.MarginLayoutParams
        // These values are raw pixels, not dp, so the margin looks smaller on denser screens.
        params.setMargins(12, 12, 12, 12)
        snackbarLayout.layoutParams = params
    }

    private fun setRoundBordersBg(context: Context, snackbar: Snackbar) {
        val snackbarLayout = snackbar.view
        snackbarLayout.background = context.resources.getDrawable(R.drawable.bg_snackbar, null)
    }

    fun showSnackbar(view: View, context: Context, msg: String) {

        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)

        snackbar.setActionTextColor(Color.WHITE)
        config(context, snackbar)
        snackbar.show()
    }
}
