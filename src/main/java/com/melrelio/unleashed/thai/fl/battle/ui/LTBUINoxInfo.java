/*
 * Builds the battle panel that shows a dealer nox, its supports and its active buffs, with a
 * detail viewer for whichever nox is picked. init creates the viewer, labels and event manager, so
 * it has to run before SetDealer, which registers listeners on that manager. SetDealer disposes
 * the previous thumbnails and buff displays, then rebuilds them from the given dealer. Each
 * thumbnail's click goes through EFOnClickThumb to OnClickThumb, which uses the thumbnail's
 * buttonIndex to choose the dealer (0) or supports[buttonIndex-1] and shows that nox in the
 * viewer. Hide clears the dealer and the viewer and hides the panel.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.data.LTBuff;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleNox_Dealer;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleNox_Support;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbButton;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoBasic;
import com.melrelio.unleashed.thai.fl.common.nums.NumIvory29pt;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class LTBUINoxInfo extends Sprite {

	/**
	 * Returns the same instance as New, typed as the base Sprite.
	 */
	public static Sprite New_2()
	{
		return New();
	}
	/**
	 * The constructor is private, so New is the only way in, and it always runs init before
	 * returning.
	 */
	public static LTBUINoxInfo New()
	{
		LTBUINoxInfo rlt = new LTBUINoxInfo();
		rlt.init();
		return rlt;
	}
	private LTBUINoxInfo()
	{

	}
	
	/**
	 * Detail viewer for the chosen nox; methods check it for null because Dispose sets it to null.
	 */
	private UINoxInfoBasic _ui_nox_info;
	
	/**
	 * Dealer currently shown; OnClickThumb resolves button indexes against it, so it must stay set
	 * while the thumbnails exist.
	 */
	private LTBattleNox_Dealer _dealer;
	
	public LTBattleNox_Dealer dealer()
	{
		return _dealer;
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		_ui_nox_info = null;
		_dealer = null;
		
		_thumbs = null;
		
		EFOnClickThumb  = null;
		
		if( _buffs != null ) _buffs.clear();
		_buffs = null;
		
		if( _buffs_nums != null ) _buffs_nums.clear();
		_buffs_nums = null;
		
	}
	@Override
	protected void init()
	{
		super.init();
		
		EnableEventManager();
		
		// Added first, so the labels and viewer added after it sit above it in the child order.
		addChild( ScreenBlocker.New(1) );
		{
			_ui_nox_info = UINoxInfoBasic.New(false);
			_ui_nox_info.SetXY(70, 150);
			_ui_nox_info.x_skill_viewer = 466;
			_ui_nox_info.y_skill_viewer = 0;
			_ui_nox_info.h_skill_viewer = 268;
			_ui_nox_info.isUseAnimation = false;
			addChild(_ui_nox_info);
			
			BGSubwin bg;
			
			bg = BGSubwin.New(457,125);
			bg.SetXY(70, 420);
			addChild( bg );
			
			TextField tf;
			
			{
				tf = LTTextStyle.Set_METAL( TextField.NewWith(128,32,null,0,26,-1), 6);
				// Subtracting the stroke width moves the text up by its stroke, so the letters
				// themselves start near y 424.
				tf.SetXY(85, 424-tf.stroke_width);
				tf.SetText( UIText.Text_nox_type_dealer() );
				addChild(tf);
			}
			{
				tf = LTTextStyle.Set_METAL( TextField.NewWith(128,32,null,0,26,-1), 6);
				tf.SetXY(175, 424-tf.stroke_width);
				tf.SetText( UIText.Text_nox_type_support() );
				addChild(tf);
			}
		}
	}
	public void Hide()
	{
		_dealer = null;
		
		if( _ui_nox_info != null )
		{
			_ui_nox_info.SetNox(null,false);
		}
		
		visible( false );
	}

	private ArrayList<NoxThumbButton> _thumbs;
	/**
	 * Walks the list from the end, removing each thumbnail from the event manager before disposing
	 * it. The list object itself is kept for reuse.
	 */
	private void ClearThumbs()
	{
		if( _thumbs != null )
		{
			int i;
			for( i=_thumbs.size()-1;i>=0;i-- )
			{
				NoxThumbButton thumb = _thumbs.get(i);
				
				if( _eventManager!=null) _eventManager.RemoveEventListener( thumb );
				
				thumb.Dispose();
			}
			
			_thumbs.clear();
		}
	}
	public void SetDealer(LTBattleNox_Dealer dealer)
	{
		// Does nothing once disposed, because the event manager and viewer are gone.
		if( _isDisposed ) return;
		
		_dealer = dealer;
		
		// Old thumbnails and buff displays are removed before the null checks, so a null dealer,
		// or a dealer with no nox, leaves the panel empty and the viewer unchanged.
		ClearThumbs();
		
		int i;
		
		if( _buffs != null )
		{
			LTBUIBuff ui_bf;
			for( i=_buffs.size()-1;i>=0;i-- )
			{
				ui_bf = _buffs.get(i);
				
				if( ui_bf != null ) ui_bf.Dispose();
			}
			_buffs.clear();
		}
		if( _buffs_nums != null )
		{
			NumericDisplay num;
			for( i=_buffs_nums.size()-1;i>=0;i-- )
			{
				num = _buffs_nums.get(i);
				
				if( num != null ) num.Dispose();
			}
			_buffs_nums.clear();
		}
		
		if( dealer == null )
		{
			return;
		}
		
		if( dealer.nox == null ) return;

		RefreshBuffs( dealer.buffs );
		
		if( _thumbs == null ) _thumbs = new ArrayList<NoxThumbButton>();
		
		// The dealer thumbnail is always at x 81 with buttonIndex 0.
		NoxThumbButton thumb = NoxThumbButton.New(dealer.nox,true);
		thumb.SetScales(0.8F);
		thumb.SetXY(81, 454);
		this.addChild(thumb);
		thumb.OnInitLine();
		_thumbs.add(thumb);
		
		_eventManager.AddEventListener(thumb, "OnClick",EFOnClickThumb );
		
		// A used skill dims the thumbnail to half brightness; an unused one gets the skill-on
		// overlay instead.
		if( dealer.is_skill_use )
		{
			thumb.SetRGB( 0.5F, 0.5F, 0.5F );
		}
		else
		{
			FLBitmap bm = FLBitmap.NewWithFile("play/ui_battle/img_sk_on.png",true);
			thumb.addChild(bm);
		}
		
		thumb.buttonIndex = 0;
		
		if( _ui_nox_info != null )
		{
			_ui_nox_info.SetNox(dealer.nox,true);
		}
		
		// Only non-null supports take a screen slot, so x is 182 + 85 * iCount, while buttonIndex
		// keeps the array slot. With supports 0 and 2 present, they sit at x 182 and 267 with
		// indexes 1 and 3, so clicks map back to the right slot.
		int iCount = 0;
		// Reads exactly four support slots; the supports array must hold at least four entries.
		for( i=0;i<4;i++ )
		{
			if( dealer.supports[i] == null || dealer.supports[i].nox == null )
			{
				continue;
			}
			
			thumb = NoxThumbButton.New(dealer.supports[i].nox,true);
			thumb.SetScales(0.8F);
			thumb.SetXY(iCount*85+182, 454);
			this.addChild(thumb);
			thumb.OnInitLine();
			_thumbs.add(thumb);
			
			_eventManager.AddEventListener(thumb, "OnClick",EFOnClickThumb );
			
			thumb.buttonIndex = 1+i;
			
			iCount++;
			
			if( dealer.supports[i].is_skill_use )
			{
				thumb.SetRGB( 0.5F, 0.5F, 0.5F );
			}
			else
			{
				FLBitmap bm = FLBitmap.NewWithFile("play/ui_battle/img_sk_on.png",true);
				thumb.addChild(bm);
			}
		}
		
	}
	
	private ArrayList<LTBUIBuff> _buffs;
	/**
	 * Holds two number displays per buff in order: the op_value display, then the op_count
	 * display.
	 */
	private ArrayList<NumericDisplay> _buffs_nums;
	
	/**
	 * Places one icon per buff with op_count of at least 1, four per row, 122 px apart. Each new
	 * row moves up 63 px. For example, the sixth shown buff (i_count 5) lands at column 1, row 1:
	 * x = 122 + 69 = 191 and y = -63 + 103 = 40.
	 */
	private void RefreshBuffs( LTBuff[] arr_buffs )
	{

		if( arr_buffs == null ) return;
		
		LTBuff bf;
		
		int i;
		int i_count = 0;
		
		int iLen = arr_buffs.length;
		
		for( i=0;i<iLen;i++ )
		{
			bf = arr_buffs[i];
			// Skipped buffs do not advance i_count, so the grid has no gaps.
			if( bf == null || bf.op_count < 1 ) continue;
			
			int iX = i_count%4 * 122 + 69;
			int iY = i_count/4 * -63 + 103;
			
			LTBUIBuff ui_bf = LTBUIBuff.New(bf);
			ui_bf.x = iX;
			ui_bf.y = iY;
			
			addChild(ui_bf);
			
			if( _buffs == null ) _buffs = new ArrayList<LTBUIBuff>();
			_buffs.add( ui_bf );
			
			i_count++;

			if( _buffs_nums == null ) _buffs_nums = new ArrayList<NumericDisplay>();
			
			// op_value is drawn at (iX+38, iY-10) and op_count at (iX+24, iY+15), each at 0.93
			// scale with -6 spacing.
			NumIvory29pt nums = NumIvory29pt.New( 7 );
			nums.scaleX = 0.93F;
			nums.scaleY = 0.93F;
			nums.align = 0;
			nums.SetSpace(-6);
			nums.SetXY( iX+38, iY-10 );
			addChild(nums);
			
			nums.SetNum(bf.op_value);
			
			_buffs_nums.add(nums);
			
			nums = NumIvory29pt.New( 7 );
			nums.scaleX = 0.93F;
			nums.scaleY = 0.93F;
			nums.align = 2;
			nums.SetSpace(-6);
			nums.SetXY( iX+24, iY+15 );
			addChild(nums);
			
			nums.SetNum(bf.op_count);
			
			_buffs_nums.add(nums);
		}
	}
	
	private EventFunction EFOnClickThumb = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Only events whose currentTarget is a NoxThumbButton reach OnClickThumb.
			if( e.currentTarget instanceof NoxThumbButton )
			{
				OnClickThumb( (NoxThumbButton)e.currentTarget );
			}
		};
	};
	
	private void OnClickThumb( NoxThumbButton thumb )
	{
		if( _ui_nox_info == null || _dealer == null ) return;
		
		if( thumb.buttonIndex == 0 )
		{
			_ui_nox_info.SetNox( _dealer.nox, true );
		}
		else
		{
			// Any exception while reading the support, such as a null entry, is swallowed and the
			// viewer keeps its current nox.
			try
			{
				LTBattleNox_Support support = _dealer.supports[thumb.buttonIndex-1];
				_ui_nox_info.SetNox( support.nox,true );
			}
			catch(Exception e)
			{
				
			}
		}
	}
}
