/*
 * A movie clip driven by a list of script lines, each tagged with a frame number. SetScript loads
 * the list, either parsed from an XML node through MCScript.ParseScrips or passed in already
 * built, and every frame change calls RunScripts. RunScripts executes only the lines whose frame
 * equals currentFrame, in list order. Add-child lines register named children in a table, and
 * later lines look them up by name to set properties, change text, drive timelines, start motions
 * or dispose them. Several commands act on the clip itself when no child matches the name.
 */
package Gix.android.flash;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.script.MCScript;
import Gix.android.flash.script.MCScriptAddChild;
import Gix.android.flash.script.MCScriptGoto;
import Gix.android.flash.script.MCScriptMotion;
import Gix.android.flash.script.MCScriptMusic;
import Gix.android.flash.script.MCScriptSetProp;
import Gix.android.flash.script.MCScriptSetPropRandom;
import Gix.android.flash.script.MCScriptSetText;
import Gix.android.flash.script.MCScriptSound;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class MovieScripted extends MovieClip
{
	/**
	 * Script lines in run order; null until SetScript and set back to null by Dispose, and each
	 * read checks for that.
	 */
	protected ArrayList<MCScript> _scripts=null;
	/**
	 * Children created by named add-child lines, keyed by their script name; created in init, so
	 * lookups need init to have run.
	 */
	protected Hashtable<String, DisplayObject> _childs_table;
	
	public static MovieClip New_3(){
		return New();
	}
	/**
	 * Factory that builds the clip and then calls init; building through the constructor alone
	 * would leave _childs_table null.
	 */
	public static MovieScripted New(){	
		MovieScripted rlt = new MovieScripted();
		rlt.init();
		return rlt;
	}	
	protected MovieScripted(){
	}	
	public void Dispose(){		
		if(_scripts!=null){
			int iLen = _scripts.size();
			for(int i=0;i<iLen;i++){
				MCScript mcs = _scripts.get(i);
				if(mcs!=null) mcs.Dispose();
			}			
			_scripts = null;
		}
		if(_childs_table!=null) _childs_table.clear();
		_childs_table = null;		
		super.Dispose();
	}	
	public void init(){
		super.init();		
		_childs_table = new Hashtable<String, DisplayObject>();
	}	
	protected void OnFrameChange(){
		RunScripts();
	}	
	public void SetScript(Node tx){		
		if(tx==null) return;
		if(_isDisposed) return;
		
		// A frame count of zero or less becomes 1.
		totalFrames = GXMLConvert.ToInt32(tx, "totalFrames");
		if(totalFrames<=0) totalFrames=1;
		isStopAtLast = GXMLConvert.ToInt32(tx, "isStopAtLast")>0;
		
		_scripts = MCScript.ParseScrips(tx);
		
		//预读资源		
		if(_scripts!=null){
			// Sound lines have their files prepared here, before any frame runs, so the CMD_SOUND
			// case only has to play them.
			int iLen = _scripts.size();
			for(int i=0;i<iLen;i++){
				MCScript mcs = _scripts.get(i);
				if(mcs!=null && mcs.cmd==MCScript.CMD_SOUND){
					MCScriptSound mcs_snd = (MCScriptSound)mcs;
					Stage.SoundPrepare(mcs_snd.fileName, mcs_snd.isAsset);					
				}
			}
		}
		// Runs the lines tagged with the current frame straight away instead of waiting for the
		// next frame change.
		RunScripts();		
	}	
	public void SetScript(ArrayList<MCScript> mcscript){
		if(mcscript==null) return;
		if(_isDisposed) return;
		
		// The list is stored as given, so Dispose later disposes the caller's entries.
		_scripts = mcscript;
		RunScripts();
	}	
	public void RunScripts(){
		if(_isDisposed) return;		
		if(_scripts==null) return;
		
		int iLen = _scripts.size();
		for(int i=0;i<iLen;i++){
			MCScript mcs = _scripts.get(i);
			if(mcs!=null){
				int iFrame = mcs.frame;				
				// Together with the inner test, only lines whose frame equals currentFrame run; at
				// frame 3, lines tagged 1, 3, 3 and 5 run just the two tagged 3.
				if(currentFrame>=iFrame){
					if(currentFrame == iFrame){
						RunScriptLine(mcs);
						// A CMD_DISPOSE line that disposes this clip makes Dispose set _scripts
						// to null. Breaking here stops the loop from reading the nulled list.
						if(_scripts==null){
							break;
						}
					}
				}
			}
		}		
	}
	protected DisplayObject GetScriptedChild(String sName){
		if(_isDisposed) return null;
		if(sName==null||sName.length()<=0) return null;
		// Returns null for an empty or unregistered name, and callers treat that as "use this
		// clip" or "do nothing".
		if(_childs_table.containsKey(sName)==false) return null;
		
		return _childs_table.get(sName);
	}
	protected void RunScriptLine(MCScript mcs){
		if(_isDisposed) return;
		if(_scripts==null) return;
		
		switch(mcs.cmd){		
		case MCScript.CMD_ADD_CHILD_BITMAP:		
		case MCScript.CMD_ADD_CHILD_MOVIEBITMAP:		
		case MCScript.CMD_ADD_CHILD_MOVIEBITMAP_MULTI:
		case MCScript.CMD_ADD_CHILD_TEXTFIELD:
		case MCScript.CMD_ADD_CHILD_SPRITE:
		case MCScript.CMD_ADD_CHILD_BITMAP_CAKE:
			{
				//添加物体--------------------
				//父容器取得下列顺序：
				//目标物体名---当前容器
				boolean bNoName = mcs.name==null||mcs.name.length()<=0;
				// A named line whose name is already registered is skipped, so re-running its
				// frame creates no duplicate; unnamed lines create a new object each time they
				// run.
				if(bNoName==false && _childs_table.containsKey(mcs.name)) break;
				
				MCScriptAddChild mcs_add_child = (MCScriptAddChild)mcs;
				Sprite dpTarget = null;
				// The container is the named target when it exists and is a Sprite; a failed cast
				// is swallowed and the clip itself is used.
				if(mcs_add_child.nameTarget!=null)
					try{ dpTarget = (Sprite)GetScriptedChild(mcs_add_child.nameTarget);	}	catch(Exception e) {}
				
				if(dpTarget==null) dpTarget = this;
				
				if(bNoName){
					DisplayObject dp = mcs_add_child.CreateObject();
					dpTarget.addChild(dp);
				}else{
					DisplayObject dp = mcs_add_child.CreateObject();
					// A null object is neither added nor registered, so its name stays free for a
					// later line.
					if(dp!=null){				
						dpTarget.addChild(dp); 
						dp.name = mcs.name;
						_childs_table.put(mcs.name, dp);
					}
				}				
			}
			break;
			
		case MCScript.CMD_REMOVE_CHILD:
			{
				//移除物体--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				if(dp!=null) dp.Dispose();
				// The entry is removed even when the lookup found nothing.
				_childs_table.remove(mcs.name);
			}
			break;
			
		case MCScript.CMD_SET_PROP:
			{
				//物体属性--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				// Only fields flagged as present are applied; with no matching child, they change
				// this clip.
				if(dp==null) dp = this;
							
				MCScriptSetProp mcs_prop = (MCScriptSetProp)mcs;
				if(mcs_prop.has_x)	   	dp.x = mcs_prop.x;
				if(mcs_prop.has_y)	   	dp.y = mcs_prop.y;
				if(mcs_prop.has_alpha) 	dp.alpha = mcs_prop.alpha;
				if(mcs_prop.has_rotation) dp.rotation = mcs_prop.rotation;
				if(mcs_prop.has_scaleX)	dp.scaleX = mcs_prop.scaleX;
				if(mcs_prop.has_scaleY)	dp.scaleY = mcs_prop.scaleY;
				if(mcs_prop.has_scaleW)	dp.SetScaleForW(mcs_prop.scaleW);
				if(mcs_prop.has_scaleH)	dp.SetScaleForH(mcs_prop.scaleH);
				if(mcs_prop.has_visible) dp.visible(mcs_prop.visible);								
			}
			break;
		
		case MCScript.CMD_SET_PROP_RANDOM:
			{
				//物体随机属性--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				if(dp==null) dp = this;
							
				MCScriptSetPropRandom mcs_prop = (MCScriptSetPropRandom)mcs;
				// A failure while drawing random values is swallowed, and properties set before it
				// keep their new values.
				try{
					if(mcs_prop.has_x)	   	dp.x = mcs_prop.GetRandInt(mcs_prop.x);
					if(mcs_prop.has_y)	   	dp.y = mcs_prop.GetRandInt(mcs_prop.y);
					if(mcs_prop.has_alpha) 	dp.alpha = mcs_prop.GetRandFloat(mcs_prop.alpha);
					if(mcs_prop.has_rotation) dp.rotation = mcs_prop.GetRandFloat(mcs_prop.rotation);
					if(mcs_prop.has_scaleX)	dp.scaleX = mcs_prop.GetRandFloat(mcs_prop.scaleX);
					if(mcs_prop.has_scaleY)	dp.scaleY = mcs_prop.GetRandFloat(mcs_prop.scaleY);
					if(mcs_prop.has_scaleW)	dp.SetScaleForW(mcs_prop.GetRandInt(mcs_prop.scaleW));
					if(mcs_prop.has_scaleH)	dp.SetScaleForH(mcs_prop.GetRandInt(mcs_prop.scaleH));	
				}catch(Exception e) {}				
			}
			break;	
			
		case MCScript.CMD_SET_TEXT: 
			{
				//文字改变--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
					// Only a TextField child is changed; any other match, or no match, does
					// nothing.
					if(dp!=null && dp instanceof TextField){
						MCScriptSetText mcs_text = (MCScriptSetText)mcs;
						((TextField)dp).SetText(mcs_text.text);
					}				
			}
			break;
		
		case MCScript.CMD_PLAY: 
			{
				//物体时间轴--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				// Timeline commands have no fallback to this clip and ignore children that are not
				// MovieClips.
				if(dp!=null && dp instanceof MovieClip)
					((MovieClip)dp).play();
			}
			break;
		case MCScript.CMD_STOP: 
			{
				//物体时间轴--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				if(dp!=null && dp instanceof MovieClip)
					((MovieClip)dp).stop();
			}
			break;
			
		case MCScript.CMD_GOTO: 
			{
				//物体时间轴--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				if(dp!=null && dp instanceof MovieClip){
					MCScriptGoto mcs_goto = (MCScriptGoto)mcs;
					if(mcs_goto.isStop)
						((MovieClip)dp).gotoAndStop(mcs_goto.gotoFrame);
					else 
						((MovieClip)dp).gotoAndPlay(mcs_goto.gotoFrame);
				}
			}
			break;
					
		case MCScript.CMD_MOTION: 
			{
				//物体动作--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);
				// With no matching child, the motion is built for this clip.
				if(dp==null) dp = this;
				
				MCScriptMotion mcs_motion = (MCScriptMotion)mcs;
				GMotion.CreateMotionFromData(dp, mcs_motion.gmotion_set);
			}
			break;
			
		case MCScript.CMD_MUSIC:
			{
				//音乐--------------------
				MCScriptMusic mcs_music = (MCScriptMusic)mcs;
				if(mcs_music.isPlay)
					Stage.MusicPlay(mcs_music.fileName, mcs_music.isAsset, mcs_music.volume);
				else
					Stage.MusicStop();
			}
			break;
			
		case MCScript.CMD_SOUND:
			{
				//音效--------------------
				MCScriptSound mcs_snd = (MCScriptSound)mcs;
				Stage.SoundPlay(mcs_snd.fileName, mcs_snd.isAsset, mcs_snd.volume);
			}
			break;
					
		case MCScript.CMD_DISPOSE: 
			{
				//销毁物体或自身--------------------
				DisplayObject dp = GetScriptedChild(mcs.name);				
				// A matched child is unregistered before disposal; with no match the clip disposes
				// itself, which RunScripts detects afterwards.
				if(dp==null) dp = this;
				else _childs_table.remove(mcs.name);
				
				dp.Dispose();
			}
			break;						
		}
	}
}
