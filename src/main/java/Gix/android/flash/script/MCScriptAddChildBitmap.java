/*
 * Adds a single bitmap built from the first image listed in fileName, loaded from assets or from
 * files as isAsset says (true when not given).
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.opengles.Texture;

import org.w3c.dom.Node;

public class MCScriptAddChildBitmap extends MCScriptAddChild {
		public int fileCount;
		public String[] fileNames;
		public boolean isAsset;
		
		public MCScriptAddChildBitmap(){
			super();
		}
		
		@Override
		public void Dispose(){
			super.Dispose();
			fileNames = null;
		}
		
		@Override
		protected void init(Node tx){
			super.init(tx);
			// The fileName attribute holds one or more names separated by ':'; fileCount follows
			// the array length, e.g. "a.png:b.png" gives 2.
			fileNames = GXMLConvert.ToStringArray(tx, "fileName",':');
			isAsset = GXMLConvert.ToBoolean(tx, "isAsset",true);
			fileCount = fileNames.length;
		}
		
		@Override
		public DisplayObject CreateObject(){
			FLBitmap bmp = FLBitmap.New_2();
			Texture txt_0 = GetTexture(0);
			if(txt_0!=null){
				bmp.SetTexture(txt_0);
			}
			return bmp;
		}
		
		/**
		 * Gives null for a null or empty name, and also when the index is past the end or loading
		 * throws, since any exception is swallowed.
		 */
		protected Texture GetTexture(int idxFile){
			Texture txt = null;
			try{
				String sFileName = fileNames[idxFile];
				if(sFileName!=null && sFileName.length()>0){
					txt = Texture.Create(sFileName,isAsset);
				}
			}catch(Exception e){}
			return txt;
		}
}
