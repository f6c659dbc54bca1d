/*
 * STAND-IN FOR AN INFORMIX DATABASE SERVER, FOR TESTS AND TRIALS ONLY.
 *
 * This is not Informix and holds no Informix code. It was written from what the driver in
 * hyperion.jdbc.informix (InformixSQLILoginRequest, InformixSQLIRequest, InformixSQLICursorRequest,
 * InformixColumn, InformixParameter, InformixImplDatabaseMetaData) sends and reads over SQLI,
 * and it answers only that. The SQL and parameter values it receives are run on an in-memory H2
 * database (one per server instance, one H2 connection per client connection); H2's rows and
 * errors are encoded the way the driver decodes them. The Informix system catalog (systables,
 * syscolumns, ...) is a set of H2 views over H2's INFORMATION_SCHEMA.
 *
 * Start: java -cp <test classes>:<h2 jar> standin.InformixServer [port]   (default 9088, or the
 * setting -Dinformix.standin.port=...). It listens on 127.0.0.1 only. Connect with
 * jdbc:hyperion:informix://127.0.0.1:<port>;InformixServer=<any>;DatabaseName=<any>, any user.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InformixServer implements AutoCloseable
{
    /** Code set of the database (reported as en_US.819 through systables ' GL_COLLATE'). */
    static final Charset CS = StandardCharsets.ISO_8859_1;
    /**
     * Each login reply and each DBINFO('version', ...) answer reports this one fixed version,
     * whereas a real Informix server reports the version it actually runs.
     */
    static final String VERSION = "11.70.FC8";
    private static final AtomicInteger INSTANCES = new AtomicInteger();

    /** Sizes of the fixed parts of the login message (InformixSQLILoginRequest con_part1/2). */
    private static final int LOGIN_PART1 = 77, LOGIN_PART2 = 32;

    private final int requestedPort;
    private final String url;
    private ServerSocket listener;
    private Connection keeper;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();

    /** A server on the given loopback port (0: any free port); start() opens it. */
    public InformixServer(int port)
    {
        requestedPort = port;
        url = "jdbc:h2:mem:informix_standin_" + INSTANCES.incrementAndGet() + "_"
            + Integer.toHexString(System.identityHashCode(this)) + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
    }

    public synchronized void start() throws IOException, SQLException
    {
        if (listener != null)
            return;
        keeper = h2();
        try (Statement s = keeper.createStatement())
        {
            for (String sql : CATALOG)
                s.execute(sql);
            for (String sql : LOB_TYPES)
                s.execute(sql);
        }
        listener = new ServerSocket();
        listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
        Thread t = new Thread(this::accept, "informix-standin-" + getPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort()
    {
        return listener == null ? requestedPort : listener.getLocalPort();
    }

    public synchronized void close()
    {
        try { if (listener != null) listener.close(); } catch (IOException e) { }
        for (Session s : sessions)
            s.close();
        try
        {
            if (keeper != null)
            {
                try (Statement s = keeper.createStatement()) { s.execute("SHUTDOWN"); }
                keeper.close();
            }
        }
        catch (SQLException e) { }
        keeper = null;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0])
            : Integer.getInteger("informix.standin.port", 9088);
        InformixServer server = new InformixServer(port);
        server.start();
        System.out.println("Informix stand-in (H2) listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private Connection h2() throws SQLException
    {
        Properties p = new Properties();
        p.setProperty("user", "sa");
        p.setProperty("password", "");
        return new org.h2.Driver().connect(url, p);
    }

    private void accept()
    {
        while (!listener.isClosed())
        {
            try
            {
                Socket s = listener.accept();
                Session session = new Session(s);
                sessions.add(session);
                Thread t = new Thread(session, "informix-standin-session");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ the system catalog on H2

    private static final String CATALOG_SCHEMAS = "('information_schema', 'informix')";

    private static String parts()
    {
        StringBuilder sb = new StringBuilder();
        for (int k = 1; k <= 16; k++)
            sb.append(", cast(max(case when i.ordinal_position = ").append(k)
              .append(" then c.ordinal_position end) as smallint) part").append(k);
        return sb.toString();
    }

    /** Run once per H2 database: the catalog views the driver queries, and DBINFO. */
    private static final String[] CATALOG = {
        "create schema if not exists informix",
        "create alias if not exists informix.dbinfo for 'standin.InformixServer.dbinfo'",
        "create alias if not exists informix.ifx_coltype for 'standin.InformixServer.colType'",
        "create alias if not exists informix.ifx_collength for 'standin.InformixServer.colLength'",
        // tabid: catalog tables 1.. (systables is 1), other tables 100 and up, stable per name
        "create view informix.systables as select cast(tabname as varchar(128)) tabname,"
            + " cast(owner as varchar(32)) owner, cast(tabid as integer) tabid,"
            + " cast(tabtype as char(1)) tabtype, cast(site as varchar(64)) site from ("
            + " select table_name tabname, table_schema owner, row_number() over (order by"
            + " table_name <> 'systables', table_schema, table_name) tabid,"
            + " case when table_type = 'VIEW' then 'V' else 'T' end tabtype, null site"
            + " from information_schema.tables where table_schema in " + CATALOG_SCHEMAS
            + " union all select table_name, table_schema,"
            + " 100 + ora_hash(table_schema || '.' || table_name, 2000000000),"
            + " case when table_type = 'VIEW' then 'V' else 'T' end, null"
            + " from information_schema.tables where table_schema not in " + CATALOG_SCHEMAS
            + " union all select * from (values (' GL_COLLATE', 'informix', 99, 'T', 'en_US.819'),"
            + " (' GL_CTYPE', 'informix', 98, 'T', 'en_US.819')))",
        "create view informix.syscolumns as select cast(c.column_name as varchar(128)) colname,"
            + " t.tabid, cast(c.ordinal_position as smallint) colno,"
            + " cast(informix.ifx_coltype(c.data_type, coalesce(c.character_maximum_length,"
            + " c.numeric_precision), c.numeric_scale, c.is_identity = 'YES') + case when"
            + " c.is_nullable = 'NO' then 256 else 0 end as smallint) coltype,"
            + " cast(informix.ifx_collength(c.data_type, coalesce(c.character_maximum_length,"
            + " c.numeric_precision), c.numeric_scale, c.is_identity = 'YES') as smallint) collength,"
            + " case c.data_type when 'binary large object' then 10 when 'character large object'"
            + " then 11 else 0 end extended_id from information_schema.columns c join informix.systables t"
            + " on t.owner = c.table_schema and t.tabname = c.table_name",
        "create view informix.sysconstraints as select cast(x.constraint_name as varchar(128))"
            + " constrname, cast(x.table_schema as varchar(32)) owner, t.tabid, cast(case"
            + " x.constraint_type when 'PRIMARY KEY' then 'P' when 'UNIQUE' then 'U' when"
            + " 'FOREIGN KEY' then 'R' else 'C' end as char(1)) constrtype,"
            + " cast(1 + ora_hash(x.constraint_schema || '.' || x.constraint_name, 2000000000) as integer) constrid,"
            + " cast(x.index_name as varchar(128)) idxname from information_schema.table_constraints x"
            + " join informix.systables t on t.owner = x.table_schema and t.tabname = x.table_name",
        "create view informix.sysindexes as select cast(i.index_name as varchar(128)) idxname,"
            + " cast(i.table_schema as varchar(32)) owner, t.tabid, cast(case when"
            + " max(case when i.is_unique then 1 else 0 end) = 1 then 'U' else 'D' end as char(1))"
            + " idxtype" + parts() + " from information_schema.index_columns i"
            + " join information_schema.columns c on c.table_schema = i.table_schema"
            + " and c.table_name = i.table_name and c.column_name = i.column_name"
            + " join informix.systables t on t.owner = i.table_schema and t.tabname = i.table_name"
            + " group by i.index_schema, i.index_name, i.table_schema, t.tabid",
        "create view informix.sysprocedures as select cast(1 + ora_hash(specific_schema || '.'"
            + " || specific_name, 2000000000) as integer) procid, cast(routine_name as varchar(128))"
            + " procname, cast(routine_schema as varchar(32)) owner, cast(case routine_type when"
            + " 'PROCEDURE' then 't' else 'f' end as char(1)) isproc from information_schema.routines",
        "create view informix.sysproccolumns as select cast(1 + ora_hash(specific_schema || '.'"
            + " || specific_name, 2000000000) as integer) procid, cast(parameter_name as"
            + " varchar(128)) paramname, cast(ordinal_position as smallint) paramid,"
            + " cast(informix.ifx_coltype(data_type, coalesce(character_maximum_length,"
            + " numeric_precision), numeric_scale, false) as smallint) paramtype,"
            + " cast(informix.ifx_collength(data_type, coalesce(character_maximum_length,"
            + " numeric_precision), numeric_scale, false) as smallint) paramlen, cast(case"
            + " parameter_mode when 'IN' then 1 when 'INOUT' then 2 else 4 end as smallint) paramattr"
            + " from information_schema.parameters union all select cast(1 + ora_hash(specific_schema"
            + " || '.' || specific_name, 2000000000) as integer), cast('' as varchar(128)),"
            + " cast(0 as smallint), cast(informix.ifx_coltype(data_type, coalesce("
            + "character_maximum_length, numeric_precision), numeric_scale, false) as smallint),"
            + " cast(informix.ifx_collength(data_type, coalesce(character_maximum_length,"
            + " numeric_precision), numeric_scale, false) as smallint), cast(5 as smallint)"
            + " from information_schema.routines where data_type is not null",
        "create view informix.sysusers as select cast(lower(user_name) as varchar(32)) username,"
            + " cast(case when is_admin then 'D' else 'C' end as char(1)) usertype"
            + " from information_schema.users",
        // "primary" is a keyword of H2: the sessions read it as a name (set non_keywords)
        "create view informix.sysreferences as select f.constrid, p.constrid \"primary\", p.tabid ptabid,"
            + " cast(case r.update_rule when 'CASCADE' then 'C' else 'R' end as char(1)) updrule,"
            + " cast(case r.delete_rule when 'CASCADE' then 'C' else 'R' end as char(1)) delrule"
            + " from information_schema.referential_constraints r join informix.sysconstraints f"
            + " on f.owner = r.constraint_schema and f.constrname = r.constraint_name"
            + " join informix.sysconstraints p on p.owner = r.unique_constraint_schema"
            + " and p.constrname = r.unique_constraint_name",
        "create view informix.systabauth as select cast(a.grantor as varchar(32)) grantor,"
            + " cast(a.grantee as varchar(32)) grantee, t.tabid, cast(" + auth("SELECT", "s")
            + " || " + auth("UPDATE", "u") + " || '-' || " + auth("INSERT", "i") + " || "
            + auth("DELETE", "d") + " || '----' as char(9)) tabauth from information_schema.table_privileges a"
            + " join informix.systables t on t.owner = a.table_schema and t.tabname = a.table_name"
            + " group by a.grantor, a.grantee, t.tabid",
        "create view informix.syscolauth as select cast(a.grantor as varchar(32)) grantor,"
            + " cast(a.grantee as varchar(32)) grantee, c.tabid, c.colno, cast(" + auth("SELECT", "s")
            + " || " + auth("UPDATE", "u") + " || '-' as char(3)) colauth"
            + " from information_schema.column_privileges a join informix.systables t"
            + " on t.owner = a.table_schema and t.tabname = a.table_name join informix.syscolumns c"
            + " on c.tabid = t.tabid and c.colname = a.column_name group by a.grantor, a.grantee, c.tabid, c.colno",
    };

    /** The letter of an H2 privilege in tabauth or colauth ('-' when not held). */
    private static String auth(String privilege, String letter)
    {
        return "max(case a.privilege_type when '" + privilege + "' then '" + letter + "' else '-' end)";
    }

    /** DBINFO(what): 'sqlca.sqlerrd1' (the last SERIAL value inserted by the session), 'sessionid'. */
    public static Integer dbinfo(Connection c, String what) throws SQLException
    {
        String w = what == null ? "" : what.trim().toLowerCase(Locale.ROOT);
        String sql = w.equals("sqlca.sqlerrd1") ? "select @sqlerrd1"
            : w.equals("sessionid") ? "select session_id()" : null;
        // Only 'sqlca.sqlerrd1' and 'sessionid' are answered here, and every other option gives
        // null. Informix's DBINFO also answers further options, such as 'dbhostname' or
        // 'utc_current', with real values.
        if (sql == null)
            return null;
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            return rs.next() ? Integer.valueOf(rs.getInt(1)) : Integer.valueOf(0);
        }
    }

    /** DBINFO('version', part): major, minor, os, level, full. */
    public static String dbinfo(Connection c, String what, String part)
    {
        if (what == null || part == null || !what.trim().equalsIgnoreCase("version"))
            return null;
        switch (part.trim().toLowerCase(Locale.ROOT))
        {
        case "major": return VERSION.substring(0, 2);
        case "minor": return VERSION.substring(3, 5);
        case "os": return VERSION.substring(6, 7);
        case "level": return VERSION.substring(7);
        case "full": return "Informix Dynamic Server Version " + VERSION;
        default: return null;
        }
    }

    public static Integer colType(String h2Type, Long precision, Integer scale, Boolean identity)
    {
        return informixType(h2Type, precision == null ? 0 : precision, scale == null ? 0 : scale,
            identity != null && identity)[0];
    }

    public static Integer colLength(String h2Type, Long precision, Integer scale, Boolean identity)
    {
        return informixType(h2Type, precision == null ? 0 : precision, scale == null ? 0 : scale,
            identity != null && identity)[1];
    }

    /**
     * The Informix type code and qualifier (describe) or collength (syscolumns) an H2 type is
     * sent as: {type, qualifier}.
     */
    static int[] informixType(String h2Type, long precision, int scale, boolean identity)
    {
        String t = h2Type == null ? "" : h2Type.toUpperCase(Locale.ROOT);
        switch (t)
        {
        case "CHARACTER":
            return precision >= 1 && precision <= 32767 ? new int[] { 0, (int) precision }
                : new int[] { 12, 56 };
        case "CHARACTER VARYING":
        case "VARCHAR_IGNORECASE":
            return precision <= 255 ? new int[] { 13, (int) Math.max(1, precision) } : new int[] { 12, 56 };
        case "BINARY":
        case "BINARY VARYING":
            return new int[] { 11, 56 };
        case "BINARY LARGE OBJECT":
        case "CHARACTER LARGE OBJECT":
            return new int[] { 41, 72 };            // BLOB, CLOB: the row holds a locator
        case "BOOLEAN":
            return new int[] { 45, 1 };
        case "TINYINT":
        case "SMALLINT":
            return new int[] { 1, 2 };
        case "INTEGER":
            return new int[] { identity ? 6 : 2, 4 };
        case "BIGINT":
            return new int[] { identity ? 18 : 17, 8 };
        case "REAL":
            return new int[] { 4, 4 };
        case "DOUBLE PRECISION":
        case "FLOAT":
            return new int[] { 3, 8 };
        case "NUMERIC":
        case "DECIMAL":
            if (precision >= 1 && scale >= 0 && scale <= Math.min(precision, 32))
                return new int[] { 5, ((int) Math.min(precision, 32) << 8) | scale };
            return new int[] { 5, (32 << 8) | 255 };
        case "DECFLOAT":
            return new int[] { 5, (32 << 8) | 255 };
        case "DATE":
            return new int[] { 7, 4 };
        case "TIME":
        case "TIME WITH TIME ZONE":
            return new int[] { 10, 0x066A };            // datetime hour to second
        case "TIMESTAMP":
        case "TIMESTAMP WITH TIME ZONE":
            return new int[] { 10, 0x130F };            // datetime year to fraction(5)
        default:
            return new int[] { 12, 56 };                // anything else goes as TEXT
        }
    }

    /** Bytes of a value of the type in a row. */
    static int width(int type, int q)
    {
        switch (type)
        {
        case 0: return q;
        case 1: return 2;
        case 2: case 4: case 6: case 7: return 4;
        case 3: return 8;
        case 5: return decimalLength(q);
        case 10: return 1 + ((q >> 8) + 1) / 2;
        case 13: return q + 1;
        case 17: case 18: return 10;
        case 45: return 6;
        default: return 56;
        }
    }

    static int decimalLength(int q)
    {
        int p = (q >> 8) & 0xff, s = q & 0xff;
        return (s % 2 == 1) ? (p + 4) / 2 : (p + 3) / 2;
    }

    // ------------------------------------------------------------------ value encodings

    /** Packed decimal: sign/exponent byte (base-100 exponent + 64), base-100 digits. */
    static byte[] encodeDecimal(BigDecimal v, int q)
    {
        int len = decimalLength(q), n = len - 1;
        byte[] b = new byte[len];
        if (v.signum() == 0 || n == 0)
        {
            b[0] = (byte) 0xC0;
            return b;
        }
        BigDecimal a = v.abs();
        int e = Math.floorDiv(a.precision() - a.scale() + 1, 2);
        BigInteger limit = BigInteger.valueOf(100).pow(n);
        BigInteger m = a.movePointRight(2 * (n - e)).setScale(0, RoundingMode.HALF_UP).toBigInteger();
        if (m.compareTo(limit) >= 0)
        {
            e++;
            m = a.movePointRight(2 * (n - e)).setScale(0, RoundingMode.HALF_UP).toBigInteger();
        }
        if (v.signum() < 0)
            m = limit.subtract(m);
        for (int i = n; i >= 1; i--)
        {
            BigInteger[] qr = m.divideAndRemainder(BigInteger.valueOf(100));
            b[i] = (byte) qr[1].intValue();
            m = qr[0];
        }
        b[0] = (byte) (v.signum() > 0 ? 0x80 | (e + 64) : ((e + 64) ^ 0x7f) & 0x7f);
        return b;
    }

    static BigDecimal decodeDecimal(byte[] b, int q)
    {
        int first = b[0] & 0xff, n = b.length - 1;
        if (first == 0)
            return null;
        boolean negative = (first & 0x80) == 0;
        int e = (negative ? (first & 0x7f) ^ 0x7f : first & 0x7f) - 64;
        BigInteger m = BigInteger.ZERO;
        for (int i = 1; i <= n; i++)
            m = m.multiply(BigInteger.valueOf(100)).add(BigInteger.valueOf(b[i] & 0xff));
        if (negative && m.signum() != 0)
            m = BigInteger.valueOf(100).pow(n).subtract(m).negate();
        BigDecimal v = new BigDecimal(m, 2 * (n - e));
        int scale = q & 0xff;
        return scale == 255 ? v.stripTrailingZeros() : v.setScale(scale, RoundingMode.HALF_UP);
    }

    /** DATETIME bytes: a header with the code of the first field (199 century .. 190), then one byte per two digits. */
    static byte[] encodeDateTime(LocalDateTime t, int q)
    {
        int len = width(10, q);
        byte[] b = new byte[len];
        if (t == null)
            return b;
        int nanos = t.getNano();
        int[] fields = { t.getYear() / 100, t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(),
            t.getHour(), t.getMinute(), t.getSecond(), nanos / 10000000, (nanos / 100000) % 100,
            (nanos / 1000) % 100 };
        int start = q == 0x066A ? 4 : 0;     // hour to second starts at the hour
        b[0] = (byte) (199 - start);
        for (int i = 1; i < len; i++)
            b[i] = (byte) fields[start + i - 1];
        return b;
    }

    static Object decodeDateTime(byte[] b)
    {
        int header = b[0] & 0xff;
        if (header == 0)
            return null;
        int[] f = { 0, 0, 1, 1, 0, 0, 0, 0, 0, 0 };     // 199 .. 190
        for (int i = 1, code = header; i < b.length && code >= 190; i++, code--)
            if (code <= 199)
                f[199 - code] = b[i] & 0xff;
        int nanos = f[7] * 10000000 + f[8] * 100000 + f[9] * 1000;
        if (header <= 195)
            return LocalTime.of(f[4], f[5], f[6], nanos);
        return LocalDateTime.of(f[0] * 100 + f[1], f[2], f[3], f[4], f[5], f[6], nanos);
    }

    /** Informix error code of an H2 error, chosen so that the driver gives the SQLSTATE class. */
    static int errorCode(SQLException e)
    {
        String state = e.getSQLState() == null ? "" : e.getSQLState();
        switch (state)
        {
        case "42000": case "42001": return -201;
        case "42S02": return -206;
        case "42S22": return -217;
        case "42S01": return -310;
        case "42S11": return -316;
        case "42S12": return -319;
        case "23505": return -239;
        case "23502": return -391;
        case "23503": case "23506": return -691;
        case "21S02": return -236;
        case "22018": return -1213;
        // Each SQLSTATE not listed above falls to this one code. Errors that a real server would
        // report under distinct codes therefore all reach the driver with the same number here.
        default: return -746;
        }
    }

    // ------------------------------------------------------------------ smart large objects

    /**
     * Informix's legacy large-object column types on H2: BYTE as VARBINARY, TEXT as VARCHAR (H2
     * would read TEXT as its CLOB). BLOB and CLOB columns are H2's own: each holds the locator of
     * a smart large object whose data this server keeps (lobs), as Informix keeps it apart from the
     * row; the driver reads and writes it through the ifx_lo_* routines (InformixSQLISmartLob).
     */
    private static final String[] LOB_TYPES = {
        "create domain if not exists public.byte as varbinary",
        "create domain if not exists public.text as varchar",
    };

    /** The routines that InformixSQLISmartLob looks up (SQ_GETROUTINE); a handle is index + 1. */
    private static final List<String> ROUTINES = List.of("ifx_lo_create", "ifx_lo_open",
        "ifx_lo_close", "ifx_lo_seek", "ifx_lo_stat", "ifx_lo_truncate");

    /**
     * Objects stay in this map in memory for as long as the server object lives, and nothing
     * removes them, even when no row holds their locator any more. Informix stores smart large
     * objects in an sbspace on disk and frees unreferenced ones.
     */
    private final Map<Integer, Lob> lobs = new ConcurrentHashMap<>();
    private final AtomicInteger lobIds = new AtomicInteger();

    /** The data of one smart large object. */
    private static final class Lob
    {
        final int id;
        private byte[] data;

        Lob(int id, byte[] data)
        {
            this.id = id;
            this.data = data;
        }

        /** 72 bytes, the object's number in the first 4. */
        byte[] locator()
        {
            // Only the first four bytes carry anything, the object number, and the remaining 68
            // bytes stay zero. A real server's locator carries its own storage details in those
            // bytes.
            return java.nio.ByteBuffer.allocate(72).putInt(id).array();
        }

        synchronized long size()
        {
            return data.length;
        }

        synchronized byte[] read(long pos, int n)
        {
            int from = (int) Math.min(pos, data.length);
            return java.util.Arrays.copyOfRange(data, from, (int) Math.min(data.length, from + (long) n));
        }

        synchronized void write(long pos, byte[] b)
        {
            if (pos + b.length > data.length)
                data = java.util.Arrays.copyOf(data, (int) (pos + b.length));
            System.arraycopy(b, 0, data, (int) pos, b.length);
        }

        synchronized void truncate(long size)
        {
            data = java.util.Arrays.copyOf(data, (int) Math.min(size, data.length));
        }
    }

    /** A smart large object opened by a session, and its position (from 0). */
    private static final class LobFd
    {
        final Lob lob;
        long pos;

        LobFd(Lob lob)
        {
            this.lob = lob;
        }
    }

    private Lob newLob(byte[] data)
    {
        Lob lob = new Lob(lobIds.incrementAndGet(), data);
        lobs.put(lob.id, lob);
        return lob;
    }

    /** The object a locator names; null for none. */
    private Lob findLob(byte[] locator)
    {
        return locator.length < 4 ? null : lobs.get(java.nio.ByteBuffer.wrap(locator).getInt());
    }

    // ------------------------------------------------------------------ one client connection

    /** Result column as described to the driver. */
    private static final class Col
    {
        String name;
        int type, qual, width;
        int ext;
        boolean notNull;
    }

    /** A statement the driver prepared (SQ_PREPARE) or sent (SQ_COMMAND). */
    private static final class Stmt
    {
        int id, stmtType, kind;
        String sql;
        PreparedStatement ps;
        boolean insert, opened;
        Col[] cols;
        Object[] params;
        int[] paramTypes;
        ResultSet rs;
        byte[] pending;
        int fetched;
        List<Integer> blobs = new ArrayList<>();
    }

    private static final int K_SQL = 0, K_NOOP = 1, K_ISOLATION = 2, K_BEGIN = 3, K_COMMIT = 4,
        K_ROLLBACK = 5;

    private final class Session implements Runnable
    {
        private final Socket socket;
        private DataInputStream in;
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(buf);
        private Connection db;
        private final Map<Integer, Stmt> stmts = new HashMap<>();
        private final Map<Integer, byte[]> blobs = new HashMap<>();
        private Stmt cur;
        private int nextId = 1, nextBlob = 1;
        private int[] bindTypes;
        /** The first error of the message being handled (0: none) and its text. */
        private int errCode;
        private String errText;

        Session(Socket socket)
        {
            this.socket = socket;
        }

        public void run()
        {
            try
            {
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                login();
                while (message(in.readShort()))
                    ;
            }
            catch (EOFException | SocketException e)
            {
                // the client went away
            }
            catch (Exception e)
            {
                if (!socket.isClosed())
                    e.printStackTrace();
            }
            finally
            {
                close();
            }
        }

        void close()
        {
            sessions.remove(this);
            try { socket.close(); } catch (IOException e) { }
            try { if (db != null) db.close(); } catch (SQLException e) { }
        }

        // -------------------------------------------------------------- wire primitives

        /** int16 length (with the NUL), bytes, NUL. */
        private String nts(DataInputStream d) throws IOException
        {
            int n = d.readShort();
            byte[] b = d.readNBytes(Math.max(n, 0));
            return new String(b, 0, Math.max(n - 1, 0), CS);
        }

        private void nts(DataOutputStream d, String s) throws IOException
        {
            byte[] b = s.getBytes(CS);
            d.writeShort(b.length + 1);
            d.write(b);
            d.write(0);
        }

        /** int16 length, bytes, a pad byte after an odd length. */
        private String str() throws IOException
        {
            return new String(padded(in.readShort() & 0xffff), CS);
        }

        private byte[] padded(int n) throws IOException
        {
            byte[] b = new byte[n];
            in.readFully(b);
            if (n % 2 == 1)
                in.readByte();
            return b;
        }

        private void str(String s) throws IOException
        {
            byte[] b = s.getBytes(CS);
            out.writeShort(b.length);
            out.write(b);
            if (b.length % 2 == 1)
                out.write(0);
        }

        // -------------------------------------------------------------- login

        private void login() throws IOException, SQLException
        {
            int length = in.readUnsignedShort();
            DataInputStream m = new DataInputStream(new ByteArrayInputStream(in.readNBytes(length - 2)));
            m.skipNBytes(LOGIN_PART1);
            nts(m);                             // user: any user is let in
            nts(m);                             // password
            m.skipNBytes(LOGIN_PART2);
            // The server name is read and ignored, so any name connects. A real server refuses a
            // login that names a different server.
            nts(m);                             // server name
            String database = nts(m);
            // Whatever database name the client gives, the session opens the same in-memory H2
            // database, and the name is only echoed in the reply. Informix opens the named
            // database and refuses an unknown one.
            db = h2();
            try (Statement s = db.createStatement())
            {
                s.execute("set schema_search_path public, informix");
                s.execute("set non_keywords primary");
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(body);
            d.write(new byte[34]);
            nts(d, "Informix Dynamic Server Version " + VERSION);
            nts(d, "");
            nts(d, database);
            d.write(new byte[50]);
            d.writeShort(0);                    // error code
            d.writeShort(0);
            // Every session is told that its database is logged. This holds whatever name was
            // given, whereas Informix reports this per database.
            d.writeShort(1);                    // transactions are supported (a logged database)
            DataOutputStream o = new DataOutputStream(socket.getOutputStream());
            o.writeShort(body.size() + 2);
            o.write(body.toByteArray());
            o.flush();
        }

        // -------------------------------------------------------------- messages

        private interface Action
        {
            void run() throws SQLException, IOException;
        }

        /** Runs a if no earlier part of the message failed; an SQLException becomes the reply's error. */
        private void run(Action a) throws IOException
        {
            if (errCode != 0)
                return;
            try
            {
                a.run();
            }
            catch (SQLException e)
            {
                fail(errorCode(e), e.getMessage());
            }
        }

        private void fail(int code, String text)
        {
            if (errCode == 0)
            {
                errCode = code;
                errText = text;
            }
        }

        /** Handles one message (packets up to SQ_EOT); false after SQ_EXIT. */
        private boolean message(int code) throws IOException
        {
            errCode = 0;
            buf.reset();
            while (code != 12)
            {
                if (code == 56)
                    return false;
                if (!packet(code))
                    break;
                code = in.readShort();
            }
            if (errCode != 0)
            {
                out.writeShort(13);
                out.writeShort(errCode);
                out.writeShort(0);
                out.writeShort(0);
                str(errText == null ? "" : errText);
            }
            out.writeShort(12);
            OutputStream o = socket.getOutputStream();
            buf.writeTo(o);
            o.flush();
            return true;
        }

        /** Reads one packet and does its work; false for a packet this stand-in cannot read. */
        private boolean packet(int code) throws IOException
        {
            switch (code)
            {
            case 1:                             // SQ_COMMAND
            case 2:                             // SQ_PREPARE
            {
                in.readShort();
                String sql = str();
                run(() -> prepare(sql));
                return true;
            }
            case 3:                             // SQ_CURNAM
                str();
                return true;
            case 4:                             // SQ_ID
                cur = stmts.get((int) in.readShort());
                return true;
            case 5:                             // SQ_BIND
            {
                Object[] values = bind();
                int[] types = bindTypes;
                run(() -> {
                    statement().params = values;
                    cur.paramTypes = types;
                });
                return true;
            }
            case 6:                             // SQ_OPEN
                run(this::open);
                return true;
            case 7:                             // SQ_EXECUTE
                run(this::execute);
                return true;
            case 9:                             // SQ_NFETCH
            {
                int size = in.readShort();
                in.readShort();
                run(() -> fetch(size));
                return true;
            }
            case 10:                            // SQ_CLOSE
                run(() -> closeCursor(statement()));
                return true;
            case 11:                            // SQ_RELEASE
                run(this::release);
                return true;
            case 19:                            // SQ_CMMTWORK
                run(() -> endTransaction(true));
                return true;
            case 20:                            // SQ_RBWORK
                in.readShort();
                run(() -> endTransaction(false));
                return true;
            case 35:                            // SQ_BEGIN
                run(() -> db.setAutoCommit(false));
                return true;
            case 22:                            // SQ_NDESCRIBE
                run(this::describe);
                return true;
            case 36:                            // SQ_DBOPEN: the one database is always open
                str();
                in.readShort();
                return true;
            case 38:                            // SQ_FETCHBLOB
                fetchBlob(in.readNBytes(56));
                return true;
            // These three requests are consumed and have no effect: nothing is written to the
            // reply for them and no session state changes.
            case 43:                            // SQ_HOLD
            case 49:                            // SQ_WANTDONE
            case 84:                            // SQ_TXSTATE
                return true;
            case 81:                            // SQ_INFO
                in.readShort();
                in.skipNBytes(in.readShort());
                return true;
            case 82:                            // SQ_XOPEN
                str();
                in.readInt();
                in.readInt();
                return true;
            case 101:                           // SQ_GETROUTINE (smart large objects)
            {
                String routine = str();
                in.readShort();
                run(() -> routineHandle(routine));
                return true;
            }
            case 102:                           // SQ_EXFPROUTINE: a routine through the fast path
                fastpath();
                return true;
            case 97:                            // SQ_LODATA: read or write a smart large object
                loData();
                return true;
            case 100:                           // the types the rows are to come in
                returnTypes();
                return true;
            // Codes not listed here are not carried out. Whatever input is already buffered is
            // dropped, the loop in message() stops reading packets, and the reply carries the
            // -9999 error. A real server would do the requested work.
            default:
                in.skipNBytes(in.available());
                fail(-9999, "message " + code + " is not supported by the Informix stand-in");
                return false;
            }
        }

        private Stmt statement() throws SQLException
        {
            if (cur == null)
                throw new SQLException("invalid statement id", "S1000");
            return cur;
        }

        // -------------------------------------------------------------- statements

        private void prepare(String sql) throws SQLException
        {
            cur = null;
            Stmt st = new Stmt();
            st.sql = sql;
            String low = sql.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
            String verb = low.split("[ (]", 2)[0];
            st.stmtType = verb.equals("database") ? 1 : verb.equals("select") ? 2 : verb.equals("update") ? 4
                : verb.equals("delete") ? 5 : verb.equals("insert") ? 6 : verb.equals("create") ? 14
                : verb.equals("drop") ? 15 : verb.equals("execute") || verb.equals("call") ? 56 : 0;
            // DATABASE, CLOSE DATABASE and SET LOCK MODE are accepted and do nothing. On Informix
            // the first two switch to or close the current database, and SET LOCK MODE decides
            // whether and how long a statement waits for a lock.
            if (verb.equals("database") || low.startsWith("close database") || low.startsWith("set lock mode"))
                st.kind = K_NOOP;
            else if (low.startsWith("set isolation"))
                st.kind = K_ISOLATION;
            else if (low.equals("begin") || low.equals("begin work"))
                st.kind = K_BEGIN;
            else if (low.equals("commit") || low.equals("commit work"))
                st.kind = K_COMMIT;
            else if (low.equals("rollback") || low.equals("rollback work"))
                st.kind = K_ROLLBACK;
            else
            {
                // the Informix forms the driver itself writes: SELECT FIRST n, EXECUTE PROCEDURE
                // (call escapes), DATETIME (...) YEAR TO ... (timestamp escapes)
                String h2 = sql.replaceFirst("(?is)^\\s*select\\s+first\\s+(\\d+)", "select top $1")
                    .replaceFirst("(?is)^\\s*execute\\s+(procedure|function)\\s", "call ")
                    .replaceAll("(?is)datetime\\s*\\(([-0-9: .]+)\\)\\s*year\\s+to\\s+(second|fraction\\s*\\(\\d\\))",
                        "timestamp '$1'");
                st.insert = verb.equals("insert");
                st.ps = st.insert ? db.prepareStatement(h2, Statement.RETURN_GENERATED_KEYS)
                    : db.prepareStatement(h2);
                ResultSetMetaData md = st.ps.getMetaData();
                if (md != null && md.getColumnCount() > 0)
                    st.cols = columns(md);
            }
            while (stmts.containsKey(nextId))
                nextId = nextId % 32000 + 1;
            st.id = nextId;
            nextId = nextId % 32000 + 1;
            stmts.put(st.id, st);
            cur = st;
        }

        private Col[] columns(ResultSetMetaData md) throws SQLException
        {
            Col[] cols = new Col[md.getColumnCount()];
            for (int i = 0; i < cols.length; i++)
            {
                Col c = cols[i] = new Col();
                c.name = md.getColumnLabel(i + 1);
                String type = md.getColumnTypeName(i + 1);
                long precision = md.getPrecision(i + 1);
                // an expression of unbounded length (a function result, ...) goes as VARCHAR(255)
                if (precision > 255 && "CHARACTER VARYING".equals(type)
                    && (md.getTableName(i + 1) == null || md.getTableName(i + 1).isEmpty()))
                    precision = 255;
                int[] t = informixType(type, precision, md.getScale(i + 1), md.isAutoIncrement(i + 1));
                c.type = t[0];
                c.qual = t[1];
                c.width = width(c.type, c.qual);
                c.notNull = md.isNullable(i + 1) == ResultSetMetaData.columnNoNulls;
                c.ext = c.type != 41 ? 0 : type.startsWith("CHARACTER") ? 11 : 10;   // clob, blob
            }
            return cols;
        }

        /** SQ_DESCRIBE reply: statement type and id, then the columns and their names. */
        private void describe() throws SQLException, IOException
        {
            Stmt st = statement();
            Col[] cols = st.cols == null ? new Col[0] : st.cols;
            ByteArrayOutputStream names = new ByteArrayOutputStream();
            int[] offsets = new int[cols.length];
            int size = 0;
            for (int i = 0; i < cols.length; i++)
            {
                offsets[i] = names.size();
                names.write(cols[i].name.getBytes(CS));
                names.write(0);
                size += cols[i].width;
            }
            out.writeShort(8);
            out.writeShort(st.stmtType);
            out.writeShort(st.id);
            out.writeInt(0);
            out.writeShort(Math.min(size, 32767));
            out.writeShort(cols.length);
            out.writeShort(names.size());
            int offset = 0;
            for (int i = 0; i < cols.length; i++)
            {
                Col c = cols[i];
                out.writeShort(offsets[i]);
                out.writeInt(offset);
                out.writeShort(c.type | (c.notNull ? 0x100 : 0));
                out.writeInt(c.ext);            // extended id
                out.writeShort(0);              // type owner ""
                out.writeShort(0);              // type name ""
                out.writeShort(0);              // by value
                out.writeShort(0);              // alignment
                out.writeInt(0);                // source type
                out.writeInt(c.qual);
                offset += c.width;
            }
            names.writeTo(out);
            if (names.size() % 2 == 1)
                out.write(0);
        }

        /** SQ_BIND body as InformixParameter.writeAllParameters writes it. */
        private Object[] bind() throws IOException
        {
            int n = in.readShort();
            Object[] values = new Object[n];
            int[] types = new int[n];
            for (int i = 0; i < n; i++)
            {
                int type = types[i] = in.readShort();
                boolean isNull = in.readShort() == -1;
                int prec = in.readShort() & 0xffff;
                if (isNull)
                    continue;
                switch (type)
                {
                case 1: values[i] = in.readShort(); break;
                case 2: case 6: values[i] = in.readInt(); break;
                case 17: case 18:
                {
                    int sign = in.readShort();
                    long low = in.readInt() & 0xffffffffL, high = in.readInt() & 0xffffffffL;
                    values[i] = sign * (low + (high << 32));
                    break;
                }
                case 4: values[i] = Float.intBitsToFloat(in.readInt()); break;
                case 3: values[i] = Double.longBitsToDouble(in.readLong()); break;
                case 5: case 8: values[i] = decodeDecimal(padded(decimalLength(prec)), prec); break;
                case 7: values[i] = LocalDate.ofEpochDay(in.readInt() - 25568L); break;
                case 10: values[i] = decodeDateTime(padded(width(10, prec))); break;
                case 45: values[i] = in.readByte() != 0; in.readByte(); break;
                case 11: case 12: in.skipNBytes(56); values[i] = type; break;   // data follows
                case 41:
                    str();
                    values[i] = lob(padded(in.readInt()));
                    break;
                default: values[i] = str(); break;
                }
            }
            // the data of BYTE and TEXT values: SQ_BLOB pieces, each value ending with length 0
            for (int i = 0; i < n; i++)
            {
                if (values[i] == null || (types[i] != 11 && types[i] != 12))
                    continue;
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                while (true)
                {
                    in.readShort();
                    int length = in.readShort() & 0xffff;
                    if (length == 0)
                        break;
                    data.write(padded(length), 0, length);
                }
                values[i] = types[i] == 11 ? data.toByteArray() : new String(data.toByteArray(), CS);
            }
            bindTypes = types;
            return values;
        }

        private void setParameters(Stmt st) throws SQLException
        {
            if (st.params == null)
                return;
            st.ps.clearParameters();            // so that H2 gives the column types (lobParameter)
            for (int i = 0; i < st.params.length; i++)
            {
                if (st.params[i] != null)
                {
                    st.ps.setObject(i + 1, lobParameter(st, i));
                    continue;
                }
                int type = st.paramTypes == null ? 0 : st.paramTypes[i];
                int sqlType = type == 1 ? Types.SMALLINT : type == 2 ? Types.INTEGER : type == 17 ? Types.BIGINT
                    : type == 3 ? Types.DOUBLE : type == 4 ? Types.REAL : type == 5 ? Types.DECIMAL
                    : type == 7 ? Types.DATE : type == 10 ? Types.TIMESTAMP : type == 45 ? Types.BOOLEAN
                    : type == 11 ? Types.VARBINARY : Types.VARCHAR;
                st.ps.setNull(i + 1, sqlType);
            }
        }

        private void open() throws SQLException
        {
            Stmt st = statement();
            closeCursor(st);
            st.opened = true;
            if (st.ps == null)
                return;
            setParameters(st);
            if (st.cols == null)
                st.ps.execute();
            else
                st.rs = st.ps.executeQuery();
        }

        private void execute() throws SQLException, IOException
        {
            Stmt st = statement();
            int rows = 0, serial = 0;
            switch (st.kind)
            {
            case K_BEGIN:
                db.setAutoCommit(false);
                break;
            case K_COMMIT:
            case K_ROLLBACK:
                endTransaction(st.kind == K_COMMIT);
                break;
            case K_ISOLATION:
            {
                String s = st.sql.toLowerCase(Locale.ROOT);
                // Only three spellings are matched: text containing "dirty", "repeatable", or
                // "committed"/"stability". Informix's cursor stability is mapped to H2's read
                // committed here, although Informix keeps it as a level of its own. Any other SET
                // ISOLATION text is accepted and leaves the isolation unchanged.
                if (s.contains("dirty"))
                    db.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                else if (s.contains("repeatable"))
                    db.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
                else if (s.contains("committed") || s.contains("stability"))
                    db.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                break;
            }
            case K_SQL:
                setParameters(st);
                if (st.ps.execute())
                    st.ps.getResultSet().close();
                else
                    rows = st.ps.getUpdateCount();
                if (st.insert)
                {
                    try (ResultSet keys = st.ps.getGeneratedKeys())
                    {
                        while (keys.next() && serial == 0)
                            for (int i = 1; i <= keys.getMetaData().getColumnCount() && serial == 0; i++)
                            {
                                Object o = keys.getObject(i);
                                if (o instanceof Integer || o instanceof Long)
                                    serial = ((Number) o).intValue();
                            }
                    }
                    try (PreparedStatement ps = db.prepareStatement("set @sqlerrd1 = ?"))
                    {
                        ps.setInt(1, serial);
                        ps.execute();
                    }
                }
                break;
            default:
                break;
            }
            done(rows, serial);
        }

        /** SQ_DONE: rows processed, (rowid), serial value. */
        private void done(int rows, int serial) throws IOException
        {
            out.writeShort(15);
            out.writeShort(0);
            out.writeInt(rows);
            out.writeInt(0);
            out.writeInt(serial);
        }

        /**
         * With autocommit on (no BEGIN seen), a commit or rollback silently succeeds and does
         * nothing. Informix, in a logged database that is not ANSI, reports an error for COMMIT
         * WORK or ROLLBACK WORK when no transaction is open.
         */
        private void endTransaction(boolean commit) throws SQLException
        {
            if (!db.getAutoCommit())
            {
                if (commit)
                    db.commit();
                else
                    db.rollback();
                db.setAutoCommit(true);
            }
        }

        /** SQ_TUPLE rows filling at most size bytes (at least one row), SQ_DONE after the last. */
        private void fetch(int size) throws SQLException, IOException
        {
            Stmt st = statement();
            if (!st.opened)
                throw new SQLException("Fetch attempted on unopen cursor.", "24000");
            int used = 0;
            while (true)
            {
                if (st.pending == null)
                {
                    if (st.rs == null || !st.rs.next())
                    {
                        if (st.rs != null)
                            st.rs.close();
                        st.rs = null;
                        done(st.fetched, 0);
                        return;
                    }
                    st.pending = row(st);
                }
                if (used > 0 && used + st.pending.length > size)
                    return;
                out.writeShort(14);
                out.writeShort(0);
                out.writeInt(st.pending.length);
                out.write(st.pending);
                if (st.pending.length % 2 == 1)
                    out.write(0);
                used += st.pending.length;
                st.pending = null;
                st.fetched++;
            }
        }

        /** The current row of st's cursor in the row layout InformixSQLIRequest.buildRow reads. */
        private byte[] row(Stmt st) throws SQLException, IOException
        {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            ResultSet rs = st.rs;
            for (int i = 0; i < st.cols.length; i++)
            {
                Col c = st.cols[i];
                int k = i + 1;
                switch (c.type)
                {
                case 0:
                case 13:
                {
                    String s = rs.getString(k);
                    byte[] v = s == null ? new byte[0] : s.getBytes(CS);
                    int n = Math.min(v.length, c.type == 0 ? c.qual : Math.min(c.qual, 255));
                    byte[] field = new byte[c.width];
                    if (c.type == 0)
                    {
                        if (s != null)
                            java.util.Arrays.fill(field, (byte) ' ');
                        System.arraycopy(v, 0, field, 0, n);
                    }
                    else if (s == null)
                        field[0] = 1;                       // a single NUL character is null
                    else
                    {
                        field[0] = (byte) n;
                        System.arraycopy(v, 0, field, 1, n);
                    }
                    d.write(field);
                    break;
                }
                case 1:
                {
                    short v = rs.getShort(k);
                    d.writeShort(rs.wasNull() ? Short.MIN_VALUE : v);
                    break;
                }
                case 2:
                case 6:
                {
                    int v = rs.getInt(k);
                    d.writeInt(rs.wasNull() ? Integer.MIN_VALUE : v);
                    break;
                }
                case 17:
                case 18:
                {
                    long v = rs.getLong(k);
                    boolean isNull = rs.wasNull();
                    long magnitude = Math.abs(v);
                    d.writeShort(isNull ? 0 : v < 0 ? -1 : 1);
                    d.writeInt(isNull ? 0 : (int) magnitude);
                    d.writeInt(isNull ? 0 : (int) (magnitude >>> 32));
                    break;
                }
                case 3:
                {
                    double v = rs.getDouble(k);
                    d.writeLong(rs.wasNull() ? -1L : Double.doubleToLongBits(v));
                    break;
                }
                case 4:
                {
                    float v = rs.getFloat(k);
                    d.writeInt(rs.wasNull() ? -1 : Float.floatToIntBits(v));
                    break;
                }
                case 5:
                {
                    BigDecimal v = rs.getBigDecimal(k);
                    d.write(v == null ? new byte[c.width] : encodeDecimal(v, c.qual));
                    break;
                }
                case 7:
                {
                    LocalDate v = rs.getObject(k, LocalDate.class);
                    d.writeInt(v == null ? Integer.MIN_VALUE : (int) (v.toEpochDay() + 25568));
                    break;
                }
                case 10:
                {
                    LocalDateTime v;
                    if (c.qual == 0x066A)
                    {
                        java.sql.Time t = rs.getTime(k);
                        v = t == null ? null : LocalDate.of(2000, 1, 1).atTime(t.toLocalTime());
                    }
                    else
                    {
                        java.sql.Timestamp t = rs.getTimestamp(k);
                        v = t == null ? null : t.toLocalDateTime();
                    }
                    d.write(encodeDateTime(v, c.qual));
                    break;
                }
                case 45:
                {
                    boolean v = rs.getBoolean(k);
                    if (rs.wasNull())
                    {
                        d.write(1);
                        d.writeInt(0);
                    }
                    else
                    {
                        d.write(0);
                        d.writeInt(1);
                        d.write(v ? 1 : 0);
                    }
                    break;
                }
                case 41:
                    lobColumn(d, c, rs, k);
                    break;
                default:                                    // 11 BYTE, 12 TEXT: a descriptor
                {
                    byte[] v;
                    if (c.type == 11)
                        v = rs.getBytes(k);
                    else
                    {
                        String s = rs.getString(k);
                        v = s == null ? null : s.getBytes(CS);
                    }
                    byte[] descriptor = new byte[56];
                    if (v != null)
                    {
                        int id = nextBlob++;
                        blobs.put(id, v);
                        st.blobs.add(id);
                        descriptor[1] = 1;
                        java.nio.ByteBuffer.wrap(descriptor).putInt(2, v.length).putInt(6, id);
                    }
                    d.write(descriptor);
                    break;
                }
                }
            }
            return b.toByteArray();
        }

        /** The data of a BYTE or TEXT value in SQ_BLOB pieces, ending with an empty one. */
        private void fetchBlob(byte[] descriptor) throws IOException
        {
            byte[] data = blobs.get(java.nio.ByteBuffer.wrap(descriptor).getInt(6));
            if (data == null)
                data = new byte[0];
            for (int off = 0; off < data.length; off += 32000)
            {
                int n = Math.min(32000, data.length - off);
                out.writeShort(39);
                out.writeShort(n);
                out.write(data, off, n);
                if (n % 2 == 1)
                    out.write(0);
            }
            out.writeShort(39);
            out.writeShort(0);
        }

        // -------------------------------------------------------------- smart large objects

        /** The smart large objects this session has open, by descriptor. */
        private final Map<Integer, LobFd> fds = new HashMap<>();

        /** A BLOB or CLOB value of a bind: the object its locator names. */
        private Lob lob(byte[] locator)
        {
            Lob lob = findLob(locator);
            if (lob == null)
                fail(-9810, "No smart large object has this locator.");
            return lob;
        }

        /**
         * The value of parameter i for H2. A value for a BLOB or CLOB column is kept as a smart
         * large object (BYTE, TEXT and character data become a new one), and the row gets its
         * locator.
         */
        private Object lobParameter(Stmt st, int i) throws SQLException
        {
            Object v = st.params[i];
            if (!(v instanceof byte[] || v instanceof String || v instanceof Lob))
                return v;
            String type = st.ps.getParameterMetaData().getParameterTypeName(i + 1);
            if (!type.endsWith("LARGE OBJECT"))
                return v;
            if (!(v instanceof Lob))
                st.params[i] = v = newLob(v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(CS));
            byte[] locator = ((Lob) v).locator();
            return type.startsWith("CHARACTER") ? new String(locator, CS) : locator;
        }

        /** A BLOB or CLOB in a row: a null flag, int32 length and the locator the row holds. */
        private void lobColumn(DataOutputStream d, Col c, ResultSet rs, int k) throws SQLException, IOException
        {
            String s = c.ext == 11 ? rs.getString(k) : null;
            byte[] v = c.ext != 11 ? rs.getBytes(k) : s == null ? null : s.getBytes(CS);
            d.write(v == null ? 1 : 0);
            d.writeInt(v == null ? 0 : v.length);
            if (v != null)
                d.write(v);
        }

        /** The row types the driver asks for (writeReturnType); the rows still come as described. */
        private void returnTypes() throws IOException
        {
            in.readShort();
            for (int n = in.readShort(); n > 0; n--)
            {
                if (in.readShort() == 44)       // described with an extended id: owner and name follow
                {
                    str();
                    str();
                }
                in.readInt();
            }
        }

        /** SQ_GETROUTINE reply: the handle of a routine named as "function informix.ifx_lo_open(blob,integer)". */
        private void routineHandle(String signature) throws IOException
        {
            int handle = ROUTINES.indexOf(signature.split("\\(")[0].replaceAll(".*[ .]", "")) + 1;
            if (handle == 0)
            {
                fail(-674, "Routine (" + signature + ") can not be resolved.");
                return;
            }
            out.writeShort(101);
            out.writeInt(handle);
        }

        /**
         * SQ_EXFPROUTINE: int32 routine handle, int16 count of return values, int16 0, then an
         * SQ_BIND of the arguments: INTEGER and INT8 as in a bind, an opaque value as int16 type,
         * int16 indicator, its type name, int32 0, int32 length and the bytes.
         */
        private void fastpath() throws IOException
        {
            int handle = in.readInt();
            in.readShort();
            in.readShort();
            in.readShort();                     // SQ_BIND
            Object[] args = new Object[in.readShort()];
            for (int i = 0; i < args.length; i++)
            {
                int type = in.readShort();
                in.readShort();                 // indicator
                if (type == 2)
                {
                    in.readShort();
                    args[i] = in.readInt();
                }
                else if (type == 17)
                {
                    in.readShort();
                    int sign = in.readShort();
                    long low = in.readInt() & 0xffffffffL, high = in.readInt() & 0xffffffffL;
                    args[i] = sign * (low + (high << 32));
                }
                else
                {
                    str();
                    in.readInt();
                    args[i] = in.readNBytes(in.readInt());
                }
            }
            run(() -> runRoutine(handle, args));
        }

        /**
         * Runs an ifx_lo_* routine. The reply (SQ_FPROUTINE) is the count of return values and the
         * values as InformixSQLISmartLob reads them: INTEGER as int16 type, indicator and precision
         * and int32; INT8 likewise with sign and two halves; an opaque value after 10 bytes of type,
         * indicator, empty type name and int32 length.
         */
        private void runRoutine(int handle, Object[] a) throws SQLException, IOException
        {
            String routine = handle >= 1 && handle <= ROUTINES.size() ? ROUTINES.get(handle - 1) : "";
            LobFd f = a.length > 0 && a[0] instanceof Integer ? fds.get(a[0]) : null;
            Lob opened = routine.equals("ifx_lo_open") ? findLob((byte[]) a[0])
                : routine.equals("ifx_lo_create") ? newLob(new byte[0]) : null;
            if (routine.isEmpty() || (f == null && opened == null))
                throw new SQLException("Invalid smart large object routine, locator or descriptor.", "HY000");
            out.writeShort(103);
            switch (routine)
            {
            // The spec and flags arguments are read but never used, and the new object always
            // starts empty with its descriptor at position 0.
            case "ifx_lo_create":               // (spec, flags, blob): the new locator, its descriptor
                out.writeShort(2);
                opaque(72);
                out.write(opened.locator());
                out.writeInt(0);
                intValue(open(opened));
                break;
            case "ifx_lo_open":                 // (blob, mode): the descriptor
                out.writeShort(1);
                // The open mode argument is ignored, so every descriptor can both read and write.
                // Informix's ifx_lo_open honours read-only and write-only modes.
                intValue(open(opened));
                break;
            case "ifx_lo_seek":                 // (fd, offset, whence 0: from the start, int8): the position, 0
                // The whence argument is ignored and the offset always becomes the absolute
                // position. Informix's ifx_lo_seek can also move relative to the current position
                // or to the end of the object.
                f.pos = (Long) a[1];
                out.writeShort(2);
                out.writeShort(17);
                out.writeShort(0);
                out.writeShort(0x1300);
                out.writeShort(1);
                out.writeInt((int) f.pos);
                out.writeInt((int) (f.pos >>> 32));
                intValue(0);
                break;
            case "ifx_lo_stat":                 // (fd, stat): the stat value (its length, then the size), 0
                out.writeShort(2);
                // Of the 644-byte stat value, only the leading length and the size are filled in,
                // and everything else is zero. A real ifx_lo_stat result also carries fields such
                // as access times and a reference count.
                opaque(644);
                out.write(java.nio.ByteBuffer.allocate(644).putInt(644).putLong(f.lob.size()).array());
                intValue(0);
                break;
            default:                            // ifx_lo_close (fd), ifx_lo_truncate (fd, size): 0
                if (routine.equals("ifx_lo_close"))
                    fds.remove(a[0]);
                else
                    f.lob.truncate((Long) a[1]);
                out.writeShort(1);
                intValue(0);
                break;
            }
        }

        private int open(Lob lob)
        {
            int fd = 1;
            while (fds.containsKey(fd))
                fd++;
            fds.put(fd, new LobFd(lob));
            return fd;
        }

        private void intValue(int v) throws IOException
        {
            out.writeShort(2);
            out.writeShort(0);
            out.writeShort(0x0A00);
            out.writeInt(v);
        }

        private void opaque(int length) throws IOException
        {
            out.writeShort(44);
            out.writeShort(0);
            out.writeShort(0);
            out.writeInt(length);
        }

        /**
         * SQ_LODATA: int16 0 (read) or 2 (write), int16 descriptor, int32 length, int16 block size,
         * a write's data in blocks (int16 size, bytes, a pad byte after an odd size). The reply is
         * SQ_LODATA, int16 0, int32 count, and a read's data in blocks of at most 32000 bytes.
         */
        private void loData() throws IOException
        {
            int op = in.readShort(), fd = in.readShort(), length = in.readInt();
            in.readShort();
            byte[] data = new byte[op == 2 ? length : 0];
            for (int off = 0, n; off < data.length; off += n)
            {
                n = in.readShort();
                in.readFully(data, off, n);
                if (n % 2 == 1)
                    in.readByte();
            }
            run(() -> {
                LobFd f = fds.get(fd);
                if (f == null)
                    throw new SQLException("Invalid smart large object descriptor.", "HY000");
                byte[] b = op == 2 ? data : f.lob.read(f.pos, length);
                if (op == 2)
                    f.lob.write(f.pos, b);
                f.pos += b.length;
                out.writeShort(97);
                out.writeShort(0);
                out.writeInt(b.length);
                for (int off = 0; op != 2 && off < b.length; off += 32000)
                {
                    int n = Math.min(32000, b.length - off);
                    out.writeShort(n);
                    out.write(b, off, n);
                    if (n % 2 == 1)
                        out.write(0);
                }
            });
        }

        private void closeCursor(Stmt st) throws SQLException
        {
            st.opened = false;
            st.pending = null;
            st.fetched = 0;
            for (Integer id : st.blobs)
                blobs.remove(id);
            st.blobs.clear();
            if (st.rs != null)
                st.rs.close();
            st.rs = null;
        }

        private void release() throws SQLException
        {
            if (cur == null)
                return;                         // already released
            closeCursor(cur);
            if (cur.ps != null)
                cur.ps.close();
            stmts.remove(cur.id);
            cur = null;
        }
    }
}
