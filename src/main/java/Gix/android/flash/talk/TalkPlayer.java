package Gix.android.flash.talk;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.MovieScripted;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.SpriteDestroyer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.motion.GMotionFadeout;
import Gix.android.flash.motion.GMotionSlider;
import Gix.android.flash.motion.GMotionVibrate;
import Gix.android.flash.talk.subs.TalkSubScript;
import Gix.android.flash.talk.subs.TalkSubScriptChrAdd;
import Gix.android.flash.talk.subs.TalkSubScriptClearLayer;
import Gix.android.flash.talk.subs.TalkSubScriptMotion;
import Gix.android.flash.talk.subs.TalkSubScriptMotionSlider;
import Gix.android.flash.talk.subs.TalkSubScriptMotionVibrate;
import Gix.android.flash.talk.subs.TalkSubScriptMus;
import Gix.android.flash.talk.subs.TalkSubScriptObjectAdd;
import Gix.android.flash.talk.subs.TalkSubScriptObjectRemove;
import Gix.android.flash.talk.subs.TalkSubScriptObjectSetProp;
import Gix.android.flash.talk.subs.TalkSubScriptReserveIDX;
import Gix.android.flash.talk.subs.TalkSubScriptSelection;
import Gix.android.flash.talk.subs.TalkSubScriptSetSkipable;
import Gix.android.flash.talk.subs.TalkSubScriptSnd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.w3c.dom.Node;

public abstract class TalkPlayer extends Sprite {
	
	public static final String XMLCODE_HEAD_SCRIPT_MC = "MCS";

	//CONST
	private final String LOG_TAG = "ConversePlayer";
	public final String EVENT_TALK_START = "OnTalkStart";
	public final String EVENT_TALK_END = "OnTalkEnd";
	private final String TABLE_SCRIPT = "table_script";
	private final String NODE_SCRIPT = "script";
	private final String TABLE_SCRIPT_MC = "table_script_mc";
	private final String NODE_NAME_SCRIPT_MC = "script_mc";
	private final String XMLCODE_NAME_SCRIPT_MC = "cd_script_mc";
	
	//Data
	protected ArrayList<Node> __scripts;  
	protected int[] __scripts_indexs;  
	protected int __scripts_len;  
	protected ArrayList<Node> __sub_scripts;
	/**
	 * This is static, so every TalkPlayer shares it. The latest SetTalkXML call on any instance
	 * decides what GetSubScript matches against.
	 */
	protected static long[] __sub_scripts_ids;
	protected int __sub_scripts_len; 
	protected ArrayList<Node> __objects;  
	protected long[] __objects_ids;  
	protected int __objects_len; 
	private int __index_playing_script;
	public int config_line_break_delay = 12;  // 줄바꿈 시 딜레이 (프레임)
	//Layer's
	protected Sprite _layer_bg;
	protected Sprite _layer_chr;
	protected Sprite _layer_pop;
	protected Sprite _layer_ui;
	private FLBitmap _bg_name;
	//UI's
	protected DisplayObject _bg_text;
	protected Sprite _sp_text;
	protected SimpleButton _button_next;
	protected DisplayObject _touch_help;
	private SimpleButton _button_skip;
	private TextField _tf_name;

	protected TalkScript _display_script;
	protected int _display_script_index = 0;    // 스크립트의 인덱스 ( 단어 하나당 하나의 인덱스를 쓴다)
	protected ArrayList<TextField> _texts;   
	protected int	_config_max_text_width;
	protected int _config_default_text_color_argb;
	protected int _display_text_color = -1;
	protected int _display_script_delay = 0;
	protected int _config_frame_display_text_term; // 한글자 나오는 디폴트 텀
	protected int	_display_text_last_x = 0,
					_display_text_last_y = 0,
					_display_text_term_x = 0,
					_display_text_term_y = 0;
	private int _count_for_clear_memory = 0;
	protected boolean _isSkipable;
	protected int	_reserved_script_index = 0;
	
	//TEMP
	protected String[] _files_download;
	protected TalkScriptAct _display_script_act;  // 현재 진행중인 Act
	  
	private boolean _isTalking = false;
	private boolean _isSkipMode = false;
	private boolean _isFastText = false;
	
