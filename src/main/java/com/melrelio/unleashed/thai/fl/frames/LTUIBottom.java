/*
 * Builds a bottom bar overlay with five labelled menu buttons, AP and NOX gauges with numeric
 * readouts, and decorative frame pieces, then plays a frame-driven intro before keeping the gauges
 * in step with public point values. New runs init, which assembles the layers, registers click
 * listeners, and hides most layers while moving the two gauge backgrounds down and inward from
 * their resting places. While isAllowAnimate is true, each OnEnterFrame advances a phase counter
 * through the intro and then loops a glow on the front frame. From the frame the buttons start
 * sliding in, every frame also calls RefreshPoint, which walks the shown numbers and gauge masks
 * toward point_ap, point_nox and their maxima. Clicks are re-dispatched as EVENT_CLICK_BOTTOM_MENU
 * carrying the button's index, or as EVENT_CLICK_CHARGE_AP.
 */
package com.melrelio.unleashed.thai.fl.frames;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.motion.GMotionSlider;

import com.melrelio.unleashed.thai.fl.common.nums.NumMetal42Slash;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class LTUIBottom extends Sprite {

	/**
	 * A 115 by 115 button face with a background, an optional icon, a stroked gradient label and a
	 * light overlay, all in one sprite handed to SetObjectSingle.
	 */
	public static class BottomButton extends SimpleButton{
		/**
		 * init must run after construction, so callers use this factory rather than the protected
		 * constructor.
		 */
		public static BottomButton New(FLBitmap icon, String text)
		{
			BottomButton rlt = new BottomButton();
			rlt.init(icon,text);
			return rlt;
		}
		protected BottomButton(){}

		private Sprite _sp_button;
		/**
		 * Exposes the face sprite so the owner can add extra children, such as the count labels
		 * placed over it.
		 */
		public Sprite sp_button(){return _sp_button;}
		
		public void Dispose()
		{
			super.Dispose();
			_sp_button = null;
		}
		protected void init(FLBitmap icon, String text)
		{
			super.init();
			
			Sprite sp = Sprite.New_2();
			sp.width =115;
			sp.height = 115;
			_sp_button = sp;
			
			FLBitmap bm = FLBitmap.NewWithFile("ui/bottom/btn_bg.png", true);
			sp.addChild(bm);
			
			if (icon != null)
				sp.addChild(icon);
			
			// Target label width in pixels; longer labels are scaled down to it.
			int iSizeForText = 70;
			TextField tf = TextField.NewWith(iSizeForText, 64, null, 1, 30, 0xFFFFFFFF);
			tf.EnableStroke(6, LTTextStyle.BOTTOM_BUTTON_STROKE_COLOR());
		    tf.EnableGradientSimple(LTTextStyle.BOTTOM_BUTTON_GRADIENT_START(), LTTextStyle.BOTTOM_BUTTON_GRADIENT_END());
		    tf.SetText(text);
		    tf.y = 51;
		    sp.addChild(tf);
		    // shrink the label to fit the button width
		    if (tf.width>iSizeForText){
		    	// Scales to width 70 and copies scaleX to scaleY so the text keeps its
		    	// proportions.
		    	tf.SetScaleForW(iSizeForText);
		    	tf.scaleY = tf.scaleX;
		    }
		    
		    // Centres the label in the 115-pixel face, then nudges it right by half a scaled
		    // space; a label exactly 70 wide at scale 1 lands at 22.5 plus half a space width.
		    tf.x = (sp.width - (tf.GetScaledWidth())) / 2.0f + tf.MeasureText(" ", false) * tf.scaleX / 2;
			
		    bm = FLBitmap.NewWithFile("ui/bottom/btn_light.png", true);
			bm.SetXY(58, 20);
			sp.addChild(bm);
			
			SetObjectSingle(sp, 1.05f);
			
			// Sets the inherited rgb_over channel multipliers to 1.2, 1.3 and 1.5 for this button
			// type.
			rgb_over_r = 1.2f;
			rgb_over_g = 1.3f;
			rgb_over_b = 1.5f;
		}
		
		
	}
	
	public static Sprite New_2()
	{
		return New();
	}
	
	public static LTUIBottom New()
	{
		LTUIBottom rlt = new LTUIBottom();
		rlt.init();
		return rlt;
	}
	protected LTUIBottom(){
		
	}
	public BottomButton button_menu_friend(){return _button_menu_friend;}
	
	/**
	 * Drops references to layers, buttons, count labels and both listeners after the base dispose;
	 * the count setters check their fields for null, so they do nothing after this.
	 */
	public void Dispose()
	{
		super.Dispose();
		_buttons = null;
		_sp_buttons = null;
		_sp_cst_back = null;
		_sp_hinge = null;
		_sp_gauge_bg = null;
		_sp_cst_front = null;
		_sp_gauge = null;
		_button_menu_party = null;
		_button_menu_lab = null;
		_button_menu_storage = null;
		_button_menu_friend = null;
		_button_menu_menu = null;
		_tf_friend_count = null;
		_tf_storage_count = null;
		
		EFOnClickAPButton = null;
		EFOnClickMenuButton = null;
	}
	
	/**
	 * Layer sprites, each created and added in init in the order buttons, back frame, hinge, gauge
	 * backgrounds, front frame, gauges.
	 */
	private Sprite _sp_buttons;
	private Sprite _sp_cst_back;
	private Sprite _sp_hinge;
	private Sprite _sp_gauge_bg;
	private Sprite _sp_cst_front;
	private Sprite _sp_gauge;
	
	private BottomButton _button_menu_party;
	private BottomButton _button_menu_lab;
	private BottomButton _button_menu_storage;
	private BottomButton _button_menu_friend;
	private BottomButton _button_menu_menu;
	private TextField _tf_friend_count;
	private TextField _tf_storage_count;
	
	private NumMetal42Slash _tf_ap;
	private NumMetal42Slash _tf_nox;
	
	private DisplayObject _mask_gauge_ap;
	private DisplayObject _mask_gauge_nox;
	/**
	 * NOX mask x when the gauge is empty: 855 plus GAUGE_W, that is 957.
	 */
	private float _mask_gauge_nox_x;
	/**
	 * Gauge background pieces moved by the intro; init parks them at x 295 and 729, y 790.
	 */
	private FLBitmap _bg_gauge_l;
	private FLBitmap _bg_gauge_r;
	
	@Override
	protected void init() {
		super.init();
		
		// The event manager must exist before the AddEventListener calls below.
		EnableEventManager();
		
		_sp_buttons = Sprite.New_2();
		this.addChild(_sp_buttons);
		
		// Holds the buttons left to right as party, lab, storage, friend, menu; phase 7 relies on
		// index 2 being the middle one.
		_buttons= new ArrayList<SimpleButton>();
		
		BottomButton btn = BottomButton.New(null, UIText.Menu_bottom_party());
		_button_menu_party = btn;
		// This code is what EFOnClickMenuButton forwards; the listener field is already set here
		// because instance field initializers run before New calls init.
		btn.buttonIndex = 2001;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenuButton);
		// Buttons sit 125 pixels apart at y 690; the intro slides them to y 540.
		btn.SetXY(205, 690);
		_sp_buttons.addChild(btn);
		_buttons.add(btn);
		
		btn = BottomButton.New(null, UIText.Menu_bottom_lab());
		_button_menu_lab = btn;
		btn.buttonIndex = 3001;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenuButton);
		btn.SetXY(330, 690);
		_sp_buttons.addChild(btn);
		_buttons.add(btn);
		
		btn = BottomButton.New(null, UIText.Menu_bottom_storage());
		_button_menu_storage = btn;
		btn.buttonIndex = 4001;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenuButton);
		btn.SetXY(455, 690);
		_sp_buttons.addChild(btn);
		_buttons.add(btn);
		
		// Count label laid over the storage button face and filled by SetStorageCount.
		_tf_storage_count = TextField.NewWith(128, 64, null, 1, 28, 0xFFFFFFFF);
		_tf_storage_count.EnableGradientSimple(LTTextStyle.BOTTOM_BUTTON_GRADIENT_START(), LTTextStyle.BOTTOM_BUTTON_GRADIENT_END());
		_tf_storage_count.EnableStroke(6, LTTextStyle.BOTTOM_BUTTON_STROKE_COLOR());
		_tf_storage_count.SetXY(-3,21);
		_button_menu_storage.sp_button().addChild(_tf_storage_count);
		
		btn = BottomButton.New(null, UIText.Menu_bottom_friend());
		_button_menu_friend = btn;
		btn.buttonIndex = 5001;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenuButton);
		btn.SetXY(580, 690);
		_sp_buttons.addChild(btn);
		_buttons.add(btn);
		
		_tf_friend_count = TextField.NewWith(128, 64, null, 1, 28, 0xFFFFFFFF);
		_tf_friend_count.EnableGradientSimple(LTTextStyle.BOTTOM_BUTTON_GRADIENT_START(), LTTextStyle.BOTTOM_BUTTON_GRADIENT_END());
		_tf_friend_count.EnableStroke(6, LTTextStyle.BOTTOM_BUTTON_STROKE_COLOR());
		_tf_friend_count.SetXY(-3,21);
		_button_menu_friend.sp_button().addChild(_tf_friend_count);
		
		btn = BottomButton.New(null, UIText.Menu_bottom_menu());
		_button_menu_menu = btn;
		btn.buttonIndex = 6000;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenuButton);
		btn.SetXY(705, 690);
		_sp_buttons.addChild(btn);
		_buttons.add(btn);
		
		
		_sp_cst_back = Sprite.New_2();
		this.addChild(_sp_cst_back);
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/bottom/img_cst_back.png", true);
		bm.SetXY(0, 556);
		_sp_cst_back.addChild(bm);
		
		// Second copy, mirrored with scaleX -1 at x 1024, forms the right half of the back frame.
		bm = FLBitmap.NewWithFile("ui/bottom/img_cst_back.png", true);
		bm.SetXY(1024, 556);
		bm.scaleX = -1;
		_sp_cst_back.addChild(bm);
		
		_sp_hinge = Sprite.New_2();
		this.addChild(_sp_hinge);
		// One mask shared by all four hinge bitmaps; starting 1 pixel wide at x 0, it shows almost
		// nothing until phase 2 widens it.
		_mask_hinge = DisplayObject.CreateWithSize(1,60);
		_mask_hinge.y = 595;
		_sp_hinge.addChild(_mask_hinge);
		for (int i=0; i<4; i++){
			bm = FLBitmap.NewWithFile("ui/bottom/bg_button_hinge.png", true);
			bm.SetXY(291 + 125*i, 595);
			bm.mask = _mask_hinge;
			_sp_hinge.addChild(bm);
		}
		
		_sp_gauge_bg = Sprite.New_2();
		this.addChild(_sp_gauge_bg);
		
		// These positions are overwritten near the end of init with the intro start positions.
		bm = FLBitmap.NewWithFile("ui/bottom/bg_gauge.png", true);
		bm.SetXY(30, Y_BG_GAUGE);
		_sp_gauge_bg.addChild(bm);
		_bg_gauge_l = bm;
		
		bm = FLBitmap.NewWithFile("ui/bottom/bg_gauge.png", true);
		bm.SetXY(989, Y_BG_GAUGE);
		bm.scaleX = -1;
		_sp_gauge_bg.addChild(bm);
		_bg_gauge_r = bm;
		
		_sp_cst_front = Sprite.New_2();
		this.addChild(_sp_cst_front);
		
		for (int i=0; i<4; i++){
			bm = FLBitmap.NewWithFile("ui/bottom/img_cst_hinge.png", true);
			bm.SetXY(303 + 125*i, 614);
			_sp_cst_front.addChild(bm);
		}
		
		bm = FLBitmap.NewWithFile("ui/bottom/img_cst_gauge.png", true);
		bm.SetXY(193, 632);
		_sp_cst_front.addChild(bm);
		
		bm = FLBitmap.NewWithFile("ui/bottom/img_cst_gauge.png", true);
		bm.SetXY(831, 632);
		bm.scaleX = -1;
		_sp_cst_front.addChild(bm);
		
		_sp_gauge = Sprite.New_2();
		this.addChild(_sp_gauge);
		
		bm = FLBitmap.NewWithFile("ui/bottom/img_bar_energy.png", true);
		bm.SetXY(67, 604);
		_sp_gauge.addChild(bm);
		
		DisplayObject mask = DisplayObject.CreateWithSize(GAUGE_W, 64);
		// The AP mask starts with zero width, so the energy bar stays hidden until RefreshPoint
		// scales it.
		mask.scaleX = 0;
		mask.SetXY(67, 604);
		_sp_gauge.addChild(mask);
		bm.mask = mask;
		_mask_gauge_ap = mask;
		
		bm = FLBitmap.NewWithFile("ui/bottom/img_bar_nox.png", true);
		bm.SetXY(855, 604);
		_sp_gauge.addChild(bm);
		
		// the nox gauge fills from right to left by sliding its mask
		mask = DisplayObject.CreateWithSize(GAUGE_W, 64);
		mask.SetXY(855, 604);
		_sp_gauge.addChild(mask);
		bm.mask = mask;
		_mask_gauge_nox = mask;
		// Shifts the mask right by its full width, giving the empty state.
		_mask_gauge_nox.x += GAUGE_W;
		
		_mask_gauge_nox_x = _mask_gauge_nox.x;
		
		TextField tf = LTTextStyle.Set_AP(TextField.NewWith(128, 64, null, 0, 31, 0xFFFFFFFF), 6);
		tf.SetText("AP");
		tf.SetXY(48,548);
		_sp_gauge.addChild(tf);
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(128, 64, null, 2, 31, 0xFFFFFFFF), 6);
		tf.SetText("NOX");
		tf.SetXY(845,548);
		_sp_gauge.addChild(tf);
		
		_tf_ap = NumMetal42Slash.New(4, 0,0xFFFFFFFF,false);
		_tf_ap.SetScales(0.64f);
		_tf_ap.SetXY(52,582);
		_sp_gauge.addChild(_tf_ap);
		
		
		_tf_nox = NumMetal42Slash.New(4, 2,0xFFFFFFFF,false);
		_tf_nox.SetScales(0.64f);
		_tf_nox.SetXY(840,582);
		_sp_gauge.addChild(_tf_nox);
		
		// invisible hit area over the AP gauge
		SimpleButton btn1 = SimpleButton.New_3().SetObjectSingle(DisplayObject.CreateWithSize(153, 101),1);
		btn1.SetXY(48,546);
		_sp_gauge.addChild(btn1);
		
		// Clicks on this area raise EVENT_CLICK_CHARGE_AP.
		_eventManager.AddEventListener(btn1,"OnClick",EFOnClickAPButton);
		
		// Intro start state: gauge backgrounds lowered to y 790 and pulled inward, with frame,
		// buttons and gauges hidden until their phases show them.
		_bg_gauge_l.SetXY(295,790);
		_bg_gauge_r.SetXY(729,790);
		_sp_cst_back.visible(false);
		_sp_cst_front.visible(false);
		_sp_buttons.visible(false);
		_sp_gauge.visible(false);
	}
	
	/**
	 * Registered only on BottomButtons, so the cast holds; forwards the clicked button's
	 * buttonIndex, for example 4001 for storage.
	 */
	private EventFunction EFOnClickMenuButton = new EventFunction(){

		@Override
		public void OnEvent(Event e) {
			
			
			BottomButton btn = (BottomButton)e.currentTarget;
			dispatchEventWithInteger(EVENT_CLICK_BOTTOM_MENU,btn.buttonIndex);
		}
		
	};
	
	/**
	 * Event names are instance fields, so listeners read them through an LTUIBottom instance.
	 */
	public final String EVENT_CLICK_BOTTOM_MENU = "OnClickBottomMenu";
	
	private EventFunction EFOnClickAPButton = new EventFunction(){

		@Override
		public void OnEvent(Event e) {
			
			dispatchEvent(EVENT_CLICK_CHARGE_AP);
		}
		
	};
	public final String EVENT_CLICK_CHARGE_AP = "OnClickChargeAP";

	/**
	 * Shows "count/max", so 3 and 50 give "3/50".
	 */
	public void SetFriendCount(int i_cnt,int i_max){
		if (_tf_friend_count != null)
			_tf_friend_count.SetText(i_cnt+"/"+i_max);
	}
	
	public void SetStorageCount(int i_cnt,int i_max){
		if (_tf_storage_count != null)
			_tf_storage_count.SetText(i_cnt+"/"+i_max);
	}
		
	
	/**
	 * Pixel width of both gauge masks and the distance the NOX mask travels.
	 */
	private final int GAUGE_W = 102;
	
	/**
	 * Set only in phase 7; once true, RefreshPoint runs every frame even if isAllowAnimate is
	 * later turned off.
	 */
	private boolean _isAllowPointRefresh = false;

	/**
	 * Read at the first frame of phase 7 for touch and at the end of phase 8 for dimming, so
	 * changes take effect only if made before those frames.
	 */
	public boolean is_enable_menu_party = true;
	public boolean is_enable_menu_lab = true;
	public boolean is_enable_menu_storage = true;
	public boolean is_enable_menu_friend = true;
	public boolean is_enable_menu_menu = true;
	
	// moves the displayed values one step toward the target points each frame
	private void RefreshPoint()
	{
		if (_isDisposed)
			return;
		// Each displayed value moves by one per call, so counting from 0 to the default point_ap
		// of 100 takes 100 frames.
		if (_display_ap<point_ap)
			_display_ap++;
		if (_display_ap>point_ap)
			_display_ap--;
		if (_display_ap_max<point_ap_max)
			_display_ap_max++;
		if (_display_ap_max>point_ap_max)
			_display_ap_max--;
		
		if (_display_nox<point_nox)
			_display_nox++;
		if (_display_nox>point_nox)
			_display_nox--;
		if (_display_nox_max<point_nox_max)
			_display_nox_max++;
		if (_display_nox_max>point_nox_max)
			_display_nox_max--;
		
		if (_tf_ap!=null)
			_tf_ap.SetValueAndMax(_display_ap, _display_ap_max);
		
		if (_tf_nox!=null)
			_tf_nox.SetValueAndMax(_display_nox, _display_nox_max);
		
		// The ratio uses the target maximum, not the displayed one: 50 shown against 100 sets
		// scaleX 0.5, about 51 of the 102 mask pixels. A zero maximum leaves the mask as it was.
		if (_mask_gauge_ap!=null && point_ap_max>0)
		{
			_mask_gauge_ap.scaleX = (float)_display_ap / (float)point_ap_max;
		}
		
		if (_mask_gauge_nox!=null && point_nox_max>0)
		{
			float f_nox_gauge_per =(float) _display_nox / (float)point_nox_max;
			// Caps the NOX ratio at 1 so the mask never slides past its full position.
			if (f_nox_gauge_per>1.0f)
				f_nox_gauge_per = 1.0f;
			// With the defaults 50 and 70 fully counted up, the ratio is about 0.714 and the mask
			// moves from 957 to about 884.1.
			_mask_gauge_nox.x = _mask_gauge_nox_x -GAUGE_W * f_nox_gauge_per;
		}
		
		
	}
	
	/**
	 * Targets set by callers; the defaults show until replaced, and displayed values start at 0 so
	 * the readouts count up once refresh begins.
	 */
	public int point_ap = 100;
	public int point_ap_max = 100;
	private int _display_ap = 0;
	private int _display_ap_max = 0;
	public int point_nox = 50;
	public int point_nox_max = 70;
	private int _display_nox = 0;
	private int _display_nox_max = 0;
	
	private ArrayList<SimpleButton> _buttons;

	/**
	 * The intro and glow loop advance only while this is true; while it is false the bar stays in
	 * its start state.
	 */
	public boolean isAllowAnimate = false;
	
	private final int Y_BG_GAUGE = 559;
	private final int X_BG_GAUGE_L = 35;
	private final int X_BG_GAUGE_L_START = 350;
	private final int X_BG_GAUGE_R = 989;
	private DisplayObject _mask_hinge;
	
	/**
	 * Intro phase, 0 to 8 and then the looping glow, plus frames spent in it; each phase resets
	 * the counter when it hands over.
	 */
	private int _phase=0;
	private int _count_frame=0;
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if (_isDisposed)
			return;
		
		// intro animation: gauges rise and spread, frame fades in, buttons slide up, then the frame glows in a loop
		if (isAllowAnimate){
			// Incremented before the switch, so the first frame of each phase sees 1.
			_count_frame++;
			switch (_phase){
			case 0:
				// The rise speeds up as the piece moves away from 800: from y 790 it climbs 2.5 to
				// 787.5, then 3.125, and so on until it passes 559 and snaps there.
				_bg_gauge_l.y-=(800 - _bg_gauge_l.y)* 0.25;
				if (_bg_gauge_l.y<=Y_BG_GAUGE){
					_bg_gauge_l.y = Y_BG_GAUGE;
					_phase = 1;
					_count_frame = 0;
				}
				_bg_gauge_r.y = _bg_gauge_l.y;
				break;
			case 1:
				// Alternates between 559 and 560 as a short shake lasting eight frames.
				_bg_gauge_l.y = Y_BG_GAUGE + _count_frame % 2;
				_bg_gauge_r.y = _bg_gauge_l.y;
				if (_count_frame==8){
					_bg_gauge_l.y = Y_BG_GAUGE;
					_bg_gauge_r.y = _bg_gauge_l.y;
					_phase = 2;
					_count_frame = 0;
				}
				break;
				
			case 2:
				// Each outward step is a fifth of the distance from 350, at least 1 pixel: from x
				// 295 the first step is 11, then 13, growing until the left piece passes 35 and
				// both snap to 35 and 989.
				int ix = (int)((X_BG_GAUGE_L_START - _bg_gauge_l.x)*.2);
				if (ix<1) ix = 1;
				_bg_gauge_l.x-= ix;
				_bg_gauge_r.x+= ix;
				if (_bg_gauge_l.x<X_BG_GAUGE_L){
					_bg_gauge_l.x=X_BG_GAUGE_L;
					_bg_gauge_r.x=X_BG_GAUGE_R;
					_phase = 3;
					_count_frame = 0;
				}
				// The hinge mask spans the gap 205 pixels in from each piece; on the first frame
				// that is 489 to 535, 46 pixels wide, and at the end 240 to 784.
				int iL = (int)(_bg_gauge_l.x + 205);
				int iR = (int)(_bg_gauge_r.x - 205);
				
				_mask_hinge.width = iR - iL;
				_mask_hinge.x = iL;
				break;
			case 3:
				// One-pixel horizontal shake, the pieces moving in opposite directions, for eight
				// frames.
				_bg_gauge_l.x = X_BG_GAUGE_L + _count_frame % 2;
				_bg_gauge_r.x = X_BG_GAUGE_R - _count_frame % 2;
				if (_count_frame==8){
					_bg_gauge_l.x = X_BG_GAUGE_L;
					_bg_gauge_r.x = X_BG_GAUGE_R;
					_phase = 4;
					_count_frame = 0;
				}
				break;
			case 4:
				_sp_cst_back.visible(true);
				_sp_cst_front.visible(true);
				// Frame layers fade in at 0.1 alpha per frame at double RGB; on the eleventh frame
				// alpha passes 1, is clamped, and phase 5 begins.
				float fcolor =2.0f;
				_sp_cst_back.SetRGB(fcolor, fcolor, fcolor);
				_sp_cst_front.SetRGB(fcolor, fcolor, fcolor);
				float falpha = _count_frame * 0.1f;
				if (falpha >1.0f){
					falpha = 1.0f;
					_phase = 5;
					_count_frame = 0;
				}
				
				_sp_cst_back.alpha = falpha;
				_sp_cst_front.alpha = falpha;
				break;
			case 5:
				// Brightness falls 0.15 per frame from 2, reaching 0.95 on the seventh frame,
				// where it is clamped to 1.
				float fcolor2 = 2.0f - _count_frame*0.15f;
				if (fcolor2<= 1){
					fcolor2 = 1;
					_phase = 6;
					_count_frame = 0;
				}
				_sp_cst_back.SetRGB(fcolor2, fcolor2, fcolor2);
				_sp_cst_front.SetRGB(fcolor2, fcolor2, fcolor2);
				break;
			case 6:
				_sp_buttons.visible(true);
				_phase = 7;
				_count_frame = 0;
				break;
			case 7:
				// First frame: applies the enable flags to touch, fades the gauge layer in with
				// GMotion, starts point refresh and slides up the middle button.
				if (_count_frame==1){
					_button_menu_party.touchEnabled= is_enable_menu_party;
					_button_menu_lab.touchEnabled= is_enable_menu_lab;
					_button_menu_storage.touchEnabled= is_enable_menu_storage;
					_button_menu_friend.touchEnabled= is_enable_menu_friend;
					_button_menu_menu.touchEnabled= is_enable_menu_menu;
					_sp_gauge.visible(true);
					_sp_gauge.alpha = 0.5f;
					
					GMotion gm = GMotion.New(_sp_gauge, 80, false);
					gm.SetMotionAlpha(1, 0.2f, 0, 10);
					gm.SetMotionColorRGB(2, 2, 2, 0.2f, 0, 10);
					gm.SetMotionColorRGB(1, 1, 1, 0, 40, 30);
					
					
					_isAllowPointRefresh = true;
					
					GMotionSlider.New(_buttons.get(2), true, 0.5f, 20, false).SetMotionY(540);
				}
				// The inner pair starts at frame 6 and the outer pair at frame 11, so the buttons
				// rise from the centre outward; phase 8 starts at frame 31.
				if (_count_frame==6){
					GMotionSlider.New(_buttons.get(1), true, 0.5f, 20, false).SetMotionY(540);
					GMotionSlider.New(_buttons.get(3), true, 0.5f, 20, false).SetMotionY(540);
				}
				if (_count_frame==11){
					GMotionSlider.New(_buttons.get(0), true, 0.5f, 20, false).SetMotionY(540);
					GMotionSlider.New(_buttons.get(4), true, 0.5f, 20, false).SetMotionY(540);
				}
				
				if (_count_frame==31){
					_phase = 8;
					_count_frame = 0;
				}
				break;
			case 8:
				// Bounces the button row between y 0 and 1 for eight frames, then dims disabled
				// buttons to half brightness and settles at 0.
				_sp_buttons.y = _count_frame%2 + 0;
				if (_count_frame==8){
					
					if (!is_enable_menu_party) _button_menu_party.SetRGB(0.5f, 0.5f, 0.5f);
					if (!is_enable_menu_lab) _button_menu_lab.SetRGB(0.5f, 0.5f, 0.5f);
					if (!is_enable_menu_storage) _button_menu_storage.SetRGB(0.5f, 0.5f, 0.5f);
					if (!is_enable_menu_friend) _button_menu_friend.SetRGB(0.5f, 0.5f, 0.5f);
					if (!is_enable_menu_menu) _button_menu_menu.SetRGB(0.5f, 0.5f, 0.5f);
					
					_sp_buttons.y = 0;
					_phase = 9;
					_count_frame = 0;
				}
				break;
			default:
				// Glow loop of 156 frames: brightness is 1 through frame 30, rises 0.05 per frame
				// to 2 at frame 50, holds to 75, falls 0.02 per frame back to 1 at 125, holds,
				// then the counter resets.
				float f =1;
				if (_count_frame>155)
					_count_frame = 0;
				else if (_count_frame>125)
					f = 1;
				else if (_count_frame>75)
					f = 2.0f - (_count_frame-75) * 0.02f;
				else if (_count_frame>50)
					f = 2.0f;
				else if (_count_frame>30)
					f = 1 + (_count_frame-30) * 0.05f;
				if (_sp_cst_front!=null)
					_sp_cst_front.SetRGB(f, f, f);
				break;
			
			}
		}
		
		if (this._isAllowPointRefresh)
			RefreshPoint();
		
	}
	
}
