/*
 * Gives character access to a smart large object that a locator identifies, over the connection's
 * SQLI communication. It works like the byte version: each call opens the object through
 * InformixSQLISmartLob, seeks, reads or writes, and closes it, and it shares one request created
 * in the constructor. Characters and server bytes are converted through UtilDataConversions using
 * a temporary byte array the size of maxBytes. UtilException from the lob or conversion layer
 * becomes SQLException through the inherited exceptions helper.
 */
package hyperion.jdbc.informix;

import hyperion.informixutil.UtilDataConversions;
import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLICommunication;
import hyperion.jdbc.informix.sqli.InformixSQLIRequest;
import hyperion.jdbc.informix.sqli.InformixSQLISmartLob;
import hyperion.jdbc.informixbase.BaseImplClob;

import java.sql.SQLException;

public class InformixImplClob
extends
	BaseImplClob
{
	private static String footprint = "$Revision:   3.3.2.0  $";

	InformixSQLICommunication	comm;
	byte[]						locator;
	/**
	 * Taken from comm in the constructor; every lob call passes it with request.
	 */
	InformixSQLISmartLob		smartLob;
	InformixSQLIRequest			request;
	/**
	 * Holds the info block from the last getLength call; only bytes 8 to 11 are used.
	 */
	byte[]						blobInfo = null;

	public InformixImplClob(InformixSQLICommunication comm, byte[] locator)
	{
		super(comm.exceptions);
		this.comm = comm;
		this.locator = locator;
		smartLob = comm.getSmartLob();
		request = new InformixSQLIRequest(comm, null);
	}

	public byte[] getLocator()
	{
		return (locator);
	}

	/**
	 * Reads up to maxBytes bytes into a temporary array, then converts only the count bytes
	 * actually read into buffer from offset index. The returned count is the number of bytes read,
	 * and it is also the count passed to the conversion.
	 */
	public int readData(
		char[]		buffer,
		int			index,
		long		position,
		int			maxBytes
	) throws SQLException
	{
		int	fd = -1;
		try
		{
			if (fd == -1)
				fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 4);
			InformixSQLISmartLob.lobSeek(smartLob, request, fd, position);
			// Sized by maxBytes, so a request for 0 bytes uses an empty array.
			byte[] b = new byte[maxBytes];
			int count = InformixSQLISmartLob.lobReadData(smartLob, request, fd, b, 0, maxBytes);
			UtilDataConversions.AsciiByteArrayToUCS2CharArray(b, 0, buffer, index, count);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			return (count);
		}
		catch (UtilException ue)
		{
			throw (exceptions.getException(ue));
		}
	}

	/**
	 * Decoded the same way as for binary objects. Example: bytes 8 to 11 of 00 00 10 00 give 4096.
	 */
	public long getLength() throws SQLException
	{
		int	fd = -1;
		try
		{
			if (fd == -1)
				fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 4);
			blobInfo = InformixSQLISmartLob.lobInfo(smartLob, request, fd);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			// Bytes 8..11 of the info block hold the size, big-endian
			long	lobSize = ((blobInfo[8] & 0xFF) << 24)
							+ ((blobInfo[9] & 0xFF) << 16)
							+ ((blobInfo[10] & 0xFF) << 8)
							+ ((blobInfo[11] & 0xFF) << 0);
			return (lobSize);
		}
		catch (UtilException ue)
		{
			throw (exceptions.getException(ue));
		}
	}

	/**
	 * Nothing to release, because each operation closes its own descriptor.
	 */
	public void close() throws SQLException
	{
	}

	/**
	 * Converts maxBytes characters from buffer starting at index into the temporary array, then
	 * writes all maxBytes bytes at position. The count lobWriteData reports is returned.
	 */
	public int writeData(
		long		position,
		char[]		buffer,
		int			index,
		int			maxBytes
	) throws SQLException
	{
		int	fd = -1;
		try
		{
			if (fd == -1)
				fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 8);
			InformixSQLISmartLob.lobSeek(smartLob, request, fd, position);
			byte[] b = new byte[maxBytes];
			UtilDataConversions.UCS2CharArrayToAsciiByteArray(buffer, index, b, 0, maxBytes);
			int count = InformixSQLISmartLob.lobWriteData(smartLob, request, fd, b, 0, maxBytes);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			return (count);
		}
		catch (UtilException ue)
		{
			throw (exceptions.getException(ue));
		}
	}

	/**
	 * Opens with the write-path mode value 8 and cuts the object to newLength.
	 */
	public void truncate(
		long		newLength
	)
	throws SQLException
	{
		int	fd = -1;
		try
		{
			if (fd == -1)
				fd = InformixSQLISmartLob.lobOpen(smartLob, request, locator, 8);
			InformixSQLISmartLob.lobTruncate(smartLob, request, fd, newLength);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			return;
		}
		catch (UtilException ue)
		{
			throw (exceptions.getException(ue));
		}
	}

}
