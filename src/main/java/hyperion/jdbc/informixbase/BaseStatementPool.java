package hyperion.jdbc.informixbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The prepared and callable statements of one connection that the application closed and that
 * are kept open for reuse (connection property maxPooledStatements; 0, the default, turns pooling
 * off). A statement is found again by its key: kind, SQL, result set type, concurrency and
 * holdability, and the generated-keys request.
 * <p>
 * BaseConnection takes statements out with checkOut and hands the application a poolable
 * wrapper (BasePreparedStatementPoolable, BaseCallableStatementPoolable); the wrapper's close
 * calls checkIn with the physical statement, which puts it back or, when the pool is full,
 * closes it. The least recently returned statement is closed first when room is needed.
 */
public class BaseStatementPool {

    /** Kinds of entries, as in ExtStatementPoolMonitor. */
    public static final int TYPE_PREPARED_STATEMENT = 1;
    public static final int TYPE_CALLABLE_STATEMENT = 2;

    /**
     * What a pooled statement was made for.
     */
    public static class Entry {
        public final int kind;
        public final String sql;
        public final int resultSetType;
        public final int resultSetConcurrency;
        public final int resultSetHoldability;
        /** Generated keys: null none, "*" all, else the column indexes or names joined by ",". */
        public final String generatedKeys;
        final String key;

        public Entry(int kind, String sql, int resultSetType, int resultSetConcurrency,
                int resultSetHoldability, String generatedKeys) {
            this.kind = kind;
            this.sql = sql;
            this.resultSetType = resultSetType;
            this.resultSetConcurrency = resultSetConcurrency;
            this.resultSetHoldability = resultSetHoldability;
            this.generatedKeys = generatedKeys;
            // Example: a forward-only, read-only prepared statement held over commit, without
            // generated keys, for "select 1" gets the key "1|1003|1007|1|null|select 1".
            this.key = kind + "|" + resultSetType + "|" + resultSetConcurrency + "|"
                    + resultSetHoldability + "|" + generatedKeys + "|" + sql;
        }

        public String toString() {
            return (kind == TYPE_CALLABLE_STATEMENT ? "CallableStatement" : "PreparedStatement")
                    + " type=" + resultSetType + " concurrency=" + resultSetConcurrency
                    + " holdability=" + resultSetHoldability
                    + (generatedKeys != null ? " generatedKeys=" + generatedKeys : "")
                    + " sql=" + sql;
        }
    }

    private final BaseConnection connection;

    private int maxSize;

    /** Idle statements by key, oldest key first. */
    private final LinkedHashMap<String, LinkedList<PreparedStatement>> idle =
            new LinkedHashMap<String, LinkedList<PreparedStatement>>(16, 0.75f, true);

    /** The entry of every statement the pool knows, idle or in use. */
    private final IdentityHashMap<PreparedStatement, Entry> entries =
            new IdentityHashMap<PreparedStatement, Entry>();

    /**
     * Always the total size of the lists in idle. Every path that adds or removes an idle
     * statement adjusts it.
     */
    private int idleCount;

    private long hitCount;

    private long missCount;

    private BaseStatementPoolMonitor monitor;

    public BaseStatementPool(BaseConnection connection, int maxSize) {
        this.connection = connection;
        // A negative size counts as 0, which turns pooling off.
        this.maxSize = Math.max(0, maxSize);
    }

    public BaseConnection getConnection() {
        return connection;
    }

    /**
     * True when statements are pooled (maximum size above 0).
     */
    public synchronized boolean isEnabled() {
        return maxSize > 0;
    }

    public synchronized int getMaxSize() {
        return maxSize;
    }

