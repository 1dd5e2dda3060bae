package jp.co.syribex.voip01.viewmodel

import store.ProductItem

/** The upgrade plans' list: not loaded yet, or the products. */
sealed class ProductsState {
    object Idle : ProductsState()
    data class Loaded(val products: List<ProductItem>) : ProductsState()
}
