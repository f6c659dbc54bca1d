/*
 * STAND-IN FOR A SYBASE SERVER, FOR TESTS AND TRIALS ONLY.
 *
 * This is not a database server. It speaks just enough TDS 5.0 to serve the Sybase driver of
 * this project (hyperion.jdbc.sybase), written from what that driver sends and reads, and hands
 * the real work to an in-memory H2 database (com.h2database:h2, MSSQLServer mode): every row it
 * sends comes from H2 or from H2's catalog, every error carries H2's message.
 *
 * What it answers: the login (LOGINACK, ENVCHANGE, CAPABILITY), option commands, language
 * requests (with @p1.. parameters), dynamic (prepared) statements, RPC calls (to H2 functions,
 * CREATE ALIAS), server cursors, the catalog procedures that SybaseImplDatabaseMetaData calls
 * (answered from H2's catalog), the session settings and transaction statements the driver sends
 * (mapped onto the H2 connection of the session), cancel (attention) and logout.
 * One H2 database per server instance; one H2 connection per client connection. Every database
 * name ("use x") stands for that one H2 database; tables live in the H2 schema "dbo".
 *
 * Start: java -cp <test classpath> standin.SybaseServer [port]   (default: system property
 * standin.sybase.port, else 4100). It listens on 127.0.0.1 only.
 * In code: new SybaseServer(0).start(); ... getPort() ...; close().
 */
package standin;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.*;
import java.sql.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

public class SybaseServer implements Closeable {

    // reply tokens
    static final int LOGINACK = 0xAD, CAPABILITY = 0xE2, ENVCHANGE = 0xE3, EED = 0xE5, DONE = 0xFD,
            DONEPROC = 0xFE, DONEINPROC = 0xFF, ROWFMT = 0xEE, ROWFMT2 = 0x61, ROW = 0xD1,
            PARAMFMT = 0xEC, PARAMFMT2 = 0x20, PARAMS = 0xD7, RETURNSTATUS = 0x79, DYNAMIC = 0xE7,
            CURINFO = 0x83;
    // request tokens
    static final int LANGUAGE = 0x21, DBRPC = 0xE6, OPTIONCMD = 0xA6, LOGOUT = 0x71,
            CURDECLARE = 0x86, CUROPEN = 0x84, CURFETCH = 0x82, CURCLOSE = 0x80;
    // TDS data types used here (unsigned byte values)
    static final int T_INTN = 0x26, T_FLTN = 0x6D, T_DECN = 0x6A, T_NUMN = 0x6C, T_BIT = 0x32,
            T_DATETIMEN = 0x6F, T_DATEN = 0x7B, T_TIMEN = 0x93, T_LONGCHAR = 0xAF, T_LONGBINARY = 0xE1,
            T_VARCHAR = 0x27, T_CHAR = 0x2F, T_VARBINARY = 0x25, T_BINARY = 0x2D, T_BLOB = 0x24;
    static final long DAY0 = LocalDate.of(1900, 1, 1).toEpochDay();
    static final Charset CS = StandardCharsets.UTF_8;
    static final int PAGE_SIZE = 16384;
    static final AtomicInteger SERVERS = new AtomicInteger();
    static final Set<String> CATALOG_PROCS = Set.of("sp_tables", "sp_columns", "sp_pkeys", "sp_fkeys",
            "sp_stored_procedures", "sp_sproc_columns", "sp_special_columns", "sp_statistics",
            "sp_table_privileges", "sp_column_privileges", "sp_server_info", "sp_jdbc_tables",
            "sp_jdbc_columns", "sp_jdbc_primarykey", "sp_jdbc_fkeys", "sp_jdbc_getversioncolumns");

    private final int requestedPort;
    private ServerSocket serverSocket;
    private String h2Url;
    private Connection keeper;
    private final Set<String> databases = Collections.synchronizedSet(new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
    private final List<Session> sessions = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger spids = new AtomicInteger();

    /** A server for the given loopback port; 0 picks a free one (see getPort after start). */
    public SybaseServer(int port) {
        this.requestedPort = port;
    }

    /** Creates the H2 database and starts listening on 127.0.0.1. */
    public synchronized void start() throws IOException {
        if (serverSocket != null) return;
        h2Url = "jdbc:h2:mem:sybstandin" + SERVERS.incrementAndGet() + "_" + ProcessHandle.current().pid()
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        try {
            keeper = DriverManager.getConnection(h2Url, "sa", "");
            try (Statement s = keeper.createStatement()) {
                s.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            }
        } catch (SQLException e) {
            throw new IOException("H2: " + e.getMessage(), e);
        }
        databases.add("master");
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "sybase-standin-" + getPort());
        t.start();
    }

    public int getPort() {
        return serverSocket == null ? requestedPort : serverSocket.getLocalPort();
    }

    /** Stops listening, drops the client connections and the H2 database. */
    public synchronized void close() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (sessions) {
            for (Session s : sessions) s.shut();
        }
        try {
            if (keeper != null) {
                try (Statement s = keeper.createStatement()) {
                    // SHUTDOWN drops the in-memory H2 database, so nothing written through any
                    // session survives close, unlike the databases of a real server.
                    s.execute("SHUTDOWN");
                }
                keeper.close();
            }
        } catch (SQLException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.sybase.port", "4100"));
        SybaseServer server = new SybaseServer(port);
        server.start();
        System.out.println("Sybase stand-in (TDS 5.0 on H2) listening on 127.0.0.1:" + server.getPort());
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s, "sybase-standin-session-" + s.spid);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ wire helpers

    /** Reply bytes; tokens are written here and sent as one message. */
    static final class Out extends ByteArrayOutputStream {
        int lastDone = -1;

        void u8(int v) { write(v); }
        void u16(int v) { write(v >>> 8); write(v); }
        void i32(int v) { u16(v >>> 16); u16(v); }
        void i64(long v) { i32((int) (v >>> 32)); i32((int) v); }
        void raw(byte[] b) { write(b, 0, b.length); }
        void str8(String s) {
            byte[] b = s == null ? new byte[0] : s.getBytes(CS);
            u8(Math.min(255, b.length)); write(b, 0, Math.min(255, b.length));
        }
        void setLast(int v) { buf[count - 1] = (byte) v; }
        int hole16() { int p = count; u16(0); return p; }
        int hole32() { int p = count; i32(0); return p; }
        void fill16(int p) { int v = count - p - 2; buf[p] = (byte) (v >>> 8); buf[p + 1] = (byte) v; }
        void fill32(int p) { int v = count - p - 4; buf[p] = (byte) (v >>> 24); buf[p + 1] = (byte) (v >>> 16); fill16(p + 2); }

        /** A done token; the one before it in this reply gets the "more" bit. */
        void done(int token, int status, int count) {
            if (lastDone >= 0) buf[lastDone + 2] |= 0x01;
            lastDone = this.count;
            u8(token); u16(status); u16(0); i32(count);
        }
    }

    /** Reads the tokens of a request message; a message cut short is a malformed request. */
    static final class In {
        final byte[] b;
        int p;
        In(byte[] b) { this.b = b; }
        boolean more() { return p < b.length; }
        int u8() throws SQLException { if (p >= b.length) throw malformed(); return b[p++] & 0xff; }
        int u16() throws SQLException { return (u8() << 8) | u8(); }
        int i32() throws SQLException { return (u16() << 16) | u16(); }
        long i64() throws SQLException { return ((long) i32() << 32) | (i32() & 0xffffffffL); }
        byte[] bytes(int n) throws SQLException {
            if (n < 0 || p + n > b.length) throw malformed();
            p += n;
            return Arrays.copyOfRange(b, p - n, p);
        }
        String str(int n, Charset cs) throws SQLException { return new String(bytes(n), cs); }
        static SQLException malformed() { return new SQLException("The stand-in received a malformed TDS request.", "08S01", 7008); }
    }

    /** A column or parameter as described on the wire. */
    static final class Col {
        String label = "", name = "", table = "", schema = "", catalog = "";
        int tds, userType, len, prec, scale, status, blobType;
        boolean nullable = true, identity;
    }

    /** Parameter values of a request, taken in order by the markers of its text. */
    static final class Params {
        final List<Col> fmts = new ArrayList<>();
        final List<Object> values = new ArrayList<>();
        int next;
        /** When only preparing: markers take no value. */
        boolean lenient;
        Object next() throws SQLException {
            if (lenient) return null;
            if (next >= values.size()) throw new SQLException("Parameter @p" + (next + 1) + " was not sent", "07001", 7001);
            return values.get(next++);
        }
    }

    /** Rows that are not an H2 result set as such (the catalog procedures). */
    static final class Table {
        final List<Col> cols = new ArrayList<>();
        final List<Object[]> rows = new ArrayList<>();
        Table() { }
        /** Columns "name name:s name:i ...": varchar, smallint (:s), int (:i). */
        Table(String spec) { for (String n : spec.trim().split("\\s+")) col(n); }
        Table col(String spec) {
            Col c = new Col();
            String[] nt = spec.split(":");
            c.name = c.label = nt[0];
            int jdbc = nt.length == 1 ? Types.VARCHAR : nt[1].equals("s") ? Types.SMALLINT : Types.INTEGER;
            describe(c, jdbc, 255, 0, null, true);
            cols.add(c);
            return this;
        }
        void add(Object... row) { rows.add(row); }
    }

