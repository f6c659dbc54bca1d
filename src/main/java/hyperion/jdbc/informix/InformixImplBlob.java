/*
 * Gives byte-level access to a server-side smart large object that a locator identifies, over the
 * connection's SQLI communication. Each operation opens the object through InformixSQLISmartLob,
 * does its work (seek then read or write, fetch info, or truncate) and closes it again, so no
 * descriptor is kept between calls. All calls share the one InformixSQLIRequest built in the
 * constructor. Any UtilException from the lob layer is turned into an SQLException by the
 * inherited exceptions helper.
 */
package hyperion.jdbc.informix;

import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLICommunication;
import hyperion.jdbc.informix.sqli.InformixSQLIRequest;
import hyperion.jdbc.informix.sqli.InformixSQLISmartLob;
import hyperion.jdbc.informixbase.BaseImplBlob;

import java.sql.SQLException;

public class InformixImplBlob
extends
	BaseImplBlob
{
	private static String footprint = "$Revision:   3.2.9.0  $";

	InformixSQLICommunication	comm;
	byte[]						locator;
	/**
	 * Taken from comm in the constructor; every lob call passes it together with request.
	 */
	InformixSQLISmartLob		smartLob;
	InformixSQLIRequest			request;
	/**
	 * Holds the info block last fetched by getLength; only bytes 8 to 11 of it are read.
	 */
	byte[]						blobInfo = null;

	/**
	 * The locator array is kept as given and is handed to lobOpen in every operation.
	 */
	public InformixImplBlob(InformixSQLICommunication comm, byte[] locator)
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
	 * Reads up to maxBytes bytes into buffer from offset index, starting at lob offset position,
	 * and returns the count lobReadData reports. The seek has to come before the read, or the read
	 * would not start at position.
	 */
	public int readData(
		byte[]		buffer,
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
			int count = InformixSQLISmartLob.lobReadData(smartLob, request, fd, buffer, index, maxBytes);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			return (count);
		}
		catch (UtilException ue)
		{
			throw (exceptions.getException(ue));
		}
	}

	/**
	 * Opens with the same mode value as readData (4), fetches the info block and closes before
	 * decoding it. Example: bytes 8 to 11 of 00 00 01 2C give (1 << 8) + 0x2C = 300.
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
	 * Nothing to release, because each operation closes its own descriptor before returning.
	 */
	public void close() throws SQLException
	{
	}

	/**
	 * Mirror of readData but opened with mode value 8; the seek places the written bytes at
	 * position, and the count lobWriteData reports is returned.
	 */
	public int writeData(
		long		position,
		byte[]		buffer,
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
			int count = InformixSQLISmartLob.lobWriteData(smartLob, request, fd, buffer, index, maxBytes);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			return (count);
		}
		catch (UtilException ue)
		{
			throw (exceptions.getException(ue));
		}
	}

	/**
	 * Opens with the write-path mode value 8 and asks the server to cut the object to newLength.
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
