/*
 * Marker event with no fields, posted when an activity resumes.
 */
package app.event;

public final class ActivityResumedEvent {

}
