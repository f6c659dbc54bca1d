/*
 * Holds MySQL field type codes and server error codes as package-private constants, plus static
 * converters among MySQL type codes, MySQL type names, java.sql.Types values and the driver's base
 * data type codes. mySQLToJDBCType is the central code-to-JDBC table, and the name-based
 * mysqlToJDBCType sends most names through it by numeric code, so changing a case there changes
 * both lookups. The two conversions toward MySQL read the connection's version4Dot1 and
 * version5orLater flags for fixed-width character types, so those flags must be set on the
 * connection before such calls. Every member is static, and those two flags are the only outside
 * state read.
 */
package hyperion.jdbc.mysql;

import java.sql.Types;

/**
 * Declared final and package-private, with only static members, so it is used purely through
 * static references inside this package.
 */
final class MySQLConstants {

    private static String footprint = "$Revision:   1.17.1.1  $";

    /**
     * MySQL field type codes.
     */
    static final int TYPE_DECIMAL = 0;

    /**
     * Field type codes fall into two contiguous runs: 0 through 16 here, then 246 through 254
     * further down. The conversion methods below match on these same numbers as literals.
     */
    static final int TYPE_TINY = 1;

    static final int TYPE_SHORT = 2;

    static final int TYPE_LONG = 3;

    static final int TYPE_FLOAT = 4;

    static final int TYPE_DOUBLE = 5;

    /**
     * Maps to 0 in mySQLToJDBCType, which is the value of java.sql.Types.NULL.
     */
    static final int TYPE_NULL = 6;

    /**
     * Reaches the same JDBC type, Types.TIMESTAMP, as TYPE_DATETIME.
     */
    static final int TYPE_TIMESTAMP = 7;

    static final int TYPE_LONGLONG = 8;

    /**
     * Converts to Types.INTEGER, the same as TYPE_LONG.
     */
    static final int TYPE_INT24 = 9;

    static final int TYPE_DATE = 10;

    static final int TYPE_TIME = 11;

    static final int TYPE_DATETIME = 12;

    /**
     * Converts to Types.SMALLINT rather than to a date type.
     */
    static final int TYPE_YEAR = 13;

    /**
     * Converts to Types.DATE, the same as TYPE_DATE.
     */
    static final int TYPE_NEWDATE = 14;

    static final int TYPE_VARCHAR = 15;

    static final int TYPE_BIT = 16;

    /**
     * The codes jump from 16 to 246 here; nothing between them has a constant, so such values fall
     * to the default branch of mySQLToJDBCType.
     */
    static final int TYPE_NEW_DECIMAL = 246;

    static final int TYPE_ENUM = 247;

    static final int TYPE_SET = 248;

    /**
     * Unlike the other three blob codes, this one converts to Types.VARBINARY instead of
     * Types.LONGVARBINARY.
     */
    static final int TYPE_TINY_BLOB = 249;

    static final int TYPE_MEDIUM_BLOB = 250;

    static final int TYPE_LONG_BLOB = 251;

    static final int TYPE_BLOB = 252;

    static final int TYPE_VAR_STRING = 253;

    static final int TYPE_STRING = 254;

    /**
     * Error codes returned by the MySQL server.
     */
    static final int ER_HASHCHK = 1000;

    /**
     * Error codes rise by exactly one per constant from 1000 through 1302; the last constant
     * breaks that run.
     */
    static final int ER_NISAMCHK = 1001;

    static final int ER_NO = 1002;

    static final int ER_YES = 1003;

    static final int ER_CANT_CREATE_FILE = 1004;

    static final int ER_CANT_CREATE_TABLE = 1005;

    static final int ER_CANT_CREATE_DB = 1006;

    static final int ER_DB_CREATE_EXISTS = 1007;

    static final int ER_DB_DROP_EXISTS = 1008;

    static final int ER_DB_DROP_DELETE = 1009;

    static final int ER_DB_DROP_RMDIR = 1010;

    static final int ER_CANT_DELETE_FILE = 1011;

    static final int ER_CANT_FIND_SYSTEM_REC = 1012;

    static final int ER_CANT_GET_STAT = 1013;

    static final int ER_CANT_GET_WD = 1014;

    static final int ER_CANT_LOCK = 1015;

    static final int ER_CANT_OPEN_FILE = 1016;

    static final int ER_FILE_NOT_FOUND = 1017;

    static final int ER_CANT_READ_DIR = 1018;

    static final int ER_CANT_SET_WD = 1019;

    static final int ER_CHECKREAD = 1020;

    static final int ER_DISK_FULL = 1021;

    static final int ER_DUP_KEY = 1022;

    static final int ER_ERROR_ON_CLOSE = 1023;

    static final int ER_ERROR_ON_READ = 1024;

    static final int ER_ERROR_ON_RENAME = 1025;

    static final int ER_ERROR_ON_WRITE = 1026;

