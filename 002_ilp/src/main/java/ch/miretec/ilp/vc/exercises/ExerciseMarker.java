package ch.miretec.ilp.vc.exercises;

/**
 * Marker interface.
 */
interface ExerciseMarker
{
}