    /** Chooses the TDS type that carries values of a JDBC type. */
    static void describe(Col c, int jdbc, long prec, int scale, String typeName, boolean dateTypes) {
        switch (jdbc) {
            case Types.CHAR: case Types.NCHAR:
                text(c, 1, prec); break;
            case Types.CLOB: case Types.NCLOB: case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
                text(c, 0, prec); break;
            case Types.BINARY:
                c.tds = T_LONGBINARY; c.userType = 3; c.len = clampLen(prec); break;
            case Types.VARBINARY:
                c.tds = T_LONGBINARY; c.userType = 4; c.len = clampLen(prec); break;
            case Types.LONGVARBINARY: case Types.BLOB:
                c.tds = T_LONGBINARY; c.userType = 0; c.len = Integer.MAX_VALUE; break;
            case Types.BIT: case Types.BOOLEAN:
                c.tds = T_BIT; c.len = 1; break;
            case Types.TINYINT: case Types.SMALLINT:
                c.tds = T_INTN; c.len = 2; break;
            case Types.INTEGER:
                c.tds = T_INTN; c.len = 4; break;
            case Types.BIGINT:
                c.tds = T_INTN; c.len = 8; break;
            case Types.DECIMAL: case Types.NUMERIC:
                if (typeName != null && typeName.toUpperCase(Locale.ROOT).startsWith("DECFLOAT")) {
                    c.tds = T_FLTN; c.len = 8; break;
                }
                c.tds = jdbc == Types.DECIMAL ? T_DECN : T_NUMN;
                c.len = 17;
                c.prec = (int) Math.max(1, Math.min(38, prec <= 0 ? 38 : prec));
                c.scale = Math.max(0, Math.min(scale, c.prec));
                break;
            case Types.REAL:
                c.tds = T_FLTN; c.len = 4; break;
            case Types.FLOAT: case Types.DOUBLE:
                c.tds = T_FLTN; c.len = 8; break;
            case Types.DATE:
                if (dateTypes) { c.tds = T_DATEN; c.len = 4; } else { c.tds = T_DATETIMEN; c.len = 8; } break;
            case Types.TIME:
                if (dateTypes) { c.tds = T_TIMEN; c.len = 4; } else { c.tds = T_DATETIMEN; c.len = 8; } break;
            case Types.TIMESTAMP:
                c.tds = T_DATETIMEN; c.len = 8; break;
            default:
                text(c, 2, prec);
        }
    }

    static void text(Col c, int userType, long prec) {
        c.tds = T_LONGCHAR; c.userType = userType; c.len = userType == 0 ? Integer.MAX_VALUE : clampLen(prec);
    }

    static int clampLen(long prec) {
        return prec <= 0 ? 255 : (int) Math.min(prec, Integer.MAX_VALUE);
    }

    /** The JDBC type of a TDS type that the client declared for a parameter. */
    static int jdbcOf(Col f) {
        switch (f.tds) {
            case T_INTN: return f.len == 1 ? Types.TINYINT : f.len == 2 ? Types.SMALLINT : f.len == 8 ? Types.BIGINT : Types.INTEGER;
            case T_DECN: return Types.DECIMAL;
            case T_NUMN: return Types.NUMERIC;
            case T_FLTN: return f.len == 4 ? Types.REAL : Types.DOUBLE;
            case T_BIT: return Types.BIT;
            case T_DATETIMEN: return Types.TIMESTAMP;
            case T_DATEN: return Types.DATE;
            case T_TIMEN: return Types.TIME;
            case T_VARBINARY: case T_BINARY: case T_LONGBINARY:
                return f.userType == 34 || f.userType == 35 ? Types.VARCHAR : Types.VARBINARY;
            case T_BLOB: return f.blobType == 4 ? Types.LONGVARBINARY : Types.LONGVARCHAR;
            default: return Types.VARCHAR;
        }
    }

    /** The type-dependent part of a format (after the type byte). */
    static void writeTypeInfo(Out o, Col c) {
        switch (c.tds) {
            case T_LONGCHAR: case T_LONGBINARY: o.i32(c.len); break;
            case T_DECN: case T_NUMN: o.u8(c.len); o.u8(c.prec); o.u8(c.scale); break;
            case T_BIT: break;
            default: o.u8(c.len);
        }
    }

    /** A value in the format of c; NULL is length 0 (a bit has no NULL: 0). */
    static void writeValue(Out o, Col c, Object v) throws SQLException {
        boolean longType = c.tds == T_LONGCHAR || c.tds == T_LONGBINARY;
        if (v == null || c.tds == T_BIT) {
            if (longType) o.i32(0); else o.u8(v != null && bool(v) ? 1 : 0);
            return;
        }
        if (longType) {
            String s = c.tds == T_LONGCHAR ? str(v) : null;
            byte[] b = s == null ? bytes(v) : (s.isEmpty() ? " " : s).getBytes(CS); // an empty string is sent as one blank
            o.i32(b.length); o.raw(b);
            return;
        }
        o.u8(c.tds == T_DECN || c.tds == T_NUMN ? 0 : c.len);
        switch (c.tds) {
            case T_INTN: {
                long n = num(v).longValue();
                if (c.len == 1) o.u8((int) n); else if (c.len == 2) o.u16((int) n); else if (c.len == 4) o.i32((int) n); else o.i64(n);
                break;
            }
            case T_FLTN:
                if (c.len == 4) o.i32(Float.floatToIntBits(num(v).floatValue())); else o.i64(Double.doubleToLongBits(num(v).doubleValue()));
                break;
            case T_DECN: case T_NUMN: {
                BigInteger u = toBigDecimal(v).setScale(c.scale, RoundingMode.HALF_UP).unscaledValue();
                byte[] mag = u.abs().toByteArray();
                int off = (mag.length > 1 && mag[0] == 0) ? 1 : 0;
                o.setLast(1 + mag.length - off); // the length: sign byte and magnitude
                o.u8(u.signum() < 0 ? 1 : 0); o.write(mag, off, mag.length - off);
                break;
            }
            case T_DATETIMEN: { // days since 1900-01-01, 300ths of a second since midnight
                LocalDateTime t = toLdt(v);
                long days = t.toLocalDate().toEpochDay() - DAY0, ticks = ticks(t.toLocalTime());
                if (ticks >= 25_920_000L) { days++; ticks = 0; }
                o.i32((int) days); o.i32((int) ticks);
                break;
            }
            case T_DATEN: o.i32((int) (toLdt(v).toLocalDate().toEpochDay() - DAY0)); break;
            case T_TIMEN: o.i32((int) Math.min(25_919_999L, ticks(toLdt(v).toLocalTime()))); break;
            default: throw new SQLException("stand-in: no encoding for TDS type " + c.tds);
        }
    }

    static long ticks(LocalTime t) {
        return (t.toNanoOfDay() * 300L + 500_000_000L) / 1_000_000_000L;
    }

    /** Reads a parameter format as the driver writes it (SybaseTDSParameter.writeFormat). */
    static Col readFormat(In in, boolean wide) throws SQLException {
        Col f = new Col();
        f.name = in.str(in.u8(), CS);
        f.status = wide ? in.i32() : in.u8();
        f.userType = in.i32();
        f.tds = in.u8();
        switch (f.tds) {
            case T_LONGCHAR: case T_LONGBINARY: f.len = in.i32(); break;
            case T_DECN: case T_NUMN: f.len = in.u8(); f.prec = in.u8(); f.scale = in.u8(); break;
            case T_BLOB: f.blobType = in.u8(); in.bytes(in.u16()); break;
            case T_BIT: break;
            default: f.len = in.u8();
        }
        in.bytes(in.u8()); // locale
        return f;
    }

    /** Reads a parameter value (SybaseTDSParameter.writeData) as a Java value for H2. */
    static Object readValue(In in, Col f) throws SQLException {
        switch (f.tds) { // types without a length byte
            case T_BIT: return in.u8() != 0;
            case T_BLOB: {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                int n;
                do { // chunks with a 4-byte length, the high bit set on all but the last
                    n = in.i32();
                    all.write(in.bytes(n & 0x7fffffff), 0, n & 0x7fffffff);
                } while ((n & 0x80000000) != 0);
                byte[] b = all.toByteArray();
                return f.blobType == 4 ? (Object) b : new String(b, f.blobType == 5 ? StandardCharsets.UTF_16LE : CS);
            }
            case T_LONGCHAR: case T_LONGBINARY: {
                int n = in.i32();
                boolean ucs2 = f.userType == 34 || f.userType == 35;
                byte[] b = in.bytes(Math.max(0, n));
                if (f.tds == T_LONGCHAR || ucs2) return n <= 0 ? null : new String(b, ucs2 ? StandardCharsets.UTF_16LE : CS);
                return n < 0 ? null : b;
            }
            default:
        }
        int n = in.u8();
        if (n == 0) return null;
        switch (f.tds) {
            case T_INTN:
                return n == 1 ? (Object) in.u8() : n == 2 ? (Object) (short) in.u16() : n == 4 ? (Object) in.i32() : (Object) in.i64();
            case T_FLTN: return n == 4 ? (Object) Float.intBitsToFloat(in.i32()) : (Object) Double.longBitsToDouble(in.i64());
            case T_DECN: case T_NUMN: {
                int sign = in.u8();
                return new BigDecimal(new BigInteger(sign == 1 ? -1 : 1, in.bytes(n - 1)), f.scale);
            }
            case T_VARCHAR: case T_CHAR: return in.str(n, CS);
            case T_VARBINARY: case T_BINARY: return in.bytes(n);
            case T_DATETIMEN:
                return LocalDate.ofEpochDay(DAY0 + in.i32()).atTime(ticksToTime(in.i32()));
            case T_DATEN: return LocalDate.ofEpochDay(DAY0 + in.i32());
            case T_TIMEN: return ticksToTime(in.i32());
            default:
                throw new SQLException("TDS type 0x" + Integer.toHexString(f.tds) + " is not understood by the stand-in", "08S01", 7013);
        }
    }