    static final int ER_FILE_USED = 1027;

    static final int ER_FILSORT_ABORT = 1028;

    static final int ER_FORM_NOT_FOUND = 1029;

    static final int ER_GET_ERRNO = 1030;

    static final int ER_ILLEGAL_HA = 1031;

    static final int ER_KEY_NOT_FOUND = 1032;

    static final int ER_NOT_FORM_FILE = 1033;

    static final int ER_NOT_KEYFILE = 1034;

    static final int ER_OLD_KEYFILE = 1035;

    static final int ER_OPEN_AS_READONLY = 1036;

    static final int ER_OUTOFMEMORY = 1037;

    static final int ER_OUT_OF_SORTMEMORY = 1038;

    static final int ER_UNEXPECTED_EOF = 1039;

    static final int ER_CON_COUNT_ERROR = 1040;

    static final int ER_OUT_OF_RESOURCES = 1041;

    static final int ER_BAD_HOST_ERROR = 1042;

    static final int ER_HANDSHAKE_ERROR = 1043;

    static final int ER_DBACCESS_DENIED_ERROR = 1044;

    static final int ER_ACCESS_DENIED_ERROR = 1045;

    static final int ER_NO_DB_ERROR = 1046;

    static final int ER_UNKNOWN_COM_ERROR = 1047;

    static final int ER_BAD_NULL_ERROR = 1048;

    static final int ER_BAD_DB_ERROR = 1049;

    static final int ER_TABLE_EXISTS_ERROR = 1050;

    static final int ER_BAD_TABLE_ERROR = 1051;

    static final int ER_NON_UNIQ_ERROR = 1052;

    static final int ER_SERVER_SHUTDOWN = 1053;

    static final int ER_BAD_FIELD_ERROR = 1054;

    static final int ER_WRONG_FIELD_WITH_GROUP = 1055;

    static final int ER_WRONG_GROUP_FIELD = 1056;

    static final int ER_WRONG_SUM_SELECT = 1057;

    static final int ER_WRONG_VALUE_COUNT = 1058;

    static final int ER_TOO_LONG_IDENT = 1059;

    static final int ER_DUP_FIELDNAME = 1060;

    static final int ER_DUP_KEYNAME = 1061;

    static final int ER_DUP_ENTRY = 1062;

    static final int ER_WRONG_FIELD_SPEC = 1063;

    static final int ER_PARSE_ERROR = 1064;

    static final int ER_EMPTY_QUERY = 1065;

    static final int ER_NONUNIQ_TABLE = 1066;

    static final int ER_INVALID_DEFAULT = 1067;

    static final int ER_MULTIPLE_PRI_KEY = 1068;

    static final int ER_TOO_MANY_KEYS = 1069;

    static final int ER_TOO_MANY_KEY_PARTS = 1070;

    static final int ER_TOO_LONG_KEY = 1071;

    static final int ER_KEY_COLUMN_DOES_NOT_EXITS = 1072;

    static final int ER_BLOB_USED_AS_KEY = 1073;

    static final int ER_TOO_BIG_FIELDLENGTH = 1074;

    static final int ER_WRONG_AUTO_KEY = 1075;

    static final int ER_READY = 1076;

    static final int ER_NORMAL_SHUTDOWN = 1077;

    static final int ER_GOT_SIGNAL = 1078;

    static final int ER_SHUTDOWN_COMPLETE = 1079;

    static final int ER_FORCING_CLOSE = 1080;

    static final int ER_IPSOCK_ERROR = 1081;

    static final int ER_NO_SUCH_INDEX = 1082;

    static final int ER_WRONG_FIELD_TERMINATORS = 1083;

    static final int ER_BLOBS_AND_NO_TERMINATED = 1084;

    static final int ER_TEXTFILE_NOT_READABLE = 1085;

    static final int ER_FILE_EXISTS_ERROR = 1086;

    static final int ER_LOAD_INFO = 1087;

    static final int ER_ALTER_INFO = 1088;

    static final int ER_WRONG_SUB_KEY = 1089;

    static final int ER_CANT_REMOVE_ALL_FIELDS = 1090;

    static final int ER_CANT_DROP_FIELD_OR_KEY = 1091;

    static final int ER_INSERT_INFO = 1092;

    static final int ER_UPDATE_TABLE_USED = 1093;

    static final int ER_NO_SUCH_THREAD = 1094;

    static final int ER_KILL_DENIED_ERROR = 1095;

    static final int ER_NO_TABLES_USED = 1096;

    static final int ER_TOO_BIG_SET = 1097;

    static final int ER_NO_UNIQUE_LOGFILE = 1098;

    static final int ER_TABLE_NOT_LOCKED_FOR_WRITE = 1099;

    static final int ER_TABLE_NOT_LOCKED = 1100;

    static final int ER_BLOB_CANT_HAVE_DEFAULT = 1101;

