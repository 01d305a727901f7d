// Stand-in for DecoView's events (com.hookedonplay.decoviewlib.events.DecoEvent), not served by
// any registry: show or hide series, or move one to a new value, after a delay, over a duration.
package com.hookedonplay.decoviewlib.events

class DecoEvent private constructor(builder: Builder) {
    enum class EventType { EVENT_SHOW, EVENT_HIDE, EVENT_MOVE }

    val eventType: EventType = builder.eventType
    /** For show/hide: whether to show. */
    val display: Boolean = builder.display
    /** For a move: the value to move to. */
    val endPosition: Float = builder.endPosition
    /** The series, or -1 for all of them. */
    val index: Int = builder.index
    val delay: Long = builder.delay
    val duration: Long = builder.duration

    class Builder private constructor(
        internal val eventType: EventType,
        internal val display: Boolean,
        internal val endPosition: Float
    ) {
        constructor(eventType: EventType, display: Boolean) : this(eventType, display, 0f)

        /** A move of the series to [endPosition]. */
        constructor(endPosition: Float) : this(EventType.EVENT_MOVE, true, endPosition)

        internal var index = -1
        internal var delay = 0L
        internal var duration = 1000L

        fun setIndex(index: Int): Builder = apply { this.index = index }

        fun setDelay(delay: Long): Builder = apply { this.delay = delay }

        fun setDuration(duration: Long): Builder = apply { this.duration = duration }

        fun build(): DecoEvent = DecoEvent(this)
    }
}
