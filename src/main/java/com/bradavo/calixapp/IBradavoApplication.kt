/*
 * Declares the contracts an application object fulfils: read-only string settings, in-process
 * state, strings kept across runs, and a logger. Callers reach all four through one
 * IBradavoApplication reference.
 */
package com.bradavo.calixapp

/**
 * What every screen reads from the application object: its settings, the state shared between
 * activities while the app runs, the values kept across runs, and the log.
 */
interface IBradavoApplication {
    val configuration: IConfiguration
    val runtimeState: IRuntimeState
    val persistentData: IPersistentData
    val logger: ILogger
}

/** Read-only settings that ship with the app (client id, build type, the cloud's base URL...). */
interface IConfiguration {
    fun getStringConfig(key: String): String
}

/** Values shared between activities while the process lives; gone when it ends. */
interface IRuntimeState {
    fun putStringState(key: String, value: String)
    fun putAnyState(key: String, value: Any?)
    /**
     * Returns Any?, so the caller casts to the type it stored under that key.
     */
    fun getAnyState(key: String): Any?
}

/** Values kept across runs of the app. */
interface IPersistentData {
    fun putStringPersist(key: String, value: String)
    fun getStringPersist(key: String): String?
}

/**
 * Debug messages are logged as text, errors as the exception itself.
 */
interface ILogger {
    fun logD(tag: String, message: String)
    fun logE(tag: String, e: Exception)
}