    static final int ER_WRONG_DB_NAME = 1102;

    static final int ER_WRONG_TABLE_NAME = 1103;

    static final int ER_TOO_BIG_SELECT = 1104;

    static final int ER_UNKNOWN_ERROR = 1105;

    static final int ER_UNKNOWN_PROCEDURE = 1106;

    static final int ER_WRONG_PARAMCOUNT_TO_PROCEDURE = 1107;

    static final int ER_WRONG_PARAMETERS_TO_PROCEDURE = 1108;

    static final int ER_UNKNOWN_TABLE = 1109;

    static final int ER_FIELD_SPECIFIED_TWICE = 1110;

    static final int ER_INVALID_GROUP_FUNC_USE = 1111;

    static final int ER_UNSUPPORTED_EXTENSION = 1112;

    static final int ER_TABLE_MUST_HAVE_COLUMNS = 1113;

    static final int ER_RECORD_FILE_FULL = 1114;

    static final int ER_UNKNOWN_CHARACTER_SET = 1115;

    static final int ER_TOO_MANY_TABLES = 1116;

    static final int ER_TOO_MANY_FIELDS = 1117;

    static final int ER_TOO_BIG_ROWSIZE = 1118;

    static final int ER_STACK_OVERRUN = 1119;

    static final int ER_WRONG_OUTER_JOIN = 1120;

    static final int ER_NULL_COLUMN_IN_INDEX = 1121;

    static final int ER_CANT_FIND_UDF = 1122;

    static final int ER_CANT_INITIALIZE_UDF = 1123;

    static final int ER_UDF_NO_PATHS = 1124;

    static final int ER_UDF_EXISTS = 1125;

    static final int ER_CANT_OPEN_LIBRARY = 1126;

    static final int ER_CANT_FIND_DL_ENTRY = 1127;

    static final int ER_FUNCTION_NOT_DEFINED = 1128;

    static final int ER_HOST_IS_BLOCKED = 1129;

    static final int ER_HOST_NOT_PRIVILEGED = 1130;

    static final int ER_PASSWORD_ANONYMOUS_USER = 1131;

    static final int ER_PASSWORD_NOT_ALLOWED = 1132;

    static final int ER_PASSWORD_NO_MATCH = 1133;

    static final int ER_UPDATE_INFO = 1134;

    static final int ER_CANT_CREATE_THREAD = 1135;

    static final int ER_WRONG_VALUE_COUNT_ON_ROW = 1136;

    static final int ER_CANT_REOPEN_TABLE = 1137;

    static final int ER_INVALID_USE_OF_NULL = 1138;

    static final int ER_REGEXP_ERROR = 1139;

    static final int ER_MIX_OF_GROUP_FUNC_AND_FIELDS = 1140;

    static final int ER_NONEXISTING_GRANT = 1141;

    static final int ER_TABLEACCESS_DENIED_ERROR = 1142;

    static final int ER_COLUMNACCESS_DENIED_ERROR = 1143;

    static final int ER_ILLEGAL_GRANT_FOR_TABLE = 1144;

    static final int ER_GRANT_WRONG_HOST_OR_USER = 1145;

    static final int ER_NO_SUCH_TABLE = 1146;

    static final int ER_NONEXISTING_TABLE_GRANT = 1147;

    static final int ER_NOT_ALLOWED_COMMAND = 1148;

    static final int ER_SYNTAX_ERROR = 1149;

    static final int ER_DELAYED_CANT_CHANGE_LOCK = 1150;

    static final int ER_TOO_MANY_DELAYED_THREADS = 1151;

    static final int ER_ABORTING_CONNECTION = 1152;

    static final int ER_NET_PACKET_TOO_LARGE = 1153;

    static final int ER_NET_READ_ERROR_FROM_PIPE = 1154;

    static final int ER_NET_FCNTL_ERROR = 1155;

    static final int ER_NET_PACKETS_OUT_OF_ORDER = 1156;

    static final int ER_NET_UNCOMPRESS_ERROR = 1157;

    static final int ER_NET_READ_ERROR = 1158;

    static final int ER_NET_READ_INTERRUPTED = 1159;

    static final int ER_NET_ERROR_ON_WRITE = 1160;

    static final int ER_NET_WRITE_INTERRUPTED = 1161;

    static final int ER_TOO_LONG_STRING = 1162;

    static final int ER_TABLE_CANT_HANDLE_BLOB = 1163;

    static final int ER_TABLE_CANT_HANDLE_AUTO_INCREMENT = 1164;

    static final int ER_DELAYED_INSERT_TABLE_LOCKED = 1165;

    static final int ER_WRONG_COLUMN_NAME = 1166;

    static final int ER_WRONG_KEY_COLUMN = 1167;

    static final int ER_WRONG_MRG_TABLE = 1168;

    static final int ER_DUP_UNIQUE = 1169;

