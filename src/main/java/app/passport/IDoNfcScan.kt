package app.passport

/** Receives the progress and the outcome of a passport chip read. */
interface IDoNfcScan
