/*
 * Turns XML command nodes into script command objects for frame-based playback. ParseScrips walks
 * a node's children and hands each one to New. New maps the element name to a numeric code through
 * GetCmd, picks the matching subclass and calls init. Each subclass override calls super.init
 * first, so frame, name and cmd are filled in before its own attributes are read. FindByName then
 * looks commands up in the resulting list by their name attribute.
 */
package Gix.android.flash.script;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class MCScript {
	/**
	 * Codes are grouped by hundreds per kind of command (add, remove, set, text, playback, motion,
	 * sound); 0 is what GetCmd returns for a name it does not know.
	 */
	public final static int CMD_DISPOSE   =   99999;
	
	public final static int CMD_ADD_CHILD_BITMAP           =   101;
	public final static int CMD_ADD_CHILD_MOVIEBITMAP      =   102;
	public final static int CMD_ADD_CHILD_MOVIEBITMAP_MULTI=   103;
	public final static int CMD_ADD_CHILD_TEXTFIELD        =   111;
	public final static int CMD_ADD_CHILD_SPRITE		   =   112;
	public final static int CMD_ADD_CHILD_BITMAP_CAKE      =   121;
	
	public final static int CMD_REMOVE_CHILD  =   201;
	
	public final static int CMD_SET_PROP      =   301;
	public final static int CMD_SET_PROP_RANDOM  = 302;
	
	public final static int CMD_SET_TEXT      =   401;
	
	public final static int CMD_PLAY          =   501;
	public final static int CMD_STOP          =   502;
	public final static int CMD_GOTO          =   503;
	
	public final static int CMD_MOTION        =   601;
	
	public final static int CMD_MUSIC         =   701;
	public final static int CMD_SOUND         =   702;
	
	public final static String NODE_NAME_SET = "mcs_set";
	
	public int frame;
	public int cmd;
	public String name;
	
	/**
	 * Returns null only for a null node. Any other node yields a command: unknown names and the
	 * play, stop, remove and dispose codes all end up as a plain MCScript that carries just frame,
	 * name and cmd.
	 */
	public static MCScript New(Node tx){
		if(tx==null)return null;
		MCScript rlt = null;
		
		int cmd_index = GetCmd(tx.getNodeName());
		switch(cmd_index){
		case CMD_DISPOSE:
			rlt = new MCScript();
			break;
			
		case CMD_PLAY:
			rlt = new MCScript();
			break;
			
		case CMD_STOP:
			rlt = new MCScript();
			break;
			
		case CMD_GOTO:
			rlt = new MCScriptGoto();
			break;
			
		case CMD_ADD_CHILD_BITMAP:
			rlt = new MCScriptAddChildBitmap();
			break;
			
		case CMD_ADD_CHILD_BITMAP_CAKE:
			rlt = new MCScriptAddChildBitmapCake();
			break;
			
		case CMD_ADD_CHILD_MOVIEBITMAP:
			rlt = new MCScriptAddChildMovieBitmap();
			break;
			
		case CMD_ADD_CHILD_MOVIEBITMAP_MULTI:
			rlt = new MCScriptAddChildMovieBitmapMulti();
			break;
			
		case CMD_ADD_CHILD_TEXTFIELD:
			rlt = new MCScriptAddChildTextField();
			break;
		case CMD_ADD_CHILD_SPRITE:
			rlt = new MCScriptAddChildSprite();
			break;
			
		case CMD_REMOVE_CHILD:
			rlt = new MCScript();
			break;
			
		case CMD_SET_PROP:
			rlt = new MCScriptSetProp();
			break;
			
		case CMD_SET_PROP_RANDOM:
			rlt = new MCScriptSetPropRandom();
			break;
			
		case CMD_SET_TEXT:
			rlt = new MCScriptSetText();
			break;
			
		case CMD_MUSIC:
			rlt = new MCScriptMusic();
			break;
		case CMD_SOUND:
			rlt = new MCScriptSound();
			break;
		
		case CMD_MOTION:
			rlt = new MCScriptMotion();
			break;
		}
		
		if(rlt==null){
			rlt = new MCScript();
		}
		// init runs after construction so the subclass override is the one dispatched; for an
		// unknown element name cmd ends up as 0.
		rlt.init(tx);
		
		return rlt;
	}
	
	protected MCScript(){}
	
	/**
	 * Exact, case-sensitive match on the element name, e.g. "cmd_snd" gives 702 and "cmd_Snd"
	 * gives 0.
	 */
	protected static int GetCmd(String s){
		if(s.equals("cmd_add_bm")) return CMD_ADD_CHILD_BITMAP;
		else if(s.equals("cmd_add_mc_bm")) return CMD_ADD_CHILD_MOVIEBITMAP;
		else if(s.equals("cmd_add_mc_bm_multi")) return CMD_ADD_CHILD_MOVIEBITMAP_MULTI;
		else if(s.equals("cmd_add_text")) return CMD_ADD_CHILD_TEXTFIELD;
		else if(s.equals("cmd_add_sprite")) return CMD_ADD_CHILD_SPRITE;
		else if(s.equals("cmd_add_bitmap_cake")) return CMD_ADD_CHILD_BITMAP_CAKE;
		else if(s.equals("cmd_removeChild")) return CMD_REMOVE_CHILD;
		else if(s.equals("cmd_set_prop")) return CMD_SET_PROP;
		else if(s.equals("cmd_set_prop_random")) return CMD_SET_PROP_RANDOM;
		else if(s.equals("cmd_text")) return CMD_SET_TEXT;
		else if(s.equals("cmd_play")) return CMD_PLAY;
		else if(s.equals("cmd_stop")) return CMD_STOP;
		else if(s.equals("cmd_goto")) return CMD_GOTO;
		else if(s.equals("cmd_motion")) return CMD_MOTION;
		else if(s.equals("cmd_music")) return CMD_MUSIC;
		else if(s.equals("cmd_snd")) return CMD_SOUND;
		else if(s.equals("cmd_dispose")) return CMD_DISPOSE;
		return 0;
	}
	
	/**
	 * Never returns null: a null node gives an empty list. Commands keep the order in which
	 * SelectNodesAll returns the nodes, and since New never returns null for a present node, the
	 * list holds no null entries.
	 */
	public static ArrayList<MCScript> ParseScrips(Node tx){
		ArrayList<MCScript> rlt = new ArrayList<MCScript>();
		
		if(tx!=null){
			ArrayList<Node> txs = GXMLConvert.SelectNodesAll(tx);
			
			int iLen = txs.size();
			for(int i=0;i<iLen;i++){
				Node nd = txs.get(i);
				if(nd==null)continue;
				MCScript mcs = New(nd);
				rlt.add(mcs);
			}
		}
		return rlt;
	}
	
	/**
	 * Returns the first command in list order whose name equals the given one exactly; a null list
	 * or a null or empty name gives null without scanning.
	 */
	public static MCScript FindByName(ArrayList<MCScript> vList,String name){
		if(vList==null || name==null || name.length()<=0)return null;
		
		int iLen = vList.size();
		for(int i=0;i<iLen;i++){
			MCScript mcs = vList.get(i);
			if(mcs.name!=null && mcs.name.equals(name)){
				return mcs;
			}
		}
		
		return null;
	}
	
	/**
	 * Reads the attributes every command shares; subclass overrides depend on this running first.
	 */
	protected void init(Node tx){
		if(tx!=null){
			cmd = GetCmd(tx.getNodeName());
			frame = GXMLConvert.ToInt32(tx, "frame");
			name = GXMLConvert.ToString(tx, "name");
		}
	}
	
	/**
	 * Nothing to release here; subclasses override it to drop their own references and call this
	 * first.
	 */
	public void Dispose(){}
}
