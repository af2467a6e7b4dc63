/*
 * Plain holder for a duration split into running totals and per-unit remainders, filled by
 * GTimeCounter.
 */
package Gix.util;

public class GTime
{
	public long total_msec ;
	public int total_sec ;
	public int total_min ;
	public int total_hour ;
	public int total_day ;
	
	public long msec ;
	public int sec ;
	public int min ;
	public int hour ;
	public int day ;
}
