/*
 * Stand-in for the database's native client library, which can't be had here. It keeps in memory
 * the row that each statement handle stands on, and hands its columns out chunk by chunk.
 */
package nativeclient;

import java.util.HashMap;
import java.util.Map;

public class NativeClient
{
	public static final int NO_MORE_DATA = -10003;
	public static final int INVALID_HANDLE = -1;
	public static final int INVALID_COLUMN = -2;

	static class Row
	{
		long m_DBC;
		byte[][] m_Values;
		int[] m_Read;
	}

	static final Map<Long, Row> s_Rows = new HashMap<>();
	static long s_NextSTMT = 1;

	/**
	 * The host's part: makes a statement on the connection that stands on a row of these column
	 * values, and returns its handle.
	 */
	public static synchronized long Execute(long dbc, byte[]... values)
	{
		Row row = new Row();
		row.m_DBC = dbc;
		row.m_Values = values;
		row.m_Read = new int[values.length];
		s_Rows.put(s_NextSTMT, row);
		return s_NextSTMT++;
	}

	public static synchronized int GetData(long dbc, long stmt, int column, byte[] buffer, int length)
	{
		Row row = s_Rows.get(stmt);

		if (row == null || row.m_DBC != dbc)
			return INVALID_HANDLE;

		if (column < 1 || column > row.m_Values.length)
			return INVALID_COLUMN;

		byte[] value = row.m_Values[column - 1];
		int read = row.m_Read[column - 1];
		int count = Math.min(length, value.length - read);

		if (count <= 0)
			return NO_MORE_DATA;

		System.arraycopy(value, read, buffer, 0, count);
		row.m_Read[column - 1] = read + count;
		return count;
	}
}
