/*
 * Writes bind parameter values into a request and parses row data or output parameter values from
 * a reply, one field at a time through a reader or writer. An instance is set up either for
 * fetching, with a column array and optionally caller-owned row and length buffers from
 * setCurrentRow, or for parameter work, with a parameter set. streamIn handles the column array
 * first and returns after it, so a packet with columns never reads parameters. streamIn also keeps
 * its reader, which the readRXD and readExtraLongLen methods then keep reading from.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.jdbc.oracle.OracleColumn;
import hyperion.jdbc.oracle.OracleImplConnection;
import hyperion.jdbc.oracle.OracleInternalParameter;
import hyperion.jdbc.oracle.OracleInternalParameterSet;
import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

public class TTIRXDDataPacket extends TTIDataPacket
{
	private static String	footprint	= "$Revision:   3.56.1.0  $";

	/**
	 * Column definitions that streamIn fills in place; the column constructor and reset keep
	 * nrOfCols equal to this array's length.
	 */
	private BaseColumn[]		cols;
	private int					nrOfCols;

	/**
	 * Caller-supplied row storage: slot Offset + i receives column i's bytes and the same
	 * CurrentLen slot its length, or -1 for NULL; when CurrentRow is null, values stay only on the
	 * column objects.
	 */
	private byte[][]			CurrentRow;
	private int[]				CurrentLen;
	private int					Offset;
	/**
	 * Single-slot holder passed to readCLR so the default column case can hand in an existing
	 * buffer and pick up the result from slot 0 afterwards.
	 */
	private byte[][]			TmpBuf					= new byte[1][];
	private int[]				TmpLen					= new int[1];

	private OracleInternalParameterSet	m_parameters;

	/**
	 * Chooses how output parameters are read back: when true each is read with a count of 1,
	 * otherwise the count comes from a four-byte value in the stream.
	 */
	public boolean				isPLSQLBlock			= true;
	/**
	 * Per-parameter flags built by setParameterBindings; a true entry moves that parameter's data
	 * to the end of streamOut's output.
	 */
	private boolean[]			m_writeAtEndOfRXD;
	private BaseExceptions		baseexcepts;
	private OracleImplConnection	myImplConn			= null;

	private OracleDataConsumer	writerInUse			= null;
	/**
	 * Set by each streamIn call; the readRXD and readExtraLongLen methods read from it, so they
	 * can only be used after streamIn.
	 */
	private OracleDataProvider	readerInUse			= null;

	private static byte[]		nullValue			= new byte[0];			// used
																			// for
																			// null
																			// and
																			// unsupported
																			// column
																			// values
	private int					returnedLength[]	= new int[1];

	private byte[]				vnuBuffer			= null;
	private byte[]				timeStampWithTZBuff	= null;

	/**
	 * One bit per column marking which values are present in the current row; when null, every
	 * column is read from the stream.
	 */
	public byte[]				m_sentMask			= null;
	/**
	 * Selects the OALL7 reply layout in streamIn, where an indicator follows every value and the
	 * always-null flag of a column is ignored.
	 */
	private boolean				useOAll7			= false;																									// if
																																							// true,
																																							// use
																																							// OALL7
	/***************************************************************************
	 * Constructor for column data
	 * 
	 * @param myImplConn
	 *            - the connection that will be used for type conversion
	 **************************************************************************/
	public TTIRXDDataPacket(OracleImplConnection myImplConn)
	{
		super();
		this.myImplConn = myImplConn;
		cols = null;
		nrOfCols = 0;
		m_parameters = null;
		TTCCode = 7;
		useOAll7 = false;
	}

	/***************************************************************************
	 * Constructor for column data with a ttccode param
	 * 
	 * @param myImplConn
	 *            - the connection that will be used for type conversion
	 * @param ttcCode
	 *            - override the default setting for TTCCode
	 **************************************************************************/
	public TTIRXDDataPacket(OracleImplConnection myImplConn, int ttcCode)
	{
		super();
		this.myImplConn = myImplConn;
		cols = null;
		nrOfCols = 0;
		m_parameters = null;
		TTCCode = ttcCode;
		useOAll7 = false;
	}

	/***************************************************************************
	 * Constructor for column data with OALL7
	 * 
	 * @param myImplConn
	 *            - the connection that will be used for type conversion
	 * @param useOAll7
	 *            - use OALL7
	 * @param parameters
	 *            - the parameters to stream
	 **************************************************************************/
	public TTIRXDDataPacket(OracleImplConnection myImplConn, boolean useOAll7, OracleInternalParameterSet parameters)
	{
		super();
		this.myImplConn = myImplConn;
		cols = null;
		nrOfCols = 0;
		m_parameters = parameters;
		TTCCode = 7;
		this.useOAll7 = useOAll7;
	}

	/***************************************************************************
	 * Constructor for use with the ArrayFetch case with OALL7
	 * 
	 * @param useOAll7
	 **************************************************************************/
	public TTIRXDDataPacket(OracleImplConnection myImplConn, boolean useOAll7, BaseColumn[] columns)
	{
		super();
		this.myImplConn = myImplConn;
		// The array length fixes how many columns each streamIn call reads.
		nrOfCols = columns.length;
		cols = columns;
		m_parameters = null;
		TTCCode = 7;
		CurrentRow = null;
		this.useOAll7 = useOAll7;
	}

	/***************************************************************************
	 * allow reader to be used by internal classes
	 **************************************************************************/
	public OracleDataProvider getReader()
	{
		return readerInUse;
	}

	/***************************************************************************
	 * Sets the row buffers that streamIn fills
	 * 
	 * @param Row
	 *            - Current Row (to be updated from streamIn)
	 * @param Lengths
	 *            - Sizes of Current Row
	 * @param Off
	 *            - offset in row/sizes of where to work
	 **************************************************************************/
	public void setCurrentRow(byte[][] Row, int[] Lengths, int Off)
	{
		// The arrays are stored, not copied, so streamIn writes straight into the caller's storage
		// and may put new or larger buffers into row slots.
		CurrentRow = Row;
		CurrentLen = Lengths;
		Offset = Off;
	}

	/***************************************************************************
	 * another reset for arrays
	 **************************************************************************/
	public void reset(BaseColumn[] columns)
	{
		// Switches the packet to fetch mode for a new column set; parameters are cleared and
		// TTCCode goes back to 7, while CurrentRow and the sent mask keep their values.
		nrOfCols = columns.length;
		cols = columns;
		m_parameters = null;
		TTCCode = 7;
	}

	/***************************************************************************
	 * get Parameters
	 **************************************************************************/
	public OracleInternalParameterSet getParameters()
	{
		return m_parameters;
	}

	/***************************************************************************
	 * set Parameters
	 **************************************************************************/
	public void setParameters(OracleInternalParameterSet parameters)
	{
		m_parameters = parameters;
	}

	public void setParameterBindings(OracleInternalParameterSet parameters)
	{
		// A null set gives an empty flag array rather than leaving the flags null.
		int nrOfParams = (parameters == null? 0 : parameters.getNumParams());
		m_writeAtEndOfRXD = new boolean[nrOfParams];
		for (int i = 0; i < nrOfParams; i++)
		{
			OracleInternalParameter p = parameters.paramSet[i];
			switch (p.m_nativeBindType)
			{
				// Native bind types 96, 1 and 8 are compared with the connection's threshold;
				// every other type is deferred only above 4000, so m_maxlen 4001 is deferred and
				// 4000 is not.
				case 96:
				case 1:
				case 8:
					m_writeAtEndOfRXD[i] = (p.m_maxlen > myImplConn.writeCharParamAtEndOfRXDThreshold);
					break;

				default:
					m_writeAtEndOfRXD[i] = (p.m_maxlen > 4000);
			}
		}
	}

	/***************************************************************************
	 * set exception factory
	 **************************************************************************/
	public void setBaseExceptions(BaseExceptions baseexcepts)
	{
		this.baseexcepts = baseexcepts;
	}

	/***************************************************************************
	 * methods used for long columns
	 **************************************************************************/
	public int readRXDDataInBuffer(byte[] buffer, int index, BaseExceptions baseexcepts) throws SQLException
	{
		try
		{
			// Reads into buffer from index to its end, at most buffer.length - index bytes, and
			// passes back the count readCLRInBuf returns.
			return readerInUse.readCLRInBuf(buffer, index, buffer.length - index);
		}
		catch (UtilException e)
		{
			throw baseexcepts.getException(e);
		}
	}

	public int readRXDDataInBuffer(byte[] buffer, BaseExceptions baseexcepts) throws SQLException
	{
		try
		{
			return readerInUse.readCLRInBuf(buffer, 0, buffer.length);
		}
		catch (UtilException e)
		{
			throw baseexcepts.getException(e);
		}
	}

	public int readExtraLongLen(BaseExceptions baseexcepts) throws SQLException
	{
		int len = 0;
		try
		{
			len = readerInUse.readB4();
		}
		catch (UtilException e)
		{
			throw baseexcepts.getException(e);
		}
		return len;
	}

	public byte[] readRXDData(int len, BaseExceptions baseexcepts) throws SQLException
	{
		byte[] b = null;
		try
		{
			// Reads len bytes and then a two-byte indicator; any nonzero indicator discards the
			// bytes and returns null.
			b = readerInUse.readCLR(len);
			int indicator = readerInUse.readB2();
			if (indicator != 0)
			{
				b = null;
			}
			return b;
		}
		catch (UtilException e)
		{
			throw baseexcepts.getException(e);
		}
	}

	public byte[] readRXDDataWithoutIndicator(int len, BaseExceptions baseexcepts) throws SQLException
	{
		byte[] b = null;
		try
		{
			// The same read as readRXDData, but the indicator is left in the stream for the
			// caller.
			b = readerInUse.readCLR(len);

			return b;
		}
		catch (UtilException e)
		{
			throw baseexcepts.getException(e);
		}
	}

	// just read / write the RXD pure data elements - not the wrapper around
	// them
	public void streamOut(OracleDataConsumer writer) throws UtilException, SQLException
	{
		// With no parameter set nothing is written.
		if (m_parameters != null) // PLSQL block or parameter execution
		{
			boolean blobAdded = false;
			int nrOfParams = m_parameters.getNumParams();
			for (int i = 0; i < nrOfParams; i++)
			{
				OracleInternalParameter p = m_parameters.paramSet[i];
				// A parameter without direction bit 0x20 that is not of native type 109 is sent as
				// a single zero byte instead of its value.
				if (((p.m_direction & 0x20) == 0)
						&& (p.m_nativeBindType != 109))
				{
					writer.writeByte((byte)0);
				}
				else
				{
					// Without setParameterBindings every sent parameter is written in place;
					// flagged ones are skipped here and written in the second pass.
					if (m_writeAtEndOfRXD == null || !m_writeAtEndOfRXD[i])
					{
						p.writeData(writer);
					}
					else
					{
						blobAdded = true;
					}
				}
			}

			if (blobAdded)
			{
				// The second pass repeats the first pass's test, so exactly the skipped parameters
				// are written, in their original order; with A, B (deferred), C the output order
				// is A, C, B.
				for (int i = 0; i < nrOfParams; i++)
				{
					OracleInternalParameter p = m_parameters.paramSet[i];
					if (((p.m_direction & 0x20) != 0 || p.m_nativeBindType == 109) && m_writeAtEndOfRXD[i])
					{
						p.writeData(writer);
					}
				}
			}
		}
	}

	private static byte cursorHeaderByte(byte[] data, int index) throws SQLException
	{
		// Guards every header byte read, so a short cursor value fails with an SQLException
		// instead of an index error.
		if (data == null || index >= data.length)
		{
			throw new SQLException("Invalid cursor header length");
		}
		return data[index];
	}

	private boolean skipValue(int index)
	{
		if (m_sentMask == null)
		{
			return false;
		}

		// Tests bit index % 8 of byte index / 8; column 10 tests bit 2 (mask 4) of byte 1, and a
		// clear bit means the value was not sent for this row.
		int mask = 1 << (index % 8);
		return (mask & m_sentMask[index / 8]) == 0;
	}

	// just read / write the RXD pure data elements - not the wrapper around
	// them
	public void streamIn(OracleDataProvider reader) throws UtilException, SQLException
	{
		readerInUse = reader;
		// Cursor DataPacket, have to answer on Column Metadata requests for
		// Arrays
		if (cols != null)
		{
			for (int i = 0; i < nrOfCols; i++)
			{
				OracleColumn col = (OracleColumn)cols[i];

				// An unsent column keeps the previous value held on its column object.
				if (skipValue(i))
				{
					if (CurrentRow != null)
					{
						if (col.indicator != 0) // NULL
						{
							CurrentLen[Offset + i] = -1;
						}
						else
						{
							// old data is not modified
							CurrentLen[Offset + i] = col.len;
							// The old bytes are copied into the row slot, which grows only when
							// too short, and the column then points at that slot, so column and
							// row share one buffer from here on.
							if (col.data != null)
							{
								if (CurrentRow[Offset + i] == null || CurrentRow[Offset + i].length < col.data.length)
								{
									CurrentRow[Offset + i] = new byte[col.data.length];
								}
								System.arraycopy(col.data, 0, CurrentRow[Offset + i], 0, col.data.length);
								col.data = CurrentRow[Offset + i];
							}
						}
					}
				}
				else
				{
					// Reset for each row because indicator still holds the previous row's result.
					col.indicator = 0; // Value is not null

					// NULL telled by OALL8
					if (useOAll7 == false && col.isAlwaysNull)
					{
						col.indicator = -1;
					}
					else
					{
						// Reads made without a row buffer are capped at the column precision and
						// never exceed 4000 bytes.
						int maxLength = Math.min(col.precision, 4000);
						switch (col.OCINativeType)
						{
							case 109:
							{
								// Three length-prefixed fields are skipped, each only when its
								// four-byte length is positive; the value length then sits between
								// two skipped two-byte fields.
								int cursorSizeAsInteger = readerInUse.readB4();
								if (cursorSizeAsInteger > 0)
								{
									reader.readCLR(cursorSizeAsInteger); // skip
								}

								cursorSizeAsInteger = readerInUse.readB4();
								if (cursorSizeAsInteger > 0)
								{
									reader.readCLR(cursorSizeAsInteger); // skip
								}

								cursorSizeAsInteger = readerInUse.readB4();
								if (cursorSizeAsInteger > 0)
								{
									reader.readCLR(cursorSizeAsInteger); // skip
								}

								reader.readB2(); // skip

								cursorSizeAsInteger = reader.readB4();

								reader.readB2(); // skip

								if (cursorSizeAsInteger > 0)
								{
									byte[] valueData = reader.readCLR(cursorSizeAsInteger);
									// When header byte 4 is 0x01, the value is marked unsupported
									// and becomes NULL holding the shared empty array.
									if (cursorHeaderByte(valueData, 4) == 0x01)
									{
										col.isSupportedColumnType = false;
										col.data = nullValue;
										col.indicator = -1;// reference cursor
															// getters are not
															// supported
									}
									else
									{
										// the start of the value depends on
										// the format of the cursor header
										int startIndex = 0;
										// The header layout decides how many leading bytes to
										// drop: with 0xFE at byte 2, bytes 8 to 11 choose 32 or 12
										// or mark the value unsupported; otherwise byte 7 chooses
										// 28 or 8, so byte 2 = 0x00 with byte 7 = 0x19 strips 28
										// bytes.
										if (cursorHeaderByte(valueData, 2) == (byte)0xFE)
										{
											if (cursorHeaderByte(valueData, 9) == 0x02)
											{
												if (cursorHeaderByte(valueData, 8) == 0x01)
												{
													col.isSupportedColumnType = false;
													col.data = nullValue;
													col.indicator = -1;
												}
												else if (cursorHeaderByte(valueData, 10) == 0x02)
												{ // ref cursor columns are not
													// supported
													col.isSupportedColumnType = false;
													col.data = nullValue;
													col.indicator = -1;
												}
												else if (cursorHeaderByte(valueData, 11) == 0x19)
												{
													startIndex = 32;
												}
												else
												{
													startIndex = 12;
												}
											}
											else
											{

												startIndex = 12;
												// This layout also retypes the column as native type
												// 96 for later conversion.
												col.OCINativeType = 96; // set
																		// our
																		// type
																		// to
																		// character
																		// data
											}
										}
										else if (cursorHeaderByte(valueData, 7) == 0x19)
										{
											startIndex = 28;
										}
										else
										{
											startIndex = 8;
											if (cursorHeaderByte(valueData, 7) == 0x14)
											{
												col.OCINativeType = 96;
											}
										}

										if (col.isSupportedColumnType)
										{
											// Rejects lengths the data can't back before copying;
											// a 40-byte value with startIndex 12 keeps bytes 12 to
											// 39, giving length 28.
											if (startIndex > cursorSizeAsInteger || cursorSizeAsInteger > valueData.length)
											{
												throw new SQLException("Invalid cursor data length: " + cursorSizeAsInteger);
											}
											byte[] valueData2 = new byte[cursorSizeAsInteger - startIndex];
											System.arraycopy(valueData, startIndex, valueData2, 0, cursorSizeAsInteger
													- startIndex);//strip cursor header

											col.data = valueData2;
											col.len = valueData2.length; // successful
																			// fetch of
																			// data
										}
									}
								}
								else
								// REF CURSOR IS NULL
								{
									col.data = nullValue;
									col.indicator = -1;
								}

								break;
							}

							case 208:
							{
								// This four-byte length only signals presence; the value itself is
								// read with maxLength.
								int lenFetch = reader.readB4();

								if (lenFetch > 0)
								{
									// allocate buffer based on maxbyte size
									col.data = reader.readCLR(maxLength);
									col.len = col.data.length;
								}
								else
								{
									col.indicator = -1; // NULL
								}
								break;
							}

							case 11:
							{
								long sysRid = 0;
								long fNum1 = 0;
								long block1 = 0;
								long bNum2 = 0;

								// check for null
								byte flagIsNull = reader.readByte();

								// A zero first byte reads nothing more and leaves all four
								// segments at 0, which is treated as NULL below.
								if (flagIsNull != 0)
								{
									sysRid = reader.readSB4();
									fNum1 = reader.readB4();
									// The middle flag byte is read to stay aligned with the
									// stream; its value is not used.
									flagIsNull = reader.readByte();
									block1 = reader.readSB4();
									bNum2 = reader.readB4();
								}

								if (sysRid == 0 && fNum1 == 0 && block1 == 0 && bNum2 == 0)
								{
									// This NULL is carried by len -1 alone; the indicator keeps
									// the value set above unless a trailing indicator is read.
									col.len = -1; // NULL
								}
								else
								{
									col.data = new byte[18];
									// The segments are written as 18 characters at offsets 0, 6, 9
									// and 15.
									col.len = ConvertRowidSegmentsToBase64Ascii(sysRid, fNum1, block1, bNum2, col.data, 0);
								}
								break;
							}

							case 112:
							case 113:
							case 114:
							{
								int dataLength = reader.readB4();
								// A zero or negative length means NULL, and nothing more is read.
								if (dataLength > 0)
								{
									col.data = reader.readCLR(dataLength);
									col.len = col.data.length;

								}
								else
								{
									col.indicator = -1; // NULL
								}
								break;
							}

							default:
							{
								if (CurrentRow != null)
								{
									TmpBuf[0] = CurrentRow[Offset + i];
									if (TmpBuf[0] == null)
									{
										// Sizing for the first read into an empty slot: the
										// connection's initial size plus one if that is set, else
										// the define length when under 128, else one eighth of it
										// rounded up when under 32767 (1000 gives 125), else 1024.
										if (myImplConn.initialColumnBufferSize > 0)
										{
											TmpBuf[0] = new byte[myImplConn.initialColumnBufferSize + 1];
										}
										else if (col.m_defineMaxLength < 128)
										{
											TmpBuf[0] = new byte[col.m_defineMaxLength];
										}
										else if (col.m_defineMaxLength < 32767)
										{
											int bufSize = (col.m_defineMaxLength + 7) / 8;
											TmpBuf[0] = new byte[bufSize];
										}
										else
										{
											TmpBuf[0] = new byte[1024];
										}
									}
									// Length and buffer are both taken from the holder after the
									// call, so whatever buffer readCLR leaves in slot 0 becomes
									// the column data and, below, the row slot.
									col.len = reader.readCLR(TmpBuf);
									col.data = TmpBuf[0];
								}
								else
								{
									col.data = reader.readCLR(maxLength);
									col.len = col.data.length;
								}
							}
						} // End Switch

					}
					// The trailing indicator replaces the one set above; with OALL7 it is always
					// present, and without it only for servers below 902000000 or native types 8
					// and 24, where a four-byte length follows it.
					if (useOAll7)
					{
						col.indicator = reader.readB2();
					}
					else if (myImplConn.oracleServerVersion < 902000000 || col.OCINativeType == 8
							|| col.OCINativeType == 24)
					{
						col.indicator = reader.readB2();
						reader.skipB4(); // skip column length
					}
				}

				if (CurrentRow != null)
				{
					// A nonzero indicator stores length -1 and leaves the slot's old buffer in
					// place for reuse.
					if (col.indicator != 0) // NULL
					{
						CurrentLen[Offset + i] = -1; // NULL
					}
					else
					{
						CurrentRow[Offset + i] = col.data;
						CurrentLen[Offset + i] = col.len;
					}
				}
			}
			return;
		}

		if (m_parameters != null && m_parameters.getNumParams() > 0)
		{
			boolean firstParam = true;
			boolean lastWasBlob = false;

			int maxparams = m_parameters.getNumParams();
			for (int i = 0; i < maxparams; i++)
			{
				OracleInternalParameter p = m_parameters.paramSet[i];
				// Parameters that are not outputs have no data in the reply and are skipped.
				if (p.isActualOutputParam())
				{
					// an OUT parameter
					if (lastWasBlob)
					{
						// Drops the byte that follows a large value before the next output
						// parameter is read.
						reader.readByte();
					}

					// Large means m_maxlen above 4000 in a PL/SQL block, with OALL7 or a server
					// below 1000000000; a null indicator byte before it is skipped unless this is
					// the first output or the previous one was also large.
					if ((isPLSQLBlock) && (p.m_maxlen > 4000)
							&& ((useOAll7) || ((myImplConn.oracleServerVersion < 1000000000))))
					{
						if (firstParam == false && lastWasBlob == false)
						{
							reader.readByte(); //skip null indicator
						}

						lastWasBlob = true;
					}
					else
					{
						lastWasBlob = false;
					}

					// Native type 102 carries a prefix: only a type byte with OALL7, otherwise a
					// type byte, an unused two-byte field and a column description block that
					// becomes the parameter's result set metadata.
					if (p.m_nativeBindType == 102)
					{
						if (useOAll7)
						{
							reader.readByte(); // skip Type
						}
						else
						{
							reader.readByte(); // skip Type
							reader.readB2(); // skip unused

							TTIDCBDataPacket dcb = new TTIDCBDataPacket(myImplConn);
							dcb.ColumnsStreamIn(reader);
							p.m_columnDescriptions = dcb.getColumns(); // create
																		// columndescriptions
																		// for
																		// result
																		// set
						}
					}

					if (isPLSQLBlock)
					{
						p.readData(1, reader);
					}
					else
					{
						// The arguments are evaluated left to right, so the four-byte count is
						// consumed before readData starts on the value.
						p.readData(reader.readB4(), reader);
					}
					firstParam = false;
				}
			}
		}
	}

	// functions used to convert the returned data into a string
	static byte[]	s_base64CharMap	= { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', '+', '/' };

	// writes len base64 characters of value at index, returns the next index
	private static int ConvertUIntegerToBase64Ascii(byte[] v, long value, int len, int index)
	{
		// Fills from the right and drops bits beyond len * 6; value 65 with len 3 writes
		// 'A','B','B', since 65 is 1 * 64 + 1.
		int newindex = index + len;
		long value2 = value;
		for (len -= 1; len >= 0; len--)
		{
			v[index + len] = s_base64CharMap[(int)value2 & 63];
			// The mask keeps the sign bits of a negative segment, such as one from readSB4, out of
			// the later digits.
			value2 = (value2 >> 6) & 0x3ffffffL;
		}
		return newindex;
	}

	// encodes the rowid segments as 18 base64 characters
	static int ConvertRowidSegmentsToBase64Ascii(long sysRid, long fNum1, long block1, long bNum2, byte[] result, int index)
	{

		// Segment widths are 6, 3, 6 and 3 characters, and the result is always 18, so result
		// needs 18 bytes from index.
		int newIndex = ConvertUIntegerToBase64Ascii(result, sysRid, 6, index);
		index = ConvertUIntegerToBase64Ascii(result, fNum1, 3, newIndex);
		index = ConvertUIntegerToBase64Ascii(result, block1, 6, index);
		index = ConvertUIntegerToBase64Ascii(result, bNum2, 3, index);

		return 18;
	}
}