    static final int ER_BLOB_KEY_WITHOUT_LENGTH = 1170;

    static final int ER_PRIMARY_CANT_HAVE_NULL = 1171;

    static final int ER_TOO_MANY_ROWS = 1172;

    static final int ER_REQUIRES_PRIMARY_KEY = 1173;

    static final int ER_NO_RAID_COMPILED = 1174;

    static final int ER_UPDATE_WITHOUT_KEY_IN_SAFE_MODE = 1175;

    static final int ER_KEY_DOES_NOT_EXITS = 1176;

    static final int ER_CHECK_NO_SUCH_TABLE = 1177;

    static final int ER_CHECK_NOT_IMPLEMENTED = 1178;

    static final int ER_CANT_DO_THIS_DURING_AN_TRANSACTION = 1179;

    static final int ER_ERROR_DURING_COMMIT = 1180;

    static final int ER_ERROR_DURING_ROLLBACK = 1181;

    static final int ER_ERROR_DURING_FLUSH_LOGS = 1182;

    static final int ER_ERROR_DURING_CHECKPOINT = 1183;

    static final int ER_NEW_ABORTING_CONNECTION = 1184;

    static final int ER_DUMP_NOT_IMPLEMENTED = 1185;

    static final int ER_FLUSH_MASTER_BINLOG_CLOSED = 1186;

    static final int ER_INDEX_REBUILD = 1187;

    static final int ER_MASTER = 1188;

    static final int ER_MASTER_NET_READ = 1189;

    static final int ER_MASTER_NET_WRITE = 1190;

    static final int ER_FT_MATCHING_KEY_NOT_FOUND = 1191;

    static final int ER_LOCK_OR_ACTIVE_TRANSACTION = 1192;

    static final int ER_UNKNOWN_SYSTEM_VARIABLE = 1193;

    static final int ER_CRASHED_ON_USAGE = 1194;

    static final int ER_CRASHED_ON_REPAIR = 1195;

    static final int ER_WARNING_NOT_COMPLETE_ROLLBACK = 1196;

    static final int ER_TRANS_CACHE_FULL = 1197;

    static final int ER_SLAVE_MUST_STOP = 1198;

    static final int ER_SLAVE_NOT_RUNNING = 1199;

    static final int ER_BAD_SLAVE = 1200;

    static final int ER_MASTER_INFO = 1201;

    static final int ER_SLAVE_THREAD = 1202;

    static final int ER_TOO_MANY_USER_CONNECTIONS = 1203;

    static final int ER_SET_CONSTANTS_ONLY = 1204;

    static final int ER_LOCK_WAIT_TIMEOUT = 1205;

    static final int ER_LOCK_TABLE_FULL = 1206;

    static final int ER_READ_ONLY_TRANSACTION = 1207;

    static final int ER_DROP_DB_WITH_READ_LOCK = 1208;

    static final int ER_CREATE_DB_WITH_READ_LOCK = 1209;

    static final int ER_WRONG_ARGUMENTS = 1210;

    static final int ER_NO_PERMISSION_TO_CREATE_USER = 1211;

    static final int ER_UNION_TABLES_IN_DIFFERENT_DIR = 1212;

    static final int ER_LOCK_DEADLOCK = 1213;

    static final int ER_TABLE_CANT_HANDLE_FT = 1214;

    static final int ER_CANNOT_ADD_FOREIGN = 1215;

    static final int ER_NO_REFERENCED_ROW = 1216;

    static final int ER_ROW_IS_REFERENCED = 1217;

    static final int ER_CONNECT_TO_MASTER = 1218;

    static final int ER_QUERY_ON_MASTER = 1219;

    static final int ER_ERROR_WHEN_EXECUTING_COMMAND = 1220;

    static final int ER_WRONG_USAGE = 1221;

    static final int ER_WRONG_NUMBER_OF_COLUMNS_IN_SELECT = 1222;

    static final int ER_CANT_UPDATE_WITH_READLOCK = 1223;

    static final int ER_MIXING_NOT_ALLOWED = 1224;

    static final int ER_DUP_ARGUMENT = 1225;

    static final int ER_USER_LIMIT_REACHED = 1226;

    static final int ER_SPECIFIC_ACCESS_DENIED_ERROR = 1227;

    static final int ER_LOCAL_VARIABLE = 1228;

    static final int ER_GLOBAL_VARIABLE = 1229;

    static final int ER_NO_DEFAULT = 1230;

    static final int ER_WRONG_VALUE_FOR_VAR = 1231;

    static final int ER_WRONG_TYPE_FOR_VAR = 1232;

    static final int ER_VAR_CANT_BE_READ = 1233;

    static final int ER_CANT_USE_OPTION_HERE = 1234;

    static final int ER_NOT_SUPPORTED_YET = 1235;

