/*
 * Extends the animated bitmap to draw frames from several textures, one per listed file. In manual
 * mode each cut names its texture through mb_multi_texture_indexs; in grid mode a single
 * frames-per-file count is passed instead. The rest of the layout comes from the parent's parsing.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.MovieBitmapMulti;
import Gix.android.opengles.Texture;

import org.w3c.dom.Node;

public class MCScriptAddChildMovieBitmapMulti extends
		MCScriptAddChildMovieBitmap {
	protected int   mb_multi_frame_per_file;
	protected int  mb_multi_texture_indexs[];
	
	@Override
	public void Dispose(){
		super.Dispose();
		
		mb_multi_texture_indexs = null;
	}
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		
		// The extra attribute read here follows the mode the parent already read, so only one of
		// the two fields is ever set.
		if(mb_isManualSet){
			mb_multi_texture_indexs = GXMLConvert.ToIntArray(tx, "mb_multi_texture_indexs", ':');
		}else{
			mb_multi_frame_per_file  = GXMLConvert.ToInt32(tx, "mb_multi_frame_per_file");
		}
	}
	
	@Override
	public DisplayObject CreateObject(){
		if(fileCount>0){
			MovieBitmapMulti mb = MovieBitmapMulti.New();
			
			// One slot per file name, in the same order; a file that fails to load leaves a null
			// slot rather than shifting the later textures.
			Texture[] vListTexture = new Texture[fileCount];
			for(int i=0;i<fileCount;i++){
				Texture txt_i = GetTexture(i);
				vListTexture[i] = txt_i;
			}
			
			if(mb_isManualSet){
				mb.SetMultiTexutre(vListTexture
						,mb_multi_texture_indexs
						,mb_totalFrames 
						,mb_cut_x
						,mb_cut_y
						,mb_cut_w
						,mb_cut_h
						,mb_x 
						,mb_y );
				
				mb.SetFramePerCut(mb_frame_per_cut);
			}else{
				mb.SetMultiTexutre(vListTexture
					    ,mb_multi_frame_per_file
					    ,mb_totalFrames
					    ,mb_width
					    ,mb_height
					    ,mb_cols
					    ,mb_rows );
				
				mb.SetFramePerCut(mb_frame_per_cut);
			}
			
			mb.isStopAtLast = isStopAtLast;
			
			return mb;
		}
		return null;
	}
}
