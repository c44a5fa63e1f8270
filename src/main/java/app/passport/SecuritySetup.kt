package app.passport

/** Built once by SecurityConfig's static block, after its provider is in place. */
class SecuritySetup