    static LocalTime ticksToTime(long ticks) {
        long seconds = ticks / 300;
        long ms = ((ticks - seconds * 300) * 10 + 1) / 3;
        return LocalTime.ofNanoOfDay(Math.min(86_399_999_999_999L, seconds * 1_000_000_000L + ms * 1_000_000L));
    }

    // ------------------------------------------------------------------ value conversions

    static String str(Object v) throws SQLException {
        if (v instanceof Clob) { Clob c = (Clob) v; return c.getSubString(1, (int) c.length()); }
        if (v instanceof byte[]) return new BigInteger(1, (byte[]) v).toString(16);
        if (v instanceof Object[]) return Arrays.deepToString((Object[]) v);
        return v.toString();
    }

    static byte[] bytes(Object v) throws SQLException {
        if (v instanceof byte[]) return (byte[]) v;
        if (v instanceof Blob) { Blob b = (Blob) v; return b.getBytes(1, (int) b.length()); }
        return str(v).getBytes(CS);
    }

    static boolean bool(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        String s = v.toString().trim();
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("y");
    }

    static Number num(Object v) {
        if (v instanceof Number) return (Number) v;
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        return new BigDecimal(v.toString().trim());
    }

    static BigDecimal toBigDecimal(Object v) {
        Number n = num(v);
        if (n instanceof BigDecimal) return (BigDecimal) n;
        if (n instanceof BigInteger) return new BigDecimal((BigInteger) n);
        if (n instanceof Double || n instanceof Float) return BigDecimal.valueOf(n.doubleValue());
        return BigDecimal.valueOf(n.longValue());
    }

    static LocalDateTime toLdt(Object v) {
        if (v instanceof LocalDateTime) return (LocalDateTime) v;
        if (v instanceof java.sql.Timestamp) return ((java.sql.Timestamp) v).toLocalDateTime();
        if (v instanceof java.sql.Date) return ((java.sql.Date) v).toLocalDate().atStartOfDay();
        if (v instanceof java.sql.Time) return LocalDate.of(1900, 1, 1).atTime(((java.sql.Time) v).toLocalTime());
        if (v instanceof LocalDate) return ((LocalDate) v).atStartOfDay();
        if (v instanceof LocalTime) return LocalDate.of(1900, 1, 1).atTime((LocalTime) v);
        if (v instanceof OffsetDateTime) return ((OffsetDateTime) v).toLocalDateTime();
        if (v instanceof ZonedDateTime) return ((ZonedDateTime) v).toLocalDateTime();
        if (v instanceof java.util.Date) return new java.sql.Timestamp(((java.util.Date) v).getTime()).toLocalDateTime();
        String s = v.toString().trim();
        if (s.length() <= 10) return LocalDate.parse(s).atStartOfDay();
        return java.sql.Timestamp.valueOf(s).toLocalDateTime();
    }

    // ------------------------------------------------------------------ SQL text

    static final Pattern LEADING = Pattern.compile("(?is)^(set\\s+(?:fmtonly|ansinull|chained|nocount|quoted_identifier|textsize)\\s+\\S+"
            + "|commit(?:\\s+(?:tran|transaction|work))?|rollback(?:\\s+(?:tran|transaction|work))?|begin\\s+(?:tran|transaction))\\s+(.+)$");
    static final Pattern STATEMENT_START = Pattern.compile("(?is)^(select|insert|update|delete|merge|exec|execute|set|begin|commit|rollback"
            + "|save|create|drop|alter|use|truncate|print|declare|grant|revoke|with|call|sp_\\w*|\\w+\\.\\.\\w+)\\b.*");
    static final Pattern TRAILING = Pattern.compile("(?is)^(.*\\S)(?:\\s+|(?<=['\")\\]]))"
            + "(set\\s+(?:fmtonly|ansinull)\\s+(?:on|off)|select\\s+@@identity)\\s*$");
    static final Pattern EMPTY_PARENS = Pattern.compile("\\s*\\(\\s*\\)");
    static final Pattern CREATE_PROC = Pattern.compile("(?is)^\\s*create\\s+proc(?:edure)?\\s+\\S+\\s+as\\s+(.*)$");
    static final Pattern SYSCOMMENTS = Pattern.compile("(?is).*\\bfrom\\s+syscomments\\b.*\\bb\\.name\\s*=\\s*'((?:[^']|'')*)'.*");

