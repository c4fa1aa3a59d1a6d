/*
 * Mutable pair of a number string and an optional name.
 */
package com.daldedor.storyteller.dataobject

data class LocalMusic (var number:String, var name: String? )
