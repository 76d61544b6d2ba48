/*
 * Serializes any object to a JSON string with a new Gson instance.
 */
package app.extensions

import com.google.gson.Gson

fun Any.json(): String = Gson().toJson(this)
