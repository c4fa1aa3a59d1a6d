/*
 * Event whose only payload is a single Msg instance.
 */
package com.daldedor.storyteller.event

import com.daldedor.storyteller.dataobject.Msg

class MsgAddedEvent(val msg: Msg)
