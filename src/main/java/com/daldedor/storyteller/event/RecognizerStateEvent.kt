/*
 * Event carrying a mutable start flag for the recognizer.
 */
package com.daldedor.storyteller.event

class RecognizerStateEvent(var start: Boolean)
