/*
 * Holds mutable character state, intimacy and a level cap, over data looked up by code;
 * GetInstance returns null instead of an instance whose data lookup failed.
 */
package com.melrelio.unleashed.thai.element;

import com.melrelio.unleashed.thai.element.data.LTChrData;

public class LTChr
{
	
	public static final int INITIMACY_SUPPORT_2 = 1000;
	public static final int INITIMACY_SUPPORT_3 = 2500;
	public static final int INITIMACY_SUPPORT_4 = 5000;
	
	public int intimacy = 0;
	public int max_lv_chr = 1;
	public LTChrData data;
	
	public static LTChr GetInstance(long cc)
	{
		LTChr rlt = new LTChr(cc);
		if (rlt.data == null) rlt = null;
		return rlt;
	}
	
	public long cd_chr()
	{
		return data != null ? data.cd_chr : 0;
	}
	
	private LTChr(long cc)
	{
		data = LTChrData.GetInstance(cc);
	}
	
}
