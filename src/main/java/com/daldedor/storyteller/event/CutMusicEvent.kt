/*
 * Event with no data, where the type alone is the signal.
 */
package com.daldedor.storyteller.event

class CutMusicEvent()
