package hyperion.jdbc.oracle.net8;

/**
 * Protocol constants shared by the Net8 packet classes: NS packet types (NSPT*), TTC message codes
 * (TTI*), function opcodes (FUN_*), JTA operations and data type codes. Values are wire codes, so
 * changing one changes what is sent or how a reply is recognised.
 */
public class OracleNet8Define
{
  private static String footprint = "$Revision:   3.12.2.0  $";

  /**
   * NS packet types, set through setNSPTPacketType before a packet is written and compared against
   * getNSPacketType on replies. The numbering has gaps (8 and 10 are unused here).
   */
  public static final int NSPTCN = 1;
  public static final int NSPTAC = 2;
  public static final int NSPTAK = 3;
  public static final int NSPTRF = 4;
  public static final int NSPTRD = 5;
  public static final int NSPTDA = 6;
  public static final int NSPTNL = 7;
  public static final int NSPTAB = 9;
  public static final int NSPTRS = 11;
  public static final int NSPTMK = 12;
  public static final int NSPTAT = 13;
  public static final int NSPTCNL = 14;
  public static final int NSPTHI = 19;               /* Proxy handoff */

  /**
   * Definitions for TTC message codes
   *                                                                         
   */
  public static final int TTINOMORE = -1;
  public static final int TTIPRO = 1;               /* protocol negotiation */
  public static final int TTIDTY = 2;             /* data type negotiation */
  /**
   * TTIFUN and TTISES are the two codes that appendTTISubPacket follows with a one-byte function
   * code and a zero sequence byte.
   */
  public static final int TTIFUN = 3;         /* indicator of function for */
  public static final int TTIOER = 4;                 /* OCI error returned */
  public static final int TTIRXH = 6;                     /* Rx call header */
  public static final int TTIRXD = 7;                      /* Rx call data */
  public static final int TTIRPA = 8;                 /* Rx call parameters */
  public static final int TTISTA = 9;                  /* Rx call status end */
  public static final int TTIIOV = 11;                  /* Rx host variables */
  public static final int TTIUDS = 12;                    /* PL/SQL Host var */
  public static final int TTIOAC = 13;                               /* OAC */
  public static final int TTILOBD = 14;                   /* LOB data render */
  public static final int TTIDCB = 16;              /* Describe column buf */
  public static final int TTISES = 17;            /* Server state indicator */
  /**
   * SendFOBPacket writes this code by itself after the two flag bytes of a data packet.
   */
  public static final int TTIFOB = 19;        /* fast OCCI object fetch dat */
  public static final int TTISCV = 21;              /* Service Context Value */

  public final static int TTICWARN = 15;      /* Compilation warning codes */
  /**
   * Larger than the other TTC codes but still fits the single byte it is written as.
   */
  public final static int TTIANO = 222;

  /**
   * Function opcodes go out as one byte after TTIFUN or TTISES, so every value here must stay at
   * or below 255.
   */
  public final static int FUN_O3LOGA = 82;
  public static final int FUN_O3LOGON = 81;
  public static final int FUN_O3LOGOS = 58;
  public static final int FUN_OOPEN = 2;
  public static final int FUN_OFETCH = 5;
  public static final int FUN_OCLOSE = 8;
  public static final int FUN_OLOGOFF = 9;

  public static final int FUN_OCOMON = 12;
  public static final int FUN_OCOMOFF = 13;
  public static final int FUN_OCOMMIT = 14;

  public static final int FUN_OROLLBACK = 15;
  public static final int FUN_OCANCEL = 20;
  public static final int FUN_OVERSION = 59;
  public static final int FUN_OALL7 = 71;
  public static final int FUN_OALL8 = 94;                /* /        opiall8 */
  public static final int FUN_ODNY = 98;                  /* /         opidny */
  public static final int FUN_OLOBOPS = 96;              /* /        oplops() */
  public static final int FUN_OAUTHENTICATE_GETENCRYPTIONKEY = 118;
  public static final int FUN_OAUTHENTICATE_LOGON = 115;
  public static final int FUN_OJTASTARTEND = 103;
  public static final int FUN_OJTATRAN = 104;
  public static final int FUN_ORPC = 67;
  public static final int FUN_USE_SESS = 107;
  
  /* OJTATRAN operations */

  public static final byte JTA_OP_START = 1;               // OJTDSTA
  /**
   * COMMIT shares value 1 with START and END shares value 2 with ROLLBACK, so the same byte means
   * different things depending on which function carries it. Code that decodes these bytes cannot
   * tell them apart by value alone.
   */
  public static final byte JTA_OP_COMMIT = JTA_OP_START;   // OJTDMCM
  public static final byte JTA_OP_ROLLBACK = 2;            // OJTDMRO
  public static final byte JTA_OP_END = JTA_OP_ROLLBACK;   // OJTDSEN
  public static final byte JTA_OP_PREPARE = 3;             // OJTDMPR
  public static final byte JTA_OP_FORGET = 5;              // OJTDMFO


  // Oracle data types
  public final static int ORA_FIXED_CHAR    = 999;      // fake, may be used for internal type conversion
  public final static int ORA_CHAR          = 96;
  public final static int ORA_VARCHAR       = 1;
  public final static int ORA_LONG          = 8;
  public final static int ORA_NUMBER        = 2;
  public final static int ORA_VARNUM        = 6;
  public final static int ORA_ROWID2        = 11;
  public final static int ORA_RAW           = 23;
  public final static int ORA_LONG_RAW      = 24;
  public final static int ORA_ROWID         = 104;
  public final static int ORA_UROWID        = 208;
  public final static int ORA_RESULT_SET    = 102;
  public final static int ORA_DATE          = 12;
  public final static int ORA_BLOB          = 113;
  public final static int ORA_CLOB          = 112;
  public final static int ORA_BFILE         = 114;
  public final static int ORA_NAMED_TYPE    = 109;
  public final static int ORA_REF_TYPE      = 111;
  public final static int ORA_TIMESTAMP     = 180;
  public final static int ORA_TIMESTAMPTZ   = 181;
  public final static int ORA_INTERVAL_YEARTOMONTH = 182;
  public final static int ORA_INTERVAL_DAYTOSECOND = 183;
  public final static int ORA_TIMESTAMPLTZ  = 231;
  public final static int ORA_BINARY_FLOAT  = 100;
  public final static int ORA_BINARY_DOUBLE = 101;
  /**
   * 2007 does not fit in one byte, so it cannot be sent anywhere a type code is written as a
   * single byte.
   */
  public final static int ORA_XMLTYPE       = 2007;
  public final static int ORA_PLSQL_INDEX_TABLE      = 998;  // fake, may be used for internal type conversion

}
