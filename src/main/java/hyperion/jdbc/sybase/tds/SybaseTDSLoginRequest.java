package hyperion.jdbc.sybase.tds;

import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseWarnings;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilSecurityContext;
import hyperion.informixutil.UtilSecurityContextCreator;
import hyperion.informixutil.UtilSnoopIndirection;

import java.sql.SQLException;

import org.ietf.jgss.Oid;

/**
 * Builds and sends the TDS login packet and handles its reply: the login record, a capabilities
 * token and, only when a security context exists, a TDS_MSG carrying the first security token. A
 * login ack can start one more round trip.
 */
public class SybaseTDSLoginRequest extends SybaseTDSRequest {

	private static String footprint = "$Revision:   3.27.1.0  $";

	// original arguments
	boolean usingKerberos = false;
	private String username;
	private String password;
	private String authenticationMethod;

	// derived arguments
	private byte[] sspiToken; // security context token

	// capabilities stuff
	private byte[] capabilityRequest = null;
	private byte[] capabilityResponse = null;

	// version of server
	public int majorServerVersion;
	public int minorServerVersion;

	// security context
	UtilSecurityContext securityContext;

	public BaseExceptions exceptions;

	/**
	 * login request constructor
	 * 
	 * @param communication
	 *            object handling the trip to the server and back.
	 * @param reader
	 *            reads from the reply buffer.
	 * @param writer
	 *            writes into the request buffer.
	 * @param username
	 *            username for login.
	 * @param password
	 *            password for login.
	 * @param authenticationMethod
	 *            authentication method for login.
	 * @param serverName
	 *            server name for the security context.
	 * @param exceptions
	 *            exceptions to be thrown
	 * @exception SQLException
	 *                Thrown if the security context cannot be created.
	 */
	public SybaseTDSLoginRequest(SybaseTDSCommunication communication,
			UtilByteOrderedDataReader reader,
			UtilByteOrderedDataWriter writer,
			String username,
			String password,
			String authenticationMethod,
			String serverName,
			BaseExceptions exceptions) throws SQLException {

		// initialize base private variables
		super(communication, reader, writer, 2);

		// init our variables
		this.username = username;
		this.password = password;
		this.authenticationMethod = authenticationMethod;
		this.exceptions = exceptions;

		// create the security context
		try {
			// The context is built here, before anything is sent, so an NTLM method or a missing
			// user name fails at construction. createSecurityContext reads comm, which the super
			// call has already set.
			this.securityContext = 
					createSecurityContext(authenticationMethod, serverName);
		} catch (SQLException ex) {
			throw this.exceptions.getException(ex);
		} catch (UtilException ex) {
			throw this.exceptions.getException(ex);
		}

	}

	/**
	 * submit the TDS login request to the server
	 * 
	 * @exception SQLException
	 *                Thrown if there is a communication error.
	 */
	public void submitRequest() throws SQLException {

		// The login record, the capabilities token and the optional security message all go out in
		// one send, in this order.
		try {

			// start building the new login TDS packet
			clearReplyChannel();
			comm.setMessageType(messageType);
			setupLoginRecord();
			setupCapabilitiesToken();
			if (this.securityContext != null) {
				setupTDSMessage();
			}

			writer.send();
			reader.receive();

		} catch (UtilException ex) {
			throw comm.exceptions.getException(ex);
		}

	}