    static final int ER_MASTER_FATAL_ERROR_READING_BINLOG = 1236;

    static final int ER_SLAVE_IGNORED_TABLE = 1237;

    static final int ER_INCORRECT_GLOBAL_LOCAL_VAR = 1238;

    static final int ER_WRONG_FK_DEF = 1239;

    static final int ER_KEY_REF_DO_NOT_MATCH_TABLE_REF = 1240;

    static final int ER_OPERAND_COLUMNS = 1241;

    static final int ER_SUBQUERY_NO_1_ROW = 1242;

    static final int ER_UNKNOWN_STMT_HANDLER = 1243;

    static final int ER_CORRUPT_HELP_DB = 1244;

    static final int ER_CYCLIC_REFERENCE = 1245;

    static final int ER_AUTO_CONVERT = 1246;

    static final int ER_ILLEGAL_REFERENCE = 1247;

    static final int ER_DERIVED_MUST_HAVE_ALIAS = 1248;

    static final int ER_SELECT_REDUCED = 1249;

    static final int ER_TABLENAME_NOT_ALLOWED_HERE = 1250;

    static final int ER_NOT_SUPPORTED_AUTH_MODE = 1251;

    static final int ER_SPATIAL_CANT_HAVE_NULL = 1252;

    static final int ER_COLLATION_CHARSET_MISMATCH = 1253;

    static final int ER_SLAVE_WAS_RUNNING = 1254;

    static final int ER_SLAVE_WAS_NOT_RUNNING = 1255;

    static final int ER_TOO_BIG_FOR_UNCOMPRESS = 1256;

    static final int ER_ZLIB_Z_MEM_ERROR = 1257;

    static final int ER_ZLIB_Z_BUF_ERROR = 1258;

    static final int ER_ZLIB_Z_DATA_ERROR = 1259;

    static final int ER_CUT_VALUE_GROUP_CONCAT = 1260;

    static final int ER_WARN_TOO_FEW_RECORDS = 1261;

    static final int ER_WARN_TOO_MANY_RECORDS = 1262;

    static final int ER_WARN_NULL_TO_NOTNULL = 1263;

    static final int ER_WARN_DATA_OUT_OF_RANGE = 1264;

    static final int ER_WARN_DATA_TRUNCATED = 1265;

    static final int ER_WARN_USING_OTHER_HANDLER = 1266;

    static final int ER_CANT_AGGREGATE_2COLLATIONS = 1267;

    static final int ER_DROP_USER = 1268;

    static final int ER_REVOKE_GRANTS = 1269;

    static final int ER_CANT_AGGREGATE_3COLLATIONS = 1270;

    static final int ER_CANT_AGGREGATE_NCOLLATIONS = 1271;

    static final int ER_VARIABLE_IS_NOT_STRUCT = 1272;

    static final int ER_UNKNOWN_COLLATION = 1273;

    static final int ER_SLAVE_IGNORED_SSL_PARAMS = 1274;

    static final int ER_SERVER_IS_IN_SECURE_AUTH_MODE = 1275;

    static final int ER_WARN_FIELD_RESOLVED = 1276;

    static final int ER_BAD_SLAVE_UNTIL_COND = 1277;

    static final int ER_MISSING_SKIP_SLAVE = 1278;

    static final int ER_UNTIL_COND_IGNORED = 1279;

    static final int ER_WRONG_NAME_FOR_INDEX = 1280;

    static final int ER_WRONG_NAME_FOR_CATALOG = 1281;

    static final int ER_WARN_QC_RESIZE = 1282;

    static final int ER_BAD_FT_COLUMN = 1283;

    static final int ER_UNKNOWN_KEY_CACHE = 1284;

    static final int ER_WARN_HOSTNAME_WONT_WORK = 1285;

    static final int ER_UNKNOWN_STORAGE_ENGINE = 1286;

    static final int ER_WARN_DEPRECATED_SYNTAX = 1287;

    static final int ER_NON_UPDATABLE_TABLE = 1288;

    static final int ER_FEATURE_DISABLED = 1289;

    static final int ER_OPTION_PREVENTS_STATEMENT = 1290;

    static final int ER_DUPLICATED_VALUE_IN_TYPE = 1291;

    static final int ER_TRUNCATED_WRONG_VALUE = 1292;

    static final int ER_TOO_MUCH_AUTO_TIMESTAMP_COLS = 1293;

    static final int ER_INVALID_ON_UPDATE = 1294;

    static final int ER_UNSUPPORTED_PS = 1295;

    static final int ER_GET_ERRMSG = 1296;

    static final int ER_GET_TEMPORARY_ERRMSG = 1297;

    static final int ER_UNKNOWN_TIME_ZONE = 1298;

    static final int ER_WARN_INVALID_TIMESTAMP = 1299;

    static final int ER_INVALID_CHARACTER_STRING = 1300;

