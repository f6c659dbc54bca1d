package hyperion.jdbc.sybase.tds;

/**
 * Common base of the TDS 5.0 requests and parameters: the token, packet and status codes that
 * the requests write. (The reply side reads the codes as signed byte literals, e.g. -3 for
 * TDS_DONE 0xFD.)
 */
public abstract class SybaseTDS {

    // packet (message) types of the 8-byte packet header
    public static final int TDS_PKT_ATTENTION = 0x06;
    /**
     * Every request but a cancel goes in packets of this type; the cancel switches to
     * TDS_PKT_ATTENTION and back to this type.
     */
    public static final int TDS_PKT_NORMAL = 0x0F;

    // request tokens
    public static final int TDS_CURCLOSE = 0x80;
    public static final int TDS_CURFETCH = 0x82;
    public static final int TDS_CURINFO = 0x83;
    public static final int TDS_CUROPEN = 0x84;
    public static final int TDS_CURDECLARE = 0x86;
    public static final int TDS_LANGUAGE = 0x21;
    public static final int TDS_DBRPC = 0xE6;
    public static final int TDS_DYNAMIC = 0xE7;

    // TDS_LANGUAGE status: parameters follow the text
    public static final int TDS_LANG_PARAM = 0x01;

    // TDS_DBRPC options: parameters follow the name
    public static final int TDS_RPC_PARAMS = 0x02;

    // TDS_DYNAMIC types and status
    public static final int TDS_DYN_PREPARE = 0x01;
    public static final int TDS_DYN_EXEC = 0x02;
    public static final int TDS_DYN_DEALLOC = 0x04;
    /**
     * A status bit, not a type, so it may share 0x01 with TDS_DYN_PREPARE.
     */
    public static final int TDS_DYN_HASARGS = 0x01;

    // cursor options, status and commands
    public static final int TDS_CUR_DOPT_RDONLY = 0x01;
    public static final int TDS_CUR_DOPT_UPDATABLE = 0x02;
    public static final int TDS_CUR_OSTAT_HASARGS = 0x01;
    public static final int TDS_CUR_NEXT = 0x01;
    public static final int TDS_CUR_CMD_SETCURROWS = 0x01;
    public static final int TDS_CUR_ISTAT_ROWCNT = 0x20;
    public static final int TDS_CUR_COPT_DEALLOC = 0x01;
}
