/*
 * Shows the result of a combine as a full-screen popup: experience gained, level reached and, when
 * a nox was the target, its attack and HP growth. DisplayFromXML reads the before and after values
 * from an XML node, builds the popup, picks the nox or user path and adds it to the stage. init
 * lays out the rows with staggered GMotion intros and creates the value counters. After that, each
 * frame advances a level-plus-fraction progress value toward its target, and OnChangePerDisplay
 * turns it into the gauge fill, the level text and the stat counters. A tap anywhere skips to the
 * end, and the confirm button or back key closes the popup, first sending a tracker event when a
 * user level was gained.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.GaugeExp;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;
import com.galridex.noco.GMTTracker;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class PopCombineResult extends Sprite 
{
	//////////////////////////////////////////////////////////////////////////////////
	public static PopCombineResult DisplayFromXML( Node combine_result, ArrayList<LTNox> vList, LTUser userdata )
	{
		//////////////////////////////////////////////////////////////////////
		boolean isNoxTarget = ( GXMLConvert.ToInt32( combine_result, "isNoxTarget" ) > 0 )? true : false ;
		long noxID_target	= GXMLConvert.ToInt64( combine_result , "noxID_target");
		int prevExp		= GXMLConvert.ToInt32( combine_result , "prevExp"	);
		int prevLv			= GXMLConvert.ToInt32( combine_result , "prevLv"	);
		int prevExpNext	= GXMLConvert.ToInt32( combine_result , "prevExpNext"	);
		int	prevExpTotal 	= GXMLConvert.ToInt32( combine_result , "prevExpTotal"	);
		float prevExpPer	= GXMLConvert.ToFloat( combine_result , "prevExpPer"	);
		int	afterExp		= GXMLConvert.ToInt32( combine_result , "afterExp"	);
		int afterLv			= GXMLConvert.ToInt32( combine_result , "afterLv"	);
		int afterExpNext	= GXMLConvert.ToInt32( combine_result , "afterExpNext"	);
		int	afterExpTotal	= GXMLConvert.ToInt32( combine_result , "afterExpTotal" );
		float afterExpPer 	= GXMLConvert.ToFloat( combine_result , "afterExpPer" );
		//////////////////////////////////////////////////////////////////////
		PopCombineResult pop = new PopCombineResult();
		// init must run before either SetFor method, because those methods write into the atk and
		// HP counters that init creates at its end.
		pop.init( prevExp, prevLv, prevExpNext, prevExpTotal, prevExpPer, afterExp, afterLv, afterExpNext, afterExpTotal, afterExpPer );
		//////////////////////////////////////////////////////////////////////
		if( isNoxTarget ) {
			// If no nox in the list matches, SetForTargetNox does nothing, and the popup animates
			// only the experience and level rows.
			LTNox nox = LTNox.Find(vList, noxID_target );
			pop.SetForTargetNox( nox );
		} else {
			pop.SetForTargetLev( userdata );
		}
		//////////////////////////////////////////////////////////////////////
		Stage.stage.addChild( pop );
		//////////////////////////////////////////////////////////////////////
		return pop;
	}
	//////////////////////////////////////////////////////////////////////////////////
	private boolean _isAniForLvEnd = false;
	///////////////////////////////////////////////////////////////
	private GValueCounter _v_counter_exp;
	private GValueCounter _v_counter_atk;
	private GValueCounter _v_counter_atk_add;
	private GValueCounter _v_counter_hp;
	private GValueCounter _v_counter_hp_add;
	///////////////////////////////////////////////////////////////
	private int _prevLv;
	/**
	 * This starts at 0, so the first OnChangePerDisplay call updates the level text unless the
	 * computed level is also 0.
	 */
	private int _lv_display;
	private int _lv_max;
	private int _afterLv;
	private int _prevExpTotal;
	private int _afterExpTotal;
	/**
	 * The progress is measured in levels: the whole part counts levels gained and the fractional
	 * part is the gauge fill. _per_display moves toward _per_total.
	 */
	private float _per_display;
	private float _per_total;
	///////////////////////////////////////////////////////////////
	private boolean _isNoxTarget;
	private Sprite _sp_bm;
	private LTNox _nox_target;
	private LTUser _userdata;
	///////////////////////////////////////////////////////////////
	private TextField _tf_exp;
	private GaugeExp _gauge_exp;
	private TextField _tf_lv;
	private TextField _tf_lv_add;
	private TextField _tf_atk;
	private TextField _tf_atk_add;
	private TextField _tf_hp;
	private TextField _tf_hp_add;
	///////////////////////////////////////////////////////////////
	private int _prev_atk;
	private int _prev_hp;
	private EventFunction EFOnClickCancel = new EventFunction() { @Override public void OnEvent(Event e) { OnClickCancel(); } };
	private EventFunction EFOnClickFast = new EventFunction() { @Override public void OnEvent(Event e) 
	{
		// The guard makes taps after the animation has ended do nothing, instead of re-running the
		// final snap.
		if( _isAniForLvEnd == false ) {
			_isAniForLvEnd = true;
			// Jumping straight to the target sets the final level. OnChangePerDisplay then sees
			// _isAniForLvEnd and snaps every counter to its end value.
			_per_display = _per_total;
			OnChangePerDisplay();
		}
	} };
	//////////////////////////////////////////////////////////////////////////////////
	protected PopCombineResult() { super();  }
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Dispose() 
	{
		super.Dispose();
		//////////////////////////////////////////////////////////
		EFOnClickCancel = null;
		_sp_bm = null;
		//////////////////////////////////////////////////////////
		_v_counter_exp = null;
		_v_counter_atk = null;
		_v_counter_atk_add = null;
		_v_counter_hp = null;
		_v_counter_hp_add = null;
		//////////////////////////////////////////////////////////
		_nox_target = null;
		_userdata = null;
		//////////////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	protected void init( int prevExp, int prevLv, int prevExpNext, int prevExpTotal, float prevExpPer, int afterExp, int afterLv, int afterExpNext, int afterExpTotal, float afterExpPer )
	{
		super.init();
		//////////////////////////////////
		this.EnableEventManager();
		//////////////////////////////////
		_prevLv = prevLv;
		_prevExpTotal = prevExpTotal;
		_afterLv = afterLv;
		_afterExpTotal = afterExpTotal;
		_per_display = prevExpPer;
		_per_total = afterExpPer;
		// Worked example: prevExpPer 0.4, afterExpPer 0.3, prevLv 5, afterLv 7 gives a target of
		// 0.3 + 2 = 2.3, so the animation runs from 0.4 up to 2.3.
		_per_total += (float)(_afterLv - _prevLv); // 레벨을 포함시킨다.

		Sprite sp;
		GMotion motion;
		FLBitmap bm;
		TextField tf;
		
		// The blocker is added first, so it sits under every element added after it.
		ScreenBlocker blocker = ScreenBlocker.New( 1.0f );
		this.addChild( blocker );
		
		//////////////////////////////////
		// NOX 이미지 스프라이트
		//////////////////////////////////
		sp = Sprite.New_2();
		this.addChild( sp );
		_sp_bm = sp;
		// The image sprite starts fully transparent, and its motion fades it in. SetForTargetNox
		// later places the nox image inside it.
		sp.alpha = 0.0f;

		motion = GMotion.New( sp , 50 , false );
		motion.SetMotionAlpha( 1.0f , 0.1f , 0 , 20 );
		motion.SetMotionColorRGB( 2.0f , 2.5f , 3.0f , 0.2f , 0 , 10 );
		motion.SetMotionColorRGB( 1.0f , 1.0f , 1.0f , 0.0f , 25 , 20 );
		//////////////////////////////////
		// 타이틀 바
		//////////////////////////////////
		sp = Sprite.New_2();
		this.addChild( sp );

		motion = GMotion.New( sp , 25 , false );
		motion.SetMotionAlpha( 1.0f , 0.1f , 0 , 20 );
		motion.SetMotionColorRGB( 2.0f , 2.5f , 3.0f , 0.2f , 0 , 10 );
		motion.SetMotionColorRGB( 1.0f , 1.0f , 1.0f , 0.0f , 11 , 10 );
		
		//-----------------------------------------------
		bm = FLBitmap.NewWithFile("ui/common/img_title_combine_result.png", true  );
		bm.SetXY( 597.0f , 40.0f );
		sp.addChild( bm );
		//////////////////////////////////
		// 상단 EXP
		//////////////////////////////////
		sp = Sprite.New_2();
		this.addChild( sp );
		
		motion = GMotion.New( sp , 30 , false );
		motion.SetMotionAlpha( 0.0f , 0.0f , 0 , 1 );
		motion.SetMotionAlpha( 1.0f , 0.1f , 10 , 20 );
		motion.SetMotionColorRGB( 2.0f , 2.5f , 3.0f , 0.2f , 10 , 10 );
		motion.SetMotionColorRGB( 1.0f , 1.0f , 1.0f , 0.0f , 21 , 10 );

		//-----------------------------------------------
		tf = LTTextStyle.Set_METAL( TextField.NewWith(128, 64, null, 0, 40.0f, -1), 6 );
		// Each text row subtracts half the stroke width from its y position, so rows with the same
		// stroke line up at the same baseline.
		tf.SetXY( 639.0f, 151.0f - tf.stroke_width / 2 );
		tf.SetText( UIText.Name_exp() );
		sp.addChild( tf );
		//-----------------------------------------------
		tf = LTTextStyle.Set_IVORY( TextField.NewWith(326, 64, null, 2, 48.0f, -1), 6 );
		tf.SetXY( 639.0f, 151.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_exp = tf;
		//-----------------------------------------------
	
		GaugeExp gauge_exp = GaugeExp.New();
		gauge_exp.scaleY = 2.0f;
		gauge_exp.scaleX = 2.0f;
		gauge_exp.SetXY( 639.0f , 195.0f );
		sp.addChild( gauge_exp );

		// Automatic counter-driven updates are turned off because OnChangePerDisplay drives the
		// gauge itself through SetGaugeScale.
		gauge_exp.isRunFromCounter = false;
		_gauge_exp = gauge_exp;
		//////////////////////////////////
		// 레벨 관련
		//////////////////////////////////
		sp = Sprite.New_2();
		this.addChild( sp );
		// Each stat row starts just past the right edge of the UI and slides to x 0. The start
		// frames 15, 20 and 25 bring the level, attack and HP rows in one after another.
		sp.x = Stage.uiWidth;

		motion = GMotion.New( sp, 40, false );
		motion.SetMotionX( 0.0f, 0.9f, 15, 10 );
		//-----------------------------------------------
		tf = LTTextStyle.Set_METAL( TextField.NewWith(128, 64, null, 0, 48.0f, -1), 6 );
		tf.SetXY( 676.0f, 326.0f - tf.stroke_width / 2 );
		tf.SetText( UIText.Name_level() );
		sp.addChild( tf );
		//-----------------------------------------------
		tf = LTTextStyle.Set_IVORY( TextField.NewWith(128, 64, null, 2, 48.0f, -1), 6 );
		tf.SetXY( 789.0f, 326.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_lv = tf;
		//-----------------------------------------------
		tf = TextField.NewWith(128, 64, null, 0, 36.0f, -1);
		tf.EnableGradient( LTTextStyle.SKY_GRADIENT_COLORS(), LTTextStyle.SKY_GRADIENT_POS() );
		tf.EnableStroke( 6, LTTextStyle.SKY_STROKE_COLOR() );
		tf.SetXY( 905.0f, 326.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_lv_add = tf;
		//////////////////////////////////
		// 공격력 관련
		//////////////////////////////////
		sp = Sprite.New_2();
		this.addChild( sp );
		sp.x = Stage.uiWidth;

		motion = GMotion.New( sp, 40, false );
		motion.SetMotionX( 0.0f, 0.9f, 20, 10 );
		//-----------------------------------------------
		tf = LTTextStyle.Set_METAL( TextField.NewWith(128, 64, null, 0, 48.0f, -1), 6 );
		tf.SetXY( 676.0f, 387.0f - tf.stroke_width / 2 );
		tf.SetText( UIText.Name_stat_atk_eng() );
		sp.addChild( tf );
		//-----------------------------------------------
		tf = LTTextStyle.Set_IVORY( TextField.NewWith(128, 64, null, 2, 48.0f, -1), 6 );
		tf.SetXY( 789.0f, 387.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_atk = tf;
		//-----------------------------------------------
		tf = TextField.NewWith(128, 64, null, 0, 36.0f, -1);
		tf.EnableGradient( LTTextStyle.SKY_GRADIENT_COLORS(), LTTextStyle.SKY_GRADIENT_POS() );
		tf.EnableStroke( 6, LTTextStyle.SKY_STROKE_COLOR() );
		tf.SetXY( 905.0f, 387.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_atk_add = tf;
		//////////////////////////////////
		// 체력 관련
		//////////////////////////////////
		sp = Sprite.New_2();
		this.addChild( sp );
		sp.x = Stage.uiWidth;

		motion = GMotion.New( sp, 40, false );
		motion.SetMotionX( 0.0f, 0.9f, 25, 10 );
		//-----------------------------------------------
		tf = LTTextStyle.Set_METAL( TextField.NewWith(128, 64, null, 0, 48.0f, -1), 6 );
		tf.SetXY( 676.0f, 446.0f - tf.stroke_width / 2 );
		tf.SetText( UIText.Name_stat_hp_eng() );
		sp.addChild( tf );
		//-----------------------------------------------
		tf = LTTextStyle.Set_IVORY( TextField.NewWith(128, 64, null, 2, 48.0f, -1), 6 );
		tf.SetXY( 789.0f, 446.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_hp = tf;
		//-----------------------------------------------
		tf = TextField.NewWith(128, 64, null, 0, 36.0f, -1);
		tf.EnableGradient( LTTextStyle.SKY_GRADIENT_COLORS(), LTTextStyle.SKY_GRADIENT_POS() );
		tf.EnableStroke( 6, LTTextStyle.SKY_STROKE_COLOR() );
		tf.SetXY( 905.0f, 446.0f - tf.stroke_width / 2 );
		sp.addChild( tf );
		//-----------------------------------------------
		_tf_hp_add = tf;
		//////////////////////////////////
		// 화면 클릭시 즉시 레벨업
		//////////////////////////////////
		SimpleButton btn_fast = SimpleButton.New_3();
		//-----------------------------------------------
		btn_fast.SetNoneObject( Stage.uiWidth, Stage.uiHeight );
		//-----------------------------------------------
		this.addChild( btn_fast );
		//-----------------------------------------------
		_eventManager.AddEventListener( btn_fast, "OnClick", EFOnClickFast );
		//////////////////////////////////
		// 확인
		//////////////////////////////////
		SimpleButton btn_close = ButtonNormal.New( UIText.Text_Confirm() );
		// The close button is added after the full-screen button, so it sits above it in the
		// display list.
		btn_close.SetXY( 822.0f, 537.0f );
		btn_close.scaleY = 0.9f;
		btn_close.scaleX = 0.9f;
		this.addChild( btn_close );
		//-----------------------------------------------
		_eventManager.AddEventListener( btn_close, "OnClick", EFOnClickCancel );
		//////////////////////////////////////////////////////
		_v_counter_exp = new GValueCounter();
		// The displayed experience starts at the old total and the counter's target is the new
		// total. The counter ticks toward it in OnChangePerDisplay.
		_v_counter_exp.SetValueAndDisplay( _prevExpTotal );
		_v_counter_exp.SetValue( _afterExpTotal );
		//----------------------------------------
		_v_counter_atk = new GValueCounter();
		// The two add counters are given targets only on the nox path. On the user path their
		// displays never rise above zero, so the "+" texts stay unset.
		_v_counter_atk_add = new GValueCounter();
		//----------------------------------------
		_v_counter_hp = new GValueCounter();
		_v_counter_hp_add = new GValueCounter();
		//////////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	public void SetForTargetLev( LTUser user ) {
		//////////////////////////////////////////////////////
		_userdata = user;
		// On this path _isNoxTarget stays false, so the attack and HP counters keep the user's
		// starting values throughout the animation.
		_lv_max = _userdata.lv_max;
		//----------------------------------------
		_prev_atk = _userdata.lev_atk;
		_prev_hp =  _userdata.lev_hp;
		//-----------------------------------------------
		_v_counter_atk.SetCounterAndDisplay( _prev_atk, _prev_atk );
		_v_counter_hp.SetCounterAndDisplay( _prev_hp, _prev_hp );
		//////////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	public void SetForTargetNox( LTNox nox )
	{
		//////////////////////////////////////////////////
		if( nox != null ) {
			//////////////////////////////////////////////
			_isNoxTarget = true;
			//////////////////////////////////////////////
			FLBitmapGixCake bm_cake = nox.CreateBitmapCake(true);
			// The nox image goes into _sp_bm, which fades in through the motion set up in init.
			_sp_bm.addChild( bm_cake );
			_nox_target = LTNox.GetInstance( nox.cd_nox() );
			// The instance is set to the level before combining, so the atk() and hp() read just
			// below are the starting stats.
			_nox_target.lv( _prevLv );
			if( _nox_target.chr != null ) _nox_target.chr.max_lv_chr = nox.max_lv();
			//-----------------------------------------------
			_lv_max = _nox_target.max_lv();
			//-----------------------------------------------
			_prev_atk = _nox_target.atk();
			_prev_hp =  _nox_target.hp();
			//-----------------------------------------------
			_v_counter_atk.SetCounterAndDisplay( _prev_atk, _prev_atk );
			_v_counter_hp.SetCounterAndDisplay( _prev_hp, _prev_hp );
			//////////////////////////////////////////////
		}
		//////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void OnEnterFrame() 
	{
		super.OnEnterFrame();
		//////////////////////////////////////////////////
		if( _isDisposed || _isAniForLvEnd ) {
			return;
		}
		//////////////////////////////////////////////////
		_per_display += 0.05f;
		if( _per_display >= _per_total ) {
			_per_display = _per_total;
			_isAniForLvEnd = true;
		}
		//////////////////////////////////////////////////
		OnChangePerDisplay();
		//////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	private void OnChangePerDisplay()
	{
		//////////////////////////////////////////////////
		int i_lv_added_by_per = 0;
		//////////////////////////////////////////////////
		float f_per_display = _per_display;
		// The strict comparison keeps an exact whole value as a full gauge on the lower level. For
		// example, 2.3 becomes fill 0.3 with +2 levels, but 2.0 becomes fill 1.0 with +1 level.
		while( f_per_display > 1.0f ) {
			f_per_display -= 1;
			i_lv_added_by_per++;
		}
		//////////////////////////////////////////////////
		_gauge_exp.SetGaugeScale( f_per_display );
		//////////////////////////////////////////////////
		int i_lv_display = _prevLv + i_lv_added_by_per;
		// The comparison uses the unclamped level, so the text and stats are recomputed only when
		// the whole-level count changes, not on every frame.
		boolean lvChanged = ( _lv_display != i_lv_display )? true : false;
		_lv_display = i_lv_display;
		//-----------------------------------------------
		if( _lv_display > _lv_max+1) {
			_lv_display = _lv_max;
			_isAniForLvEnd = true;
		}
		//////////////////////////////////////////////////
		if( lvChanged ) {
			//////////////////////////////////////////////
			_tf_lv.SetText( new StringBuilder(String.valueOf(_lv_display)).append("/").append(_lv_max).toString() );
			//////////////////////////////////////////////
			if( i_lv_added_by_per > 0 ) {
				_tf_lv_add.SetText( "+"+i_lv_added_by_per );
			}
			//////////////////////////////////////////////
			if( _isNoxTarget && _nox_target != null ) {
				_nox_target.lv( _lv_display );
				_v_counter_atk.SetValue( _nox_target.atk() );
				_v_counter_hp.SetValue( _nox_target.hp() );

				int iAdded_atk = _nox_target.atk() - _prev_atk;
				int iAdded_hp = _nox_target.hp() - _prev_hp;

				_v_counter_atk_add.SetValue( iAdded_atk );
				_v_counter_hp_add.SetValue( iAdded_hp );
			}
			//////////////////////////////////////////////
		}
		//////////////////////////////////////////////////
		if( _isAniForLvEnd ) {
			//////////////////////////////////////////////
			_tf_lv.SetText( new StringBuilder(String.valueOf(_afterLv)).append("/").append(_lv_max).toString() );
			// OnEnterFrame stops once the fill ends, so the counters jump to their final values.
			_v_counter_exp.SetValueAndDisplay( _afterExpTotal );
			if( _isNoxTarget && _nox_target != null ) {
				_v_counter_atk.SetValueAndDisplay( _nox_target.atk() );
				_v_counter_hp.SetValueAndDisplay( _nox_target.hp() );
				_v_counter_atk_add.SetValueAndDisplay( _nox_target.atk() - _prev_atk );
				_v_counter_hp_add.SetValueAndDisplay( _nox_target.hp() - _prev_hp );
			}
			//////////////////////////////////////////////
		}
		//////////////////////////////////////////////////
		_v_counter_exp.OnEnterFrame();
		// Each call advances every counter by one step. Because OnEnterFrame stops calling this
		// once the animation ends, the snap above is what shows the final numbers.
		_tf_exp.SetText( (int)_v_counter_exp.display_value() );
		//////////////////////////////////////////////////
		_v_counter_atk.OnEnterFrame();
		_tf_atk.SetText( (int)_v_counter_atk.display_value() );
		//////////////////////////////////////////////////
		_v_counter_atk_add.OnEnterFrame();
		int i_atk_add = (int)_v_counter_atk_add.display_value();
		// Only positive gains are written, so a zero or negative difference leaves the text as it
		// was.
		if( i_atk_add > 0 ) {
			_tf_atk_add.SetText( "+"+i_atk_add );
		}
		//////////////////////////////////////////////////
		_v_counter_hp.OnEnterFrame();
		_tf_hp.SetText( (int)_v_counter_hp.display_value() );
		//////////////////////////////////////////////////
		_v_counter_hp_add.OnEnterFrame();
		int i_hp_add = (int)_v_counter_hp_add.display_value();
		if( i_hp_add > 0 ) {
			_tf_hp_add.SetText( "+"+i_hp_add );
		}
		//////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean OnKeyBack() {
		if( !_isDisposed ) {
			// The back key acts like the confirm button while the popup is alive, and returning
			// true reports the key as handled.
			EFOnClickCancel.OnEvent( null );
			return true;
		} else {
			return false;
		}
	};
	//////////////////////////////////////////////////////////////////////////////////
	private void OnClickCancel() 
	{
		////////////////////////////////////////
		if( _isNoxTarget || _prevLv >= _afterLv ) {
			this.Dispose();
			return;
		}
		////////////////////////////////////////
		// 레벨업 이벤트 처리
		GMTTracker.event( Stage.gameGL(), " lvup_"+_afterLv, true, new GMTTracker.EventPopupFinishListener() {
			@Override public void onPopupFinished(int mstype) {
				Stage.AddQueueGL( new Runnable() { @Override public void run() {
					OnGMTPopFinished();
				} } );
			}
			@Override public void onError(int code) {
				Stage.AddQueueGL( new Runnable() { @Override public void run() {
					OnGMTPopFinished();
				} } );
			}
		} );
		// The level-up notice is shown right away, while this popup stays open until a tracker
		// callback arrives.
		UIPop.NotifyToStage( UIText.Lab_combine_excute_lev_lv_up() );
		////////////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	private void OnGMTPopFinished() 
	{
		this.Dispose();
	}
	//////////////////////////////////////////////////////////////////////////////////
}