    static final int ER_WARN_ALLOWED_PACKET_OVERFLOWED = 1301;

    static final int ER_CONFLICTING_DECLARATIONS = 1302;

    /**
     * The run jumps from 1302 to 1317; codes 1303 through 1316 have no constant here.
     */
    static final int ER_QUERY_INTERRUPTED = 1317;

    /**
     * Converts a MySQL field type code to its java.sql.Types counterpart.
     */
    static int mySQLToJDBCType(int mysqlType) {
        // Every branch of the switch, default included, assigns this before the return, so the
        // variable is always definitely assigned.
        int jdbcType;
        // Cases use numeric literals that equal the TYPE_ constants above; for example, case 253
        // is TYPE_VAR_STRING.
        switch (mysqlType) {
        case 6:
            // Zero is the value of Types.NULL, so a NULL field type maps to the JDBC null type.
            jdbcType = 0;
            break;

        // The old and new decimal codes share one branch; both yield Types.DECIMAL.
        case 0:
        case 246:
            jdbcType = Types.DECIMAL;
            break;

        case 1:
            jdbcType = Types.TINYINT;
            break;

        case 2:
            jdbcType = Types.SMALLINT;
            break;

        case 3:
            jdbcType = Types.INTEGER;
            break;

        // The 24-bit integer code widens to Types.INTEGER, the same result as code 3.
        case 9:
            jdbcType = Types.INTEGER;
            break;

        case 8:
            jdbcType = Types.BIGINT;
            break;

        // MySQL FLOAT (4) maps to Types.REAL and MySQL DOUBLE (5) to Types.DOUBLE, which matches
        // the reverse mapping in sqlTypeToMySQLType where REAL goes to 4.
        case 4:
            jdbcType = Types.REAL;
            break;

        case 5:
            jdbcType = Types.DOUBLE;
            break;

        case 10:
            jdbcType = Types.DATE;
            break;

        // The newer date code 14 gives the same result as code 10.
        case 14:
            jdbcType = Types.DATE;
            break;

        // YEAR is reported as a small integer; mysqlToJDBCType("YEAR") follows this path and
        // returns Types.SMALLINT.
        case 13:
            jdbcType = Types.SMALLINT;
            break;

        case 11:
            jdbcType = Types.TIME;
            break;

        case 12:
            jdbcType = Types.TIMESTAMP;
            break;

        // Both TIMESTAMP (7) and DATETIME (12) become Types.TIMESTAMP, so a caller cannot tell
        // them apart from the JDBC type alone.
        case 7:
            jdbcType = Types.TIMESTAMP;
            break;

        // The plain and variable string codes both map to VARCHAR, whereas the fixed string code
        // 254 maps to CHAR below.
        case 15:
        case 253:
            jdbcType = Types.VARCHAR;
            break;

        // Only the tiny blob code gives VARBINARY; the name lookup does not route "TINYBLOB"
        // through here and returns LONGVARBINARY itself.
        case 249:
            jdbcType = Types.VARBINARY;
            break;

        // Blob, medium blob and long blob codes share one result.
        case 252:
        case 250:
        case 251:
            jdbcType = Types.LONGVARBINARY;
            break;

        case 254:
            jdbcType = Types.CHAR;
            break;

        case 247:
            // ENUM and SET (247, 248) reach the same VARCHAR result as the default branch; they
            // are listed explicitly rather than left to the default.
            jdbcType = Types.VARCHAR; // Treat ENUM as
            // java.sql.Types.VARCHAR
            break;

        case 248:
            jdbcType = Types.VARCHAR; // Treat SET as java.sql.Types.VARCHAR
            break;

        // BIT is reported as Types.BINARY, not Types.BIT.
        case 16:
            jdbcType = Types.BINARY;
            break;

        // Any code not listed, such as 17 through 245, 255 or a negative value, yields VARCHAR;
        // for example, mySQLToJDBCType(100) returns Types.VARCHAR.
        default:
            jdbcType = Types.VARCHAR;
            break;
        }
        return jdbcType;
    }

