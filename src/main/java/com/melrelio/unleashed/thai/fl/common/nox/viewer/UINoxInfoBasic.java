/*
 * Builds and fills an info panel for one LTNox: emblem, type, name, level with exp gauge, rarity,
 * atk and hp numbers, tags, cost, a skill button and, optionally, a list of linked character
 * thumbnails. New constructs the panel and calls init, which lays out every child once inside a
 * hidden info layer. SetNox then fills the fields, shows the layer and, when isUseAnimation is
 * set, starts staggered fade-in motions. Atk and hp pass through two value counters that
 * OnEnterFrame advances and copies into the number displays each frame. The skill button toggles
 * an LTSkillViewer placed on the parent, which SetXY keeps aligned and which visible(false) and
 * Dispose remove.
 */
package com.melrelio.unleashed.thai.fl.common.nox.viewer;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.GaugeExp;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.chr.ChrThumb;
import com.melrelio.unleashed.thai.fl.common.nox.NoxAttribEmblem;
import com.melrelio.unleashed.thai.fl.common.nox.NoxRarity;
import com.melrelio.unleashed.thai.fl.common.nox.NoxTypeDisplay;
import com.melrelio.unleashed.thai.fl.common.nums.NumIvory42;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class UINoxInfoBasic extends Sprite
{
	/**
	 * Offset of the skill viewer from this panel's own x and y. The viewer is added to the parent,
	 * so it is placed in the parent's coordinates and not inside this sprite.
	 */
	public int x_skill_viewer;
	public int y_skill_viewer;
	/**
	 * Size passed to LTSkillViewer.New on each click. It stays 0 unless a caller sets it before
	 * the button is pressed.
	 */
	public int w_skill_viewer;
	public int h_skill_viewer;
	/**
	 * Read on every SetNox call, so a caller must change it before SetNox for the change to affect
	 * that fill.
	 */
	public boolean isUseAnimation;	
	
	private Sprite _layer_info;	
	private NoxAttribEmblem _mc_emblem;
	private NoxTypeDisplay _type_dp;
	private TextField _tf_cost;
	private TextField _tf_name;
	private TextField _tf_name_sub;
	private TextField _tf_artist;
	private TextField _tf_level;
	private NoxRarity _mc_rarity;
	private GaugeExp _gauge_exp;
	private FLBitmap _bm_atk;
	private FLBitmap _bm_hp;
	private TextField _tf_atk_title, _tf_hp_title;
	private NumIvory42 _tf_atk, _tf_hp;
	/**
	 * Hold the target atk and hp. OnEnterFrame steps them and writes their display values into
	 * _tf_atk and _tf_hp.
	 */
	private GValueCounter _vcounter_atk, _vcounter_hp;
	private SimpleButton _btn_skill;
	private TextField _tf_tag, _tf_tag_title;	
	private Sprite _layer_linked_chr;
	private ListDisplayer _list_linked_chr;
	/**
	 * Fixed by init. When false, _layer_linked_chr and _list_linked_chr stay null, so each use of
	 * them is guarded by this flag.
	 */
	private boolean _isUseLinkedChrs;
	
	/**
	 * Non-null only while the skill viewer is open.
	 */
	private LTSkillViewer _view_skill;
	
	/**
	 * Null while nothing is shown, or after SetNox received a null nox or one without data.
	 */
	private LTNox _nox;	
	public LTNox nox(){return _nox;}
	/**
	 * The constructor is protected, so callers go through New, which runs init before the panel
	 * can be filled.
	 */
	public static UINoxInfoBasic New(boolean bUseLinkedChrs)
	{
		UINoxInfoBasic rlt = new UINoxInfoBasic();
		rlt.init(bUseLinkedChrs);
		return rlt;		
	}
	public void Dispose()
	{
		// The skill viewer is attached to the parent rather than to this sprite, so it is disposed
		// explicitly below.
		super.Dispose();		
		_nox=null;
		_layer_info=null;		
		_mc_emblem=null;
		_type_dp=null;
		_tf_name=null;
		_tf_level=null;
		_gauge_exp=null;
		_mc_rarity=null;
		_tf_name_sub=null;
		_tf_artist=null;
		_bm_atk=null;
		_tf_atk_title=null;
		_tf_atk=null;
		_vcounter_atk=null;
		_bm_hp=null;
		_tf_hp_title=null;
		_tf_hp=null;
		_vcounter_hp=null;		
		_tf_tag_title=null;
		_tf_tag=null;
		_btn_skill=null;
		_tf_cost=null;
		_layer_linked_chr=null;
		if(_view_skill!=null){_view_skill.Dispose();}
		_view_skill=null;		
		
		EFOnClickViewSkill = null;
	}
	protected UINoxInfoBasic()
	{
		
	}
	
	protected void init(boolean bUseLinkedChrs)
	{
		TextField tf;
		NumIvory42 tf_num;
		Sprite layer;
		FLBitmap bm;
		
		super.init();
		// Enabled first because init registers the skill button click and SetNox clears list lines
		// through _eventManager.
		EnableEventManager();
		
		_isUseLinkedChrs = bUseLinkedChrs;
		
		x_skill_viewer = 0;
		// 273 places the viewer just below the 268-pixel-high main background.
		y_skill_viewer = 273;		
		
		isUseAnimation = true;
		BGSubwin bg = BGSubwin.New(457,268);		
		this.addChild(bg);	
		
		if(_isUseLinkedChrs)
		{
			// A second background of 129 pixels at y 271 holds the linked character list, giving
			// the panel a total height of about 400.
			bg = BGSubwin.New(457,129);
			bg.SetXY(0,271);		
			this.addChild(bg);	
		}
		
		layer = Sprite.New_2();
		this.addChild(layer);
		_layer_info = layer;
		// Stays hidden until SetNox receives a nox with data, so empty fields never show.
		_layer_info.visible(false);
		
		_mc_emblem = NoxAttribEmblem.New();
		_mc_emblem.scaleY=_mc_emblem.scaleX = 0.25f;
		_mc_emblem.SetXY(10,10);
		layer.addChild(_mc_emblem);
		
		_type_dp = NoxTypeDisplay.New();
		_type_dp.SetXY(77,10);
		layer.addChild(_type_dp);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,0,30,-1),6f);
		// Each text field is raised by half its stroke width, so the outlined glyphs start at the
		// layout coordinate.
		tf.SetXY(77,38 - tf.stroke_width/2);		
		layer.addChild(tf);
		_tf_name = tf;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(159,32,null,1,24,-1),6f);
		tf.SetXY(287,6 - tf.stroke_width/2);		
		layer.addChild(tf);
		_tf_level = tf;	
		
		_gauge_exp = GaugeExp.New();
		_gauge_exp.SetXY(287,32);
		layer.addChild(_gauge_exp);
		
		_mc_rarity = NoxRarity.New();
		_mc_rarity.SetXY(290,49);
		layer.addChild(_mc_rarity);	
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(512,64,null,0,23,-1),4f);
		tf.SetXY(10,80 - tf.stroke_width/2);		
		layer.addChild(tf);
		_tf_name_sub = tf;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,2,23,-1),4f);
		tf.SetXY(190,80 - tf.stroke_width/2);		
		layer.addChild(tf);
		_tf_artist = tf;		
		
		bm = FLBitmap.NewWithFile("ui/icon/atk.png",false);
		bm.scaleY=bm.scaleX=0.4f;
		bm.SetXY(10,116);
		layer.addChild(bm);
		_bm_atk = bm;
		
		bm = FLBitmap.NewWithFile("ui/icon/hp.png",false);
		bm.scaleY=bm.scaleX=0.4f;
		bm.SetXY(146,116);
		layer.addChild(bm);
		_bm_hp = bm;
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(128,64,null,0,24,-1),4f);
		tf.SetXY(58,116 - tf.stroke_width/2);
		tf.SetText(UIText.Name_stat_atk_eng());		
		layer.addChild(tf);
		_tf_atk_title = tf;
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(128,64,null,0,24,-1),4f);
		tf.SetXY(202,116 - tf.stroke_width/2);
		tf.SetText(UIText.Name_stat_hp_eng());		
		layer.addChild(tf);
		_tf_hp_title = tf;
		
		tf_num = NumIvory42.New(5);
		tf_num.SetSpace(-2);
		tf_num.SetScales(0.73f);
		tf_num.SetXY(58,140);
		layer.addChild(tf_num);
		_tf_atk = tf_num;
		
		tf_num = NumIvory42.New(5);
		tf_num.SetSpace(-2);
		tf_num.SetScales(0.73f);
		tf_num.SetXY(202,140);
		layer.addChild(tf_num);
		_tf_hp = tf_num;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0,64,null,0,23,-1),4f);
		tf.SetXY(10,179 - tf.stroke_width/2);		
		layer.addChild(tf);
		// The title text must be set before its width is read below, because that width positions
		// the tag field.
		tf.SetText(UIText.Text_tag() + " : ");
		_tf_tag_title = tf;
		
		float fTagTitleWidth = _tf_tag_title.width;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0,64,null,0,23,-1),4f);
		// The tag list begins right after the measured title, for example at x 10 plus the width
		// of the title and " : ".
		tf.SetXY(10 + fTagTitleWidth,179 - tf.stroke_width/2);		
		tf.lineSpace = -4f;		
		layer.addChild(tf);
		_tf_tag = tf;		
		
		_btn_skill = ButtonNormal.New(UIText.Text_view_skill());		
		_btn_skill.SetScales(0.6f);				
		_btn_skill.SetXY(316,125);		
		layer.addChild(_btn_skill);				
		// EFOnClickViewSkill is a field initializer, so it already exists when init runs after
		// construction.
		_eventManager.AddEventListener(_btn_skill,"OnClick",EFOnClickViewSkill);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,1,28,-1),4f);
		tf.SetXY(267,228);	
		layer.addChild(tf);
		_tf_cost = tf;
		
		// The linked character layer is a sibling of the info layer and is hidden until SetNox
		// shows it.
		if(_isUseLinkedChrs)
		{
			layer = Sprite.New_2();
			this.addChild(layer);
			_layer_linked_chr = layer;
			_layer_linked_chr.visible(false);
			
			tf = LTTextStyle.Set_METAL(TextField.NewWith(128,64,null,0,26,-1),4f);
			tf.SetXY(10,276 - tf.stroke_width/2);
			tf.SetText(UIText.Name_linked_chr());		
			layer.addChild(tf);		
			
			_list_linked_chr = ListDisplayer.New(true,435,80,83);
			_list_linked_chr.SetXY(11,310);
			layer.addChild(_list_linked_chr);		
		}		
		
		_vcounter_atk = new GValueCounter();
		// Both counters use a minimum change of 1, matching the integer values shown.
		_vcounter_atk.minimum_change = 1;
		_vcounter_hp = new GValueCounter();
		_vcounter_hp.minimum_change = 1;
	}
	
	public void SetNox(LTNox nox,boolean bDisplayNoxLimitLv)
	{
		// Fills the panel with no atk or hp bonus.
		SetNox(nox,0,0,bDisplayNoxLimitLv);
	}
	/**
	 * Fills every field from nox, adds add_atk and add_hp to the shown stats, and chooses limit_lv
	 * or max_lv as the level cap.
	 */
	public void SetNox(LTNox nox, int add_atk, int add_hp,boolean bDisplayNoxLimitLv)
	{
		int i,iLen;
		int iAnimDelay,iMaxLv;
		String sLine,s_tag_text;
		GMotion motion;
		// Returns at once on a disposed panel, since its fields were set to null.
		if(_isDisposed)return;
		// A null nox, or one without data, hides the info and clears the linked list, but leaves
		// an open skill viewer as it is.
		if(nox == null || nox.data == null)
		{
			_layer_info.visible(false);
			_nox = null;
			if(_isUseLinkedChrs)
			{
				_list_linked_chr.ClearLines(_eventManager);
			}
			return;
		}
		_nox=nox;		
		
		_layer_info.visible(true);
		
		_mc_emblem.gotoAndStop(nox.data.attrib);
		_type_dp.SetNoxData(nox.data);				
		
		_tf_cost.SetText("Cost : "+_nox.data.cost);		
		_tf_name.SetText(nox.data.name);
		_tf_name_sub.SetText(nox.data.name_sub);		
		_tf_artist.SetText("Art: "+_nox.data.artist);
		if(bDisplayNoxLimitLv)
		{
			iMaxLv = nox.limit_lv();
		}
		else
		{
			iMaxLv = nox.max_lv();
		}
		_tf_level.SetText("Level "+nox.lv()+"/"+iMaxLv);	
		_gauge_exp.SetValue(nox.exp,nox.expNext);
		_mc_rarity.gotoAndStop(nox.data.rarity);
		// Both branches pass the same totals. The number fields are only written in OnEnterFrame,
		// from each counter's display value.
		if(isUseAnimation)
		{
			_vcounter_atk.SetValue(nox.atk() + add_atk);
			_vcounter_hp.SetValue(nox.hp() + add_hp);
		}
		else
		{
			_vcounter_atk.SetValueAndDisplay(nox.atk() + add_atk);
			_vcounter_hp.SetValueAndDisplay(nox.hp() + add_hp);
		}
		//	display tag		
		
		s_tag_text = "";
		
		// With no tags, a fixed text is shown instead.
		iLen = _nox.data.tag.length;
		if(iLen==0)
		{
			s_tag_text="ไม่มี";
		}
		else
		{
		
			// sLine holds the current visual line, while s_tag_text holds the whole wrapped text.
			sLine="";
			for(i=0;i<iLen;i++)
			{				
				if(i>0)
				{
					sLine = sLine + ",";
					s_tag_text = s_tag_text + ", ";
				}
				String s_tag=nox.data.tag[i];
				
				// Wrap width of 340. The test string joins tags with a bare comma, while the
				// displayed text uses ", ". A separator added before a break therefore ends the
				// previous line.
				int iLineSize = 170*2;
				String sLengthTest = sLine+s_tag;
				// For tags A, B and C, if "A,B,C" measures over 340, the text becomes "A, B, \nC"
				// and sLine restarts as "C". A single tag wider than 340 is still placed on its
				// own line.
				if(_tf_tag.MeasureText(sLengthTest,true)>iLineSize)
				{
					sLine="";					
					s_tag_text = s_tag_text + "\n";
				}
				s_tag_text = s_tag_text + s_tag;				
				sLine = sLine + s_tag;
			}
		}
		
		_tf_tag.SetText(s_tag_text);
		
		// An open skill viewer follows the newly shown nox.
		if(_view_skill!=null)
		{
			_view_skill.SetNox(nox);
		}
		
		if(_isUseLinkedChrs)
		{
			//	link character
			
			_layer_linked_chr.visible(true);
			// Old thumbnails are cleared on every fill, so the list never piles up entries from an
			// earlier nox.
			_list_linked_chr.ClearLines(_eventManager);
			try
			{
				// If chr or its data is null, the exception is caught silently, and the list keeps
				// only the thumbnails added before the failure.
				if(_nox.chr.data.linked_chrs != null)
				{										
					iLen = _nox.chr.data.linked_chrs.length;
					for(i=0;i<iLen;i++)
					{
						long l_cd_chr = _nox.chr.data.linked_chrs[i];
						ChrThumb chr_link = ChrThumb.New(l_cd_chr);
						chr_link.scaleY=chr_link.scaleX=0.8f;
						_list_linked_chr.AddLine(chr_link);
					}				
				}
			}catch(Exception e){}
			// Scrolls back to the first thumbnail after refilling.
			_list_linked_chr.currentPosition(0);		
		}
		
		
		if(isUseAnimation)
		{
			// The delay rises from 0 for the emblem to 8 for the cost. Each target's motion length
			// is 30 plus its group delay, so the last motion runs 38.
			iAnimDelay = 0;
			
			// each group starts one frame later than the previous one
			motion = GMotion.New(_mc_emblem,30+iAnimDelay,false);		
			// Every target gets the same curve, offset by its group delay: color steps from 1 up
			// to 2 and back to 1, and alpha goes from 0 to 1 starting at frame delay+2.
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);				
			
			iAnimDelay++;
			motion = GMotion.New(_type_dp,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_tf_name,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			iAnimDelay++;
			motion = GMotion.New(_tf_level,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_gauge_exp,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_mc_rarity,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			iAnimDelay++;
			motion = GMotion.New(_tf_name_sub,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_tf_artist,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			iAnimDelay++;
			motion = GMotion.New(_bm_atk,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);					
			
			motion = GMotion.New(_tf_atk_title,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_tf_atk,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);
			
			iAnimDelay++;
			motion = GMotion.New(_bm_hp,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_tf_hp_title,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);		
			
			motion = GMotion.New(_tf_hp,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);
			
			iAnimDelay++;
			motion = GMotion.New(_tf_tag_title,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);	
			
			motion = GMotion.New(_tf_tag,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);			
			
			iAnimDelay++;
			motion = GMotion.New(_btn_skill,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);
			
			iAnimDelay++;
			motion = GMotion.New(_tf_cost,30+iAnimDelay,false);		
			motion.SetMotionColorRGB(1,1,1,0,0,1);
			motion.SetMotionColorRGB(2,2,2,0,iAnimDelay+2,17);
			motion.SetMotionColorRGB(1,1,1,0,iAnimDelay+18,12);		
			
			motion.SetMotionAlpha(0,0,0,1);
			motion.SetMotionAlpha(1,0,iAnimDelay+2,28);			
		}
	}	
	/**
	 * Steps each counter once per frame, then updates its number display only while that display
	 * is cached as visible.
	 */
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		if(_isDisposed){return;}		
		_vcounter_atk.OnEnterFrame();
		if(_tf_atk.cache_visible())
		{
			_tf_atk.SetNum((int)_vcounter_atk.display_value());
		}		
		_vcounter_hp.OnEnterFrame();
		if(_tf_hp.cache_visible())
		{			
			_tf_hp.SetNum((int)_vcounter_hp.display_value());
		}
	}
	
	/**
	 * Wraps OnClickViewSkill so it can be registered with the event manager in init.
	 */
	private EventFunction EFOnClickViewSkill = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnClickViewSkill();
		}
	};
	
	/**
	 * Acts as a toggle. A second click disposes the open viewer. A new one opens only when this
	 * panel has a parent and a nox is shown.
	 */
	protected void OnClickViewSkill()
	{
		if(_view_skill!=null)
		{
			_view_skill.Dispose();
			_view_skill=null;
		}
		else if(parent!=null && _nox!=null)
		{
			_view_skill = LTSkillViewer.New(w_skill_viewer,h_skill_viewer);
			_view_skill.SetNox(_nox);
			parent.addChild(_view_skill);
			// Uses this panel's current position plus the offsets. SetXY below repeats this
			// whenever the panel moves.
			_view_skill.SetXY(x+x_skill_viewer,y+y_skill_viewer);
		}
	}
	/**
	 * Moves the open skill viewer along with the panel, because the viewer lives on the parent.
	 */
	public void SetXY(float ix, float iy)
	{
		super.SetXY(ix,iy);
		if(_view_skill!=null)
		{
			_view_skill.SetXY(x+x_skill_viewer,y+y_skill_viewer);
		}
	}
	/**
	 * Hiding the panel also closes the skill viewer. Showing it again does not reopen the viewer,
	 * and the result is read back from the base getter.
	 */
	public boolean visible(boolean b) 
	{		
		super.visible(b);
		if(!b && _view_skill!=null)
		{
			_view_skill.Dispose();
			_view_skill=null;
		}
		return super.visible();
	}
	
}
