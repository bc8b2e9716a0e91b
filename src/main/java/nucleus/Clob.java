/*
 * Represents a SQL character value built either from a Java string or from a column streamed from
 * the driver. For a string, a StringReader serves getCharacterStream and the text is re-encoded
 * for getAsciiStream. For a column, one nucleus.InputStream is decoded as UTF-8 by an
 * InputStreamReader and is also returned raw by getAsciiStream. free, which finalize also calls,
 * drops all three references, and the remaining positional, search, write and truncate methods
 * throw SQLFeatureNotSupportedException.
 */
package nucleus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class Clob implements java.sql.Clob
{
	/**
	 * Set only by the string constructor; getAsciiStream uses it to build a fresh byte stream on
	 * each call.
	 */
	String m_String = null;
	Reader m_Reader = null;
	/**
	 * Set only by the column constructor; both the reader and getAsciiStream read from this one
	 * stream.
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
		m_Reader = null;
		m_Stream = null;
		m_String = null;
	}

	public Clob(String str) throws SQLException
	{
		m_String = str;
		m_Reader = (str == null ? null : new StringReader(str));
	}

	public Clob(Connection connection, Statement statement, int column) throws SQLException
	{
		// The reader is layered over the raw stream, so reading through either one consumes bytes
		// the other then won't see, and the reader may buffer ahead.
		m_Stream = new InputStream(connection, statement, column);

		try {
			m_Reader = new InputStreamReader(m_Stream, "UTF-8");
		} catch (IOException ex) {
			throw Driver.Exception(ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getAsciiStream()
	 */
	@Override
	public java.io.InputStream getAsciiStream() throws SQLException
	{
		// A column-backed value returns its raw bytes, the same ones the reader decodes as UTF-8,
		// without re-encoding them to ASCII.
		if (m_Stream != null)
			return m_Stream;

		if (m_String != null) {
			try {
				// Each call encodes the whole string anew; characters outside ASCII become the
				// replacement byte '?'.
				return new ByteArrayInputStream(m_String.getBytes("US-ASCII"));
			} catch (UnsupportedEncodingException ex) {
				throw Driver.Exception(ex.getMessage());
			}
		}

		// Reached when built from a null string or after free.
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getCharacterStream()
	 */
	@Override
	public Reader getCharacterStream() throws SQLException
	{
		// Returns the one shared reader, so a StringReader that has already been read is not
		// rewound for a later caller.
		return m_Reader;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getCharacterStream(long, long)
	 */
	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getSubString(long, int)
	 */
	@Override
	public String getSubString(long pos, int length) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#length()
	 */
	@Override
	public long length() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#position(java.sql.Clob, long)
	 */
	@Override
	public long position(java.sql.Clob searchStr, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#position(java.lang.String, long)
	 */
	@Override
	public long position(String searchStr, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setAsciiStream(long)
	 */
	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setCharacterStream(long)
	 */
	@Override
	public Writer setCharacterStream(long pos) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setString(long, java.lang.String)
	 */
	@Override
	public int setString(long pos, String str) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setString(long, java.lang.String, int, int)
	 */
	@Override
	public int setString(long pos, String str, int offset, int len) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate() throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#truncate(long)
	 */
	@Override
	public void truncate(long len) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
