package app.passport

data class SuccessResult<G>(val data: G) : UiState(Status.SUCCESS, data, null) {
    override fun toString(): String = "Success(_data=$data)"
}
