/*
 * Reads optional ranges for position, size, scale, rotation and alpha from an XML node and draws
 * random values inside them. init parses each space-separated attribute into an array and keeps it
 * only when it has at least two entries; otherwise it clears both the array and its has_ flag.
 * GetRandInt and GetRandFloat then pick a value from such an array. The has_ flag tells whether
 * the matching array holds a usable range.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class MCScriptSetPropRandom extends MCScript {
	/**
	 * Each array is a pair read from one attribute, e.g. scaleX="0.5 1.5" gives {0.5, 1.5}. The
	 * draw methods ignore any entries after the second.
	 */
	public float scaleX[];
	public boolean has_scaleX;
	
	public float scaleY[];
	public boolean has_scaleY;

	public int scaleW[];
	public boolean has_scaleW;
	public int scaleH[];
	public boolean has_scaleH;
	
	public float rotation[];
	public boolean has_rotation;
	
	public int x[];
	public boolean has_x;
	
	public int y[];
	public boolean has_y;
	
	public float alpha[];
	public boolean has_alpha;
			
	protected void init(Node tx)
	{
		super.init(tx);
		  
		has_x = GXMLConvert.HasAttrib(tx, "x");
		if(has_x)
		{
			x = GXMLConvert.ToIntArray(tx, "x", ' ');
			// Fewer than two numbers cannot form a range, so x="5" is dropped and has_x becomes
			// false, just as if the attribute were absent. The same rule applies to every
			// attribute below.
			if(x == null || x.length < 2)
			{
				x = null;
				has_x = false;
			}
		}		

		has_y = GXMLConvert.HasAttrib(tx, "y");
		if(has_y)
		{
			y = GXMLConvert.ToIntArray(tx, "y", ' ');
			if(y == null || y.length < 2)
			{
				y = null;
				has_y = false;
			}
		}		
		
		has_alpha = GXMLConvert.HasAttrib(tx, "alpha");
		if(has_alpha)
		{
			alpha = GXMLConvert.ToFloatArray(tx, "alpha", ' ');
			if(alpha == null || alpha.length < 2)
			{
				alpha = null;
				has_alpha = false;
			}
		}		
		
		
		has_scaleX = GXMLConvert.HasAttrib(tx, "scaleX");
		if(has_scaleX)
		{
			scaleX = GXMLConvert.ToFloatArray(tx, "scaleX", ' ');
			if(scaleX == null || scaleX.length < 2)
			{
				scaleX = null;
				has_scaleX = false;
			}
		}
		
		has_scaleY = GXMLConvert.HasAttrib(tx, "scaleY");
		if(has_scaleY)
		{
			scaleY = GXMLConvert.ToFloatArray(tx, "scaleY", ' ');
			if(scaleY == null || scaleY.length < 2)
			{
				scaleY = null;
				has_scaleY = false;
			}
		}

		has_scaleW = GXMLConvert.HasAttrib(tx, "scaleW");
		if(has_scaleW)
		{
			scaleW = GXMLConvert.ToIntArray(tx, "scaleW", ' ');
			if(scaleW == null || scaleW.length < 2)
			{
				scaleW = null;
				has_scaleW = false;
			}
		}
		
		has_scaleH = GXMLConvert.HasAttrib(tx, "scaleH");
		if(has_scaleH)
		{
			scaleH = GXMLConvert.ToIntArray(tx, "scaleH", ' ');
			if(scaleH == null || scaleH.length < 2)
			{
				scaleH = null;
				has_scaleH = false;
			}
		}

		
		has_rotation = GXMLConvert.HasAttrib(tx, "rotation");
		if(has_rotation)
		{
			rotation = GXMLConvert.ToFloatArray(tx, "rotation", ' ');
			if(rotation == null || rotation.length < 2)
			{
				rotation = null;
				has_rotation = false;
			}
		}	
		
	}
	
	/**
	 * Draws from arr[0] up to but excluding arr[1], using only the first two entries. The cast
	 * truncates toward zero, so {10, 20} gives 10..19 and never 20. A reversed pair such as {20,
	 * 10} gives 11..20. Returns 0 for a null or short array.
	 */
	public int GetRandInt(int arr[])
	{
		if(arr == null || arr.length < 2)
			return 0;
		
		int r = arr[1] - arr[0];
		r = (int)(Math.random() * (double)r);				
		return arr[0] + r;				
	}

	/**
	 * Same draw as GetRandInt but without truncation, so {0.5, 1.0} yields a float from 0.5 up to
	 * 1.0.
	 */
	public float GetRandFloat(float arr[])
	{
		if(arr == null || arr.length < 2)
			return 0;
		
		float r = arr[1] - arr[0];
		r = (float)(Math.random() * (double)r);
		return arr[0] + r;			
	}
}
