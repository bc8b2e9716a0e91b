package nucleus;

/**
 * A connection of the driver, known by the DBC handle that the native client library gave it.
 */
public class Connection
{
	long m_DBC = 0;

	public Connection(long dbc)
	{
		m_DBC = dbc;
	}

	public long getDBC()
	{
		return m_DBC;
	}
}
