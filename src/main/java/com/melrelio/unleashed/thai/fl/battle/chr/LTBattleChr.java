/*
 * Shared state for battle characters: the wrapped nox, which side it is on, its party position and
 * whether its skill was used.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import com.melrelio.unleashed.thai.element.LTNox;

public abstract class LTBattleChr 
{
	public LTNox nox = null;
	public boolean isUser;
	public boolean is_skill_use;
	public int position_party;
	public boolean isEnableActiveSkill(){
		// Returns false if the skill was used or there is no nox; otherwise it asks the nox.
		return is_skill_use || nox == null ? false : nox.HasActiveSkill();
	}
	public void Dispose(){
		nox = null;
	}
	public final static int MAX_BUFF = 8;
	
	
}
