/*
 * Describes one action in two parts, an animation part and an optional move part, and each part
 * can be copied on its own.
 */
package Gix.android.flash.qview;

public class QVAct {

	public String code;
	public boolean isNondirection;
	public int frameFirst;
	public int frameLast;
	public int direction;
	public int countLoopMax;
	
	/**
	 * Neither copy helper nor Clone copies this, so a clone starts at 0.
	 */
	public int countLoop;
	
	public boolean isMoveAction;
	public double col;
	public double row;
	
	
	public boolean isAutoDirection;
	/**
	 * 移動速度。
	 */
	public double moveSpeed = 0.1;
	
	
	/**
	 * 自由に使えるフラグ
	 */
	public int customType = 0;
	
	
	public static void CopyAniValue(QVAct src, QVAct target){
		target.code = src.code;
		target.isNondirection = src.isNondirection;
		target.frameFirst = src.frameFirst;
		target.frameLast = src.frameLast;
		target.direction = src.direction;
		target.countLoopMax = src.countLoopMax;
	}
	public static void CopyMoveValue(QVAct src, QVAct target){
		target.isMoveAction = src.isMoveAction;
		target.col = src.col;
		target.row = src.row;
		target.isAutoDirection = src.isAutoDirection;
		target.moveSpeed = src.moveSpeed;
	}
	
	public QVAct SetAni(String sCode, boolean bIsNondirection){
		// The defaults are direction -1, one loop, and frames 1 through -1.
		return SetAni(sCode, bIsNondirection, -1, 1, 1,-1);
	}
	public QVAct SetAni(String sCode, boolean bIsNondirection, int iDirection, int iLoopMax, int iFirstFrame, int iEndFrame){
		code = sCode;
		isNondirection = bIsNondirection;
		frameFirst = iFirstFrame;
		frameLast = iEndFrame;
		direction = iDirection;
		countLoopMax = iLoopMax;
		return this;
	}
	
	
	public void SetMove(double nC, double nR, boolean bIsAutoDirection, double nModeSpeed){
		// The move flag is always set here, whatever arguments are passed.
		isMoveAction = true;
		col = nC;
		row = nR;
		isAutoDirection = bIsAutoDirection;
		moveSpeed = nModeSpeed;
	}


	/**
	 * Both parts and customType are copied into a new instance, so later changes to either object
	 * do not affect the other.
	 */
	public QVAct Clone(){
		QVAct act = new QVAct();
		CopyAniValue(this, act);
		CopyMoveValue(this, act);
		act.customType = customType;
		return act;
	}


	
	
}