	//EVENTS
	private EventFunction EFOnDownSkip = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnDownSkip();
		}
	};
	private EventFunction EFOnReleseSkip = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnReleseSkip();
		}
	};
	private EventFunction EFOnClickNext = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClicknNext();
		}
	};
	
	protected TalkPlayer()
	{
	}
	
	@Override
	public void Dispose() {
		ClearTexts();
		
		super.Dispose();
		
		if(__scripts != null) __scripts.clear(); 
		__scripts = null;
		__scripts_len = 0;
		
		if(__sub_scripts != null) __sub_scripts.clear(); 
		__sub_scripts = null;
		__sub_scripts_len = 0;
		
		if(__objects != null) __objects.clear(); 
		__objects = null;
		__objects_ids = null;
		__objects_len = 0;
		
		if(_display_script != null) _display_script.Dispose();
		_display_script = null;
		
		_layer_bg = null;
		_bg_name = null;
		_tf_name = null;
		
		_bg_text = null;
		_sp_text = null;
		_texts = null;
		
		EFOnClickNext = null;
		EFOnDownSkip = null;
		EFOnReleseSkip = null;
		
		// Textures are purged last, after this player has dropped its references.
		Stage.stage.RemoveNoneReferenceTextures();
	}
	  
	@Override protected void init()
	{
		super.init();
		
		EnableEventManager();
		
		// Children are added in order bg, chr, ui, pop, so the pop layer is added after the UI
		// layer.
		_layer_bg = Sprite.New_2();
		addChild( _layer_bg );
		_layer_chr = Sprite.New_2();
		addChild( _layer_chr );
		_layer_ui = Sprite.New_2();
		addChild(  _layer_ui );
		_layer_pop = Sprite.New_2();
		addChild(  _layer_pop );
		
	}
	
	protected boolean isSkipMode() {
		return this._isSkipMode;
	}
	  
	protected boolean isFastText() {
		return this._isFastText;
	}
	  
	/**
	 * 
	 * @param xml 대화 데이터 XML
	 */
	public void SetTalkXML(Node xml) {

		// Script
		__scripts = GXMLConvert.SelectNodes( GXMLConvert.SelectSingleNode( xml, TABLE_SCRIPT ), NODE_SCRIPT );
		__scripts_len = __scripts.size();
		__scripts_indexs = new int[__scripts_len];
		for (int i = 0; i < __scripts_len; i++) {
			__scripts_indexs[i] = GXMLConvert.ToInt32( __scripts.get(i), "index" );
		}
		
		// Sub Script

		Node tx_table_sub_scripts = GXMLConvert.SelectSingleNode( xml, "table_sub_script" );
		__sub_scripts = GXMLConvert.SelectNodesAll( tx_table_sub_scripts );
		__sub_scripts_len = __sub_scripts.size();
		__sub_scripts_ids = new long[ __sub_scripts_len ];
		for (int i = 0; i < __sub_scripts_len; i++) {
			Node tx_sub_script = __sub_scripts.get( i );
			__sub_scripts_ids[i] = GXMLConvert.ToID64( tx_sub_script, "cd_subID", "SUB" );
		}
		// Object 
		__objects = GXMLConvert.SelectNodes( GXMLConvert.SelectSingleNode( xml, TABLE_SCRIPT_MC ), NODE_NAME_SCRIPT_MC );
		__objects_len = __objects.size();
		__objects_ids = new long[__objects_len];
		for (int i = 0; i < __objects_len; i++) {
			__objects_ids[i] = GXMLConvert.ToID64( __objects.get(i), XMLCODE_NAME_SCRIPT_MC, XMLCODE_HEAD_SCRIPT_MC);
		}
		
		//파일 리스트 가져오기
		HashMap<String, Integer> vList = new HashMap<String, Integer>();
		ArrayList<Node> datas = GXMLConvert.SelectNodes( GXMLConvert.SelectSingleNode( xml, "table_files" ), "fr" );
		int iLen = datas.size();
		String file;
		for ( int i = 0; i < iLen; i++ ) {
			Node tx = datas.get(i);
			if ( tx != null ) {
				file = GXMLConvert.ToString( tx, "file" );
				if ( file.length() > 0 ) {
					vList.put( file, 1 );
				}
			}
		}
		Set<String> files = vList.keySet();
		int iFilesLen = files.size();
		_files_download = new String[ iFilesLen ];
		
		files.toArray( _files_download );
		
		// Starting at -1 lets the first StartNextScript increment land on script 0.
		__index_playing_script = -1; 
	}

	public void SetPlayerUI(DisplayObject bg_text, SimpleButton btn_next, FLBitmap bm_touch_help, Sprite sp_text, FLBitmap bg_name, TextField tf_name, SimpleButton btn_skip, int defaultTextColorARGB, int frameDisplayTextTerm, int maxTextWidth) {
		
		_bg_text = bg_text;
		_layer_ui.addChild(bg_text); 
		_button_next = btn_next;
		_layer_ui.addChild(_button_next);
		_touch_help = bm_touch_help;
		_layer_ui.addChild(_touch_help);
		if ( _touch_help != null ) {
			_touch_help.visible( false ); 
		}
		_eventManager.AddEventListener(_button_next, "OnClick", EFOnClickNext); 
		
		_sp_text = sp_text;            
		_layer_ui.addChild(sp_text);               

		_bg_name = bg_name;
		if (_bg_name != null) {
			_layer_ui.addChild(_bg_name);
		}
		_tf_name = tf_name;           
		_layer_ui.addChild(tf_name); 

		_button_skip = btn_skip; 
		if (_button_skip != null) {
			_button_skip.visible( false ); 
			_layer_ui.addChild(_button_skip);
			_eventManager.AddEventListener(_button_skip, "OnDown", EFOnDownSkip);
			_eventManager.AddEventListener(_button_skip, "OnRelease", EFOnReleseSkip);
		}
		
		_config_default_text_color_argb = defaultTextColorARGB;
		_config_frame_display_text_term = frameDisplayTextTerm;
		_config_max_text_width = maxTextWidth;
		// The minimum is one frame, so plain text with no delay of its own still appears one word
		// per frame unless fast text is on.
		if (_config_frame_display_text_term < 1) {
			_config_frame_display_text_term = 1;
		}
	}
	
	public void SetSkipable( boolean b ) {
		_isSkipable = b; 
		if (_button_skip != null) _button_skip.visible( _isSkipable );
		// Turning skipping off also cancels skip mode that a held skip button had turned on.
		if ( _isSkipable == false ) {
			_isSkipMode = false;
		}
	}
	
	private void OnDownSkip() {
		if ( _isSkipable ) {
			_isSkipMode = true;
		}
	}
	
	private void OnReleseSkip() { 
		_isSkipMode = false;
	}

	public void StartTalk() {
		
		// Skipping is allowed from the start of every talk until a script or EndTalk turns it off.
		dispatchEvent( EVENT_TALK_START );
		
		SetSkipable( true );
		
		StartNextScript();
		
	}
	
	/**
	 * A click has three meanings. While acts are still playing it finishes the text at once. Once
	 * a script has finished it starts the next one. After EndTalk, which parks the index at
	 * __scripts_len, it raises the end event.
	 */
	private void OnClicknNext() {
		if ( this._isScriptActRunning ) {
			_isFastText = true; 
		}else if (_isTalking) {
			StartNextScript();
		}else if ( this.__index_playing_script >= this.__scripts_len ) {
			ExitTalkPlayer();
		}
		
	}
	
	private void ExitTalkPlayer() {
		dispatchEvent( EVENT_TALK_END );
	}
	 
	/**
	 * A reserved index is matched against each script's "index" attribute, not its position in the
	 * list. 0 means no reservation. If no script carries the reserved value, the player just moves
	 * to the next script. The reservation is cleared either way.
	 */
	protected void StartNextScript() {
		
		_isTalking = true;
		
		boolean bIndexMoved = false;
		if ( _reserved_script_index > 0 ) {
			for ( int i = 0; i < this.__scripts_len; i++ ) {
				if ( this.__scripts_indexs[i] == _reserved_script_index ) {
					this.__index_playing_script = i;
					bIndexMoved = true;
					break;
				}
			} 
			_reserved_script_index = 0;
		}
		
		if ( bIndexMoved == false ) this.__index_playing_script++; 

		if ( this.__index_playing_script < this.__scripts_len ) {
			Node tx = this.__scripts.get( this.__index_playing_script );
			// An isAutoPlayNext attribute greater than 0 makes the script advance on its own when
			// its acts finish.
			StartScript( TalkScript.New( GXMLConvert.ToString( tx, "name" ),  GXMLConvert.GetNodeValue( tx ), ( GXMLConvert.ToInt32( tx, "isAutoPlayNext" ) <= 0 ) ? false : true, GXMLConvert.ToString( tx, "chr_on" ), this ) );
		} else {
			EndTalk();
		}
		
	}
	
	protected void EndTalk() {
		_isTalking = false;
		// Parking the index at the end lets the next click dispatch EVENT_TALK_END.
		this.__index_playing_script = this.__scripts_len; 
		
		SetSkipable( false );
	}

	protected void StartScript(TalkScript script) {
		ClearTexts(); 
		
		if (_display_script != null) {
			_display_script.Dispose();
		}

		_count_for_clear_memory++;
		// Unreferenced textures are purged once every 21 scripts. The counter must pass 20, and
		// then it resets to 0.
		if ( _count_for_clear_memory > 20 ) {
			_count_for_clear_memory = 0;
			
			Stage.stage.RemoveNoneReferenceTextures();
		}
		
		_display_script = script;
		
		_texts = new ArrayList<TextField>();
		
		_display_text_color = _config_default_text_color_argb;
		_display_script_delay = 0;
		_display_script_index = 0;
		_display_text_last_x = 0;
		_display_text_last_y = 0;
		
		TextField tf_measure = CreateTextField();
		if (tf_measure != null) {
			// term_x is minus half the width of a space, and term_y is one text line's height. For
			// example, a space 8 wide gives term_x -4.
			_display_text_term_x = (int) (tf_measure.MeasureText(null,  " ", false) / 2f * -1f);
			_display_text_term_y = (int) Math.abs(tf_measure.GetTextHeight());
			tf_measure.Dispose();
		} 
		
		if (script.chr_on != null && script.chr_on.length() > 0) {
			FocusToChr( _display_script.chr_on );
		}else{
			FocusToChr( _display_script.name );
		}
		
		SetNameText(_display_script.name);
		
		_isScriptActRunning = true;
		_isFastText = false;
		
		if ( _touch_help != null ) {
			_touch_help.visible(false);
		}
	}
	
	   
	private void EndScript() {
		boolean bAutoNext = false;
		_isScriptActRunning = false;
		
		if ( _touch_help != null ) {
			_touch_help.visible(true);
		}
		
		if (_display_script != null && _display_script.isAutoPlayNext) {
			bAutoNext = true;
		}
		
		Log(LOG_TAG, "EndScript . bAutoNext : " + bAutoNext);

		// This must run before the auto-next check. When the current script is the last one,
		// EndTalk clears _isTalking, so an auto-advancing last script ends the talk instead of
		// starting a script past the end.
		if ((this.__index_playing_script + 1) >= this.__scripts_len) {
			EndTalk();
		}
		
		if (bAutoNext) {
			if (_isTalking) {
				StartNextScript();
			}else{
				ExitTalkPlayer();
			}
		}

	}

	/**
	 * This needs _texts, which StartScript creates, so text can only be added after a script has
	 * started.
	 */
	protected void AddText(String s) {
		if (_isDisposed) return;
		
		TextField tf = CreateTextField();
		if (tf != null) {
			tf.SetText(s);
			
			_texts.add(tf);
			_sp_text.addChild(tf);
			
			// term_x is negative, half a space width, so words overlap slightly. For example,
			// width 40 with term_x -4 advances x by 36. The width check happens before placement,
			// so a word that would cross the max width starts the new line itself.
			int iNextX = _display_text_last_x + (int) tf.width + _display_text_term_x;
			
			// 줄바꿈
			if (iNextX >= _config_max_text_width) {
				BreakLine();
			}  
			
			// 위치 설정
			tf.x = _display_text_last_x;
			tf.y = _display_text_last_y;
			
			_display_text_last_x += ((int)tf.width) + _display_text_term_x;
			
			_sp_text.addChild(tf);
		}
		
	}
	
	protected void BreakLine() {
		_display_text_last_x = 0; 
		_display_text_last_y += _display_text_term_y;
	}
	
	private void ClearTexts() {
		if (_texts != null) {
			for(int i = _texts.size() - 1; i >= 0; i--) {
				_texts.get(i).Dispose(); //이부분은 제대로 클리어 가능한지 확인 필요.
			}
			_texts.clear();
		}
	}
	
	public void SetNameText(String s) {
		if (_isDisposed) return;
		
		boolean hasName = ((s != null && s.length() > 0) ? true : false);
		if (_bg_name != null) _bg_name.visible( hasName );
		_tf_name.visible( hasName );
		
		if (hasName) _tf_name.SetText(s);
	}

	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if ( _isTalking ) {
			
			// Holding skip moves on to the next script on the very frame the current one finishes.
			// It also forces fast text for the new script.
			if ( _isSkipMode && _isScriptActRunning == false ) {
				StartNextScript(); 
				_isFastText = true;
			}
			
			if ( _isScriptActRunning ) {
				RunScript();
			}
		
		}
	}
	
	private void RunScript() {
		if (_display_script != null) {
			if (_display_script_delay <= 0) { 
				// 무한 루프 방지
				int i_prevent_loop = 0;
				// This plays every act whose delay is zero within one frame. The 1000 cap stops a
				// script of zero-delay acts from locking the frame. The disposed check stops the
				// loop if an act disposed this player.
				while (_display_script_delay <= 0) {
					i_prevent_loop++;
					if (i_prevent_loop >= 1000) {
						break;
					}
					if ( this._isDisposed ) break;
					
					if (_display_script_index >= _display_script.max_acts) {
						EndScript();
						break;
					} else {
						SetNextScriptAct();
					}
				} 
			} else {
				_display_script_delay--;
			}
		}
	}
	
	public void SkipScript() {
		if ( _display_script != null ) {
			this._isSkipMode = true;
			this._isFastText = true;
		}
	}
	
	private void SetNextScriptAct() {
			 
			int idx = _display_script_index;
	        // The index advances before the act runs, so the nested RunScript in case SUB_SCRIPT and any
	        // later loop pass continue from the following act.
	        _display_script_index++;
	
			TalkScriptAct act = _display_script.script_acts.get(idx);
			_display_script_act = act;
			_display_script_delay = act.delay;
			
			try {
				switch ( act.type ) {
					case TalkScriptAct.STRING :
						AddText( act.text );
						// Fast text or skip mode shows each word with no wait. Otherwise a word
						// with no delay of its own waits the default frame term.
						if ( _isFastText ) {
							_display_script_delay = 0;
						} else if ( _display_script_delay <= 0 ) {
							_display_script_delay = _config_frame_display_text_term;
						}
						if ( ( _isSkipMode || _isFastText ) && _display_script_delay > 0 ) _display_script_delay = 0;
						break;
					case TalkScriptAct.LINE_BREAK :
						BreakLine();
						// The line-break pause ignores the act's own delay and uses
						// config_line_break_delay.
						_display_script_delay = config_line_break_delay;
						if ( ( _isSkipMode || _isFastText ) && _display_script_delay > 0 ) _display_script_delay = 0;
						break;
					case TalkScriptAct.SUB_SCRIPT :
						RunSubScript( act );
						// If the sub-script set no delay, this nested call keeps running acts in
						// the same frame. If it did set one, this call already uses up one frame
						// of it: a delay of 3 leaves 2.
						RunScript();
						break;
					case TalkScriptAct.CUSTOM :
						// RunScriptActCustom always returns 0, so a custom command never pauses
						// the script.
						_display_script_delay = RunScriptActCustom(act.custom);
						break;
					default :
						break;
						
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
	   
	}
	
	private void RunSubScript( TalkScriptAct act ) {
		if ( ( act == null ) || ( act.subscript == null ) ) return;
			
		TalkSubScript subscript = act.subscript;
		// The sub-script's delay is set before its handler runs. A handler such as AddChr may add
		// to it, and unknown type codes still apply it.
		_display_script_delay = subscript.delay;
		
		switch ( subscript.type ) {
			case TalkSubScript.OBJECT_ADD :
			{
				TalkSubScriptObjectAdd ssc_obj_add = ((TalkSubScriptObjectAdd) subscript);
				Sprite layer = GetLayer( ssc_obj_add.layer );
				if ( layer != null ) {
					DisplayObject dp = CreateObject( ssc_obj_add.cd_script_mc );
					if ( dp != null ) {
						dp.name = ssc_obj_add.name;
						layer.addChild( dp );
					}
				}
			}
			break;
			case TalkSubScript.OBJECT_REMOVE :
			{
				TalkSubScriptObjectRemove ssc_obj_remove = ((TalkSubScriptObjectRemove) subscript);
				RemoveObject( ssc_obj_remove.layer, ssc_obj_remove.name, ssc_obj_remove.speed );
			}
			break;
			case TalkSubScript.CLEAR_LAYER :
			{
				TalkSubScriptClearLayer ssc_clear_layer = ((TalkSubScriptClearLayer) subscript);
				Sprite target = GetLayer( ssc_clear_layer.layer );
				float speed = ssc_clear_layer.speed;
				ClearLayer( target, speed );
			}
			break;
			case TalkSubScript.CHR_ADD :
			{
				TalkSubScriptChrAdd ssc_chr_add = ((TalkSubScriptChrAdd) subscript);
				DisplayObject dp = CreateCharacter( ssc_chr_add.value_of_chr, ssc_chr_add.name );
				AddChr(dp, ssc_chr_add.isDirectApproch);
			}
			break;
			case TalkSubScript.OBJECT_SET_PROP :
			{
				TalkSubScriptObjectSetProp ssc_set_prop = ((TalkSubScriptObjectSetProp) subscript);
				DisplayObject dp = GetDisplayObject( ssc_set_prop.layer, ssc_set_prop.name );
				if ( dp != null ) {
					if ( ssc_set_prop.has_x 	 		) dp.x 					= ssc_set_prop.x;
					if ( ssc_set_prop.has_y 			) dp.y 					= ssc_set_prop.y;
					if ( ssc_set_prop.has_alpha 		) dp.alpha 				= ssc_set_prop.alpha;
					if ( ssc_set_prop.has_rotation 		) dp.rotation 			= ssc_set_prop.rotation;
					if ( ssc_set_prop.has_scaleX 		) dp.scaleX 			= ssc_set_prop.scaleX;
					if ( ssc_set_prop.has_scaleY 		) dp.scaleY 			= ssc_set_prop.scaleY;
					if ( ssc_set_prop.has_visible 		) dp.visible( ssc_set_prop.visible );
				}
			}
			break; 
			case TalkSubScript.HIDE_BASE_UI :
			{
				_layer_ui.visible( false ); 
			}
			break;
			case TalkSubScript.VIEW_BASE_UI :
			{
				_layer_ui.visible( true ); 
			}
			break;
			case TalkSubScript.SET_SKIPABLE : 
			{
				TalkSubScriptSetSkipable ssc_skip = ((TalkSubScriptSetSkipable) subscript);
				this.SetSkipable( ssc_skip.isSkipable );
			}
			break; 
			case TalkSubScript.MOTION : 
			{
				TalkSubScriptMotion ssc_motion = ((TalkSubScriptMotion) subscript);
				ProcScript_MOTION(ssc_motion);
			}
			break; 
			case TalkSubScript.MOTION_SLIDER :
			{
				TalkSubScriptMotionSlider ssc_motion_slider = ((TalkSubScriptMotionSlider) subscript);
				ProcScript_MOTION_SLIDER(ssc_motion_slider);
			}
			break;
			
			case TalkSubScript.MOTION_VIBRATE :
			{
				TalkSubScriptMotionVibrate ssc_motion_vibrate = ((TalkSubScriptMotionVibrate) subscript);
				ProcScript_MOTION_VIBRATE(ssc_motion_vibrate);
			}
			break;
			case TalkSubScript.SELECTION :
			{
				TalkSubScriptSelection ssc_selection = ((TalkSubScriptSelection) subscript);
				ProcScript_SELECTION(ssc_selection);
			}
			break;
			case TalkSubScript.RESERVE_IDX :
			{
				TalkSubScriptReserveIDX ssc_reserve_idx = ((TalkSubScriptReserveIDX) subscript);
				ProcScript_RESERVE_IDX(ssc_reserve_idx);
			}
			break;
			case TalkSubScript.SND :
			{
				TalkSubScriptSnd ssc_snd = ((TalkSubScriptSnd) subscript);
				ProcScript_SND(ssc_snd);
			}
			break; 
			case TalkSubScript.MUSIC :
			{
				TalkSubScriptMus ssc_mus = ((TalkSubScriptMus) subscript);
				ProcScript_MUS(ssc_mus);
			}
			break; 
			
			
		}
		
	}
	
	protected void RemoveObject(String layer, String s_name,
			float speed) {
			 
		DisplayObject dp = GetDisplayObject( layer, s_name );
		if ( dp != null ) {
			// In skip mode, or when speed is not positive, the object is disposed at once.
			// Otherwise it fades out at the given speed.
			if ( this._isSkipMode ) {
				dp.Dispose();
			} else {
				if ( speed <= 0 ) {
					dp.Dispose();
				}else{
					GMotionFadeout.New( dp, speed, true );
				}
			}
		} else {
			Log(LOG_TAG, "Cannot find object for remove. layer : " + layer + " / name : " + s_name);
		}
		
	}
	
	protected void ReverseObject(String layer, String s_name,
			float speed) {
			 
		DisplayObject dp = GetDisplayObject( layer, s_name );
		if ( dp != null ) {
			// Negating scaleX mirrors the object horizontally. Calling it twice restores the
			// original.
			dp.scaleX *= -1;
		} else {
			Log(LOG_TAG, "Cannot find object for remove. layer : " + layer + " / name : " + s_name);
		}
		
	}
	
	protected void AddChr(DisplayObject dp, boolean isDirectApproch) {


		if ( dp != null ) {
			// The character fades in over 10 frames, and the script waits those same 10 frames. In
			// skip mode, or for a direct approach, it appears at once with no added wait.
			if (_isSkipMode == false && isDirectApproch == false) {
				dp.alpha = 0f;
				GMotion motion = GMotion.New(dp, 10 , false);
				motion.SetMotionAlpha(1f, 0f);
				_display_script_delay += 10;
			} 
			_layer_chr.addChild( dp );
		}
		
	}
	 

	protected int RunScriptActCustom(String custom) {
		
		if (custom != null) {
			//SOUND  "SND:(sound_name)"
			if (custom.startsWith("SND")) {
				try {
					String s_custom = custom.substring(4);

					Stage.SoundPlay(s_custom, false, 1f);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			} else if (custom.startsWith("MUSON")) {
				try {
					String s_custom = custom.substring(6);

					Stage.MusicPlay(s_custom, false, 1);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			} 
			else if (custom.startsWith("MUSOFF")) {
				try { 
					
					Stage.MusicStop();
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			}
			else if (custom.startsWith("MUSVOL")) {
				try {
					String s_custom = custom.substring(7);

					float f = Float.parseFloat( s_custom );
					Stage.MusicSetVolume( f );
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			} 
			
			//BG  "BG:(bg_name)"
			else if (custom.startsWith("BGDIRECT")) {
				try {
					String s_custom = custom.substring(9);

					//BG가 1개만 있도록.
					Sprite bg = GetLayer(LAYER_BG);
					ClearLayer( bg, 0);
					
					FLBitmap bm = FLBitmap.NewWithFile(s_custom, false);
					bg.addChild(bm);
					bm.name = "bg";
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (custom.startsWith("BG")) {
				try {
					String s_custom = custom.substring(3);

					//BG가 1개만 있도록.
					Sprite bg = GetLayer(LAYER_BG);
					ClearLayer( bg, 0.05f);
					
					FLBitmap bm = FLBitmap.NewWithFile(s_custom, false);
					bg.addChild(bm);
					
					bm.alpha = 0;
					GMotion.New(bm, 15, false).SetMotionAlpha(1, 0);
					
					bm.name = "bg";
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}  
			
			//CHRADD  "CHRADD:(name)/(value of chr)"
			else if (custom.startsWith("CHRADD")) {
				try {
					String s_custom = custom.substring(7);

					// Without a "/", indexOf gives -1 and substring throws. The catch below then
					// drops the command.
					int idx_slash = s_custom.indexOf("/");
					String s_name = s_custom.substring(0, idx_slash);
					String s_value_of_chr = s_custom.substring(idx_slash + 1);
					
					DisplayObject dp = CreateCharacter(s_value_of_chr, s_name);
					AddChr(dp, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}  else if (custom.startsWith("SKIP")) {
				try {
					String s_custom = custom.substring(5);
					// Only the exact value "1" enables skipping. Anything else disables it.
					SetSkipable(s_custom.equals("1"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}   else if (custom.startsWith("CHRREMOVE")) {
				try {
					String s_custom = custom.substring(10);
					
					RemoveObject( LAYER_CHR, s_custom, 0.1f);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (custom.startsWith("CHRREVERSE")) {
				try {
					String s_custom = custom.substring(11);
					
					ReverseObject( LAYER_CHR, s_custom, 0.1f);
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}  else if (custom.startsWith("REMOVE")) {
				//REMOVE  "REMOVE:(layer)/(name)"
				try {
					String s_custom = custom.substring(7);
					
					int idx_slash = s_custom.indexOf("/");
					String s_layer = s_custom.substring(0, idx_slash);
					String s_name = s_custom.substring(idx_slash + 1);
					
					RemoveObject( s_layer, s_name, 0.1f);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}  else if (custom.startsWith("FOCUSCHR")) {
				try {
					String s_custom = custom.substring(9);
					
					FocusToChr(s_custom);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}  else if (custom.startsWith("RESERVE")) {
				try {
					String s_custom = custom.substring(8);
					
					int idx = Integer.parseInt( s_custom );
					ReserveScriptIndex( idx );
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	   
		 return 0;
	}
	  
	private MovieScripted CreateObject( long cd_script_mc ) {
		MovieScripted rlt = null;
		
		if ( this.__objects != null ) {
			Node tx_script_mc = null;
			for (int i = 0; i < this.__objects_len; i++) {
				if ( this.__objects_ids[i] == cd_script_mc) {
					tx_script_mc = this.__objects.get(i);
					break;
				}
			}
			
			if ( tx_script_mc != null ) {
				
				Node tx_mcs_set = GXMLConvert.SelectSingleNode( tx_script_mc, "mcs_set" );
				
				if ( tx_mcs_set != null ) {
					rlt = MovieScripted.New();
					rlt.SetScript( tx_mcs_set ); 
				}
				
			}
			
		}
		return rlt;
	}
	
	protected void ClearLayer( Sprite target, float speed ) {
		
		// The same rule applies as for RemoveObject. Children are walked from the end so the index
		// stays valid if a fade-out removes a child.
		if ( this._isSkipMode ||  ( speed <= 0 ) ) {
			SpriteDestroyer.Destroy(target, false);
		} else {
			DisplayObject dp; 
			for (int i = target.numChildren() - 1; i >= 0; i--) {
				dp = target.getChildAt(i);
				if ( dp != null ) {
					GMotionFadeout.New(dp, speed, true);
				}
			}
		}
		
	}
	
	protected DisplayObject GetDisplayObject( String s_layer, String s_name ) {
		
		DisplayObject dp = null;
		
		Sprite layer = GetLayer(s_layer);
		if ( layer != null ) {
			if ( ( s_name != null ) && ( s_name.length() > 0 ) ) {
				dp = layer.getChildByName(s_name);
			} else {
				// 이름이 없으면 레이어 자체
				dp = layer;
			}
		}
		
		return dp;
	}
	
	/**
	 * Only "root", "bg", "chr" and "pop" resolve. Any other name, or null, gives null, and the UI
	 * layer cannot be reached by name.
	 */
	protected Sprite GetLayer( String s_layer ) {
		
		Sprite layer = null;
		
		if ( s_layer == null ) {
			layer = null;
		} else if ( s_layer.equals( LAYER_ROOT ) ) {
			layer = this;
		} else if ( s_layer.equals( LAYER_BG ) ) {
			layer = _layer_bg;
		} else if ( s_layer.equals( LAYER_CHR ) ) {
			layer = _layer_chr;
		} else if ( s_layer.equals( LAYER_POP ) ) {
			layer = _layer_pop;
		}
		
		return layer;
	}
	
	public final String LAYER_ROOT = "root";
	public final String LAYER_BG = "bg";
	public final String LAYER_CHR = "chr";
	public final String LAYER_POP = "pop";
	
	private void ProcScript_MOTION( TalkSubScriptMotion ssc_motion ) {
		if ( ssc_motion.motion_set != null ) 
		{
			DisplayObject target = GetDisplayObject( ssc_motion.layer, ssc_motion.name );
			if ( target != null ) {
				GMotion motion = GMotion.CreateMotionFromData( target, ssc_motion.motion_set );
				
				if ( this._isSkipMode ) motion.Dispose();  //스킵모드일 때.
			}
			
		}
	}
	
	private void ProcScript_MOTION_SLIDER( TalkSubScriptMotionSlider ssc_motion_slider ) {
		if ( ssc_motion_slider.motion != null ) 
		{
			DisplayObject target = GetDisplayObject( ssc_motion_slider.layer, ssc_motion_slider.name );
			if ( target != null ) {
				GMotionSlider motion = GMotionSlider.CreateMotionFromData( target, ssc_motion_slider.motion );
				
				if ( this._isSkipMode ) motion.Dispose();  //스킵모드일 때.
			}
			
		}
	}
	
	private void ProcScript_MOTION_VIBRATE( TalkSubScriptMotionVibrate ssc_motion_vibrate  ) {
		if ( ssc_motion_vibrate.motion != null ) 
		{
			DisplayObject target = GetDisplayObject( ssc_motion_vibrate.layer, ssc_motion_vibrate.name );
			if ( target != null ) {
				GMotionVibrate motion = GMotionVibrate.CreateMotionFromData( target, ssc_motion_vibrate.motion );
				
				if ( this._isSkipMode ) motion.Dispose();  //스킵모드일 때.
			}
			
		}
	}
	
	private void ProcScript_SELECTION( TalkSubScriptSelection ssc_selection ) {
		
		TalkUISelection ui_select = CreateSelectionUI( ssc_selection.title, ssc_selection.count,  ssc_selection.select_texts, ssc_selection.indexs);
		if ( ui_select != null ) {
			// Skip mode ends so that holding skip cannot run past the choice.
			OnReleseSkip();
			_eventManager.AddEventListener( ui_select, "OnSelect", EFOnSelectFromSelection);
			addChild( ui_select );
		}
		
	}
	
	protected void ReserveScriptIndex ( int i ) {
		_reserved_script_index = i;
	}
	
	private void ProcScript_RESERVE_IDX( TalkSubScriptReserveIDX ssc_reserve_idx ) {
		ReserveScriptIndex( ssc_reserve_idx.index );
	}
	
	private void ProcScript_SND( TalkSubScriptSnd ssc_snd ) {
		Stage.SoundPlay( ssc_snd.fileName, ssc_snd.isAsset, ssc_snd.volume );
	}
	
	private void ProcScript_MUS( TalkSubScriptMus ssc_mus ) {
		if ( ssc_mus.isPlay ) {
			Stage.MusicPlay( ssc_mus.fileName, ssc_mus.isAsset, ssc_mus.volume );
		} else {
			Stage.MusicStop(); 
		}
		
	}
	
	
	protected abstract TextField CreateTextField();
	protected abstract void FocusToChr( String chrName );
	protected abstract DisplayObject CreateCharacter( String valueOfChr, String name );
	protected abstract TalkUISelection CreateSelectionUI( String title, int count, String[] select_text, int[] indexs);
	 
	
	public TalkSubScript GetSubScript(long subScriptID ) {
		
		TalkSubScript result = null;
		for (int i = 0; i < this.__sub_scripts_len; i++) {
			if ( this.__sub_scripts_ids[i] == subScriptID ) {
				result = TalkSubScript.New( this.__sub_scripts.get(i) );
				break;
			}
		}
		
		return result;
	}
	
	private boolean _isScriptActRunning = false;
	
	//EVENTS
	private EventFunction EFOnSelectFromSelection = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// The listener is removed on the first select event. Only an EventWithInteger carries
			// the chosen script index.
			_eventManager.RemoveEventListener(e.currentTarget);

			if ( e instanceof EventWithInteger ) {
				EventWithInteger ei = (EventWithInteger) e;
				OnSelectFromSelection(ei.content);
			}
		}
	};

	
	/**
	 * The chosen value is a script "index" attribute and goes through the same reservation lookup
	 * as RESERVE.
	 */
	protected void OnSelectFromSelection( int idx_of_script ) {
		_reserved_script_index = idx_of_script;
		
		StartNextScript();
		
	}
}
