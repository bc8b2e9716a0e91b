/*
 * Streams one column of the statement's current row from the native driver, pulling bytes chunk by
 * chunk through Driver.JDBCGetData as the caller reads. Every read and skip funnels into the
 * three-argument read, which runs under the instance lock, as do available and close. m_bDone
 * marks the end of the column, and close clears the connection and statement, after which reads
 * throw.
 */
package nucleus;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;

public class InputStream extends java.io.InputStream
{
	Connection m_Connection = null;
	Statement m_Statement = null;
	boolean m_bDone = false;
	int m_Column = 0;

	@Override
	protected void finalize() throws Throwable
	{
		close();
	}

	public InputStream(Connection connection, Statement statement, int column)
	{
		m_Connection = connection;
		m_Statement = statement;
		m_Column = column;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	@Override
	public int available() throws IOException
	{
		synchronized (this) {
			// A fixed 65536 is reported until the end is reached or the stream is closed; it is
			// not a count of bytes actually ready.
			return (m_bDone ? 0 : 64 * 1024);
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException
	{
		synchronized (this) {
			m_Statement = null;
			m_Connection = null;
			m_bDone = true;
		}
	}

	@Override
	public void mark(int readlimit)
	{

	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	@Override
	public boolean markSupported()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException
	{
		byte[] buf = new byte[1];

		// The mask turns a signed byte such as 0xFF (-1) into 255, keeping -1 free to mean end of
		// stream.
		if (read(buf, 0, 1) > 0)
			return buf[0] & 0xFF;

		return -1;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		synchronized (this) {
			if (b != null && (off < 0 || off > b.length))
				throw new IOException("invalid offset");

			if (b != null && (len < 0 || len > (b.length - off)))
				throw new IOException("invalid offset");

			// Checked before m_bDone, so a closed stream throws rather than returning -1.
			if (m_Connection == null || m_Statement == null)
				throw new IOException("stream is closed");

			if (m_bDone)
				return -1;

			if (len == 0)
				return 0;

			ByteBuffer wrapper = null;
			byte[] tmpBuffer = null;

			// JDBCGetData takes no offset, so a null buffer gets a scratch array, and a nonzero
			// offset reads into a temporary array that is copied into place afterwards.
			if (b == null) {
				b = new byte[len];
			} else if (off > 0) {
				wrapper = ByteBuffer.wrap(b, off, len);
				tmpBuffer = new byte[len];
			}

			int err = Driver.JDBCGetData(m_Connection.getDBC(), m_Statement.getSTMT(), m_Column, tmpBuffer == null ? b : tmpBuffer, len);

			// no more data for this column
			if (err == -10003 || err == 0) {
				m_bDone = true;
				return -1;
			}

			try {
				Driver.CheckResult(m_Connection, m_Statement, err);
			} catch (SQLException ex) {
				throw new IOException(ex.getMessage());
			}

			// A positive result is the number of bytes written; here they are copied into b
			// starting at off.
			if (tmpBuffer != null)
				wrapper.put(tmpBuffer, 0, err);

			return err;
		}
	}

	@Override
	public void reset() throws IOException
	{

	}

	@Override
	public long skip(long n) throws IOException
	{
		long totalSkipped = 0;

		while (n > 0) {
			// Reads into throwaway buffers of at most 1048576 bytes: n = 2500000 takes 1048576,
			// 1048576 and then 402848, stopping early at the end of the column.
			int requested = (n >= 1048576 ? 1048576 : (int) n);
			int skipped = read(null, 0, requested);

			if (skipped > 0)
				totalSkipped += skipped;
			else
				break;

			n -= skipped;
		}

		return totalSkipped;
	}
}