	/**
	 * Writes the first security TDS_MSG, type 11, with the token the context produces from no
	 * server input. Its layout must match what doLoginSecurityNegotiation parses and writes back:
	 * five parameter formats, then a 0xd7 data token with five values.
	 */
	private void setupTDSMessage() throws UtilException {

		this.sspiToken = this.securityContext.getSecurityToken(null);

		Object oidBytes = null;

		try {
			Oid oid = new Oid("1.2.840.113554.1.2.2");

			// Security Context Token TDS_MSG
			writer.writeInt8(0x65); // TDS_MSG token byte
			writer.writeInt8(0x3); // TDS_MSG message status
			writer.writeInt8(0x1); // TDS_MSG count of params (1)
			writer.writeInt16(11); // message type
			writer.writeInt8(0xec); // parameter token byte

			// +3 for overall length
			// +1 for last parameter token
			int msg_length = 3 + oid.toString().length() + this.sspiToken.length + 1;

			// 50 = 2 bytes of parameter count + four formats of 9 bytes + one of 12 bytes. The
			// 0xe1 format carries a four-byte max length where the others carry one byte.
			writer.writeInt16(50); // total length
			writer.writeInt16((short) 0x5); // number of parameters

			// parameter formats
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x26); // token byte (TDS_INTN)
			writer.writeInt8(0x04); // max length
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x26); // token byte (TDS_INTN)
			writer.writeInt8(0x04); // max length
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x25); // token byte (TDS_VARBINARY)
			writer.writeInt8(0xff); // max length
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0xe1);
			writer.writeInt32(0x7fffffff);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x26); // token byte (TDS_INTN)
			writer.writeInt8(0x4); // max length
			writer.writeInt8(0x0);

			// parameter values
			writer.writeInt8(0xd7);
			writer.writeInt8(0x4);
			writer.writeInt32(0x32);
			writer.writeInt8(0x04);
			writer.writeInt32(0x1);

			// OID / MSTypes here - real data
			byte buf[] = { 6, 10, 43, 6, 1, 4, 1, -121, 1, 4, 6, 6 };

			// The 12-byte value fits under the one-byte max length (0xff) declared by the
			// VARBINARY format.
			writer.writeInt8(buf.length);
			writer.writeBytes(buf);

			// The token takes a four-byte length, matching the 0xe1 format whose max length is
			// 0x7fffffff.
			writer.writeInt32(this.sspiToken.length);
			writer.writeBytes(this.sspiToken);
			writer.writeInt8(0x4);
			writer.writeInt32(0x2);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set up the first part of the login record
	 * 
	 * @exception UtilException
	 *                Thrown if there is a communication error.
	 */
	private void setupLoginRecord() throws UtilException {
		// Most string fields are zero-padded to a fixed width (30 bytes, 10 for the program name,
		// 6 for the packet size) and followed by a one-byte length. Later fields stay at fixed
		// offsets only if every value fits its width.
		int actuallyWrittenLength = 0;

		// client host name
		actuallyWrittenLength = writer
				.writeString(comm.implConnection.workStationID);
		writer.writeFillerBytes((byte) 0, 30 - actuallyWrittenLength);
		writer.writeInt8(comm.implConnection.workStationID.length());

		// keep user name and password out of the wire log
		if (comm.debugWireProtocol) {
			// Hides the next 62 bytes from the wire log, starting at the current position: 30-byte
			// user name + length byte + 30-byte password + length byte. It must run before the
			// user name is written and must change if those widths do.
			UtilSnoopIndirection.doNotLogBytesInSendStream(comm.socket,
					comm.bufferedConsumer.getPosition(), 62, "User Name & Password Omitted Here");
		}

		// client name
		actuallyWrittenLength = writer.writeString(username);
		writer.writeFillerBytes((byte) 0, 30 - actuallyWrittenLength);
		writer.writeInt8(username.length());

		actuallyWrittenLength = writer.writeString(password);
		writer.writeFillerBytes((byte) 0, 30 - actuallyWrittenLength);
		writer.writeInt8(password.length());

		actuallyWrittenLength = writer.writeString(comm.implConnection.hostProcess);
		writer.writeFillerBytes((byte) 0, 30 - actuallyWrittenLength);
		writer.writeInt8(comm.implConnection.hostProcess.length());

		// begin odd section here
		writer.writeInt8(2);
		writer.writeInt8(0);

		writer.writeInt8(6);
		writer.writeInt8(4);
		writer.writeInt8(8);
		writer.writeInt8(1);

		// odd section (continued)
		writer.writeInt8(0);
		writer.writeInt8(0);
		writer.writeInt8(0);
		writer.writeFillerBytes((byte) 0, 4);
		writer.writeFillerBytes((byte) 0, 3);
		// end odd section here

		actuallyWrittenLength = writer.writeString(comm.implConnection.applicationName);
		writer.writeFillerBytes((byte) 0, 30 - actuallyWrittenLength);
		writer.writeInt8(comm.implConnection.applicationName.length());

		// server name
		String serverName = "";

		// The server name field always goes out blank: 30 zero bytes and a length of 0.
		writer.writeString(serverName);
		writer.writeFillerBytes((byte) 0, 30 - serverName.length());
		writer.writeInt8(serverName.length());

		// "remote password unused by client"
		writer.writeFillerBytes((byte) 0, 255);
		// need an extra empty byte here.
		writer.writeInt8(0);
		// for the mysterious byte after that byte.
		byte[] buffer = new byte[4];
		buffer[0] = 5;
		buffer[1] = 1;
		buffer[2] = 0;
		buffer[3] = 0;
		writer.writeBytes(buffer, 0, 4);

		// "ports needed by client"
		// send "JDBC" instead
		String programName = "JDBC";
		actuallyWrittenLength = writer.writeString(programName);
		writer.writeFillerBytes((byte) 0, 10 - actuallyWrittenLength);
		writer.writeInt8(programName.length());

		buffer[0] = 0;
		buffer[1] = 0;
		buffer[2] = 0;
		buffer[3] = 0;
		writer.writeBytes(buffer);

		writer.writeInt8(0);
		writer.writeInt8(12);

		writer.writeInt8(16);
		writer.writeFillerBytes((byte) 0, 30);

		writer.writeInt8(0);
		writer.writeInt8(1);

		writer.writeFillerBytes((byte) 0, 2);
		// flag set only when using Kerberos
		if (usingKerberos) {
			writer.writeInt8(16);
		} else
			writer.writeInt8(0);
		writer.writeInt8(0);

		writer.writeInt8(1);
		writer.writeFillerBytes((byte) 0, 6);
		writer.writeFillerBytes((byte) 0, 2);
		writer.writeFillerBytes((byte) 0, 30);
		writer.writeInt8(0);
		writer.writeInt8(0);

		// packet size
		String packetSize = "512";
		// Any non-positive packet size sends "512". A size of 4096 is written as "4096", padded
		// with 2 zero bytes to the 6-byte field, then length 4.
		if (comm.implConnection.packetSize > 0) {
			packetSize = new Integer(comm.implConnection.packetSize).toString();
		}
		actuallyWrittenLength = writer.writeString(packetSize);
		writer.writeFillerBytes((byte) 0, 6 - actuallyWrittenLength);
		writer.writeInt8(packetSize.length());

		writer.writeFillerBytes((byte) 0, 4);
	}

	/**
	 * write out the capabilities token stuff
	 * 
	 * @exception UtilException
	 *                Thrown if there is a communication error.
	 */
	private void setupCapabilitiesToken() throws UtilException {

		// write out a capabilities token
		writer.writeInt8(0xe2);

		// allocate space for new capabilities
		capabilityRequest = new byte[11];

		// write new capabilities
		writer.writeInt16(13);
		// The length 13 covers this type byte, the byte-count byte and the 11 mask bytes. Type 1
		// marks the request mask, which is also how processReplyToken tells the masks apart.
		writer.writeInt8(1);
		writer.writeInt8(11);

		// Client-side bits
		setCapabilitiesBit(39, true);
		setCapabilitiesBit(40, true);
		setCapabilitiesBit(37, true);

		setCapabilitiesBit(36, true);

		setCapabilitiesBit(33, true);
		setCapabilitiesBit(34, true);
		setCapabilitiesBit(35, true);

		setCapabilitiesBit(24, true);
		setCapabilitiesBit(27, true);

		setCapabilitiesBit(19, true);
		setCapabilitiesBit(18, true);

		setCapabilitiesBit( 71, true);
		setCapabilitiesBit( 72, true);

		setCapabilitiesBit( 13, true);
		setCapabilitiesBit( 66, true);

		setCapabilitiesBit( 4, true);
		setCapabilitiesBit( 9, true);

		setCapabilitiesBit(  59, true);

		setCapabilitiesBit( 80, true);

		setCapabilitiesBit( 61, true);
		setCapabilitiesBit( 62, true);

		setCapabilitiesBit( 63, true);
		setCapabilitiesBit( 64, true);

		setCapabilitiesBit( 51, true);

		setCapabilitiesBit( 83, true);

		// extra bit only when no packet size was given
		if ( comm.implConnection.packetSize == 0 )
		{
			// Set only for a packet size of exactly 0. A negative size still sends "512" in the
			// login record but leaves this bit clear.
			setCapabilitiesBit( 79, true);
		}

		// Written only after every bit is set, in stored order, so the highest-numbered bits go
		// out first.
		writer.writeBytes(capabilityRequest);


	}


	/**
	 * processes login negotiation for security.
	 * 
	 * @param warnings
	 *            saves warning messages that may be returned in the reply
	 *            stream.
	 * @exception SQLException
	 *                Thrown if there is a communication error.
	 */
	void doLoginSecurityNegotiation(BaseWarnings warnings) throws SQLException {
		// Handles the server's security TDS_MSG after a login ack of type -121. Token bytes are
		// read unsigned, then cast to byte, so values above 127 compare as negatives: 0xec is -20,
		// 0xd7 is -41, 0xe1 is -31, 0xfd is -3.
		try {

			// read token type
			byte tokenType = (byte) reader.readUnsignedInt8();

			if (tokenType != 101) {
				String[] str_array = { "Token "
						+ getNameForTokenType(tokenType) + " not expected." };

				throw comm.exceptions.getException(7008,str_array);

			}

			reader.readUnsignedInt8(); // message status - skip for now

			short msgParamCount = reader.readUnsignedInt8(); // number of
																// parameters

			//
			// verify message type
			//

			int msgType = reader.readUnsignedInt16();

			// expecting the type to be a Security Context Token
			if (msgType != 11) {
				String[] str_array = { "Type " + msgType
						+ " not supported." };

				throw comm.exceptions.getException(7008,str_array);

			}

			// verify parameter count
			if (msgParamCount != 1) {
				String[] str_array = { "No parameters in TDS_MSG token." };

				throw comm.exceptions.getException(7008,str_array);

			}

			// now ready to process parameters

			byte paramToken = (byte) reader.readUnsignedInt8();

			if (paramToken != -20) {
				String[] str_array = { "Token "
						+ getNameForTokenType(paramToken)
						+ " not expected."
				};

				throw comm.exceptions.getException(7008,str_array);

			}

			// next two bytes - length of all parameters (2 bytes)
			reader.readInt16();// length

			// next TWO bytes - number of parameters
			short paramCount = reader.readInt16(); // number of parameters

			// Only the five-parameter layout written by setupTDSMessage is accepted; any other
			// count fails with 7008.
			if (paramCount != 5) {
				String[] str_array = { String.valueOf((int)paramCount) + " is an unexpected number of parameters."};

				throw comm.exceptions.getException(7008,str_array);

			}

			// skip over the parameter formats

			for (int i = 0; i < paramCount; i++) {
				// Each format is 9 bytes, or 12 when its type is 0xe1 (-31), whose max length
				// takes four bytes. This is the same rule that makes the written total 50.
				reader.readInt8(); // name length
				reader.readInt8(); // token byte
				reader.readInt32();
				short retByte = reader.readInt8();
				if (retByte == -31) {
					reader.readInt32();// skip ahead four bytes
				} else {
					reader.readInt8();// skip ahead one byte
				}

				reader.readInt8();
			}

			// now, read the data values
			byte dataTokenType = (byte) reader.readUnsignedInt8();

			if (dataTokenType != -41) {
				String[] str_array = { "Token "
						+ getNameForTokenType(dataTokenType)
						+ " not expected." };
				throw comm.exceptions.getException(7008,str_array);
			}

			// Skips two INTN values, each a length byte plus a four-byte int. Then come the value
			// with a one-byte length and the server token with a four-byte length.
			reader.readInt8();
			reader.readInt32();
			reader.readInt8();
			reader.readInt32();
			short outTokenLen = reader.readInt8();
			byte[] out_token = new byte[outTokenLen];
			reader.readBytes(out_token, 0, out_token.length);
			int sspiTokenLen = reader.readInt32();
			byte[] sspi_token = new byte[sspiTokenLen];
			reader.readBytes(sspi_token, 0, sspi_token.length); // server token

			boolean encryption_on = true;

			if (encryption_on == true) {
				// The server token is passed to the security context to produce the next client
				// token.
				this.sspiToken = this.securityContext
						.getSecurityToken(sspi_token);
			}

			reader.readInt8();

			reader.readInt32();

			// A done token (0xfd) may follow. Its 8 bytes are status, current command and count,
			// the same 2 + 2 + 4 that processReplyToken reads for done tokens.
			if (reader.readInt8() == -3) {
				reader.readAndDiscardBytes(8);
			}

			// start building the next TDS packet
			clearReplyChannel();

			// Security Context Token TDS_MSG
			writer.writeInt8(0x65); // TDS_MSG token byte
			writer.writeInt8(0x3); // TDS_MSG message status
			writer.writeInt8(0x1); // TDS_MSG count of params (1)
			writer.writeInt16(11); // message type
			writer.writeInt8(0xec); // parameter token byte

			writer.writeInt16(50); // total length
			writer.writeInt16((short) 0x5); // number of parameters

			// parameter formats
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x26); // token byte (TDS_INTN)
			writer.writeInt8(0x04); // max length
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x26); // token byte (TDS_INTN)
			writer.writeInt8(0x04); // max length
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x25); // token byte (TDS_VARBINARY)
			writer.writeInt8(0xff); // max length
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0xe1);
			writer.writeInt32(0x7fffffff);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt8(0x0);
			writer.writeInt32(0x0);
			writer.writeInt8(0x26); // token byte (TDS_INTN)
			writer.writeInt8(0x4); // max length
			writer.writeInt8(0x0);

			// parameter values
			writer.writeInt8(0xd7);
			writer.writeInt8(0x4);
			writer.writeInt32(0x32);
			writer.writeInt8(0x04);
			writer.writeInt32(0x1);

			// out_token length
			writer.writeInt8(out_token.length);
			writer.writeBytes(out_token);

			writer.writeInt32(0x0);

			writer.writeInt8(0x4);

			if (encryption_on) {
				writer.writeInt32(0x2);
			} else {
				writer.writeInt32(0x1);
			}

			writer.send();
			reader.receive();
			// The server's answer is handled through processReplyToken and may carry further
			// tokens.
			this.processReply(warnings);

		} catch (UtilException ex) {
			throw comm.exceptions.getException(ex);
		}

	}

	/**
	 * processes login negotiation
	 * 
	 * @param warnings
	 *            saves warning messages that may be returned in the reply
	 *            stream.
	 * @exception SQLException
	 *                Thrown if there is a communication error.
	 */
	void doLoginNegotiation(BaseWarnings warnings) throws SQLException {

		// Handles a type-12 TDS_MSG after a login ack of type 7. It is echoed back with message
		// type 15 and the same status, parameter count, format block and value.
		try {
			byte tokenType = (byte) reader.readUnsignedInt8();
			if (tokenType != 101) {
				String[] str_array = { "Token "
						+ getNameForTokenType(tokenType) + " not expected." };
				throw comm.exceptions.getException(
						7008, str_array);
			}

			short msgStatus = reader.readUnsignedInt8();

			short msgParamCount = reader.readUnsignedInt8(); // number of
																// parameters

			//
			// verify message type
			//

			int msgType = reader.readUnsignedInt16();

			if (msgType != 12) {
				String[] str_array = { "Type " + msgType + " not supported." };

				throw comm.exceptions.getException(7008, str_array);

			}

			// verify parameter count
			if (msgParamCount != 1) {
				String[] str_array = { "No parameters in TDS_MSG token." };

				throw comm.exceptions.getException(7008, str_array);

			}

			// now ready to process parameters

			byte paramToken = (byte) reader.readUnsignedInt8();

			if (paramToken != -20) {
				String[] str_array = { "Token "
						+ getNameForTokenType(paramToken)
						+ " not expected."
				};

				throw comm.exceptions.getException(7008, str_array);

			}

			// next two bytes - length of all parameters (2 bytes)
			short paramsLength = reader.readInt16();// length

			// next TWO bytes - number of parameters
			short paramCount = reader.readInt16(); // number of parameters

			if (paramCount != 1) {
				String[] str_array = { String.valueOf((int)paramCount) + " is an unexpected number of parameters."};

				throw comm.exceptions.getException(7008, str_array);

			}

			// the length includes the two bytes of the parameter count
			byte[] capabilties = new byte[paramsLength - 2];
			reader.readBytes(capabilties, 0, paramsLength - 2);

			// The format block starts with a name-length byte, so the type byte sits at 6 plus
			// that length: index 6 when the name is empty. It must be 37 (0x25, TDS_VARBINARY).
			if (capabilties[6 + capabilties[0]] != 37) {
				String[] str_array = { "Parameter type is not TDS_VARBINARY." };
				throw comm.exceptions.getException(7008, str_array);
			}
			byte dataTokenType = (byte) reader.readUnsignedInt8();
			if (dataTokenType != -41) {
				String[] str_array = { "Token "
						+ getNameForTokenType(dataTokenType)
						+ " not expected." };
				throw comm.exceptions.getException(7008, str_array);
			}
			// The value length is a single byte, and the same count is written back.
			byte valueLength = reader.readInt8();
			byte[] value = new byte[valueLength];
			reader.readBytes(value, 0, valueLength);

			byte endToken = (byte) reader.readUnsignedInt8();
			if (endToken != -3) {
				String[] str_array = { "Token "
						+ getNameForTokenType(endToken) + " not expected." };
				throw comm.exceptions.getException(
						7008, str_array);
			}
			// Skip over status, curcmd, count because we don't care
			reader.readAndDiscardBytes(8);

			// echo the message and its value back to the server

			clearReplyChannel();
			comm.setMessageType(15);
			writer.writeInt8(0x65);// TDS_MSG byte
			writer.writeInt8(msgStatus); // TDS_MSG message status
			writer.writeInt8(msgParamCount); // TDS_MSG count of params
			writer.writeInt16(msgType);
			writer.writeInt8(0xec);// parameter token byte
			writer.writeInt16(paramsLength);
			writer.writeInt16(paramCount);
			writer.writeBytes(capabilties, 0, paramsLength - 2);

			writer.writeInt8(0xd7);
			writer.writeInt8(valueLength);
			writer.writeBytes(value, 0, valueLength);

			writer.send();
			reader.receive();
			this.processReply(warnings);

		} catch (UtilException ex) {
			throw comm.exceptions.getException(ex);
		}

	}

	/**
	 * processes a token on the reply stream.
	 * 
	 * @param tokenType
	 *            the type of token.
	 * @param warnings
	 *            saves warning messages that may be returned in the reply
	 *            stream.
	 * @return handled true if this request understands how to process the
	 *         indicated token.
	 * @exception SQLException
	 *                Thrown if there is a communication error.
	 */
	public boolean processReplyToken(byte tokenType, BaseWarnings warnings)
			throws SQLException {

		try {
			// Tokens arrive as signed bytes: -83 is 0xad, -30 is 0xe2 (the capabilities token),
			// and -3/-2/-1 are 0xfd/0xfe/0xff. Every token returns true; unknown ones go to the
			// base class.
			switch (tokenType) {

			case -83:
			{
				// skip past the length.
				reader.readUnsignedInt16();

				// status of the login acknowledgement
				short type = reader.readInt8();

				// login failed: read the rest and throw the resulting error
				if ( (type & 0x7F) == 6 )
				{
					try {
						// Skips the 4 version bytes, then the program name and the 4 bytes after
						// it. These are the same fields the success path reads below, so the next
						// byte is the token carrying the server's error.
						reader.readAndDiscardBytes(4);
						reader.readAndDiscardBytes(reader.readInt8() + 4);
						super.processReplyToken(reader.readInt8(), warnings);
					} catch (SQLException e) {
						if (e.getErrorCode() == 4002) {
							exception = comm.exceptions.getException(7029);
						} else {
							exception = comm.exceptions.getException(e, 0, 7029);
						}
					} finally {
						// The finally block throws exception on every path, so a failed login
						// never returns from here. Error 4002 becomes 7029; any other error is
						// wrapped with 7029.
						throw exception;
					}
				}

				byte[] version = new byte[4];
				reader.readBytes(version, 0, 4);

				reader.readString((reader.readInt8()));
				majorServerVersion = reader.readInt8();
				minorServerVersion = reader.readInt8();
				reader.readInt16();

				// Types 7 and -121 (0x87 as a signed byte) each start one extra round trip. Any
				// other type ends the ack with no negotiation.
				if (type == 7) {
					doLoginNegotiation(warnings);
				}
				if (type == -121) {
					doLoginSecurityNegotiation(warnings);
				}
				break;
			}
			case -30:
			{
				// skip past the length.
				int len = reader.readUnsignedInt16();
				// Reads up to two capability blocks, each a type byte, a byte count and that many
				// mask bytes. With len 26 and an 11-byte first block, 26 - 2 - 11 = 13 is left for
				// the second. A type-1 block overwrites the request mask built at login, so later
				// getCapabilitiesBit(..., true) calls see the server's values.
				if (len > 0) {
					short capType = reader.readUnsignedInt8();
					short byteCount = reader.readUnsignedInt8();
					if (capType == 1) {
						readCapabilityBytes(this.capabilityRequest, byteCount);
					} else {
						readCapabilityBytes(this.capabilityResponse, byteCount);
					}
					len = len - 2 - byteCount;
				}
				if (len > 0) {
					short capType = reader.readUnsignedInt8();
					short byteCount = reader.readUnsignedInt8();
					if (capType == 1) {
						readCapabilityBytes(this.capabilityRequest, byteCount);
					} else {
						readCapabilityBytes(this.capabilityResponse, byteCount);
					}
				}
				break;
			}
			case -3:
			case -2:
			case -1:
			{
				// skip past status.
				int done_status = reader.readUnsignedInt16();

				// skip past cur cmd and count.
				reader.readUnsignedInt16();
				reader.readInt32();

				// if login error then thrown an exception.
				if ((done_status & 2) != 0) {
					throw comm.exceptions.getException(7003);
				}
				break;
			}

			default:
				super.processReplyToken(tokenType, warnings);
				break;
			}
			return true;
		} catch (UtilException ex) {
			throw comm.exceptions.getException(ex);
		}
	}

	/**
	 * reads capability bytes from the reply stream into the given array,
	 * skipping any bytes that do not fit.
	 */
	private void readCapabilityBytes(byte[] target, int byteCount) throws UtilException {
		// A null target discards all bytes. Bytes past the array's length are discarded too, so
		// the reader stays in step with the stream.
		int count = (target == null) ? 0 : Math.min(byteCount, target.length);
		if (count > 0) {
			reader.readBytes(target, 0, count);
		}
		if (byteCount > count) {
			reader.readAndDiscardBytes(byteCount - count);
		}
	}

	/**
	 * sets one bit in the capabilities
	 * 
	 * @param bitNo
	 *            is the number of the capabilities bit.
	 * @param request
	 *            if true, bit is set in request variable length capabilities;
	 *            if false, response variable length capabilities.
	 */
	protected void setCapabilitiesBit(int bitNo, boolean request) {

		// Bit 0 is the lowest bit of the last byte. The request mask is 11 bytes, so bitNo must be
		// 0–87; the response mask is 8 bytes, so 0–63. Bit 39 maps to byte 11 - 4 - 1 = 6 with
		// mask 1 << 7.
		byte[] p;
		int a1;
		if (request) {
			a1 = 11 - (bitNo / 8) - 1;
			p = capabilityRequest;
		} else {
			a1 = 8 - (bitNo / 8) - 1;
			p = capabilityResponse;
		}

		int a2 = bitNo % 8;
		p[a1] |= (byte) (1 << a2);

	}

	/**
	 * Uses the same byte and bit mapping as setCapabilitiesBit.
	 */
	public boolean getCapabilitiesBit(int bitNo, boolean request) {
		byte[] p;
		int a1;
		if (request) {
			a1 = 11 - (bitNo / 8) - 1;
			p = capabilityRequest;
		} else {
			a1 = 8 - (bitNo / 8) - 1;
			p = capabilityResponse;
		}

		int a2 = bitNo % 8;
		byte p2;
		p2 = (byte) (1 << a2);
		return ((p[a1] & p2) != 0);

	}

	/**
	 * create a security context, if necessary
	 */
	private UtilSecurityContext createSecurityContext(String authenticationMethod, String serverName) 
	throws UtilException, SQLException
	{
		// A null or empty server name falls back to the "servername" connection property.
		if (serverName == null || serverName.equalsIgnoreCase("")) {
			serverName = comm.implConnection.connection.getConnectProperties().get("servername");
		}

		// NTLM is not supported
		if (authenticationMethod.equalsIgnoreCase("NTLM")) {
			throw exceptions.getException(7028);
		} else if (authenticationMethod.equalsIgnoreCase("Kerberos")) {
			// Kerberos blanks the user name, so the login record carries an empty user field. The
			// returned context makes submitRequest add the security message.
			usingKerberos = true;
			this.username = "";
			return UtilSecurityContextCreator.createType4SecurityContext(serverName);
		} else {
			// Any other method needs a non-empty user name (7027) and returns null, so no security
			// message is sent.
			if (this.username == null || this.username.length() <= 0) {
				throw this.exceptions.getException(7027);
			}
		}

		// no security context
		return null;
	}
}
