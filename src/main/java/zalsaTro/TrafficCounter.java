package zalsaTro;

import unnamed.SettingsStore;

/**
 * Counts this run's bytes in memory. Totals add the kB stored from earlier runs.
 */
public final class TrafficCounter {

	private long networkReceived = 0;
	private long networkSent = 0;
	private long mapReceived = 0;
	private long mapSent = 0;
	private long networkTotal = 0;
	private long mapTotal = 0;
	
	public final void addNetworkReceived(int bytes)
	{
		networkReceived += bytes;
		networkTotal += bytes;
	}
	
	public final void addNetworkSent(int bytes)
	{
		networkSent += bytes;
		networkTotal += bytes;
	}
	
	public final void addMapReceived(int bytes)
	{
		mapReceived += bytes;
		mapTotal += bytes;
	}
	
	public final void addMapSent(int bytes)
	{
		mapSent += bytes;
		mapTotal += bytes;
	}
	
	public final long getNetworkReceived()
	{
		return networkReceived;
	}
	
	public final long getNetworkSent()
	{
		return networkSent;
	}
	
	public final long getMapReceived()
	{
		return mapReceived;
	}
	
	public final long getMapSent()
	{
		return mapSent;
	}
	
	/**
	 * Example: stored 5 kB plus 2500 new bytes gives 7500.
	 */
	public final long getNetworkTotal()
	{
		/* Factor 1000 from kb to byte */
		return networkTotal + SettingsStore.getInt("networkTraffic", 0) * 1000;				
	}

	public final long getMapTotal()
	{
		/* Factor 1000 from kb to byte */
		return mapTotal + SettingsStore.getInt("mapTraffic", 0) * 1000;				
	}
	
	/**
	 * The totals already include the stored values, so saving replaces them. Dividing truncates:
	 * 7500 bytes is stored as 7 kB, and the 500 bytes stay counted here, so the saved bytes are
	 * not added again by a later save or total.
	 */
	public final void saveTraffic()
	{
		long network = getNetworkTotal();
		long map = getMapTotal();
		/* Stored in kb */
		SettingsStore.putInt("networkTraffic", (int)(network / 1000));
		SettingsStore.putInt("mapTraffic", (int)(map / 1000));
		networkTotal = network % 1000;
		mapTotal = map % 1000;
	}
}
