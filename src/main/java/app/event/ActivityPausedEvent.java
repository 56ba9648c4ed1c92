/*
 * Marker event with no fields, posted when an activity pauses.
 */
package app.event;

public final class ActivityPausedEvent {

}