    /**
     * Converts a string representation of a MySQL data type to its JDBC Type
     * counterpart.
     */
    static int mysqlToJDBCType(String typeName) {
        // Names are compared case-insensitively in order, and the first match wins. Most names are
        // turned into a MySQL code and passed to mySQLToJDBCType, while blob, text, binary,
        // boolean and long-form names return a Types constant directly. For example, "mediumint"
        // becomes code 9 and then Types.INTEGER; "REAL" becomes code 5 and so Types.DOUBLE, while
        // "FLOAT" becomes code 4 and so Types.REAL. An empty or unmatched name returns
        // Types.OTHER, and a null name throws NullPointerException at the first equalsIgnoreCase
        // call.
        if (typeName.equalsIgnoreCase("TINYINT"))
            return mySQLToJDBCType(1);
        else if (typeName.equalsIgnoreCase("SMALLINT"))
            return mySQLToJDBCType(2);
        else if (typeName.equalsIgnoreCase("MEDIUMINT"))
            return mySQLToJDBCType(9);
        else if (typeName.equalsIgnoreCase("INT")
                || typeName.equalsIgnoreCase("INTEGER"))
            return mySQLToJDBCType(3);
        else if (typeName.equalsIgnoreCase("BIGINT"))
            return mySQLToJDBCType(8);
        else if (typeName.equalsIgnoreCase("INT24"))
            return mySQLToJDBCType(9);
        else if (typeName.equalsIgnoreCase("REAL"))
            return mySQLToJDBCType(5);
        else if (typeName.equalsIgnoreCase("FLOAT"))
            return mySQLToJDBCType(4);
        else if (typeName.equalsIgnoreCase("DECIMAL"))
            return mySQLToJDBCType(0);
        else if (typeName.equalsIgnoreCase("NUMERIC"))
            return mySQLToJDBCType(0);
        else if (typeName.equalsIgnoreCase("DOUBLE"))
            return mySQLToJDBCType(5);
        else if (typeName.equalsIgnoreCase("CHAR"))
            return mySQLToJDBCType(254);
        else if (typeName.equalsIgnoreCase("VARCHAR"))
            return mySQLToJDBCType(253);
        else if (typeName.equalsIgnoreCase("DATE"))
            return mySQLToJDBCType(10);
        else if (typeName.equalsIgnoreCase("TIME"))
            return mySQLToJDBCType(11);
        else if (typeName.equalsIgnoreCase("YEAR"))
            return mySQLToJDBCType(13);
        else if (typeName.equalsIgnoreCase("TIMESTAMP"))
            return mySQLToJDBCType(7);
        else if (typeName.equalsIgnoreCase("DATETIME"))
            return mySQLToJDBCType(12);
        else if (typeName.equalsIgnoreCase("TINYBLOB"))
            return Types.LONGVARBINARY;
        else if (typeName.equalsIgnoreCase("BLOB"))
            return Types.LONGVARBINARY;
        else if (typeName.equalsIgnoreCase("MEDIUMBLOB"))
            return Types.LONGVARBINARY;
        else if (typeName.equalsIgnoreCase("LONGBLOB"))
            return Types.LONGVARBINARY;
        else if (typeName.equalsIgnoreCase("TINYTEXT"))
            return Types.LONGVARCHAR;
        else if (typeName.equalsIgnoreCase("TEXT"))
            return Types.LONGVARCHAR;
        else if (typeName.equalsIgnoreCase("MEDIUMTEXT"))
            return Types.LONGVARCHAR;
        else if (typeName.equalsIgnoreCase("LONGTEXT"))
            return Types.LONGVARCHAR;
        else if (typeName.equalsIgnoreCase("ENUM"))
            return mySQLToJDBCType(247);
        else if (typeName.equalsIgnoreCase("SET"))
            return mySQLToJDBCType(248);
        else if (typeName.equalsIgnoreCase("BIT"))
            return mySQLToJDBCType(16);
        else if (typeName.equalsIgnoreCase("VARBINARY"))
            return Types.VARBINARY;
        else if (typeName.equalsIgnoreCase("BINARY"))
            return Types.BINARY;
        else if (typeName.equalsIgnoreCase("LONG VARBINARY"))
            return Types.LONGVARBINARY;
        else if (typeName.equalsIgnoreCase("LONG VARCHAR"))
            return Types.LONGVARCHAR;
        else if (typeName.equalsIgnoreCase("BOOL")
                || typeName.equalsIgnoreCase("BOOLEAN"))
            return Types.TINYINT;
        else if (typeName.equalsIgnoreCase("DOUBLE PRECISION"))
            return Types.DOUBLE;
        else
            return Types.OTHER;
    }