    /** Splits a batch into statements: at ';' and at the statement pairs the driver sends together. */
    static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        for (String piece : splitTopLevel(text)) {
            List<String> tail = new ArrayList<>();
            String s = piece.trim();
            while (!s.isEmpty()) {
                Matcher t = TRAILING.matcher(s);
                if (t.matches()) { tail.add(0, t.group(2)); s = t.group(1).trim(); continue; }
                Matcher m = LEADING.matcher(s);
                if (m.matches() && STATEMENT_START.matcher(m.group(2).trim()).matches()) {
                    out.add(m.group(1)); s = m.group(2).trim(); continue;
                }
                out.add(s);
                break;
            }
            out.addAll(tail);
        }
        return out;
    }

    static List<String> splitTopLevel(String text) {
        List<String> out = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\'' || ch == '"' || ch == '[' || text.startsWith("$$", i)) {
                i = skipQuoted(text, i);
            } else if (ch == '-' && text.startsWith("--", i)) {
                int e = text.indexOf('\n', i); i = e < 0 ? text.length() : e;
            } else if (ch == '/' && text.startsWith("/*", i)) {
                int e = text.indexOf("*/", i + 2); i = e < 0 ? text.length() : e + 1;
            } else if (ch == ';') {
                out.add(text.substring(start, i)); start = i + 1;
            }
        }
        out.add(text.substring(start));
        return out;
    }

    /** Index of the (last) character that closes the quote opened at i ('', "", [], H2's $$). */
    static int skipQuoted(String text, int i) {
        if (text.startsWith("$$", i)) {
            int e = text.indexOf("$$", i + 2);
            return e < 0 ? text.length() - 1 : e + 1;
        }
        char close = text.charAt(i) == '[' ? ']' : text.charAt(i);
        for (int j = i + 1; j < text.length(); j++) {
            if (text.charAt(j) == close) {
                if (close != ']' && j + 1 < text.length() && text.charAt(j + 1) == close) { j++; continue; }
                return j;
            }
        }
        return text.length() - 1;
    }

    static String firstWord(String s) {
        Matcher m = Pattern.compile("^\\s*([\\w@#$.]+)").matcher(s);
        return m.find() ? m.group(1).toLowerCase(Locale.ROOT) : "";
    }

    static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    /** The procedure name without database prefix and ";n" group number. */
    static String procBase(String name) {
        int semi = name.indexOf(';');
        if (semi >= 0) name = name.substring(0, semi);
        int dots = name.lastIndexOf("..");
        if (dots >= 0) name = name.substring(dots + 2);
        return name;
    }

    /** A LIKE pattern of the driver ([x] takes x literally) as a pattern of H2's metadata (escape \). */
    static String pattern(String p) {
        if (p == null) return "%";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char ch = p.charAt(i);
            if (ch == '[' && i + 2 < p.length() && p.charAt(i + 2) == ']') {
                char lit = p.charAt(i + 1);
                if (lit == '%' || lit == '_' || lit == '\\') sb.append('\\');
                sb.append(lit);
                i += 2;
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ session

    final class Session implements Runnable {
        final Socket socket;
        final int spid = spids.incrementAndGet();
        DataInputStream in;
        OutputStream out;
        Connection h2;
        String user = "", database = "master";
        boolean wide, dateTypes, chained, fmtOnly;
        int packetSize = 512;
        final Map<String, String> dynamics = new HashMap<>();
        final Map<String, Savepoint> savepoints = new HashMap<>();
        final Map<Integer, Cursor> cursors = new HashMap<>();
        int lastCursorId;

        Session(Socket socket) { this.socket = socket; }

        void shut() {
            try { socket.close(); } catch (IOException ignored) { }
        }

        public void run() {
            try {
                socket.setTcpNoDelay(true);
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                h2 = DriverManager.getConnection(h2Url, "sa", "");
                try (Statement s = h2.createStatement()) {
                    s.execute("SET SCHEMA dbo");
                }
                int[] type = new int[1];
                while (true) {
                    byte[] msg = readMessage(type);
                    if (msg == null) break;
                    Out o = new Out();
                    boolean logout = false;
                    if (type[0] == 2) {
                        login(msg, o);
                    } else if (type[0] == 6) {
                        o.done(DONE, 0x20, 0);
                    } else {
                        logout = request(new In(msg), o);
                    }
                    send(o);
                    if (logout) break;
                }
            } catch (SocketException | EOFException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sessions.remove(this);
                shut();
                try {
                    if (h2 != null) { if (!h2.getAutoCommit()) h2.rollback(); h2.close(); }
                } catch (SQLException ignored) { }
            }
        }

        /** The payload of the next message (all its packets), or null at end of stream. */
        byte[] readMessage(int[] type) throws IOException {
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            byte[] h = new byte[8];
            while (true) {
                try {
                    in.readFully(h);
                } catch (EOFException e) {
                    return null;
                }
                type[0] = h[0] & 0xff;
                int len = ((h[2] & 0xff) << 8) | (h[3] & 0xff);
                byte[] body = new byte[Math.max(0, len - 8)];
                in.readFully(body);
                msg.write(body, 0, body.length);
                if ((h[1] & 0x01) != 0) return msg.toByteArray();
            }
        }

        /** Sends the reply as packets of type 4 (reply), the last one with status 0x01. */
        void send(Out o) throws IOException {
            byte[] b = o.toByteArray();
            int max = Math.max(512, Math.min(packetSize, 65535)) - 8;
            int pos = 0;
            ByteArrayOutputStream all = new ByteArrayOutputStream(b.length + 8 * (b.length / max + 1));
            int number = 1;
            do {
                int n = Math.min(max, b.length - pos);
                boolean last = pos + n >= b.length;
                int len = n + 8;
                all.write(4); all.write(last ? 1 : 0); all.write(len >>> 8); all.write(len);
                all.write(0); all.write(0); all.write(number++); all.write(0);
                all.write(b, pos, n);
                pos += n;
            } while (pos < b.length);
            out.write(all.toByteArray());
            out.flush();
        }

        // -------------------------------------------------------------- login

        void login(byte[] m, Out o) throws IOException {
            // Only the user name and the packet size are taken from the login record. The password
            // is never read, so any name and password log in, while a real Sybase server rejects
            // an unknown login or a wrong password.
            int ulen = Math.min(30, m.length > 61 ? m[61] & 0xff : 0);
            user = new String(m, 31, ulen, StandardCharsets.ISO_8859_1);
            if (m.length > 563) {
                try {
                    int plen = Math.min(6, m[563] & 0xff);
                    packetSize = Integer.parseInt(new String(m, 557, plen, StandardCharsets.ISO_8859_1).trim());
                } catch (NumberFormatException ignored) { }
            }
            byte[] caps = new byte[0];
            if (m.length > 572 && (m[568] & 0xff) == CAPABILITY && m[571] == 1) {
                caps = Arrays.copyOfRange(m, 573, Math.min(m.length, 573 + (m[572] & 0xff)));
            }
            wide = capBit(caps, 59);
            dateTypes = capBit(caps, 71);
            // LOGINACK: succeeded, TDS 5.0, program name and version 15.0
            o.u8(LOGINACK);
            int p = o.hole16();
            o.u8(5); o.u8(5); o.u8(0); o.u8(0); o.u8(0);
            o.str8("Sybase stand-in on H2");
            // The login acknowledgement always reports program version 15.0, whichever H2 version
            // does the work; a real server reports its own version here.
            o.u8(15); o.u8(0); o.u8(0); o.u8(0);
            o.fill16(p);
            // Every session starts in master, while a real server puts a login in the default
            // database configured for that login.
            envChange(o, 1, database, "");
            // The packet size the client asks for is granted as it stands, as both the new and the
            // old value; a real server limits it by its configured maximum network packet size.
            envChange(o, 4, String.valueOf(packetSize), String.valueOf(packetSize));
            // capabilities: the requested ones are all granted, none refused
            o.u8(CAPABILITY);
            p = o.hole16();
            o.u8(1); o.u8(caps.length); o.raw(caps);
            o.u8(2); o.u8(8); o.raw(new byte[8]);
            o.fill16(p);
            o.done(DONE, 0, 0);
        }

        boolean capBit(byte[] caps, int bit) {
            int i = caps.length - bit / 8 - 1;
            return i >= 0 && (caps[i] & (1 << (bit % 8))) != 0;
        }

        void envChange(Out o, int type, String newValue, String oldValue) {
            o.u8(ENVCHANGE);
            int p = o.hole16();
            o.u8(type); o.str8(newValue); o.str8(oldValue);
            o.fill16(p);
        }

        // -------------------------------------------------------------- requests

        /** Handles one request message; true on logout. */
        boolean request(In in, Out o) throws IOException {
            String text = null, dynId = null, rpcName = null;
            int dynType = -1, curToken = -1, curId = 0, curOption = 0;
            String curName = null, curStatement = null;
            Params params = new Params();
            try {
                while (in.more()) {
                    int token = in.u8();
                    switch (token) {
                        case LANGUAGE: {
                            int len = in.i32();
                            in.u8();
                            text = in.str(len - 1, CS);
                            break;
                        }
                        case DBRPC: {
                            int len = in.u16(), start = in.p;
                            rpcName = in.str(in.u8(), CS);
                            in.p = start + len;
                            break;
                        }
                        case DYNAMIC: {
                            int len = in.u16(), start = in.p;
                            dynType = in.u8();
                            in.u8();
                            dynId = in.str(in.u8(), CS);
                            if (in.p + 2 <= start + len) text = in.str(in.u16(), CS);
                            in.p = start + len;
                            break;
                        }
                        case PARAMFMT: case PARAMFMT2: {
                            if (token == PARAMFMT) in.u16(); else in.i32();
                            int n = in.u16();
                            params.fmts.clear();
                            for (int i = 0; i < n; i++) params.fmts.add(readFormat(in, token == PARAMFMT2));
                            break;
                        }
                        case PARAMS:
                            for (Col f : params.fmts) params.values.add(readValue(in, f));
                            break;
                        case OPTIONCMD:
                            in.bytes(in.u16());
                            break;
                        case LOGOUT:
                            in.u8();
                            o.done(DONE, 0, 0);
                            return true;
                        case CURDECLARE: {
                            int len = in.u16(), start = in.p;
                            curToken = token;
                            curName = in.str(in.u8(), CS);
                            curOption = in.u8();
                            in.u8();
                            curStatement = in.str(in.u16(), CS);
                            in.p = start + len;
                            break;
                        }
                        case CURINFO: case CUROPEN: case CURFETCH: case CURCLOSE: {
                            int len = in.u16(), start = in.p;
                            int id = in.i32();
                            if (id == 0) id = cursorByName(in.str(in.u8(), CS));
                            if (token == CURINFO) {
                                in.u8();
                                int status = in.u16();
                                Cursor c = cursors.get(id);
                                if ((status & 0x20) != 0 && c != null) c.rowsPerFetch = Math.max(1, in.i32());
                            } else {
                                curToken = token;
                                curId = id;
                                if (in.p < start + len) curOption = in.u8();
                            }
                            in.p = start + len;
                            break;
                        }
                        default:
                            throw new SQLException("The stand-in does not understand TDS token 0x"
                                    + Integer.toHexString(token), "08S01", 7009);
                    }
                }
                if (rpcName != null) {
                    List<Object[]> args = new ArrayList<>();
                    for (int i = 0; i < params.values.size(); i++) {
                        args.add(new Object[] {params.values.get(i), (params.fmts.get(i).status & 1) != 0, params.fmts.get(i)});
                    }
                    runProc(rpcName, args, o);
                } else if (dynType >= 0) {
                    dynamic(dynType, dynId, text, params, o);
                } else if (curToken >= 0) {
                    cursor(curToken, curId, curName, curStatement, curOption, params, o);
                } else if (text != null) {
                    runBatch(text, params, o);
                } else if (o.size() == 0) {
                    o.done(DONE, 0, 0);
                }
            } catch (SQLException e) {
                error(o, e);
            }
            return false;
        }

        void error(Out o, SQLException e) {
            // Every error goes out with severity 16, with H2's error code as the message number
            // and with H2's SQLSTATE. A real server uses its own message numbers and a severity
            // that depends on the error.
            eed(o, e.getErrorCode(), 16, e.getSQLState(), e.getMessage());
            o.done(DONE, 0x02, 0);
        }

        void eed(Out o, int number, int severity, String state, String msg) {
            o.u8(EED);
            int p = o.hole16();
            o.i32(number); o.u8(1); o.u8(severity);
            o.str8(state == null ? "ZZZZZ" : state);
            o.u8(0); o.u16(0);
            byte[] m = (msg == null ? "" : msg).getBytes(CS);
            if (m.length > 32767) m = Arrays.copyOf(m, 32767);
            o.u16(m.length); o.raw(m);
            // The server name is always "standin", the procedure name is empty and the line number
            // is 1, whichever statement of the batch failed.
            o.str8("standin"); o.str8(""); o.u16(1);
            o.fill16(p);
        }

        // -------------------------------------------------------------- batches

        void runBatch(String text, Params params, Out o) throws SQLException {
            int start = o.size();
            for (String stmt : split(text)) {
                try {
                    statement(stmt, params, o);
                } catch (SQLException e) {
                    // The first failing statement ends the whole batch here. A real server
                    // continues the batch after many errors, such as a duplicate key, and stops it
                    // only on more serious ones.
                    error(o, e);
                    return;
                }
            }
            if (o.size() == start) o.done(DONE, 0, 0);
        }

        /** One statement: the session and transaction commands here, procedure calls, else SQL for H2. */
        void statement(String s, Params params, Out o) throws SQLException {
            String lw = s.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
            String first = firstWord(lw);
            Matcher m;
            if (first.equals("use")) {
                // A real server fails on a database that does not exist. Here any name is accepted
                // and added to the names that a sysdatabases query lists.
                String db = s.trim().substring(3).trim().replaceAll("^[\\[\"]|[\\]\"]$", "");
                databases.add(db);
                envChange(o, 1, db, database);
                database = db;
            } else if (first.equals("set")) {
                setOption(lw);
            } else if (lw.matches("begin tran(saction)?( \\S+)?")) {
                h2.setAutoCommit(false);
            } else if (first.equals("commit")) {
                // A single commit ends all the work begun since the first begin tran, however many
                // begin tran statements came after it. A real server counts them in @@trancount
                // and commits only when the outermost transaction ends.
                if (!h2.getAutoCommit()) h2.commit();
                endTransaction();
            } else if ((m = Pattern.compile("rollback(?: (?:tran|transaction|work))?(?: (\\S+))?").matcher(lw)).matches()) {
                if (m.group(1) != null && savepoints.containsKey(m.group(1))) {
                    h2.rollback(savepoints.get(m.group(1)));
                } else {
                    if (!h2.getAutoCommit()) h2.rollback();
                    endTransaction();
                }
            } else if ((m = Pattern.compile("save (?:tran|transaction) (\\S+)").matcher(lw)).matches()) {
                h2.setAutoCommit(false);
                savepoints.put(m.group(1), h2.setSavepoint(m.group(1)));
            } else if (first.equals("exec") || first.equals("execute")) {
                procText(s.trim().substring(first.length()), params, o);
                return;
            } else if (first.startsWith("sp_") || first.contains("..")) {
                procText(s, params, o);
                return;
            } else {
                runSql(s, params, o, DONE);
                return;
            }
            o.done(DONE, 0, 0);
        }

        void endTransaction() throws SQLException {
            savepoints.clear();
            if (!chained) h2.setAutoCommit(true);
        }

        void setOption(String lw) throws SQLException {
            String[] w = lw.split(" ");
            if (w.length < 3) return;
            boolean on = w[w.length - 1].equals("on");
            switch (w[1]) {
                case "chained":
                    chained = on;
                    h2.setAutoCommit(!on);
                    break;
                case "fmtonly":
                    fmtOnly = on;
                    break;
                case "transaction":
                    if (lw.startsWith("set transaction isolation level ")) {
                        String level = lw.substring("set transaction isolation level ".length());
                        // Only the spelled-out level names are told apart. The numeric forms 0 to
                        // 3, which a real Sybase server also accepts, all end up as read committed
                        // here.
                        h2.setTransactionIsolation(level.startsWith("read uncommitted") ? Connection.TRANSACTION_READ_UNCOMMITTED
                                : level.startsWith("repeatable") ? Connection.TRANSACTION_REPEATABLE_READ
                                : level.startsWith("serializable") ? Connection.TRANSACTION_SERIALIZABLE : Connection.TRANSACTION_READ_COMMITTED);
                    }
                    break;
                // These options are accepted and have no effect. For example, set nocount on still
                // leaves a row count in every DONE, and set textsize does not shorten text values,
                // as each would on a real server.
                default:
                    // textsize, ansinull, clientapplname, clienthostname, clientname, ...: nothing to do in H2
            }
        }

        /** Runs one SQL statement in H2 and encodes its answer. */
        void runSql(String s, Params params, Out o, int doneToken) throws SQLException {
            String lw = s.toLowerCase(Locale.ROOT);
            // Any statement that names syscharsets, whatever it selects, gives one row with the
            // single value utf8 instead of the rows of a real syscharsets table.
            if (lw.contains("syscharsets")) {
                s = "SELECT 'utf8' AS DEFAULT_CHARSET";
            } else if (lw.contains("sysdatabases")) {
                // The reply has only a name column, holding master and each name seen in a use
                // statement. The real sysdatabases table has many more columns.
                Table t = new Table("name");
                synchronized (databases) { for (String d : databases) t.add(d); }
                sendTable(o, t, doneToken);
                return;
            } else if (lw.contains("syscomments")) {
                Matcher m = SYSCOMMENTS.matcher(s);
                // The routine text comes from H2's INFORMATION_SCHEMA.ROUTINES as one row per
                // routine. The name is taken only from a b.name = '...' condition, and a query
                // without one looks for an empty name. A real syscomments table splits the text
                // over several rows.
                s = "SELECT ROUTINE_DEFINITION AS text FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_DEFINITION IS NOT NULL"
                        + " AND ROUTINE_SCHEMA = CURRENT_SCHEMA AND ROUTINE_NAME = " + quote(m.matches() ? m.group(1).replace("''", "'") : "");
            } else if (lw.matches("(?s).*\\bfrom\\s+systypes\\b.*")) {
                // A systypes query lists only H2 domains, each with DATA_TYPE fixed at 2001. A
                // real systypes table also holds every built-in type.
                s = "SELECT " + quote(database) + " AS TYPE_CAT, DOMAIN_SCHEMA AS TYPE_SCHEM, DOMAIN_NAME AS TYPE_NAME,"
                        + " CAST(NULL AS VARCHAR) AS CLASS_NAME, 2001 AS DATA_TYPE, REMARKS FROM INFORMATION_SCHEMA.DOMAINS";
            }
            List<Object> bind = new ArrayList<>();
            String sql = rewrite(s, params, bind);
            String verb = firstWord(lw);
            try (PreparedStatement ps = h2.prepareStatement(sql)) {
                if (fmtOnly) {
                    ResultSetMetaData md = ps.getMetaData();
                    if (md != null && md.getColumnCount() > 0) rowFormat(o, columns(md));
                    o.done(doneToken, 0, 0);
                    return;
                }
                for (int i = 0; i < bind.size(); i++) ps.setObject(i + 1, bind.get(i));
                if (ps.execute()) {
                    sendResultSet(o, ps.getResultSet(), doneToken);
                } else {
                    boolean dml = verb.equals("insert") || verb.equals("update") || verb.equals("delete") || verb.equals("merge");
                    o.done(doneToken, dml ? 0x10 : 0, Math.max(0, ps.getUpdateCount()));
                }
            }
        }

        /**
         * The statement as H2 takes it: parameter markers (@p1.. or ?) become ?, their values go to
         * bind in order; @@variables and a few function names of the driver's statements are mapped.
         */
        String rewrite(String s, Params params, List<Object> bind) throws SQLException {
            StringBuilder sb = new StringBuilder();
            int n = s.length();
            for (int i = 0; i < n; i++) {
                char ch = s.charAt(i);
                if (ch == '\'' || ch == '"' || ch == '[' || s.startsWith("$$", i)) {
                    int e = skipQuoted(s, i);
                    sb.append(s, i, e + 1);
                    i = e;
                } else if (ch == '-' && s.startsWith("--", i) || ch == '/' && s.startsWith("/*", i)) {
                    int e = ch == '-' ? s.indexOf('\n', i) : s.indexOf("*/", i);
                    e = e < 0 ? n - 1 : (ch == '-' ? e : e + 1);
                    sb.append(s, i, e + 1);
                    i = e;
                } else if (ch == '?') {
                    sb.append('?');
                    bind.add(params.next());
                } else if (ch == '@' && i + 1 < n && s.charAt(i + 1) == '@') {
                    int e = i + 2;
                    while (e < n && Character.isLetterOrDigit(s.charAt(e)) || e < n && s.charAt(e) == '_') e++;
                    sb.append(variable(s.substring(i + 2, e).toLowerCase(Locale.ROOT)));
                    i = e - 1;
                } else if (ch == '@' && i + 2 < n && Character.toLowerCase(s.charAt(i + 1)) == 'p' && Character.isDigit(s.charAt(i + 2))) {
                    int e = i + 2;
                    while (e < n && Character.isDigit(s.charAt(e))) e++;
                    sb.append('?');
                    bind.add(params.next());
                    i = e - 1;
                } else if (Character.isLetter(ch) && (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '_')) {
                    int e = i;
                    while (e < n && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_')) e++;
                    String word = s.substring(i, e);
                    Matcher empty = EMPTY_PARENS.matcher(s).region(e, n);
                    String fn = word.toLowerCase(Locale.ROOT);
                    if ((fn.equals("user_name") || fn.equals("suser_name") || fn.equals("db_name")) && empty.lookingAt()) {
                        sb.append(fn.equals("user_name") ? "CURRENT_SCHEMA" : quote(fn.equals("db_name") ? database : user));
                        i = empty.end() - 1;
                    } else {
                        sb.append(fn.equals("datalength") ? "OCTET_LENGTH" : fn.equals("str_replace") ? "REPLACE" : word);
                        i = e - 1;
                    }
                } else {
                    sb.append(ch);
                }
            }
            return sb.toString();
        }

        String variable(String name) {
            switch (name) {
                case "identity": return "COALESCE(SCOPE_IDENTITY(), CAST(0 AS NUMERIC(38,0)))";
                case "version": return "('Sybase stand-in/15.0/H2 ' || H2VERSION())";
                // @@maxpagesize is always 16384, not the page size a real server was configured
                // with.
                case "maxpagesize": return String.valueOf(PAGE_SIZE);
                case "spid": return String.valueOf(spid);
                default: return "@@" + name; // H2 answers with its own error
            }
        }

        // -------------------------------------------------------------- encoding results

        Col[] columns(ResultSetMetaData md) throws SQLException {
            Col[] cols = new Col[md.getColumnCount()];
            for (int i = 1; i <= cols.length; i++) {
                Col c = new Col();
                int jdbc;
                long prec;
                int scale;
                String typeName;
                try {
                    jdbc = md.getColumnType(i); prec = md.getPrecision(i); scale = md.getScale(i); typeName = md.getColumnTypeName(i);
                } catch (SQLException e) {
                    jdbc = Types.VARCHAR; prec = 255; scale = 0; typeName = null;
                }
                describe(c, jdbc, prec, scale, typeName, dateTypes);
                c.label = md.getColumnLabel(i);
                c.name = md.getColumnName(i);
                c.table = md.getTableName(i);
                c.schema = md.getSchemaName(i);
                c.catalog = c.table == null || c.table.isEmpty() ? "" : database;
                c.nullable = md.isNullable(i) != ResultSetMetaData.columnNoNulls;
                c.identity = md.isAutoIncrement(i);
                cols[i - 1] = c;
            }
            return cols;
        }

        void rowFormat(Out o, Col[] cols) {
            int p;
            if (wide) { o.u8(ROWFMT2); p = o.hole32(); } else { o.u8(ROWFMT); p = o.hole16(); }
            o.u16(cols.length);
            for (Col c : cols) {
                int status = (c.nullable ? 0x20 : 0) | (c.identity ? 0x40 : 0);
                if (wide) {
                    o.str8(c.label); o.str8(c.catalog); o.str8(c.schema); o.str8(c.table); o.str8(c.name);
                    o.i32(status);
                } else {
                    o.str8(c.label == null || c.label.isEmpty() ? c.name : c.label);
                    o.u8(status);
                }
                o.i32(c.userType); o.u8(c.tds); writeTypeInfo(o, c); o.u8(0);
            }
            if (wide) o.fill32(p); else o.fill16(p);
        }

        void paramFormat(Out o, List<Col> cols) {
            int p;
            if (wide) { o.u8(PARAMFMT2); p = o.hole32(); } else { o.u8(PARAMFMT); p = o.hole16(); }
            o.u16(cols.size());
            for (Col c : cols) {
                o.str8(c.name);
                if (wide) o.i32(c.status); else o.u8(c.status);
                o.i32(c.userType); o.u8(c.tds); writeTypeInfo(o, c); o.u8(0);
            }
            if (wide) o.fill32(p); else o.fill16(p);
        }

        Object fetch(ResultSet rs, int i, Col c) throws SQLException {
            switch (c.tds) {
                case T_LONGCHAR: return rs.getString(i);
                case T_LONGBINARY: return rs.getBytes(i);
                case T_DECN: case T_NUMN: return rs.getBigDecimal(i);
                case T_DATETIMEN: case T_DATEN: case T_TIMEN: {
                    Object v = rs.getObject(i);
                    if (v == null) return null;
                    try {
                        return c.tds == T_DATEN ? rs.getObject(i, LocalDate.class) : c.tds == T_TIMEN ? rs.getObject(i, LocalTime.class)
                                : rs.getObject(i, LocalDateTime.class);
                    } catch (SQLException e) {
                        return v;
                    }
                }
                default: return rs.getObject(i);
            }
        }

        int sendResultSet(Out o, ResultSet rs, int doneToken) throws SQLException {
            Col[] cols = columns(rs.getMetaData());
            rowFormat(o, cols);
            int n = 0;
            while (rs.next()) {
                o.u8(ROW);
                for (int i = 0; i < cols.length; i++) writeValue(o, cols[i], fetch(rs, i + 1, cols[i]));
                n++;
            }
            o.done(doneToken, 0x10, n);
            return n;
        }

        void sendTable(Out o, Table t, int doneToken) throws SQLException {
            Col[] cols = t.cols.toArray(new Col[0]);
            rowFormat(o, cols);
            for (Object[] row : t.rows) {
                o.u8(ROW);
                for (int i = 0; i < cols.length; i++) writeValue(o, cols[i], i < row.length ? row[i] : null);
            }
            o.done(doneToken, 0x10, t.rows.size());
        }

        // -------------------------------------------------------------- procedures

        /** "exec proc a, @p2 output, 'x'" (also a bare "sp_x ...") as a procedure call. */
        void procText(String s, Params params, Out o) throws SQLException {
            String t = s.trim();
            Matcher ret = Pattern.compile("^(@\\w+|\\?)\\s*=\\s*").matcher(t);
            if (ret.find()) t = t.substring(ret.end());
            Matcher nm = Pattern.compile("^([\\w$#@.;\\[\\]\"]+)\\s*").matcher(t);
            if (!nm.find()) throw new SQLException("Incorrect syntax near 'exec'.", "42000", 102);
            String name = nm.group(1);
            String rest = t.substring(nm.end());
            List<Object[]> args = new ArrayList<>();
            int i = 0, n = rest.length();
            while (i < n) {
                while (i < n && (Character.isWhitespace(rest.charAt(i)) || rest.charAt(i) == ',')) i++;
                if (i >= n) break;
                int e = i;
                Object value;
                char ch = rest.charAt(i);
                if (ch == '\'' || ch == '"') {
                    e = skipQuoted(rest, i);
                    value = rest.substring(i + 1, e).replace(String.valueOf(ch) + ch, String.valueOf(ch));
                    e++;
                } else {
                    while (e < n && rest.charAt(e) != ',' && !Character.isWhitespace(rest.charAt(e))) e++;
                    String word = rest.substring(i, e);
                    if (word.matches("(?i)@p\\d+")) value = params.next();
                    else if (word.equalsIgnoreCase("null")) value = null;
                    else if (word.matches("[-+]?\\d+")) value = Long.valueOf(word);
                    else if (word.matches("[-+]?[\\d.]+([eE][-+]?\\d+)?")) value = new BigDecimal(word);
                    else value = word;
                }
                Matcher outm = Pattern.compile("^\\s*(output|out)\\b", Pattern.CASE_INSENSITIVE).matcher(rest.substring(e));
                boolean output = outm.find();
                if (output) e += outm.end();
                Col f = new Col();
                int jdbc = value instanceof Long ? Types.BIGINT : value instanceof BigDecimal ? Types.DECIMAL : Types.VARCHAR;
                describe(f, jdbc, 255, 0, null, dateTypes);
                args.add(new Object[] {value, output, f});
                i = e;
            }
            runProc(name, args, o);
        }

        /** A procedure call: a catalog procedure, or an H2 function (CREATE ALIAS) through CALL. */
        void runProc(String name, List<Object[]> args, Out o) throws SQLException {
            String base = procBase(name);
            String simple = base.substring(base.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (CATALOG_PROCS.contains(simple)) {
                List<String> a = new ArrayList<>();
                for (Object[] arg : args) a.add(arg[0] == null ? null : str(arg[0]));
                sendTable(o, catalog(simple, a), DONEINPROC);
                o.u8(RETURNSTATUS); o.i32(0);
                o.done(DONEPROC, 0, 0);
                return;
            }
            List<Object> bind = new ArrayList<>();
            List<Col> outs = new ArrayList<>();
            StringBuilder call = new StringBuilder("CALL ").append(base).append('(');
            for (Object[] arg : args) {
                boolean output = (Boolean) arg[1];
                if (output) outs.add((Col) arg[2]);
                if (output && arg[0] == null) continue;
                call.append(bind.isEmpty() ? "?" : ", ?");
                bind.add(arg[0]);
            }
            call.append(')');
            int status = 0;
            List<Object> outValues = new ArrayList<>();
            try (PreparedStatement ps = h2.prepareStatement(call.toString())) {
                for (int i = 0; i < bind.size(); i++) ps.setObject(i + 1, bind.get(i));
                if (ps.execute()) {
                    ResultSet rs = ps.getResultSet();
                    if (isScalarFunction(base)) {
                        Object v = rs.next() ? rs.getObject(1) : null;
                        // Output arguments get a value only from a scalar function, and only the
                        // first one receives its result. Any further output arguments come back
                        // NULL, while a real procedure sets each of its output parameters.
                        if (!outs.isEmpty()) {
                            outValues.add(v);
                        } else if (v instanceof Number && !(v instanceof BigDecimal && ((BigDecimal) v).scale() > 0)
                                && ((Number) v).longValue() == ((Number) v).intValue()) {
                            status = ((Number) v).intValue();
                        } else {
                            Table t = new Table();
                            Col c = columns(rs.getMetaData())[0];
                            t.cols.add(c);
                            t.add(v);
                            sendTable(o, t, DONEINPROC);
                        }
                    } else {
                        sendResultSet(o, rs, DONEINPROC);
                    }
                } else {
                    o.done(DONEINPROC, 0x10, Math.max(0, ps.getUpdateCount()));
                }
            }
            o.u8(RETURNSTATUS); o.i32(status);
            if (!outs.isEmpty()) {
                List<Col> fmts = new ArrayList<>();
                for (int i = 0; i < outs.size(); i++) {
                    Object v = i < outValues.size() ? outValues.get(i) : null;
                    Col c = new Col();
                    int jdbc = jdbcOf(outs.get(i));
                    int scale = 0;
                    if (jdbc == Types.DECIMAL || jdbc == Types.NUMERIC) {
                        scale = v == null ? outs.get(i).scale : Math.max(0, Math.min(38, toBigDecimal(v).scale()));
                    }
                    describe(c, jdbc, jdbc == Types.VARCHAR ? PAGE_SIZE : 38, scale, null, dateTypes);
                    c.status = 1;
                    fmts.add(c);
                }
                paramFormat(o, fmts);
                o.u8(PARAMS);
                for (int i = 0; i < fmts.size(); i++) writeValue(o, fmts.get(i), i < outValues.size() ? outValues.get(i) : null);
            }
            o.done(DONEPROC, 0, 0);
        }

        boolean isScalarFunction(String name) throws SQLException {
            String simple = name.substring(name.lastIndexOf('.') + 1);
            try (PreparedStatement ps = h2.prepareStatement(
                    "SELECT DATA_TYPE FROM INFORMATION_SCHEMA.ROUTINES WHERE UPPER(ROUTINE_NAME) = UPPER(?)")) {
                ps.setString(1, simple);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) if (rs.getString(1) != null) return true;
                }
            }
            return false;
        }

        // -------------------------------------------------------------- catalog procedures

        /** The answer of a catalog procedure, read from H2's catalog (its DatabaseMetaData). */
        Table catalog(String proc, List<String> a) throws SQLException {
            while (a.size() < 8) a.add(null);
            DatabaseMetaData md = h2.getMetaData();
            Table t = new Table();
            switch (proc) {
                case "sp_tables": case "sp_jdbc_tables": {
                    cols(t, "table_qualifier table_owner table_name table_type remarks");
                    if ("".equals(a.get(0)) && "%".equals(a.get(1))) {
                        try (ResultSet rs = md.getSchemas()) {
                            while (rs.next()) t.add(database, rs.getString("TABLE_SCHEM"), null, null, null);
                        }
                        return t;
                    }
                    List<String> types = new ArrayList<>();
                    if (a.get(3) != null) {
                        Matcher m = Pattern.compile("'([^']*)'").matcher(a.get(3));
                        while (m.find()) types.add(m.group(1).toUpperCase(Locale.ROOT));
                    }
                    try (ResultSet rs = md.getTables(null, pattern(a.get(1)), pattern(a.get(0)), null)) {
                        while (rs.next()) {
                            String schema = rs.getString("TABLE_SCHEM"), type = rs.getString("TABLE_TYPE");
                            type = "INFORMATION_SCHEMA".equals(schema) ? "SYSTEM TABLE" : type.contains("VIEW") ? "VIEW"
                                    : type.contains("SYSTEM") ? "SYSTEM TABLE" : "TABLE";
                            if (types.isEmpty() || types.contains(type)) {
                                t.add(database, schema, rs.getString("TABLE_NAME"), type, rs.getString("REMARKS"));
                            }
                        }
                    }
                    t.rows.sort((x, y) -> (x[3] + "\0" + x[1] + "\0" + x[2]).compareTo(y[3] + "\0" + y[1] + "\0" + y[2]));
                    return t;
                }
                case "sp_columns": case "sp_jdbc_columns": {
                    cols(t, "table_qualifier table_owner table_name column_name data_type:s type_name precision:i length:i "
                            + "scale:s radix:s nullable:s remarks ss_data_type:s colid:s column_def sql_data_type:s "
                            + "sql_datetime_sub:s char_octet_length:i ordinal_position:i is_nullable");
                    try (ResultSet rs = md.getColumns(null, pattern(a.get(1)), pattern(a.get(0)), pattern(a.get(3)))) {
                        while (rs.next()) {
                            int type = rs.getInt("DATA_TYPE");
                            Col c = new Col();
                            describe(c, type, rs.getLong("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), rs.getString("TYPE_NAME"), dateTypes);
                            int size = rs.getInt("COLUMN_SIZE");
                            t.add(database, rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"), type,
                                    typeName(rs.getString("TYPE_NAME"), type, "YES".equals(rs.getString("IS_AUTOINCREMENT"))),
                                    size, rs.getObject("CHAR_OCTET_LENGTH") == null ? size : rs.getInt("CHAR_OCTET_LENGTH"),
                                    rs.getObject("DECIMAL_DIGITS"), rs.getObject("NUM_PREC_RADIX"), rs.getInt("NULLABLE"),
                                    rs.getString("REMARKS"), c.tds, rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_DEF"), type, null,
                                    rs.getObject("CHAR_OCTET_LENGTH"), rs.getInt("ORDINAL_POSITION"), rs.getString("IS_NULLABLE"));
                        }
                    }
                    return t;
                }
                case "sp_pkeys": case "sp_jdbc_primarykey": {
                    boolean jdbcOrder = proc.equals("sp_jdbc_primarykey");
                    String table = jdbcOrder ? a.get(2) : a.get(0), owner = a.get(1);
                    cols(t, "table_qualifier table_owner table_name column_name key_seq:s pk_name");
                    try (ResultSet rs = md.getPrimaryKeys(null, empty(owner), table)) {
                        while (rs.next()) {
                            t.add(database, rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"),
                                    rs.getInt("KEY_SEQ"), rs.getString("PK_NAME"));
                        }
                    }
                    t.rows.sort((x, y) -> ((String) x[3]).compareTo((String) y[3]));
                    return t;
                }
                case "sp_fkeys": case "sp_jdbc_fkeys": {
                    cols(t, "pktable_qualifier pktable_owner pktable_name pkcolumn_name fktable_qualifier fktable_owner "
                            + "fktable_name fkcolumn_name key_seq:s update_rule:s delete_rule:s fk_name pk_name");
                    String pkTable = a.get(0), fkTable = a.get(3);
                    ResultSet rs = pkTable != null && fkTable != null
                            ? md.getCrossReference(null, empty(a.get(1)), pkTable, null, empty(a.get(4)), fkTable)
                            : pkTable != null ? md.getExportedKeys(null, empty(a.get(1)), pkTable)
                            : md.getImportedKeys(null, empty(a.get(4)), fkTable);
                    try (rs) {
                        while (rs.next()) {
                            t.add(database, rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME"),
                                    database, rs.getString("FKTABLE_SCHEM"), rs.getString("FKTABLE_NAME"), rs.getString("FKCOLUMN_NAME"),
                                    rs.getInt("KEY_SEQ"), rs.getInt("UPDATE_RULE"), rs.getInt("DELETE_RULE"),
                                    rs.getString("FK_NAME"), rs.getString("PK_NAME"));
                        }
                    }
                    return t;
                }
                case "sp_stored_procedures": {
                    cols(t, "procedure_qualifier procedure_owner procedure_name num_input_params:i num_output_params:i "
                            + "num_result_sets:i remarks procedure_type:s");
                    try (ResultSet rs = md.getProcedures(null, pattern(a.get(1)), pattern(a.get(0)))) {
                        while (rs.next()) {
                            t.add(database, rs.getString("PROCEDURE_SCHEM"), rs.getString("PROCEDURE_NAME"), -1, -1, -1,
                                    rs.getString("REMARKS"), rs.getInt("PROCEDURE_TYPE"));
                        }
                    }
                    return t;
                }
                case "sp_sproc_columns": {
                    cols(t, "procedure_qualifier procedure_owner procedure_name column_name column_type:s data_type:s "
                            + "type_name precision:i length:i scale:s radix:s nullable:s remarks ss_data_type:s colid:s "
                            + "column_def sql_data_type:s sql_datetime_sub:s char_octet_length:i ordinal_position:i "
                            + "is_nullable");
                    try (ResultSet rs = md.getProcedureColumns(null, pattern(a.get(1)), pattern(a.get(0)), pattern(a.get(3)))) {
                        while (rs.next()) {
                            int type = rs.getInt("DATA_TYPE");
                            Col c = new Col();
                            describe(c, type, rs.getLong("PRECISION"), rs.getInt("SCALE"), rs.getString("TYPE_NAME"), dateTypes);
                            t.add(database, rs.getString("PROCEDURE_SCHEM"), rs.getString("PROCEDURE_NAME"), rs.getString("COLUMN_NAME"),
                                    rs.getInt("COLUMN_TYPE"), type, typeName(rs.getString("TYPE_NAME"), type, false), rs.getInt("PRECISION"),
                                    rs.getInt("LENGTH"), rs.getObject("SCALE"), rs.getObject("RADIX"), rs.getInt("NULLABLE"),
                                    rs.getString("REMARKS"), c.tds, rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_DEF"), type, null,
                                    rs.getObject("CHAR_OCTET_LENGTH"), rs.getInt("ORDINAL_POSITION"), rs.getString("IS_NULLABLE"));
                        }
                    }
                    return t;
                }
                case "sp_special_columns": case "sp_jdbc_getversioncolumns": {
                    cols(t, "scope:s column_name data_type:s type_name precision:i length:i scale:s pseudo_column:s");
                    boolean version = proc.equals("sp_jdbc_getversioncolumns") || "V".equalsIgnoreCase(a.get(3));
                    String table = proc.equals("sp_jdbc_getversioncolumns") ? a.get(2) : a.get(0), owner = a.get(1);
                    try (ResultSet rs = version ? md.getVersionColumns(null, empty(owner), table)
                            : md.getBestRowIdentifier(null, empty(owner), table, DatabaseMetaData.bestRowSession, true)) {
                        while (rs.next()) {
                            int type = rs.getInt("DATA_TYPE");
                            t.add(rs.getObject("SCOPE"), rs.getString("COLUMN_NAME"), type, typeName(rs.getString("TYPE_NAME"), type, false),
                                    rs.getObject("COLUMN_SIZE"), rs.getObject("BUFFER_LENGTH") == null ? rs.getObject("COLUMN_SIZE")
                                    : rs.getObject("BUFFER_LENGTH"), rs.getObject("DECIMAL_DIGITS"),
                                    rs.getObject("PSEUDO_COLUMN"));
                        }
                    }
                    return t;
                }
                case "sp_statistics": {
                    cols(t, "table_qualifier table_owner table_name non_unique:s index_qualifier index_name type:s "
                            + "seq_in_index:s column_name collation cardinality:i pages:i filter_condition");
                    try (ResultSet rs = md.getIndexInfo(null, empty(a.get(1)), a.get(0), "Y".equalsIgnoreCase(a.get(4)), true)) {
                        while (rs.next()) {
                            t.add(database, rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getBoolean("NON_UNIQUE") ? 1 : 0,
                                    database, rs.getString("INDEX_NAME"), rs.getInt("TYPE"), rs.getInt("ORDINAL_POSITION"),
                                    rs.getString("COLUMN_NAME"), rs.getString("ASC_OR_DESC"), rs.getObject("CARDINALITY") == null ? null
                                    : (int) Math.min(Integer.MAX_VALUE, rs.getLong("CARDINALITY")),
                                    rs.getObject("PAGES") == null ? null : (int) Math.min(Integer.MAX_VALUE, rs.getLong("PAGES")),
                                    rs.getString("FILTER_CONDITION"));
                        }
                    }
                    return t;
                }
                case "sp_table_privileges": case "sp_column_privileges": {
                    boolean columns = proc.equals("sp_column_privileges");
                    cols(t, "table_qualifier table_owner table_name");
                    if (columns) cols(t, "column_name");
                    cols(t, "grantor grantee privilege is_grantable");
                    try (ResultSet rs = columns ? md.getColumnPrivileges(null, empty(a.get(1)), pattern(a.get(0)), pattern(a.get(3)))
                            : md.getTablePrivileges(null, pattern(a.get(1)), pattern(a.get(0)))) {
                        while (rs.next()) {
                            List<Object> row = new ArrayList<>(List.of(database, rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")));
                            if (columns) row.add(rs.getString("COLUMN_NAME"));
                            row.add(rs.getString("GRANTOR")); row.add(rs.getString("GRANTEE"));
                            row.add(rs.getString("PRIVILEGE")); row.add(rs.getString("IS_GRANTABLE"));
                            t.add(row.toArray());
                        }
                    }
                    return t;
                }
                case "sp_server_info": {
                    cols(t, "attribute_id:i attribute_name attribute_value");
                    // Only these eleven attributes are listed, and the arguments are ignored, so a
                    // request for a single attribute still gets all of them. A real server's
                    // sp_server_info answers a single-attribute request with that attribute alone
                    // and lists more attributes in full.
                    t.add(1, "DBMS_NAME", "Sybase stand-in on " + md.getDatabaseProductName());
                    t.add(2, "DBMS_VER", md.getDatabaseProductVersion());
                    t.add(10, "OWNER_TERM", md.getSchemaTerm().toLowerCase(Locale.ROOT).equals("schema") ? "owner" : md.getSchemaTerm());
                    t.add(11, "TABLE_TERM", "table");
                    t.add(20, "MULTI_RESULT_SETS", "Y");
                    t.add(22, "ACCESSIBLE_TABLES", md.allTablesAreSelectable() ? "Y" : "N");
                    t.add(101, "QUALIFIER_TERM", "database");
                    t.add(104, "ACCESSIBLE_SPROC", md.allProceduresAreCallable() ? "Y" : "N");
                    t.add(105, "MAX_INDEX_COLS", String.valueOf(md.getMaxColumnsInIndex() > 0 ? md.getMaxColumnsInIndex() : 31));
                    t.add(108, "DROP_COLUMN", md.supportsAlterTableWithDropColumn() ? "Y" : "N");
                    t.add(110, "DDL_IN_TRANSACTION", md.dataDefinitionCausesTransactionCommit() ? "N" : "Y");
                    return t;
                }
                default:
                    throw new SQLException("Stored procedure '" + proc + "' not found.", "42000", 2812);
            }
        }

        void cols(Table t, String spec) {
            for (String n : spec.split(" ")) t.col(n);
        }

        /** The owner argument: null or "" mean any owner. */
        String empty(String owner) {
            return owner == null || owner.isEmpty() ? null : owner;
        }

        /** The type name the driver reads (identity columns carry the word identity). */
        String typeName(String h2Name, int type, boolean identity) {
            String name = h2Name == null ? "" : h2Name.toLowerCase(Locale.ROOT);
            if (!identity) return name;
            String withWord = name + " identity";
            // the driver reads some name lengths as unsigned types: keep clear of them
            if (type == Types.BIGINT && withWord.length() == 15 || type == Types.SMALLINT && withWord.length() == 17
                    || type == Types.INTEGER && withWord.length() == 12) {
                return name + "(identity)";
            }
            return withWord;
        }

        // -------------------------------------------------------------- dynamic statements

        void dynamic(int type, String id, String text, Params params, Out o) throws SQLException {
            if ((type & 0x01) != 0) {
                Matcher m = CREATE_PROC.matcher(text == null ? "" : text);
                String sql = m.matches() ? m.group(1) : text;
                List<String> pieces = split(sql);
                for (String piece : pieces) {
                    String w = firstWord(piece);
                    if (!Pattern.matches("select|insert|update|delete|merge|with|values|create|drop|alter|truncate|call", w)
                            || piece.toLowerCase(Locale.ROOT).matches("(?s).*\\b(syscharsets|sysdatabases|syscomments|systypes)\\b.*")) {
                        throw new SQLException("The stand-in runs this statement only unprepared.", "0A000", 2782);
                    }
                }
                // prepare in H2: errors are H2's; describe the markers and the result columns
                List<Col> described = new ArrayList<>();
                Col[] rowCols = null;
                Params any = new Params();
                any.lenient = true;
                for (String piece : pieces) {
                    try (PreparedStatement ps = h2.prepareStatement(rewrite(piece, any, new ArrayList<>()))) {
                        ParameterMetaData pm = ps.getParameterMetaData();
                        for (int i = 1; i <= pm.getParameterCount(); i++) {
                            Col c = new Col();
                            int jdbc;
                            long prec;
                            int scale;
                            try {
                                jdbc = pm.getParameterType(i); prec = pm.getPrecision(i); scale = pm.getScale(i);
                            } catch (SQLException e) {
                                jdbc = Types.VARCHAR; prec = 255; scale = 0;
                            }
                            // the driver refuses a NULL for a bit parameter: describe booleans as tinyint
                            boolean bit = jdbc == Types.BOOLEAN || jdbc == Types.BIT;
                            describe(c, bit ? Types.TINYINT : jdbc, prec, scale, null, dateTypes);
                            if (bit) c.len = 1;
                            described.add(c);
                        }
                        if (rowCols == null) {
                            try {
                                ResultSetMetaData md = ps.getMetaData();
                                if (md != null && md.getColumnCount() > 0) rowCols = columns(md);
                            } catch (SQLException ignored) { }
                        }
                    }
                }
                dynamics.put(id, sql);
                dynamicAck(o, id);
                if (!described.isEmpty()) paramFormat(o, described);
                if (rowCols != null) rowFormat(o, rowCols);
                o.done(DONE, 0, 0);
            } else if ((type & 0x02) != 0) {
                String sql = dynamics.get(id);
                if (sql == null) throw new SQLException("Dynamic statement " + id + " was not prepared.", "26000", 7332);
                runBatch(sql, params, o);
            } else if ((type & 0x04) != 0) {
                dynamics.remove(id);
                dynamicAck(o, id);
                o.done(DONE, 0, 0);
            } else {
                throw new SQLException("Dynamic request type " + type + " is not supported by the stand-in.", "0A000", 2782);
            }
        }

        void dynamicAck(Out o, String id) {
            o.u8(DYNAMIC);
            int p = o.hole16();
            o.u8(0x20); o.u8(0); o.str8(id);
            o.fill16(p);
        }

        // -------------------------------------------------------------- cursors

        final class Cursor {
            final int id;
            final String name, sql;
            int rowsPerFetch = 1;
            PreparedStatement ps;
            ResultSet rs;
            Col[] cols;
            Cursor(int id, String name, String sql) { this.id = id; this.name = name; this.sql = sql; }
            void closeResults() {
                try { if (ps != null) ps.close(); } catch (SQLException ignored) { }
                ps = null; rs = null;
            }
        }

        int cursorByName(String name) {
            for (Cursor c : cursors.values()) if (c.name.equalsIgnoreCase(name)) return c.id;
            return 0;
        }

        void curInfo(Out o, Cursor c, int command, int status) {
            o.u8(CURINFO);
            int p = o.hole16();
            o.i32(c.id); o.u8(command); o.u16(status | 0x20); o.i32(c.rowsPerFetch);
            o.fill16(p);
        }

        void cursor(int token, int id, String name, String sql, int option, Params params, Out o) throws SQLException {
            if (token == CURDECLARE) {
                Params any = new Params();
                any.lenient = true;
                try (PreparedStatement check = h2.prepareStatement(rewrite(sql, any, new ArrayList<>()))) {
                    check.getParameterMetaData();
                }
                // Options of the declaration are not kept, and no update or delete through a
                // cursor is understood; such tokens end in the unknown-token error. A real server
                // makes a cursor declared for update updatable.
                Cursor c = new Cursor(++lastCursorId, name, sql);
                cursors.put(c.id, c);
                curInfo(o, c, 3, 0x01);
                o.done(DONE, 0, 0);
                return;
            }
            Cursor c = cursors.get(id);
            if (c == null) throw new SQLException("Cursor " + id + " does not exist.", "34000", 559);
            switch (token) {
                case CUROPEN: {
                    c.closeResults();
                    List<Object> bind = new ArrayList<>();
                    c.ps = h2.prepareStatement(rewrite(c.sql, params, bind));
                    for (int i = 0; i < bind.size(); i++) c.ps.setObject(i + 1, bind.get(i));
                    c.rs = c.ps.executeQuery();
                    c.cols = columns(c.rs.getMetaData());
                    rowFormat(o, c.cols);
                    curInfo(o, c, 3, 0x02);
                    o.done(DONE, 0, 0);
                    return;
                }
                case CURFETCH: {
                    int n = 0;
                    // The fetch type sent with the request is ignored, so every fetch moves
                    // forward by up to rowsPerFetch rows. A real server can also fetch backward or
                    // to a given position in a scrollable cursor.
                    while (c.rs != null && n < c.rowsPerFetch && c.rs.next()) {
                        o.u8(ROW);
                        for (int i = 0; i < c.cols.length; i++) writeValue(o, c.cols[i], fetch(c.rs, i + 1, c.cols[i]));
                        n++;
                    }
                    o.done(DONE, 0x10, n);
                    return;
                }
                case CURCLOSE:
                    c.closeResults();
                    if ((option & 0x01) != 0) cursors.remove(id);
                    o.done(DONE, 0, 0);
                    return;
                default:
                    o.done(DONE, 0, 0);
            }
        }
    }
}
