package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTParty {
	public static final int TYPE_DEALER=1;
	public static final int TYPE_SUPPORT=2;
	public static final int TYPE_ASSIST=3;
	
	public static final int POS_DEALER_1=1;
		public static final int POS_DEALER_1_SUPPORT_1=2;
		public static final int POS_DEALER_1_SUPPORT_2=3;
		public static final int POS_DEALER_1_SUPPORT_3=4;
		public static final int POS_DEALER_1_SUPPORT_4=5;
	public static final int POS_DEALER_2=11;
		public static final int POS_DEALER_2_SUPPORT_1=12;
		public static final int POS_DEALER_2_SUPPORT_2=13;
		public static final int POS_DEALER_2_SUPPORT_3=14;
		public static final int POS_DEALER_2_SUPPORT_4=15;
	public static final int POS_DEALER_3=21;
		public static final int POS_DEALER_3_SUPPORT_1=22;
		public static final int POS_DEALER_3_SUPPORT_2=23;
		public static final int POS_DEALER_3_SUPPORT_3=24;
		public static final int POS_DEALER_3_SUPPORT_4=25;
	public static final int POS_DEALER_4=31;
		public static final int POS_DEALER_4_SUPPORT_1=32;
		public static final int POS_DEALER_4_SUPPORT_2=33;
		public static final int POS_DEALER_4_SUPPORT_3=34;
		public static final int POS_DEALER_4_SUPPORT_4=35;
	
	public static final int POS_ASSIST_1=41;
	public static final int POS_ASSIST_2=42;
	public static final int POS_ASSIST_3=43;
	public static final int POS_ASSIST_4=44;
	public static final int POS_ASSIST_5=45;
	public static final int POS_ASSIST_6=46;
	
	public static final int POS_LEV=51;
	
	
	public static final int MAX_DEALER=4;
	public static final int MAX_SUPPORT=4;
	/**
	 * This equals the line that GetLineFromPosition returns for assist positions 41–46.
	 */
	public static final int LINE_NUM_ASSIST=4;
	public static final int MAX_ASSIST=6;
	/**
	 * This matches the step of 10 between lines used by GetPosDealer and GetPosSupport.
	 */
	public static final int SIZE_LINE=10;
	
	
	
	
	
//	<party noxID="NX0008" pos="1" />
	
	public static boolean isQuestParty(int partyID){
		// For example, 105 is a quest party and 205 is not.
		return partyID>=100&&partyID<200;
	}
	public static int GetPartyNumber(int partyID){
		// Keeps the last two digits, so 105 gives 5 and 3 gives 3.
		return partyID%100;
	}
	
	// 1은 딜러, 2~5는 서포트 (ordinal)
	public static int GetOrdinalAtLineFromPosition(int iPosition){
		// For example, 23 gives 3 and 41 gives 1; for assists the ones digit is the assist number.
		return iPosition%10;
	}
	
	// 0~3은 딜러, 서포트의 라인 순서이고, 4는 어시스트 (line)
	public static int GetLineFromPosition(int iPosition){
		// Integer division drops the ones digit, so 24 gives 2, 43 gives 4 and POS_LEV (51) gives
		// 5.
		return iPosition/10;
	}
	
	// 타입을 찾음
	public static int GetTypeFromPosition(int iPosition){
		// Only tens digit 4 marks an assist, and otherwise ordinal 1 is a dealer. So 43 is an
		// assist, 21 a dealer and 24 a support, and POS_LEV (51) comes out as a dealer.
		int rlt=(iPosition/10==4) ? 
		TYPE_ASSIST : 
			(iPosition%10==1) ? TYPE_DEALER : TYPE_SUPPORT;
		return rlt;
	}
	
	// count는 들어가는 수
	public static int GetLevelForAssist(int count){
		// A count of 2 or less gives 0, and each count above 2 adds 10: 3 gives 10 and 6 gives 40.
		return count<=2 ? 0 : (count-2)*10;
	}
	public static int GetLevelForSupport(int count){
		// A count of 1 or less gives 0, 2 gives 15, 3 gives 30, 4 gives 45, and 5 or more gives
		// 35.
		int rlt=0;
		if (count>1){
			if (count>1){
				rlt=count<=2 ? 15 : count<=3 ? 30 : count<=4 ? 45 : 35;
			}
		}
		return rlt;
	}
	
	// 좌에서 우로, 4중대열
	// 현재 1~4열 사용
	public static int GetPosDealer(int iLine_1_to_4){
		return (iLine_1_to_4-1)*10+1;
	}
	// 원딜 우측에 1~4
	public static int GetPosSupport(int iLine_1_to_4,int iPos_1_to_4){
		return (iLine_1_to_4-1)*10+iPos_1_to_4+1;
	}
	// 40이 기본
	public static int GetPosAssist(int iPos_1_to_6){
		// For example, 6 gives 46, which is POS_ASSIST_6.
		return iPos_1_to_6+40;
	}
	
	/**
	 * Any position that is not one of the four dealer slots gives -1.
	 */
	public static int GetDealerIndexInArray(int i_pos){
		int rlt=-1;
		switch (i_pos){
		case LTParty.POS_DEALER_1:
			rlt=0;
			break;
		case LTParty.POS_DEALER_2:
			rlt=1;
			break;
		case LTParty.POS_DEALER_3:
			rlt=2;
			break;
		case LTParty.POS_DEALER_4:
			rlt=3;
			break;
		}
		return rlt;
	}
	/**
	 * The index ignores the line, so 12, 22, 32 and 2 all give 0. Dealer, assist and unknown
	 * positions give -1.
	 */
	public static int GetSupportIndexInArray(int i_pos){
		int rlt=-1;
		switch (i_pos){
		case LTParty.POS_DEALER_1_SUPPORT_1:
		case LTParty.POS_DEALER_2_SUPPORT_1:
		case LTParty.POS_DEALER_3_SUPPORT_1:
		case LTParty.POS_DEALER_4_SUPPORT_1:
			rlt=0;
			break;
		case LTParty.POS_DEALER_1_SUPPORT_2:
		case LTParty.POS_DEALER_2_SUPPORT_2:
		case LTParty.POS_DEALER_3_SUPPORT_2:
		case LTParty.POS_DEALER_4_SUPPORT_2:
			rlt=1;
			break;
		case LTParty.POS_DEALER_1_SUPPORT_3:
		case LTParty.POS_DEALER_2_SUPPORT_3:
		case LTParty.POS_DEALER_3_SUPPORT_3:
		case LTParty.POS_DEALER_4_SUPPORT_3:
			rlt=2;
			break;
		case LTParty.POS_DEALER_1_SUPPORT_4:
		case LTParty.POS_DEALER_2_SUPPORT_4:
		case LTParty.POS_DEALER_3_SUPPORT_4:
		case LTParty.POS_DEALER_4_SUPPORT_4:
			rlt=3;
			break;
		}
		return rlt;
	}
	/**
	 * Any position outside 41–46 gives -1.
	 */
	public static int GetAssistIndexInArray(int i_pos){
		int rlt=-1;
		switch (i_pos){
		case LTParty.POS_ASSIST_1:
			rlt=0;
			break;
		case LTParty.POS_ASSIST_2:
			rlt=1;
			break;
		case LTParty.POS_ASSIST_3:
			rlt=2;
			break;
		case LTParty.POS_ASSIST_4:
			rlt=3;
			break;
		case LTParty.POS_ASSIST_5:
			rlt=4;
			break;
		case LTParty.POS_ASSIST_6:
			rlt=5;
			break;
		}
		return rlt;
	}
	/**
	 * A null node gives an empty array. Otherwise the ids follow the order of the party children
	 * in the document.
	 */
	public static long[] GetNoxIDsInParty(Node tx){	
		long[] rlt;
		
		if (tx==null) rlt=new long[0];
		else{			
			ArrayList<Node> vListParty=GXMLConvert.SelectNodes(tx, "party");
			int iLen=vListParty.size();
			rlt=new long[iLen];
			
			for (int i=0;i<iLen;i++){
				Node txParty=vListParty.get(i);
				rlt[i]=GXMLConvert.ToInt64(txParty, "noxID");
			}
		}
		return rlt;
	}
}
