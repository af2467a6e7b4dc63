/*
 * Reward event that keeps the whole source node instead of reading attributes from it.
 */
package com.melrelio.unleashed.thai.fl.battle.evt;

import org.w3c.dom.Node;

public class BEvt_Reward extends BEvt{
	
	static protected BEvt_Reward New(){
		return new BEvt_Reward();
	}
	
	public Node xml;
	
	private BEvt_Reward(){;}
	
	protected void init(int i_type, Node tx){
		super.init(i_type, tx);
	
		// Stores the node reference itself, so later reads see the node as it is then.
		xml = tx;
		
	}
	
	@Override
	public void Dispose(){
		super.Dispose();
		
		// Clears the node reference after the base Dispose.
		xml = null;
	}
}