    /**
     * Convert a java.sql.Type constant to a MySQL data type as used with MySQL
     * Network Protocol.
     *
     * @param sqlType
     *            (java.sql.Types)
     * @return MySQL field type code
     */
    static int sqlTypeToMySQLType(MySQLImplConnection execConn, int sqlType) {
        // Only the fixed-width character group dereferences execConn, so a null connection fails
        // only for those four input types; all other cases return a constant.
        switch (sqlType) {
        // Long, national long and LOB character types, together with the literal -10, are all sent
        // as TYPE_VAR_STRING (253).
        case Types.LONGNVARCHAR:
        case -10:
        case Types.LONGVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            return TYPE_VAR_STRING;

        // If either version flag is set, the result is TYPE_VAR_STRING (253); if neither is set,
        // it is TYPE_STRING (254). For example, Types.CHAR on a connection with both flags false
        // returns 254.
        case Types.NCHAR:
        case Types.ROWID:
        case Types.BINARY:
        case Types.CHAR:
            if (execConn.version4Dot1 || execConn.version5orLater)
                return TYPE_VAR_STRING;
            else
                return TYPE_STRING;

        // Variable-length character and binary types go to 253 regardless of server version.
        case Types.NVARCHAR:
        case Types.VARBINARY:
        case Types.VARCHAR:
            return TYPE_VAR_STRING;

        // All small integer and boolean JDBC types widen to TYPE_LONG (3). Reading 3 back through
        // mySQLToJDBCType gives Types.INTEGER, so TINYINT or BIT does not survive a round trip.
        case Types.BIT:
        case Types.TINYINT:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.BOOLEAN:
            return TYPE_LONG;

        // BIGINT maps to code 8, and code 8 maps back to Types.BIGINT, so this pair round-trips.
        case Types.BIGINT:
            return TYPE_LONGLONG;

        // Long binary and BLOB become TYPE_BLOB (252), which mySQLToJDBCType returns as
        // LONGVARBINARY.
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return TYPE_BLOB;

        // NUMERIC and DECIMAL are both sent with the newer decimal code 246; that code converts
        // back to Types.DECIMAL.
        case Types.NUMERIC:
        case Types.DECIMAL:
            return TYPE_NEW_DECIMAL;

        // FLOAT and DOUBLE both become TYPE_DOUBLE (5), while REAL becomes TYPE_FLOAT (4); so REAL
        // round-trips to REAL, but FLOAT comes back as DOUBLE.
        case Types.FLOAT:
        case Types.DOUBLE:
            return TYPE_DOUBLE;

        case Types.REAL:
            return TYPE_FLOAT;

        // DATE and TIME map to codes 10 and 11, and those codes map back to the same JDBC types.
        case Types.DATE:
            return TYPE_DATE;

        case Types.TIME:
            return TYPE_TIME;

        // TIMESTAMP is sent as TYPE_DATETIME (12), not TYPE_TIMESTAMP (7); both codes convert back
        // to Types.TIMESTAMP.
        case Types.TIMESTAMP:
            return TYPE_DATETIME;

        // Any other JDBC type, for example Types.OTHER or Types.NULL (0), is sent as TYPE_BLOB
        // (252).
        default:
            return TYPE_BLOB;
        }
    }

    /**
     * Maps the driver's internal base data type codes to MySQL field type
     * codes; unknown codes map to 0.
     */
    static int baseDataToMySQLType(MySQLImplConnection execConn, int dataType) {
        // Starts at 0, which is also the value of TYPE_DECIMAL. A base code with no case, for
        // example 0 or 21, therefore returns 0 and looks the same as a decimal type.
        int mysqlType = 0;
        // Cases match the driver's base data type codes as literals; their numbers are independent
        // of the MySQL codes on the right.
        switch (dataType) {
        // Base codes 9 and 1 both give TYPE_TINY (1).
        case 9:
            mysqlType = TYPE_TINY;
            break;
        case 1:
            mysqlType = TYPE_TINY;
            break;

        // Base code 2 goes to TYPE_BLOB, the same as the 14–20 range below.
        case 2:
            mysqlType = TYPE_BLOB;
            break;

        case 13:
            mysqlType = TYPE_DATETIME;
            break;

        // Applies the same version rule as the fixed-width character group in sqlTypeToMySQLType:
        // either flag gives 253, neither gives 254. This is the only case that dereferences
        // execConn, so a null connection fails only for base code 10.
        case 10:
            if (execConn.version4Dot1 || execConn.version5orLater)
                mysqlType = TYPE_VAR_STRING;
            else
                mysqlType = TYPE_STRING;
            break;

        // Base codes 11 and 12 give the date and time codes 10 and 11, shifted by one from the
        // input.
        case 11:
            mysqlType = TYPE_DATE;
            break;

        case 12:
            mysqlType = TYPE_TIME;
            break;

        // Each base code from 14 through 20 inclusive falls through to TYPE_BLOB (252).
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
            mysqlType = TYPE_BLOB;
            break;

        // Base codes 3 through 7 map to numeric codes out of order: 3 gives SHORT (2), 4 gives
        // LONG (3), 5 gives LONGLONG (8), 6 gives FLOAT (4) and 7 gives DOUBLE (5).
        case 3:
            mysqlType = TYPE_SHORT;
            break;

        case 5:
            mysqlType = TYPE_LONGLONG;
            break;

        case 4:
            mysqlType = TYPE_LONG;
            break;

        case 7:
            mysqlType = TYPE_DOUBLE;
            break;

        case 6:
            mysqlType = TYPE_FLOAT;
            break;

        // Base code 8 always gives TYPE_VAR_STRING without checking the version flags, unlike base
        // code 10.
        case 8:
            mysqlType = TYPE_VAR_STRING;
            break;
        }
        // Returns the mapped code, or 0 when no case matched.
        return mysqlType;
    }

}
