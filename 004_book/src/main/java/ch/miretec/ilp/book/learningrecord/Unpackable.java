/*
 * Contract for objects that add their result holders into a given list.
 */
package ch.miretec.ilp.book.learningrecord;

import java.util.List;

public interface Unpackable {
    interface Participant extends Unpackable {
        boolean containsData();
    }

    void unpackInto(List<ScenarioElementResultHolder> result);
}
