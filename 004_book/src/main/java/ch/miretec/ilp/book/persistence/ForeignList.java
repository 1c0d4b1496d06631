/*
 * An in-memory list that also satisfies ORMLite's ForeignCollection, so plain ArrayList contents
 * can stand wherever a foreign collection is expected. Removal by object matches by identity (==)
 * rather than equals. The closeable iterator wraps the list's own iterator, and isEager reports
 * false. The update and refresh operations touch no database and report zero rows.
 */
package ch.miretec.ilp.book.persistence;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class ForeignList<T> extends ArrayList<T> implements ForeignCollection<T> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean remove(Object object) {

        // Matching by == tells apart entity objects that are equal but distinct, and only the
        // first identical occurrence goes, e.g. [a, b, a] with remove(a) leaves [b, a].
        if (object != null) {
            // iterate over all the items
            for (int index = 0; index < this.size(); index++) {
                // do identity (==) check on the underlying object
                if (object == this.get(index)) {
                    // index is an int, so this resolves to ArrayList.remove(int) and removes by
                    // position instead of calling this method again.
                    this.remove(index);
                    return true;
                }
            }
        } else {
            super.remove(object);
            return false;
        }
        return false;
    }

    @Override
    public CloseableIterator<T> closeableIterator() {
        // remove() on the returned iterator is forwarded to this list's iterator, so it deletes
        // from the list itself.
        return new RawResultIterator<T>(this.iterator()) {
        };
    }

    @Override
    public CloseableIterator<T> iteratorThrow() throws SQLException {
        return null;
    }

    @Override
    public CloseableWrappedIterable<T> getWrappedIterable() {
        return null;
    }

    @Override
    public void closeLastIterator() throws IOException {

    }

    @Override
    public boolean isEager() {
        return false;
    }

    /**
     * Nothing is written here, so callers always see 0 rows affected.
     */
    @Override
    public int update(T i) throws SQLException {
        return 0;
    }

    @Override
    public int updateAll() throws SQLException {
        return 0;
    }

    @Override
    public int refresh(T i) throws SQLException {
        return 0;
    }

    @Override
    public int refreshAll() throws SQLException {
        return 0;
    }

    @Override
    public int refreshCollection() throws SQLException {
        return 0;
    }

    @Override
    public CloseableIterator<T> closeableIterator(int i) {
        return null;
    }

    @Override
    public CloseableWrappedIterable<T> getWrappedIterable(int i) {
        return null;
    }

    @Override
    public CloseableIterator<T> iterator(int i) {
        return null;
    }

    @Override
    public CloseableIterator<T> iteratorThrow(int i) throws SQLException {
        return null;
    }

    @Override
    public Dao<T, ?> getDao() {
        return null;
    }

}
