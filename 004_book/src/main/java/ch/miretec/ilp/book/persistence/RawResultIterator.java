/*
 * Adapts a plain java.util.Iterator to ORMLite's CloseableIterator. hasNext, next and remove are
 * forwarded to the wrapped iterator. close and closeQuietly do nothing, since no database results
 * are held.
 */
package ch.miretec.ilp.book.persistence;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.support.DatabaseResults;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

public class RawResultIterator<T> implements CloseableIterator<T> {
    private Iterator<T> iterator;

    public RawResultIterator(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public T next() {
        return this.iterator.next();
    }

    @Override
    public void remove() {
        // Removal follows the wrapped iterator's rules, so it needs a preceding next() call.
        this.iterator.remove();
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public void closeQuietly() {

    }

    @Override
    public DatabaseResults getRawResults() {
        return null;
    }

    @Override
    public void moveToNext() {

    }

    @Override
    public T first() throws SQLException {
        // This takes the wrapped iterator's next element and does not rewind, e.g. over [a, b]
        // after one next() call it yields b.
        return iterator.next();
    }

    @Override
    public T previous() throws SQLException {
        return null;
    }

    @Override
    public T current() throws SQLException {
        return null;
    }

    @Override
    public T nextThrow() throws SQLException {
        return null;
    }

    @Override
    public T moveRelative(int offset) throws SQLException {
        return null;
    }

    @Override
    public T moveAbsolute(int position) throws SQLException {
        return null;
    }
}
