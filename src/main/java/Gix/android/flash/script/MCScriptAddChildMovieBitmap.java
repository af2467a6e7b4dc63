/*
 * Adds an animated bitmap whose frames are cut from the first file's texture. init reads one of
 * two layouts: per-cut rectangles and offsets, or a grid of cols by rows with a frame size.
 * CreateObject passes whichever layout was read to the matching MovieBitmap.SetTexture overload.
 * It then sets frames per cut and whether playback halts on the last frame.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.MovieBitmap;
import Gix.android.opengles.Texture;

import org.w3c.dom.Node;

public class MCScriptAddChildMovieBitmap extends
		MCScriptAddChildBitmap {
	public int mb_totalFrames = 0;
	/**
	 * The initializer 1 is always overwritten, because init assigns whatever ToInt32 returns for
	 * mb_frame_per_cut.
	 */
	public int mb_frame_per_cut = 1;
	
	public boolean mb_isManualSet;
	/**
	 * The cut and offset arrays are filled only in manual mode and stay null in grid mode; the
	 * grid sizes likewise stay 0 in manual mode.
	 */
	public int mb_cut_x[]; 
	public int mb_cut_y[];
	public int mb_cut_w[];
	public int mb_cut_h[];
	public int mb_x[];
	public int mb_y[];
	
	public int mb_width = 0;
	public int mb_height = 0;
	public int mb_cols = 0;
	public int mb_rows = 0;
	
	public boolean isStopAtLast;
	
	@Override
	public void Dispose(){
		super.Dispose();
		
		mb_cut_x = null;
		mb_cut_y = null;
		mb_cut_w = null;
		mb_cut_h = null;
		
		mb_x = null;
		mb_y = null;
	}
	
	// Frames are either given cut by cut (mb_isManualSet) or as a regular grid of cols x rows.
	@Override
	protected void init(Node tx){
		super.init(tx);
		mb_totalFrames  = GXMLConvert.ToInt32(tx, "mb_totalFrames");
		mb_isManualSet  = GXMLConvert.ToBoolean(tx, "mb_isManualSet");
		mb_frame_per_cut = GXMLConvert.ToInt32(tx, "mb_frame_per_cut");
		
		if(mb_isManualSet){
			mb_cut_x = GXMLConvert.ToIntArray(tx, "mb_cut_x",':');
			mb_cut_y = GXMLConvert.ToIntArray(tx, "mb_cut_y",':');
			mb_cut_w = GXMLConvert.ToIntArray(tx, "mb_cut_w",':');
			mb_cut_h = GXMLConvert.ToIntArray(tx, "mb_cut_h",':');
			
			mb_x = GXMLConvert.ToIntArray(tx, "mb_x",':');
			mb_y = GXMLConvert.ToIntArray(tx, "mb_y",':');
		}else{
			mb_width  = GXMLConvert.ToInt32(tx, "mb_width");
			mb_height  = GXMLConvert.ToInt32(tx, "mb_height");
			mb_cols  = GXMLConvert.ToInt32(tx, "mb_cols");
			mb_rows  = GXMLConvert.ToInt32(tx, "mb_rows");
		}
		
		// Stored in the XML as a number: any positive value such as 1 turns it on, while 0 or a
		// negative value leaves it off.
		isStopAtLast = GXMLConvert.ToInt32(tx, "isStopAtLast")>0;
	}
	
	@Override
	public DisplayObject CreateObject(){
		// Null when no file names were listed.
		if(fileCount>0){
			MovieBitmap mb = MovieBitmap.New_4();
			// May be null if loading failed; it is passed to SetTexture as is.
			Texture txt_0 = GetTexture(0);
			if(mb_isManualSet){
				mb.SetTexture(txt_0, mb_totalFrames, mb_cut_x, mb_cut_y, mb_cut_w, 
						                             mb_cut_h, mb_x, mb_y);
				mb.SetFramePerCut(mb_frame_per_cut);
			}else{
				mb.SetTexture(txt_0, mb_width, mb_height, 
						             mb_cols ,mb_rows   ,
						             mb_totalFrames);
				mb.SetFramePerCut(mb_frame_per_cut);
			}
			
			mb.isStopAtLast = isStopAtLast;
			return mb;
		}
		return null;
	}
	
	@Override
	protected Texture GetTexture(int idxFile){
		Texture txt = null;
		try{
			String sFileName = fileNames[idxFile];
			txt = Texture.Create(sFileName,isAsset);
		}catch(Exception e){}
		return txt;
	}
}
