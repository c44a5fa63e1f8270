/*
 * Declares Controller, a class with no state or behaviour.
 */
package app.verify.viewmodel

class Controller
