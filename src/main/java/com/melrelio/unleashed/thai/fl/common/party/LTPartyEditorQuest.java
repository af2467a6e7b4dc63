/*
 * Quest-mode party editor: the factory builds it from a user, and init sets the quest flag before
 * the base setup runs.
 */
package com.melrelio.unleashed.thai.fl.common.party;

import com.melrelio.unleashed.thai.service.LTUser;

public class LTPartyEditorQuest extends LTPartyEditor
{
	public static LTPartyEditorQuest New(LTUser ud)
	{
		LTPartyEditorQuest rlt = new LTPartyEditorQuest();
		rlt.initWithUser(ud);
		return rlt;
	}
	
	protected LTPartyEditorQuest(){}
	@Override
	protected void init()
	{
		_isModeQuest = true;
		super.init();
	}
}
