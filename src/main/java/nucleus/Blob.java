/*
 * Represents a SQL binary value either as an in-memory byte array or as a column streamed from the
 * driver through nucleus.InputStream, and exposes it only through getBinaryStream. Every
 * positional read, search, write and truncate method throws SQLFeatureNotSupportedException. The
 * single stream field is the only state: free, which finalize also calls, drops it, after which
 * getBinaryStream returns null.
 */
package nucleus;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class Blob implements java.sql.Blob
{
	/**
	 * Null when built from a null array or after free; otherwise the same object is handed out on
	 * every getBinaryStream call.
	 */
	java.io.InputStream m_Stream = null;

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		try {
			free();
		} finally {
			super.finalize();
		}
	}

	@Override
	public void free() throws SQLException
	{
		m_Stream = null;
	}

	/**
	 * The array is wrapped, not copied, so changes made to it before reading show up in the
	 * stream.
	 */
	public Blob(byte[] bytes) throws SQLException
	{
		m_Stream = (bytes == null ? null : new ByteArrayInputStream(bytes));
	}

	/**
	 * Nothing is fetched here; bytes come from the driver for the given column only as the
	 * returned stream is read.
	 */
	public Blob(Connection connection, Statement statement, int column) throws SQLException
	{
		m_Stream = new InputStream(connection, statement, column);
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#getBinaryStream()
	 */
	@Override
	public java.io.InputStream getBinaryStream() throws SQLException
	{
		// Returns the same stream each time, so a second caller continues where the first stopped
		// rather than from the start.
		return m_Stream;
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#getBinaryStream(long, long)
	 */
	@Override
	public java.io.InputStream getBinaryStream(long pos, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#getBytes(long, int)
	 */
	@Override
	public byte[] getBytes(long pos, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#length()
	 */
	@Override
	public long length() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#position(java.sql.Blob, long)
	 */
	@Override
	public long position(java.sql.Blob pattern, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#position(byte[], long)
	 */
	@Override
	public long position(byte[] pattern, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#setBinaryStream(long)
	 */
	@Override
	public OutputStream setBinaryStream(long pos) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#setBytes(long, byte[])
	 */
	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#setBytes(long, byte[], int, int)
	 */
	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#truncate(long)
	 */
	@Override
	public void truncate(long len) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
