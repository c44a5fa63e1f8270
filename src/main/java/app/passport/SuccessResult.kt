/*
 * Wraps data as a SUCCESS UiState; Java sees the getter as getSuccessData.
 */
package app.passport

data class SuccessResult<G>(@get:JvmName("getSuccessData") val data: G) : UiState(Status.SUCCESS, data, null) {
    override fun toString(): String = "Success(_data=$data)"
}
