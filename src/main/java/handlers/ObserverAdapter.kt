package handlers

import androidx.lifecycle.Observer

/** Hands each value of a (raw) LiveData to a typed handler. */
class ObserverAdapter<T>(private val handler: (T) -> Unit) : Observer<Any?> {
    /**
     * Unchecked: a value of another type fails inside handler, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) = handler(value as T)
}
