/*
 * Event built with a connect flag that is a constructor parameter, not a stored property.
 */
package com.daldedor.storyteller.event

class BleConnectEvent(connect: Boolean)
