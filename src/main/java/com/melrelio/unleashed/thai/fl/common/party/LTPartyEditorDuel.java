/*
 * Duel-mode party editor: the factory builds it from a user, and init clears the quest flag before
 * the base setup runs.
 */
package com.melrelio.unleashed.thai.fl.common.party;

import com.melrelio.unleashed.thai.service.LTUser;

public class LTPartyEditorDuel extends LTPartyEditor
{
	public static LTPartyEditorDuel New(LTUser ud)
	{
		LTPartyEditorDuel rlt = new LTPartyEditorDuel();
		rlt.initWithUser(ud);
		return rlt;
	}
	
	protected LTPartyEditorDuel(){}
	@Override
	protected void init()
	{
		_isModeQuest = false;
		super.init();
	}
}
