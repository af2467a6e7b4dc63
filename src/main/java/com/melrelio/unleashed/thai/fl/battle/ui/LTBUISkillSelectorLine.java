/*
 * Defines one clickable row of the skill list. New stores the party position, nox, skill and
 * shortcut letter without drawing anything. OnInitLine later builds the row's image: off and on
 * backgrounds, a thumbnail, a skill-type icon, the shortcut and name, and the wrapped description.
 * isSelected switches which background shows, and the selector reads position_party and cd_skill
 * once a row is chosen.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.grided.GridBitmap8;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTBUISkillSelectorLine extends SimpleButton implements IListDisplayLine {

	public static LTBUISkillSelectorLine New(int i_pos,LTNox nox,LTSkill skill,String sShortCut)
	{
		LTBUISkillSelectorLine rlt = new LTBUISkillSelectorLine();
		rlt.init();
		rlt.SetData(i_pos,nox,skill,sShortCut);
		return rlt;
	}

	@Override
	public void Dispose()
	{
		super.Dispose();
		
		_nox = null;
		_sk = null;
		
		_sk_shortcut = null;
		_bg_off = null;
		_bg_on = null;
	}

	/**
	 * Public so the selector can report which party slot and skill were chosen.
	 */
	public int position_party;
	private LTNox _nox;
	public long cd_skill;
	
	
	private boolean _isSelected=false;
	
	private String _sk_shortcut;
	private FLBitmap _bg_off;
	private GridBitmap8 _bg_on;
	
	private LTSkill _sk;
	
	private void SetData(int i_pos,LTNox nox,LTSkill skill,String sShortCut)
	{
		position_party = i_pos;
		_nox = nox;
		_sk = skill;
		
		// With a null skill, cd_skill stays 0, the same value the selector returns for no
		// selection.
		if( _sk != null )
		{
			cd_skill = _sk.cd_skill;
		}
		
		_sk_shortcut = sShortCut;
	}
	
	public boolean isSelected(){ return _isSelected; }
	/**
	 * Before OnInitLine both backgrounds are null, so only the flag changes. Once they exist,
	 * exactly one of them is visible.
	 */
	public void isSelected(boolean b)
	{
		_isSelected = b;
		
		if( _bg_off != null ) _bg_off.visible( !_isSelected );
		if( _bg_on != null ) _bg_on.visible( _isSelected );
	}
	
	@Override
	public void OnInitLine() {
		// Without a nox or a skill, no image is built and the row stays blank.
		if( _nox == null || _sk == null ) return;
		
		{//Complete This Button.
			Sprite sp =  Sprite.New_2();
			sp.width = 843;
			sp.height = 148;
			
			{
				FLBitmap bg_off = FLBitmap.NewWithFile("play/ui_battle/bg_sk_line_off.png",true);
				bg_off.SetScaleForW(843);
				bg_off.SetScaleForH(164);
				sp.addChild( bg_off );
				_bg_off = bg_off;
				
				GridBitmap8 bg_on = GridBitmap8.CreateWith_2("play/ui_battle/bg_sk_line_on.png",true,32,32);
				bg_on.SetSize(843, 164);
				sp.addChild(bg_on);
				_bg_on = bg_on;
				
			}
			
			{//nox thumb
				
				String s_thumb;
				
				// The skill's own cake id is used when it is positive. Otherwise the thumbnail
				// comes from the nox's cd_cake(true).
				if( _sk.cd_cake > 0 )
				{
					s_thumb = LTImageCake.GetThumb(_sk.cd_cake);
				}
				else
				{
					long cd_cake = _nox.cd_cake(true);
					s_thumb = LTImageCake.GetThumb(cd_cake);
					
				}
				
				FLBitmap bm = FLBitmap.NewWithFile(s_thumb,false);
				bm.SetXY(5, 39);
				bm.SetScaleForW(80);
				bm.SetScaleForH(80);
				sp.addChild(bm);
				// Reset so that a skill type without an icon adds nothing, instead of adding the
				// thumbnail a second time.
				bm = null;
				
				// Type 1 shows the active icon, types 2 to 4 the passive icon and type 8 the
				// setting icon. Any other type shows no icon.
				switch( _sk.type )
				{
					case 1:	bm = FLBitmap.NewWithFile("ui/nox/img_skill_active.png",false);		break;
					case 2:
					case 3:
					case 4:	bm = FLBitmap.NewWithFile("ui/nox/img_skill_passive.png",false);	break;
					case 8: bm = FLBitmap.NewWithFile("ui/nox/img_skill_setting.png",false);	break;
				}
				
				if( bm != null )
				{
					bm.SetXY(5, 6);
					sp.addChild(bm);
				}
				
				
			}
			
			{//sk name
				
				// With shortcut W and a skill named Slash, the title reads "W.Slash"; a null
				// shortcut shows the bare name.
				String s = (_sk_shortcut!=null)? _sk_shortcut+"."+_sk.name:_sk.name;
				
				TextField tf = TextField.NewWith( 512, 0, null, 0, 24, -1 );
				tf.EnableGradient( LTTextStyle.SKILL_TITLE_GRADIENT_COLORS(), LTTextStyle.SKILL_TITLE_GRADIENT_POS() );
				tf.EnableStroke(6, 0xE52B2015);
				
				tf.SetXY(70,6-tf.stroke_width);
				tf.SetText( s );
				
				sp.addChild(tf);
				
				
			}
			{//sk desc
				TextField tf = LTTextStyle.Set_IVORY( TextField.NewWith( 746, 0, null, 0, 24, -1 ), 6 );
				tf.SetXY(85,38-tf.stroke_width);
				tf.isWrap = true;
				tf.lineSpace = -4;
				tf.SetText( _sk.desc );
				sp.addChild(tf);
			}
			
			// The composed sprite becomes the button's single face.
			SetObjectSingle(sp, 1);
			
			this.rgb_over_r= 2;
			this.rgb_over_g= 2;
			this.rgb_over_b= 2;
			
			// Applies the unselected state now that both backgrounds exist.
			isSelected(false);
		}
	}

}
