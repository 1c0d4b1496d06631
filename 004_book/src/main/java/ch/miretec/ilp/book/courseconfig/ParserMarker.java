package ch.miretec.ilp.book.courseconfig;

/**
 * Marker with no methods; it only tags types.
 */
interface ParserMarker
{
    /**
        Marker interface.
    */
} // end of ParserMarker
