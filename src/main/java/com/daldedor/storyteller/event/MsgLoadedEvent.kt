/*
 * Event whose only payload is an Int count named size.
 */
package com.daldedor.storyteller.event

class MsgLoadedEvent(val size: Int )
