/*
 * Places three column values in the native client's row for connection handle 1, reads column 1 as
 * bytes through a Blob, column 2 as characters and column 3 as ASCII bytes through Clobs, then
 * prints what in-memory Blob and Clob objects return for similar data.
 */
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import nativeclient.NativeClient;
import nucleus.Blob;
import nucleus.Clob;
import nucleus.Connection;
import nucleus.Statement;

/**
 * Gives the stand-in of the native client library a row of three columns, then reads them through
 * column Blobs and Clobs, and shows what in-memory ones give back.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		long dbc = 1;
		byte[] bytes = { 0x00, 0x41, (byte) 0xFF };
		byte[] text = "Cr\u00e8me br\u00fbl\u00e9e".getBytes(StandardCharsets.UTF_8);
		Connection connection = new Connection(dbc);
		// Execute stores the three arrays as columns 1 to 3 of the statement's row, so the Blob
		// and Clob constructors below take those 1-based indexes.
		Statement statement = new Statement(NativeClient.Execute(dbc, bytes, text, text));

		System.out.println("column Blob: " + Arrays.toString(new Blob(connection, statement, 1).getBinaryStream().readAllBytes()));
		System.out.println("column Clob, characters: " + read(new Clob(connection, statement, 2).getCharacterStream()));
		// Column 3 holds the same UTF-8 bytes as column 2, so the raw bytes can be compared with
		// the decoded text.
		System.out.println("column Clob, ASCII stream: " + Arrays.toString(new Clob(connection, statement, 3).getAsciiStream().readAllBytes()));
		System.out.println("in-memory Blob: " + Arrays.toString(new Blob(bytes).getBinaryStream().readAllBytes()));
		Clob clob = new Clob("Cr\u00e8me");
		System.out.println("in-memory Clob, characters: " + read(clob.getCharacterStream()));
		System.out.println("in-memory Clob, ASCII stream: " + new String(clob.getAsciiStream().readAllBytes(), StandardCharsets.US_ASCII));
	}

	/**
	 * Drains the reader into a StringWriter, but does not close the reader.
	 */
	static String read(Reader reader) throws Exception
	{
		StringWriter writer = new StringWriter();
		reader.transferTo(writer);
		return writer.toString();
	}
}
