package nucleus;

import java.sql.SQLException;

import nativeclient.NativeClient;

/**
 * The driver's calls into the database's native client library, and the errors it raises.
 */
public class Driver
{
	public static SQLException Exception(String message)
	{
		return new SQLException(message);
	}

	/**
	 * Reads the next chunk of the 1-based column of the statement's current row into buffer from
	 * index 0, at most length bytes; returns how many, -10003 once the column has no more data, or
	 * another negative code on error.
	 */
	public static int JDBCGetData(long dbc, long stmt, int column, byte[] buffer, int length)
	{
		return NativeClient.GetData(dbc, stmt, column, buffer, length);
	}

	public static void CheckResult(Connection connection, Statement statement, int result) throws SQLException
	{
		if (result < 0)
			throw new SQLException("native client error " + result, null, result);
	}
}
