/*
 * Adapts a plain function into a LiveData Observer that calls the function with each changed
 * value.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    // Equal to any observer adapter that wraps the same function.
    override fun equals(other: Any?) = (other is Observer<*>) && (other is FunctionAdapter) && (getFunctionDelegate() == other.getFunctionDelegate())

    /**
     * Hashes the wrapped function, so two adapters around the same function get equal hashes,
     * which keeps hashCode in step with equals.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()

}
