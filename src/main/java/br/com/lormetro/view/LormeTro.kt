/*
 * Custom RelativeLayout that inflates its layout, reads its styled attributes into a
 * StickyIndexStyle through StyleFactory, and hands that style to a StickyIndexController. The
 * constructor runs applyStyle, which creates the controller first and then, for a non-null style,
 * styles it and redraws. RecyclerView scrolls reach the controller through attachScrollListener.
 */
package br.com.lormetro.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import jp.co.syribex.skyphone.R

import style.StickyIndexStyle
import style.StyleFactory

import attrs.Styleable

import sticky.StickyIndexController

class LormeTro @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    /**
     * Set by initLormeTro, which the constructor always reaches through applyStyle, so it exists
     * before any scroll listener can fire.
     */
    lateinit var stickyLormeTro: StickyIndexController

    init {
        LayoutInflater.from(context).inflate(R.layout.lormetro_view, this, true)

        val typedArray = context.obtainStyledAttributes(attributeSet, Styleable.lormeTro)
        val style = StyleFactory.create(context, typedArray)
        this.applyStyle(style)
    }

    /**
     * Creates the sticky index and, when a [StickyIndexStyle] is given, applies it and redraws the view.
     *
     * @param style the [StickyIndexStyle] to be applied on the view
     */
    fun applyStyle(style: StickyIndexStyle?) {
        val context = context
        this.initLormeTro(context, style)

        // With a null style the fresh controller stays unstyled and no redraw is requested.
        style ?: return

        stickyLormeTro.applyStyle(style)
        this.onStyleApplied(style)
    }

    fun attachScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the vertical delta is passed on. The property is read on each scroll, so a
                // controller replaced by a later applyStyle call still gets events.
                stickyLormeTro.onScrolled(recyclerView, dy)
            }
        })
    }

    fun onStyleApplied(style: StickyIndexStyle?) {
        this.invalidate()
    }

    fun initLormeTro(context: Context, style: StickyIndexStyle?) {
        // Each call replaces any earlier controller, so every applyStyle starts from a new one;
        // both parameters go unused here.
        this.stickyLormeTro = StickyIndexController(this)
    }
}
