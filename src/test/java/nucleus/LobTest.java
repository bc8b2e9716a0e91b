/*
 * Checks Blob, Clob and the column InputStream over rows held in NativeClient and over in-memory
 * values. Each test builds its own statement through row, because NativeClient keeps a separate
 * read position for each statement and column.
 */
package nucleus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.junit.Test;

import nativeclient.NativeClient;

public class LobTest
{
	/**
	 * GetData returns INVALID_HANDLE when the row's dbc differs, so every statement is made and
	 * read on this one handle.
	 */
	static final Connection CONNECTION = new Connection(7);

	/**
	 * Each array becomes one column, numbered from 1.
	 */
	static Statement row(byte[]... values)
	{
		return new Statement(NativeClient.Execute(CONNECTION.getDBC(), values));
	}

	static InputStream column(byte[] value)
	{
		return new InputStream(CONNECTION, row(value), 1);
	}

	static String read(Reader reader) throws IOException
	{
		StringWriter writer = new StringWriter();
		reader.transferTo(writer);
		return writer.toString();
	}

	@Test
	public void blobOverBytes() throws Exception
	{
		byte[] bytes = { 1, 2, (byte) 0xFF };
		assertArrayEquals(bytes, new Blob(bytes).getBinaryStream().readAllBytes());
		assertNull(new Blob(null).getBinaryStream());
	}

	@Test
	public void blobOverColumnReadsLongValueWhole() throws Exception
	{
		// A varied pattern, so lost, repeated or reordered chunks change the result; at i = 257
		// the byte is (7967 + 1) mod 256 = 32.
		byte[] value = new byte[100000];
		for (int i = 0; i < value.length; i++)
			value[i] = (byte) (i * 31 + i / 256);
		java.io.InputStream stream = new Blob(CONNECTION, row(value), 1).getBinaryStream();
		assertArrayEquals(value, stream.readAllBytes());
		assertEquals(-1, stream.read());
	}

	@Test
	public void clobOverString() throws Exception
	{
		Clob clob = new Clob("caf\u00e9");
		assertEquals("caf\u00e9", read(clob.getCharacterStream()));
		// The ASCII stream of an in-memory Clob gives '?' for the non-ASCII é.
		assertEquals("caf?", new String(clob.getAsciiStream().readAllBytes(), StandardCharsets.US_ASCII));
		Clob empty = new Clob(null);
		assertNull(empty.getCharacterStream());
		assertNull(empty.getAsciiStream());
	}

	@Test
	public void clobOverColumnDecodesUtf8AcrossChunks() throws Exception
	{
		// 10,001 bytes: a two-byte letter is split at the reader's 8192-byte chunk boundary.
		String text = "a" + "\u00e9".repeat(5000);
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// Both columns hold the same bytes, but each has its own read position, so reading column
		// 1 leaves column 2 unread.
		Statement statement = row(bytes, bytes);
		assertEquals(text, read(new Clob(CONNECTION, statement, 1).getCharacterStream()));
		// A column Clob's ASCII stream passes the stored UTF-8 bytes through unchanged.
		assertArrayEquals(bytes, new Clob(CONNECTION, statement, 2).getAsciiStream().readAllBytes());
	}

	@Test
	public void columnStreamReadsBytesAndRanges() throws Exception
	{
		InputStream stream = column(new byte[] { (byte) 0xFF, 2, 3, 4 });
		// Before any read, available reports 64 KiB rather than the 4 bytes in the column.
		assertEquals(64 * 1024, stream.available());
		assertEquals(255, stream.read());
		byte[] b = { 9, 9, 9, 9, 9 };
		// Fills only b[2] and b[3] and leaves the other bytes as they were.
		assertEquals(2, stream.read(b, 2, 2));
		assertArrayEquals(new byte[] { 9, 9, 2, 3, 9 }, b);
		// Each of these throws: a negative offset, an offset past the 5-byte array, 4 + 2 > 5, and
		// a negative length.
		assertThrows(IOException.class, () -> stream.read(b, -1, 1));
		assertThrows(IOException.class, () -> stream.read(b, 6, 0));
		assertThrows(IOException.class, () -> stream.read(b, 4, 2));
		assertThrows(IOException.class, () -> stream.read(b, 0, -1));
		// An offset equal to the array length with length 0 is a valid empty range.
		assertEquals(0, stream.read(b, 5, 0));
		assertEquals(1, stream.read(b));
		assertEquals(4, b[0]);
		assertEquals(-1, stream.read());
		assertEquals(0, stream.available());
	}

	@Test
	public void skipLeavesTheTailAndStopsAtTheEnd() throws Exception
	{
		InputStream stream = column(new byte[] { 1, 2, 3, 4, 5 });
		assertEquals(2, stream.skip(2));
		assertEquals(3, stream.read());
		// Only bytes 4 and 5 are left, so skip returns 2 rather than 10.
		assertEquals(2, stream.skip(10));
		assertEquals(-1, stream.read());
	}

	@Test
	public void readAfterCloseThrows() throws Exception
	{
		InputStream stream = column(new byte[] { 1, 2 });
		stream.close();
		assertThrows(IOException.class, () -> stream.read());
	}

	@Test
	public void driverErrorReachesTheReader() throws Exception
	{
		// Column 2 of a one-column row makes GetData return INVALID_COLUMN, and the stream
		// surfaces this as an IOException carrying CheckResult's message.
		InputStream stream = new InputStream(CONNECTION, row(new byte[] { 1 }), 2);
		IOException ex = assertThrows(IOException.class, () -> stream.read());
		assertEquals("native client error " + NativeClient.INVALID_COLUMN, ex.getMessage());
		// CheckResult keeps a negative result as the SQL error code and does not use the
		// statement, so null is accepted.
		SQLException sql = assertThrows(SQLException.class, () -> Driver.CheckResult(CONNECTION, null, -5));
		assertEquals(-5, sql.getErrorCode());
	}

	@Test
	public void freeAndUnsupportedOperations() throws Exception
	{
		Blob blob = new Blob(new byte[] { 1 });
		Clob clob = new Clob("x");
		blob.free();
		clob.free();
		// After free, both objects return null streams, just as when they are built over null.
		assertNull(blob.getBinaryStream());
		assertNull(clob.getCharacterStream());
		assertThrows(SQLFeatureNotSupportedException.class, () -> blob.getBytes(1, 1));
		assertThrows(SQLFeatureNotSupportedException.class, () -> blob.length());
		assertThrows(SQLFeatureNotSupportedException.class, () -> clob.getSubString(1, 1));
		assertThrows(SQLFeatureNotSupportedException.class, () -> clob.length());
	}
}