    /**
     * Changes the maximum number of idle statements; the oldest ones beyond it are closed.
     */
    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = Math.max(0, maxSize);
        // Shrinking closes idle statements at once. With 0, all of them are closed, and checkIn
        // then closes every statement it gets back.
        trim(this.maxSize);
    }

    /**
     * Number of idle statements in the pool.
     */
    public synchronized int getCurrentSize() {
        return idleCount;
    }

    public synchronized long getHitCount() {
        return hitCount;
    }

    public synchronized long getMissCount() {
        return missCount;
    }

    public synchronized void resetCounts() {
        hitCount = 0;
        missCount = 0;
    }

    /**
     * Takes an idle statement for the entry out of the pool, or returns null (a miss) when there
     * is none.
     */
    public synchronized PreparedStatement checkOut(Entry entry) {
        // idle is in access order, so this get makes the key the most recently used one, and trim
        // reaches it last.
        LinkedList<PreparedStatement> list = idle.get(entry.key);
        if (list != null && !list.isEmpty()) {
            // Within a key, statements leave in the order they came back. An emptied list is
            // dropped, so idle never holds an empty key. The statement stays in entries while it
            // is in use, so checkIn can still find its entry.
            PreparedStatement statement = list.removeFirst();
            if (list.isEmpty()) {
                idle.remove(entry.key);
            }
            idleCount--;
            hitCount++;
            return statement;
        }
        missCount++;
        return null;
    }

    /**
     * Records what a newly made statement was made for, so that checkIn can file it.
     */
    public synchronized void register(PreparedStatement statement, Entry entry) {
        // Statements are matched by identity, not by equals.
        entries.put(statement, entry);
    }

    /**
     * Returns a statement the application closed. It is cleared (parameters, batch, warnings)
     * and kept, or closed when it cannot be pooled.
     */
    public void checkIn(PreparedStatement statement) throws SQLException {
        Entry entry;
        synchronized (this) {
            entry = entries.get(statement);
        }
        // The lock is held only for the lookups. These driver calls and the clearing below run
        // without it.
        boolean keep = entry != null && statement.isPoolable() && !statement.isClosed()
                && !connection.isClosed();
        if (keep) {
            try {
                statement.clearParameters();
                statement.clearBatch();
                statement.clearWarnings();
            } catch (SQLException e) {
                keep = false;
            }
        }
        if (keep) {
            synchronized (this) {
                // maxSize may have dropped to 0 since keep was decided. In that case the statement
                // is closed below.
                if (maxSize > 0) {
                    if (idleCount >= maxSize) {
                        // A full pool first closes the least recently used idle statement to make
                        // room.
                        trim(maxSize - 1);
                    }
                    LinkedList<PreparedStatement> list = idle.get(entry.key);
                    if (list == null) {
                        list = new LinkedList<PreparedStatement>();
                        idle.put(entry.key, list);
                    }
                    list.addLast(statement);
                    idleCount++;
                    return;
                }
            }
        }
        // This is reached for an unknown, non-poolable or closed statement, a closed connection, a
        // failed clear, or a disabled pool. Errors from close reach the caller.
        remove(statement);
        statement.close();
    }

    /**
     * True when the statement is one of the pool's (idle or in use).
     */
    public synchronized boolean contains(Object statement) {
        return entries.containsKey(statement);
    }

    /**
     * Forgets a statement that is closed for good.
     */
    public synchronized void remove(PreparedStatement statement) {
        entries.remove(statement);
        // The statement may be idle, in use or unknown, so every list is scanned.
        for (Iterator<LinkedList<PreparedStatement>> it = idle.values().iterator(); it.hasNext();) {
            LinkedList<PreparedStatement> list = it.next();
            for (Iterator<PreparedStatement> s = list.iterator(); s.hasNext();) {
                if (s.next() == statement) {
                    s.remove();
                    idleCount--;
                }
            }
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Closes the idle statements.
     */
    public void emptyPool() {
        synchronized (this) {
            trim(0);
        }
    }

    /**
     * Closes every statement the pool knows (the connection closes).
     */
    public void close() {
        ArrayList<PreparedStatement> all;
        synchronized (this) {
            // Checked-out statements are closed too, after the lock is released. A later checkIn
            // of one of them finds no entry and closes it.
            all = new ArrayList<PreparedStatement>(entries.keySet());
            entries.clear();
            idle.clear();
            idleCount = 0;
        }
        for (PreparedStatement statement : all) {
            closeQuietly(statement);
        }
    }

    /**
     * Entries of the idle statements, oldest first.
     */
    public synchronized ArrayList<Entry> getEntries() {
        ArrayList<Entry> result = new ArrayList<Entry>();
        for (LinkedList<PreparedStatement> list : idle.values()) {
            for (PreparedStatement statement : list) {
                Entry entry = entries.get(statement);
                if (entry != null) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * The monitor of this pool (ExtConnection.getStatementPoolMonitor).
     */
    public synchronized BaseStatementPoolMonitor getMonitor() {
        // Made on first use, and the same monitor is returned afterwards.
        if (monitor == null) {
            monitor = new BaseStatementPoolMonitor(this);
        }
        return monitor;
    }

    /**
     * Closes the oldest idle statements until at most size remain. Called with the lock held.
     */
    private void trim(int size) {
        Iterator<Map.Entry<String, LinkedList<PreparedStatement>>> it = idle.entrySet().iterator();
        // Keys are walked from least recently used. The last list touched may be left partly
        // drained once the count reaches size.
        while (idleCount > size && it.hasNext()) {
            LinkedList<PreparedStatement> list = it.next().getValue();
            while (idleCount > size && !list.isEmpty()) {
                PreparedStatement statement = list.removeFirst();
                idleCount--;
                // Dropped from entries so that the closed statement no longer counts as one of the
                // pool's.
                entries.remove(statement);
                closeQuietly(statement);
            }
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    private static void closeQuietly(PreparedStatement statement) {
        try {
            statement.close();
        } catch (SQLException e) {
            // the statement is dropped either way
        }
    }
}
