/*
 * Singleton event with no data, so every post shares one instance.
 */
package com.daldedor.storyteller.event

object PlayModeEvent
