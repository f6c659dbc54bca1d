/*
 * Adapts one BaseStatementPool to ExtStatementPoolMonitor, so the size, counter and maintenance
 * calls pass straight to the pool. Export writes the pool's idle entries as tab-separated UTF-8
 * lines. Import reads such lines back, prepares each statement on the pool's connection and closes
 * it. The String and File overloads open the file and call the stream forms. I/O failures become
 * SQLExceptions through the connection's exceptions object, or through a new BaseExceptions when
 * there is none.
 */
package hyperion.jdbc.informixbase;

import hyperion.jdbc.extensions.ExtStatementPoolMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * ExtStatementPoolMonitor of one connection's BaseStatementPool.
 * <p>
 * Exported statements are text, one statement per line: kind (1 prepared, 2 callable), result
 * set type, concurrency, holdability, generated keys ("-" for none) and the SQL, separated by
 * tabs; backslash, tab and line breaks in the SQL are written as \\, \t, \n and \r. Importing
 * such a file prepares each statement and puts it into the pool.
 */
public class BaseStatementPoolMonitor extends ExtStatementPoolMonitor {

    /**
     * Every monitor call reads or changes this pool, and import prepares its statements on the
     * pool's connection.
     */
    private final BaseStatementPool pool;

    public BaseStatementPoolMonitor(BaseStatementPool pool) {
        this.pool = pool;
    }

    public String getName() {
        BaseConnection c = pool.getConnection();
        // The identity hash in hex tells pools apart; the driver name is appended in parentheses
        // only when the connection and its driverName are both non-null.
        return "StatementPool@" + Integer.toHexString(System.identityHashCode(pool))
                + (c != null && c.driverName != null ? " (" + c.driverName + ")" : "");
    }

    public int getCurrentSize() {
        return pool.getCurrentSize();
    }

    public long getHitCount() {
        return pool.getHitCount();
    }

    public long getMissCount() {
        return pool.getMissCount();
    }

    public int getMaxSize() {
        return pool.getMaxSize();
    }

    public void setMaxSize(int maxSize) {
        pool.setMaxSize(maxSize);
    }

    public void emptyPool() {
        pool.emptyPool();
    }

    public void resetCounts() {
        pool.resetCounts();
    }

    /**
     * One string per idle statement, describing what it was prepared for. The server version and
     * time zone arguments are not needed to describe an entry.
     */
    public ArrayList poolEntries(int serverMajorVersion, int serverMinorVersion,
            int serverTimeZone) throws SQLException {
        ArrayList<String> result = new ArrayList<String>();
        // Entries come in the order getEntries gives them, each described by its own toString.
        for (BaseStatementPool.Entry entry : pool.getEntries()) {
            result.add(entry.toString());
        }
        return result;
    }

    public void exportStatements(String fileName) throws SQLException {
        exportStatements(new File(fileName));
    }

    public void exportStatements(File file) throws SQLException {
        // Try-with-resources closes the file even when writing fails; an IOException from opening
        // or closing becomes an SQLException.
        try (OutputStream out = new FileOutputStream(file)) {
            exportStatements(out);
        } catch (IOException e) {
            throw exceptions().getException(e);
        }
    }

