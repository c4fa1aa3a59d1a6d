/*
 * Carries the generic type LinkedHashMap<String, String> so Gson can deserialize JSON into an
 * insertion-ordered string map.
 */
package com.daldedor.storyteller.fragment

import com.google.gson.reflect.TypeToken

class StringMapTypeToken : TypeToken<LinkedHashMap<String, String>>()
