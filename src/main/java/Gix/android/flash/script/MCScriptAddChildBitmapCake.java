/*
 * Builds a grid bitmap from the first listed file and paints it with brushes from the cakebrush
 * child nodes. init stores the texture size, the grid size and the parsed brushes. CreateObject
 * loads the texture at that size with CreateWithSize, creates the grid object and applies each
 * brush in document order.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.opengles.Texture;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class MCScriptAddChildBitmapCake extends
		MCScriptAddChildBitmap {
	private int _w;
	private int _h;
	private int _grid_w;
	private int _grid_h;
	private ArrayList<FLBitmapGixCake.CakeBrush> _cake_brushes;
	
	public MCScriptAddChildBitmapCake(){
		super();
	}
	@Override
	public void Dispose(){
		super.Dispose();
		_cake_brushes = null;
	}
	
	@Override
	protected void init(Node tx){
		super.init(tx);
		_w = GXMLConvert.ToInt32(tx, "w");
		_h = GXMLConvert.ToInt32(tx, "h");
		
		_grid_w = GXMLConvert.ToInt32(tx, "grid_w");
		_grid_h = GXMLConvert.ToInt32(tx, "grid_h");
		
		ArrayList<Node> arr_brush = GXMLConvert.SelectNodes(tx, "cakebrush");
		int iLen = arr_brush.size();
		// With no cakebrush nodes the brush list stays null, which CreateObject treats as nothing
		// to paint.
		if(iLen>0){
			_cake_brushes = new ArrayList<FLBitmapGixCake.CakeBrush>();
			for(int i=0;i<iLen;i++){
				Node tx_brush = arr_brush.get(i);
				FLBitmapGixCake.CakeBrush brush = new FLBitmapGixCake.CakeBrush();
				brush.ParseFromXML(tx_brush);
				_cake_brushes.add(brush);
			}
		}
	}
	
	@Override
	public DisplayObject CreateObject(){
		// With no file names there is nothing to build, so null is returned.
		if(fileCount>0){
			Texture txt = null;
			String sFileName =  fileNames[0];
			if(sFileName!=null && sFileName.length()>0){
				txt = Texture.CreateWithSize(sFileName, isAsset, _w, _h);
			}
			
			FLBitmapGixCake cake = FLBitmapGixCake.New_3(_grid_w, _grid_h);
			
			// Brushes are applied only after a texture is set, so a failed load skips all of them.
			if(txt!=null){
				cake.SetTexture(txt);
				
				if(_cake_brushes!=null){
					int iLen = _cake_brushes.size();
					for(int i=0;i<iLen;i++){
						cake.ExcuteSoftBrush(_cake_brushes.get(i));
					}
				}
			}
			// the cake is returned even when the texture could not be loaded
			return cake;
		}
		return null;
	}
}