    public void exportStatements(OutputStream out) throws SQLException {
        // The writer is flushed but not closed, so the caller's stream stays open; PrintWriter
        // hides write errors, which is why checkError is tested below.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        for (BaseStatementPool.Entry entry : pool.getEntries()) {
            writer.print(entry.kind);
            writer.print('\t');
            writer.print(entry.resultSetType);
            writer.print('\t');
            writer.print(entry.resultSetConcurrency);
            writer.print('\t');
            writer.print(entry.resultSetHoldability);
            writer.print('\t');
            // Generated keys use the same escaping as the SQL: "*", "#1,3" or column names, as
            // import reads them.
            writer.print(entry.generatedKeys == null ? "-" : encode(entry.generatedKeys));
            writer.print('\t');
            // Escaping keeps each statement on one line and in one field, e.g. SQL with a tab,
            // "a<TAB>b", is written as a\tb.
            writer.print(encode(entry.sql));
            writer.print('\n');
        }
        writer.flush();
        // checkError reports any IOException that PrintWriter swallowed during the prints or the
        // flush.
        if (writer.checkError()) {
            throw exceptions().getException(new IOException("write failed"));
        }
    }

    public void importStatements(String fileName) throws SQLException {
        importStatements(new File(fileName));
    }

    public void importStatements(File file) throws SQLException {
        try (InputStream in = new FileInputStream(file)) {
            importStatements(in);
        } catch (IOException e) {
            throw exceptions().getException(e);
        }
    }

    public void importStatements(InputStream in) throws SQLException {
        BaseConnection connection = pool.getConnection();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines holding only whitespace are skipped.
                if (line.trim().length() == 0) {
                    continue;
                }
                // With the limit of 6, the sixth field keeps any text after the fifth tab; fewer
                // than six fields rejects the line, which is quoted in the message.
                String[] fields = line.split("\t", 6);
                if (fields.length != 6) {
                    throw exceptions().getException(BaseLocalMessages.INVALID_ARGUMENT,
                            new String[] {line});
                }
                int kind;
                int type;
                int concurrency;
                int holdability;
                try {
                    kind = Integer.parseInt(fields[0]);
                    type = Integer.parseInt(fields[1]);
                    concurrency = Integer.parseInt(fields[2]);
                    holdability = Integer.parseInt(fields[3]);
                } catch (NumberFormatException e) {
                    throw exceptions().getException(BaseLocalMessages.INVALID_ARGUMENT,
                            new String[] {line});
                }
                // Keys are "-" for none, "*" for RETURN_GENERATED_KEYS, "#" and column indexes, or
                // comma-separated column names.
                String keys = fields[4].equals("-") ? null : decode(fields[4]);
                String sql = decode(fields[5]);
                PreparedStatement statement;
                // Any kind other than callable is prepared as a plain statement, and a callable
                // ignores the keys field.
                if (kind == TYPE_CALLABLE_STATEMENT) {
                    statement = connection.prepareCall(sql, type, concurrency, holdability);
                } else if (keys == null) {
                    statement = connection.prepareStatement(sql, type, concurrency, holdability);
                } else if (keys.equals("*")) {
                    // The key forms of prepareStatement take no type, concurrency or holdability,
                    // so those parsed values are not used here.
                    statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                } else if (keys.startsWith("#")) {
                    String[] parts = keys.substring(1).split(",");
                    int[] indexes = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        // For "#1,3" this gives indexes {1, 3}; a non-numeric index throws
                        // NumberFormatException, which is not turned into an SQLException.
                        indexes[i] = Integer.parseInt(parts[i]);
                    }
                    statement = connection.prepareStatement(sql, indexes);
                } else {
                    statement = connection.prepareStatement(sql, keys.split(","));
                }
                // Closing the handle files the physical statement in the pool.
                statement.close();
            }
        } catch (IOException e) {
            throw exceptions().getException(e);
        }
    }

    /**
     * Falls back to a new BaseExceptions when the pool has no connection or the connection has no
     * exceptions object.
     */
    private BaseExceptions exceptions() throws SQLException {
        BaseConnection c = pool.getConnection();
        if (c != null && c.exceptions != null) {
            return c.exceptions;
        }
        return new BaseExceptions((String) null);
    }

    private static String encode(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 8);
        // Backslash is escaped too, so decode can tell an escape from a literal backslash: C:\t
        // becomes C:\\t.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String decode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An escape other than t, n or r yields the next character itself (\\ gives \), and a
            // lone backslash at the end is kept as it is.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                switch (n) {
                    case 't': sb.append('\t'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    default: sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
