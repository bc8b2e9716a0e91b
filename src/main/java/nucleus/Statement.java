package nucleus;

/**
 * A statement of the driver, known by the STMT handle that the native client library gave it.
 */
public class Statement
{
	long m_STMT = 0;

	public Statement(long stmt)
	{
		m_STMT = stmt;
	}

	public long getSTMT()
	{
		return m_STMT;
	}
}
