/*
 * Caches the image_cake rows of table_image_cake together with their parsed ids. Rows are looked
 * up by id and scanned for the image files they reference, and each instance is filled from one
 * row and builds display objects from it. The path is GetInstance → constructor → SetFromSeq →
 * GetXML → SetFromXML. An unknown id or an uncached table therefore yields an instance whose
 * fields keep Java defaults, with null strings. CreateBitmapCake, CreateBitmap and CreateFullImage
 * read these fields, and the shared USE_ONLY_BLACK flag blacks out the cake or character bitmaps
 * they create.
 */
package com.melrelio.unleashed.thai.element.sys;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;
import Gix.android.opengles.Texture;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTImageCake {
	
	/**
	 * The base size of a cake image. LTCakeSprite sizes its cake layer to this and centers it by
	 * half of it.
	 */
	public static final int STANDARD_W = 512;
	public static final int STANDARD_H = 647;
	
	public static final long CD_MCHR_TIA	= 20;
	public static final long CD_MCHR_RIL	= 21;
	public static final long CD_MCHR_LEV 	= 22;
	public static final long CD_MCHR_ARI 	= 11;
	
	public static final String TABLE_NAME = "table_image_cake";
	public static final String NODE_NAME  = "image_cake";
	public static final String XMLCODE_HEAD = "CAKE";
	public static final String XMLCODE_NAME = "cd_cake";
	
	public static final String NAME_FULLIMAGE_CHR 			= "chr";
	public static final String NAME_FULLIMAGE_BG 			= "bg";
	public static final String NAME_FULLIMAGE_BG_UP 		= "bg_up";
	
	
	//クラス変数
	public static boolean USE_ONLY_BLACK = false;
	
	protected static ArrayList<Node> __data_list = null;
	protected static int __data_list_len = 0;
	protected static long[] __data_ids = null;



	
	public static void InitClass(Node root){
		Node tx = GXMLConvert.SelectSingleNode(root, TABLE_NAME);
		__data_list = GXMLConvert.SelectNodes(tx, NODE_NAME);
		__data_list_len = __data_list.size();
		// __data_ids runs parallel to __data_list: the id at index i belongs to the row at index
		// i.
		__data_ids = new long[__data_list_len];		
		for(int i=0; i<__data_list_len; i++){
			tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
		}
    }
	
	public static void DisposeClass(){
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
    }
	
	/**
	 * Linear scan that returns the first row with a matching id. It returns null when the id is
	 * absent or InitClass has not run or was undone by DisposeClass.
	 */
	public static Node GetXML(long cd){
		Node rlt = null;
		if(__data_ids == null || __data_list == null){return rlt;}
		for(int i=0; i<__data_list_len; i++){
			if(cd == __data_ids[i]){
				return __data_list.get(i);
			}
		}
		return rlt;
	}
	
	public static long[] data_ids(){
		return __data_ids;
	}


	public static LTImageCake GetInstance(long cc){
		return new LTImageCake(cc);
	}
	
	/**
	 * Returns "" when the row is missing or has no thumb; otherwise ".jpg" is appended, so "a01"
	 * becomes "a01.jpg".
	 */
	public static String GetThumb(long cd_cake){
		String thumb = "";
		Node tx = GetXML(cd_cake);
		if(tx == null){return thumb;}
		thumb = GXMLConvert.ToString(tx, "thumb");
		if(thumb.length() > 0){
			thumb = thumb + ".jpg";
		}
		return thumb;	
	}
	
	/**
	 * The thumb is always registered. The file, file_bg and file_bg_up names are registered only
	 * for rows whose isAsset is false. The suffixes .png, .jpg and .png match those added in
	 * SetFromXML.
	 */
	public static void RegistFiles(HashMap<String, Integer> vList){
		int i;
		for(i=0; i<__data_list_len; i++){
			Node tx = __data_list.get(i);
			if(tx == null){continue;}
			
			String file = GXMLConvert.ToString(tx, "thumb");
			if(file.length() > 0){
				file += ".jpg";
				vList.put(file, 1);
			}
			boolean isAsset = GXMLConvert.ToBoolean(tx, "isAsset");
			if(isAsset == false){
				file = GXMLConvert.ToString(tx, "file");
				if(file.length() > 0){
					file += ".png";
					vList.put(file, 1);
				}
				file = GXMLConvert.ToString(tx, "file_bg");		
				if(file.length() > 0){
					file += ".jpg";	
					vList.put(file, 1);
				}			
				file = GXMLConvert.ToString(tx, "file_bg_up");	
				if(file.length() > 0){
					file += ".png";	
					vList.put(file, 1);
				}
			}
		}
	}

	
	

	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// 基本系データ
	public long cd_cake;
	public boolean isAsset;
	public int x;
	public int y;
	public int width;
	public int height;
	
	public String file;
	public String thumb;
	public String file_bg;
	public String file_bg_up;
	public float full_scale;
	public int full_x;
	public int full_y;
	
	public ArrayList<FLBitmapGixCake.CakeBrush> cakebrushes = null;
	

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// クラス作成
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	private LTImageCake(long iSeq){
		// A negative code skips the lookup entirely, leaving every field at its default.
		if(iSeq >= 0){
			SetFromSeq(iSeq);
		}
    }

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// 初期化系
	/////////////////////////////////////////////////////////////////////////////////////////////////

	protected void SetFromSeq(long iSeq){
		SetFromXML(GetXML(iSeq));
    }
	
	protected void SetFromXML(Node tx){
		if(tx == null){return;}
		
		Node tx_brush;
		FLBitmapGixCake.CakeBrush cakebrush;
		int i;
		int iLen;
		
		cd_cake  = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
		isAsset  = GXMLConvert.ToBoolean(tx, "isAsset");
		
		file   = GXMLConvert.ToString(tx, "file");
		// The suffix is added only to non-empty names, so a missing name stays empty.
		// CreateFullImage relies on this by checking the length of file_bg and file_bg_up.
		if(file.length() > 0){file += ".png";}
		
		x		= GXMLConvert.ToInt32(tx, "x");
		y		= GXMLConvert.ToInt32(tx, "y");
		width 	= GXMLConvert.ToInt32(tx, "w");
		height  = GXMLConvert.ToInt32(tx, "h");
		
		thumb		= GXMLConvert.ToString(tx, "thumb");
		if(thumb.length() > 0){thumb += ".jpg";}
		cd_cake    	= GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
		
		file_bg		= GXMLConvert.ToString(tx, "file_bg");
		if(file_bg.length() > 0){
			file_bg += ".jpg";	
		}
		file_bg_up		= GXMLConvert.ToString(tx, "file_bg_up");
		if(file_bg_up.length() > 0){
			file_bg_up += ".png";	
		}
		full_scale   	= GXMLConvert.ToFloat(tx, "full_scale");
		full_x		= GXMLConvert.ToInt32(tx, "full_x");
		full_y		= GXMLConvert.ToInt32(tx, "full_y");
		
		// cakebrushes stays null when the row has no cakebrush children, and CreateBitmapCake
		// checks for that null.
		ArrayList<Node> arr_brush = GXMLConvert.SelectNodes(tx, "cakebrush");
		iLen = arr_brush.size();
		if(iLen > 0){
			cakebrushes = new ArrayList<FLBitmapGixCake.CakeBrush>();
			for(i=0; i<iLen; i++){
				tx_brush = arr_brush.get(i);
				cakebrush = new FLBitmapGixCake.CakeBrush();
				cakebrush.ParseFromXML(tx_brush);
				cakebrushes.add(cakebrush);
			}
		}
    }
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセサ
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public FLBitmapGixCake CreateBitmapCake(){
		// The bitmap is created at 16×16, then textured from file at width × height. The brushes
		// are applied in the order they appear in the XML.
		FLBitmapGixCake rlt = FLBitmapGixCake.New_3(16, 16);	
		rlt.SetTexture(Texture.CreateWithSize(file, isAsset, width, height));
		
		if(cakebrushes != null){
			int i;
			int iLen = cakebrushes.size();
			for(i=0; i<iLen; i++){
				rlt.ExcuteSoftBrush(cakebrushes.get(i));
			}
		}
		
		rlt.x = x;
		rlt.y = y;
		if(USE_ONLY_BLACK){rlt.SetRGB(0, 0, 0);}
		return rlt;
	}
	
	public FLBitmap CreateBitmap(){
		FLBitmap rlt = FLBitmap.New_2();	
		rlt.SetTexture(Texture.Create(file, isAsset));
		rlt.x = x;
		rlt.y = y;
		if(USE_ONLY_BLACK){rlt.SetRGB(0, 0, 0);}
		return rlt;
	}
	
	/**
	 * Builds a 740×1024 sprite in three layers from bottom to top. The first is the background,
	 * file_bg or a white image stretched to 740×1024. Next comes the cake or plain bitmap, placed
	 * by full_scale, full_x and full_y. Last is an optional file_bg_up overlay. Each layer gets
	 * one of the NAME_FULLIMAGE_ names so callers can find it by name.
	 */
	public Sprite CreateFullImage(boolean isCake){
		Sprite sp = Sprite.New_2();
		sp.width = 740;
		sp.height = 1024;
		
		FLBitmap bm_bg;
		if(file_bg != null && file_bg.length() > 0){
			bm_bg = FLBitmap.NewWithFile(file_bg, false);
		}else{
			bm_bg = FLBitmap.NewWithFile("ui/common/bg_white.jpg", true);
			bm_bg.SetScaleForW(740);
			bm_bg.SetScaleForH(1024);
		}
		
		bm_bg.name = NAME_FULLIMAGE_BG;
		sp.addChild(bm_bg);
		
		FLBitmap bitmap;
		if(isCake){
			bitmap = CreateBitmapCake();
		}else{
			bitmap = CreateBitmap();
		}
		
		if(bitmap != null){
			if(USE_ONLY_BLACK){bitmap.SetRGB(0, 0, 0);}
			
			bitmap.scaleX = bitmap.scaleY = full_scale;
			bitmap.x = full_x;
			bitmap.y = full_y;
			bitmap.name = NAME_FULLIMAGE_CHR;
			sp.addChild(bitmap);
		}

		if(file_bg_up != null && file_bg_up.length() > 0){
			FLBitmap bm_bg_up = FLBitmap.NewWithFile(file_bg_up, false);
			bm_bg_up.name = NAME_FULLIMAGE_BG_UP;
			sp.addChild(bm_bg_up);
		}
		
		return sp;
	}
	
}
