package hyperion.jdbc.mysql.sio;

/**
 * Shared constants for general use.
 * This considers stuff like protocol negotiation.
 */
public interface ProtocolConstants
{
	String footprint = "$Revision:   1.1.1.0  $";

	/**
	 * The four header bytes hold a 3-byte data length and a sequence byte.
	 */
	int PACKET_HEADER_SIZE = 4;
	/**
	 * 0xffffff is 16777215, the largest 3-byte length, so MAX_PACKET_SIZE is 16777219.
	 */
	int MAX_PACKET_DATA_SIZE = 0xffffff;
	int MAX_PACKET_SIZE = PACKET_HEADER_SIZE + MAX_PACKET_DATA_SIZE;

	/**	Server result-reading item ID for error packet. */
	byte ERROR_INDICATOR = -1;
	/**	Largest size of an end-of-data packet. */
	byte END_OF_DATA_MAX_PACKET_SIZE = 8;
	/**	Server result-reading item ID for end-of-data packet of at most END_OF_DATA_MAX_PACKET_SIZE bytes. */
	byte END_OF_DATA_INDICATOR = -2;

	//Client capabilities.
	int CLIENT_LONG_PASSWORD = 0x0001;
	/**
	 * Capabilities are bit flags combined with OR; for example CLIENT_PROTOCOL_41 |
	 * CLIENT_SECURE_CONNECTION is 0x8200.
	 */
	int CLIENT_FOUND_ROWS = 0x0002;
	int CLIENT_LONG_FLAG = 0x0004;
	int CLIENT_CONNECT_WITH_DB = 0x0008;
	int CLIENT_COMPRESS = 0x0020;
	int CLIENT_LOCAL_FILES = 0x0080;
	int CLIENT_PROTOCOL_41 = 0x0200;
	int CLIENT_INTERACTIVE = 0x0400;
	int CLIENT_SSL = 0x0800;
	int CLIENT_TRANSACTIONS = 0x2000;
	int CLIENT_RESERVED = 0x4000;
	int CLIENT_SECURE_CONNECTION = 0x8000;
	int CLIENT_MULTI_QUERIES = 0x00010000;
	int CLIENT_MULTI_RESULTS = 0x00020000;

	//Server statuses.
	int SERVER_STATUS_IN_TRANS = 0x0001;
	/**
	 * Statuses are bit flags, tested with & against the server status word.
	 */
	int SERVER_STATUS_AUTOCOMMIT = 0x0002;
	int SERVER_STATUS_MORE_RESULTS_EXISTS = 0x0008;
	int SERVER_STATUS_QUERY_NO_GOOD_INDEX_USED = 0x0010;
	int SERVER_STATUS_QUERY_NO_INDEX_USED = 0x0020;

	//Command types.
	byte COMMAND_QUIT = 0x01;
	byte COMMAND_INIT_DB = 0x02;
	byte COMMAND_EXECUTE = 0x03;
	byte COMMAND_PREPARE = 0x16;
	byte COMMAND_PREPARED_EXECUTE = 0x17;
	byte COMMAND_LONG_DATA = 0x18;


	//Length indicators.
	int LENGTH_INDICATOR_TYPE1_NULL = 251;
	/**
	 * A first byte below 251 is the length itself, 251 marks NULL, and 252, 253 and 254 introduce
	 * 2, 3 and 8 length bytes; for example 300 is sent as 252 followed by two bytes.
	 */
	int LENGTH_INDICATOR_TYPE1_UINT16 = 252;
	int LENGTH_INDICATOR_TYPE1_UINT24 = 253;
	int LENGTH_INDICATOR_TYPE1_UINT64 = 254;
	int LENGTH_INDICATOR_TYPE2_UINT8 = 1;
	int LENGTH_INDICATOR_TYPE2_UINT16 = 2;
	int LENGTH_INDICATOR_TYPE2_UINT24 = 3;
	int LENGTH_INDICATOR_TYPE2_UINT32 = 4;

	//Length that marks a NULL value.
	int NULL_LENGTH = -1;

	//Column flags.
	int COLUMN_FLAG_AUTO_INCREMENT = 0x0200;
}
