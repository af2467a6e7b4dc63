/*
 * Runs a sprite on a quarter-view grid that holds a col/row position, a facing direction and a
 * queue of animation acts, and advances them once per tick. EnableQVAct must run first because it
 * creates the queue, and SetDisplayObject must run too, because nothing advances until the event
 * manager is set. SetActionList then supplies the action codes, AddAction and AddMoveAction
 * enqueue acts, and ProcObjectAction is called every tick. Each tick it takes the next act, shows
 * the _swf child named code + "_" + direction letter, counts frames against the act's loop limit
 * and slides move acts toward their target cell. It fires EVENT_ACTION_END for each finished act
 * and EVENT_ACTION_END_ALL when the queue is empty; with nothing queued, a clone of a stand act
 * loops.
 */
package Gix.android.flash.qview;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.MovieClip;
import Gix.android.flash.MovieScripted;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;

import java.util.ArrayList;

public class QVObject extends Sprite {

	/**
	 * Directions are numbered 1 to 4 so that isValid can test a range; GetRandom depends on the
	 * same range.
	 */
	public static final int DIRECT_DOWN = 1;
	public static final int DIRECT_LEFT = 2;
	public static final int DIRECT_RIGHT = 3;
	public static final int DIRECT_UP = 4;

	public static final String EVENT_ACTION_END = "OnActionEnd";
	public static final String EVENT_ACTION_END_ALL = "OnActionEndAll";

	public static boolean isValid(int iDirect) {
		return (iDirect >= DIRECT_DOWN && iDirect <= DIRECT_UP);
	}
	
	public String DIRECT_CODE_DOWN = "D";
	public String DIRECT_CODE_LEFT = "L";
	public String DIRECT_CODE_RIGHT = "R";
	public String DIRECT_CODE_UP = "U";
	public String DIRECT_CODE_DELIMETER = "_";
	
	public String GetCode(String sCode, int iDirect) {
		return GetCode(sCode, iDirect, false);
	}

	/**
	 * Builds a child clip name as code, delimiter, then a direction letter. With mirroring, down
	 * uses the L clip and right uses the U clip, so only L and U clips are needed; SetDirection
	 * flips scaleX for those two. Example: ("walk", DIRECT_RIGHT, true) gives "walk_U". A
	 * direction outside 1..4 leaves the letter empty, giving "walk_".
	 */
	public String GetCode(String sCode, int iDirect, boolean bUseMirror) {
		String returnCode = "";
		switch (iDirect) {
		case DIRECT_DOWN :
			returnCode = ((bUseMirror) ? DIRECT_CODE_LEFT : DIRECT_CODE_DOWN);
			break;
		case DIRECT_LEFT :
			returnCode = DIRECT_CODE_LEFT;
			break;
		case DIRECT_RIGHT :
			returnCode = ((bUseMirror) ? DIRECT_CODE_UP : DIRECT_CODE_RIGHT);
			break;
		case DIRECT_UP :
			returnCode = DIRECT_CODE_UP;
			break;
			
		}
		return sCode + DIRECT_CODE_DELIMETER + returnCode;
		
	}

	/**
	 * Counter shared by every instance; each constructor takes its current value as qviewObjectID,
	 * and InitClass makes the numbering start again at 0.
	 */
	private static long __next_id_of_create = 0;
	
	static public void InitClass() {
		__next_id_of_create = 0;
	}

	public long qviewObjectID = 0;

	public int qvObjectType = 0;

	// Draw order among objects on the same cell (QVDefine.VIEWINDEX_*): the lower one is drawn behind.
	public int viewIndex = 0;

	// 이 객체의 명칭이다.
	public String objectName = "'";

	// 이 객체의 대표 애니메이션 Swf이다.
	protected MovieScripted _swf;

	// 이 객체의 세부 스프라이트 객체이다.
	protected Sprite _objectSprite;
	
	// 버튼을 가진다.
	public SimpleButton areaButton;

	// 퀴뷰상의 사이즈이다.
	protected int _sizeCols = 1;
	protected int _sizeRows = 1;
	protected int _areaWidth;
	protected int _areaHeight;

	// 퀴뷰상의 R,C 좌표이다.
	public double col = 0;
	public double row = 0;

	// 방향
	protected int _direction = DIRECT_LEFT;
	/**
	 * When true, right and down reuse the mirrored left/up clips; see GetCode and SetDirection.
	 */
	protected boolean _isUseMirrorForHorizon = false;
	
	public boolean isNeedUpdatePoint = true;

	// 애니매이션을 작동할수 있는가?
	public boolean isEnableAction = true;
	public boolean isEnableAnimate = true;

	// 임의의 방향(1~4)을 반환한다.
	public static int GetRandom() {
		return ((int)(Math.random()*4))+1;
	}

	// 이 캐릭터의 LRUD에 따른 동작 리스트를 가진다.
	// -------------------------------------------------------------------------

	protected String _actionCodeStand;	
	protected String _actionCodeMove;	
	protected String[] _actionCodeList;	
	protected String[] _actionCodeOverList;	
	protected String[] _actionCodeUnderList;
	protected String[] _actionNondirectionCodeList;
	
	/**
	 * The area button is added after the object sprite, so it comes later in the child order.
	 */
	public QVObject() {
		super();
		
		this.addChild(_objectSprite = Sprite.New_2());
		this.areaButton = SimpleButton.New_3();
		this.addChild(this.areaButton);
		this.qviewObjectID = __next_id_of_create;
		__next_id_of_create++;
	}

	// 이 객체의 동작 리스트를 설정한다.
	public void SetActionList( String sStandCode, String sMoveCode, String[] arrCodeList, String[] arrCodeOverList, String[] arrCodeUnderList, String[] arrNondirectionCodeList) {

		_actionCodeStand = sStandCode;
		_actionCodeMove = sMoveCode;
		
		// Null lists become empty arrays so that findCode and the array copy below never see null.
		_actionCodeList = arrCodeList;
		if ( _actionCodeList == null ) _actionCodeList = new String[0];
		
		// 이 swf 객체가 현재 가지고 있는 액션 리스트이다.
		// 스탠드, 이동 액션은 확정이다.
		String[] temp = new String[_actionCodeList.length + 2]; 
		// Copies the list into an array two slots longer and appends the stand and move codes, so
		// findCode treats them as main-list codes. Example: {"attack"} becomes {"attack", stand,
		// move}.
		for (int i = _actionCodeList.length - 1; i >= 0; i--) temp[i] = _actionCodeList[i];
		temp[temp.length-2] = sStandCode;
		temp[temp.length-1] = sMoveCode;
		_actionCodeList = temp;

		_actionCodeOverList = arrCodeOverList;
		if ( _actionCodeOverList == null ) _actionCodeOverList = new String[0];
		
		_actionCodeUnderList = arrCodeUnderList;
		if ( _actionCodeUnderList == null ) _actionCodeUnderList = new String[0];
		
		_actionNondirectionCodeList = arrNondirectionCodeList;
		if ( _actionNondirectionCodeList == null ) _actionNondirectionCodeList = new String[0];
		
		// Re-picks the running act's clip under the new lists; it returns at once if there is no
		// swf or no running act.
		RefreshSwfFrame();
		
	}
	
	/**
	 * Linear search with equals, so every element of arr must be non-null; a null array gives
	 * false.
	 */
	protected boolean findCode(String[] arr, String s) {
		
		if ( arr != null ) {
			
			int len = arr.length;
			for (int i = 0; i < len; i++) if (arr[i].equals(s)) return true;
			
		}
		return false;
		
	}
	
	// 이벤트 매니저에 등록한다.
	public void SetDisplayObject() {
		this.EnableEventManager();
	}

	// 애니매이션 이동, 동작 처리를 한다.
	public void ProcObjectAction() {
		// Order matters: the next act is chosen first, then its frames are counted, then a move
		// act takes one step.
		if (isEnableAction) this.ExcuteNextAction();
		if (isEnableAnimate) this.OnEnterFrameSWF();
		
		if ( _runningAction != null && _runningAction.isMoveAction ) {
			
			// The target cell is truncated to int, while col and row stay doubles; arrival needs
			// exact equality, which the clamping below guarantees.
			int icNext = (int)_runningAction.col;
			int irNext = (int)_runningAction.row;
			
			// 마지막 지점에 도달했는가?
			if (icNext == col && irNext == row) {
				this.ProcEndRunningAction();
			} else {
				
				// 움직일때는 방향을 결정한다.
				if (_runningAction.isAutoDirection) {
					int iMoveDirection = _direction;
					     // Increasing col faces down, increasing row faces left, decreasing row
					     // faces right and decreasing col faces up; diagonals take the listed
					     // pair. Example: moving from (2,3) to (5,3) gives DIRECT_DOWN.
					     if (col < icNext && row == irNext) iMoveDirection = DIRECT_DOWN;
					else if (col == icNext && row < irNext) iMoveDirection = DIRECT_LEFT;
					else if (col == icNext && row > irNext) iMoveDirection = DIRECT_RIGHT;
					else if (col > icNext && row == irNext) iMoveDirection = DIRECT_UP;
					// 대각선 이동에 대한 방향
					else if (col < icNext && row < irNext) iMoveDirection = DIRECT_DOWN;
					else if (col < icNext && row > irNext) iMoveDirection = DIRECT_RIGHT;
					else if (col > icNext && row > irNext) iMoveDirection = DIRECT_UP;
					else if (col > icNext && row < irNext) iMoveDirection = DIRECT_LEFT;
					if ( _direction != iMoveDirection ) this.SetDirection(iMoveDirection);
				}
				
				// 행렬값을 이동시킨다.
				double icForMove = col();
				double irForMove = row();
				double nMoveSpeed = _runningAction.moveSpeed;
				// Without a positive floor, a zero speed would never reach the target.
				if ( nMoveSpeed <= 0 ) nMoveSpeed = 0.1;
				
				// Each axis steps by the speed and is clamped to the target, so accumulated double
				// error cannot overshoot. Example: col 4.95, speed 0.1, target 5 gives 5.05,
				// clamped to exactly 5.
				if ( icForMove < icNext )	{
					icForMove += nMoveSpeed;
					if ( icForMove > icNext ) icForMove = icNext;
				}	else if ( icForMove > icNext ) {
					icForMove -= nMoveSpeed;
					if ( icForMove < icNext ) icForMove = icNext;
				}
				
				if ( irForMove < irNext )	{
					irForMove += nMoveSpeed;
					if ( irForMove > irNext ) irForMove = irNext;
				}	else if ( irForMove > irNext ) {
					irForMove -= nMoveSpeed;
					if ( irForMove < irNext ) irForMove = irNext;
				}
				
				this.SetPosition(icForMove, irForMove);
				this.isNeedUpdatePoint = true;
				
				// 이동 완료????
				if (icForMove == icNext && irForMove == irNext) this.ProcEndRunningAction();
				
			}
			
		}
	}
	
	// 다음 동작을 불러서 설정한다.
	public void ExcuteNextAction() {
		// Nothing advances after Dispose or before SetDisplayObject has enabled the event manager.
		if (_isDisposed || _eventManager == null) return;
		
		// A new act is taken when none is running, or when the running one loops forever
		// (countLoopMax 0), is not a move and others are waiting, so an endless stand gives way.
		// Null entries are skipped; if only nulls remain, the default act starts.
		if (_runningAction == null || (_runningAction.countLoopMax == 0 && !_runningAction.isMoveAction && _reservedActions.size() > 0)) {
			
			while (_reservedActions.size() > 0) {
				
				// 예약된 동작 리스트를 자체로 가져온다.
				_runningAction = _reservedActions.remove(0);
				if (_runningAction != null) break;
				
			}
			SetRunningAction();
		}
	}

	protected void SetRunningAction() {
		if (_runningAction == null) {
			this.SetToDefaultAction();
		} else {
			_isRunningDefaultAction = false;
			RefreshSwfFrame();
			// The frame count restarts unless the new act has the same code as the last finished
			// act and neither has counted a loop. Back-to-back move acts that ended on arrival
			// before completing a clip cycle therefore keep their animation frame.
			if (_lastAction == null || !(_lastAction.code == null ? _runningAction.code == null : _lastAction.code.equals(_runningAction.code)) || _lastAction.countLoop != 0 || _runningAction.countLoop != 0) {
					this.ExcuteSettedAction();	
			}
		}
	}	
	
	// 설정한 프레임 변화를 실행한다.
	protected int RefreshSwfFrame() {
		
		// Returns -1 when no matching clip is found, 0 when the clip is already visible and 1
		// after switching to it.
		if ( _swf == null || _runningAction == null ) return -1;

		String sCode;
		
		// 고정된 동작의 코드는 방향성이 필요없다.
		if (_runningAction.isNondirection) {
			sCode = _runningAction.code;
		} else {
			
			int iDirection = _runningAction.direction;
			// An act's own direction (above 0) is also applied to the object; otherwise the
			// current facing is used.
			if (iDirection <= 0) {
				iDirection = _direction;
			} else {
				SetDirection(iDirection);
			}

			sCode = _runningAction.code;
			
			// 캐슬형 방향 처리를 한다.
			if (!findCode(_actionCodeList, sCode)) {
			
				// Codes outside the main list but in the under list have only down/left clips, so
				// up maps to left and right maps to down; the over list maps left to up and down
				// to right. Example: under-list "sit" facing up gives "sit_L".
				if (findCode(_actionCodeUnderList, sCode)) {
					     if (iDirection == DIRECT_UP) 	 iDirection = DIRECT_LEFT;
					else if (iDirection == DIRECT_RIGHT) iDirection = DIRECT_DOWN;
				} else if (findCode(_actionCodeOverList, sCode)) {
					     if (iDirection == DIRECT_LEFT) iDirection = DIRECT_UP;
					else if (iDirection == DIRECT_DOWN) iDirection = DIRECT_RIGHT;
				}
			
			}

			sCode = GetCode(_runningAction.code, iDirection, _isUseMirrorForHorizon);
		}

		// 지정된 방향, 동작 프레임을 설정한다.
		try {
			// Any exception from the child lookup is swallowed, and the method returns -1.
			DisplayObject dp = _swf.getChildByName(sCode);
			if ( dp != null ) {
				if (dp.visible()) {
					return 0;
				} else {
					this.SetAnimate(sCode);
					return 1;
				}
			}	
		} catch (Exception e) {}
		return -1;

	}

	/**
	 * Hides every child and rewinds clips to frame 1, then shows and plays only the named child,
	 * so at most one child stays visible.
	 */
	public void SetAnimate( String code ) {
		if (_swf != null) {
			int iLen = _swf.numChildren();
			for (int i = 0; i < iLen; i++) {
				DisplayObject dp = _swf.getChildAt(i);
				if ( dp != null ) {
					dp.visible(false);
					if (dp instanceof MovieClip) ((MovieClip)dp).gotoAndStop(1);
				}
			}
			DisplayObject dp = _swf.getChildByName(code);
			if ( dp != null ) {
				dp.visible(true);
				if (dp instanceof MovieClip) ((MovieClip)dp).gotoAndPlay(1);
			}
		}
	}
	
	public QVAct actionDefault;

	/**
	 * The template is built once from the stand code with no direction, loop max 0 (endless),
	 * first frame 1 and no last frame; a clone runs, so loop counting on it leaves the template
	 * unchanged.
	 */
	public void SetToDefaultAction() {
		_isRunningDefaultAction = true;
		if (actionDefault == null) {
			actionDefault = new QVAct();
			actionDefault.SetAni(_actionCodeStand, false, -1, 0, 1, -1);
		}
		_runningAction = actionDefault.Clone();
		RefreshSwfFrame();
		this.ExcuteSettedAction();
	}

	// 동작을 실행한다. 강제적인 액션을 실행해야할 때등 사용한다.
	protected void ExcuteSettedAction() {
		this.ExcuteSettedAction(-1);
	}

	// 동작을 실행한다. 강제적인 액션을 실행해야할 때등 사용한다.
	protected void ExcuteSettedAction(int iFirstFrame) {
		if (_swf == null ||  _eventManager == null) return;

		// The start frame comes from the argument, then from the act's frameFirst, else 1. Setting
		// the total to -1 makes OnEnterFrameSWF measure it again.
		if (iFirstFrame > 0) {
			_countActionFrame = iFirstFrame;
		} else if (_runningAction.frameFirst > 0) {
			_countActionFrame = _runningAction.frameFirst;
		} else {
			_countActionFrame = 1;
		}

		_countActionTotalFrame = -1;
	}

	// 동작 카운트를 위한다.
	// 동작 프레임 페이지 카운트
	protected int _countActionFrame;
	protected int _countActionTotalFrame;

	public void OnEnterFrameSWF() {
			
		if ( _runningAction == null ) return;

		// The total is measured from the topmost visible child only: a MovieClip gives its
		// totalFrames, any other child counts as 1, and with no swf 60 frames are assumed.
		if (_countActionTotalFrame <= 0) {
			if ( _swf != null ) {
				int i = _swf.numChildren() - 1;
				while (i >= 0) {
					DisplayObject dp = _swf.getChildAt(i);
					if ( dp != null && dp.visible() ) {
						if (dp instanceof MovieClip) {
							MovieClip checkMC = (MovieClip)dp;
							if (_countActionTotalFrame <= 0 || checkMC.totalFrames < _countActionTotalFrame) _countActionTotalFrame = checkMC.totalFrames;
						} else {
							_countActionTotalFrame = 1;
						}
						break;
					}
					i--;
				}
				if (_countActionTotalFrame <= 0) _countActionTotalFrame = 1;
			} else {
				_countActionTotalFrame = 60;
			}
		}

		// An act stops once the counter passes the total or its frameLast. Example: with 12
		// frames, the counter reaches 13 one tick after frame 12 and stops there.
		boolean bStop = false;
		if ( _runningAction == null ) {
			bStop = true;
		} else if (_countActionFrame > _countActionTotalFrame) {
			bStop = true;
		} else if (_runningAction.frameLast > 0 && _countActionFrame > _runningAction.frameLast) {
			bStop = true;
		}
		
		_countActionFrame++;
		
		if (bStop) {
			if (_runningAction != null) {
				// countLoopMax 0 repeats forever; otherwise the act ends after countLoopMax
				// passes. Example: with max 2, the first stop gives countLoop 1 and restarts, and
				// the second gives 2 and ends.
				_runningAction.countLoop++;
				if (_runningAction.countLoopMax == 0) {
					_countActionFrame = 1;
					return;
				} else if (_runningAction.countLoop < _runningAction.countLoopMax) {
					_countActionFrame = 1;
					return;
				}
			}
			this.ProcEndRunningAction();
		}
	}

	// 현재 설정된 액션 큐리스트이다.
	protected ArrayList<QVAct> _reservedActions;
	// 최근 또는 진행중인 동작
	protected QVAct _lastAction = null;
	protected QVAct _runningAction = null;
	
	private boolean _isRunningDefaultAction = true;
	public boolean isRunningDefaultAction() {
		return _isRunningDefaultAction;
	}
	
	public boolean hasReservedActions() {
		return _reservedActions != null && _reservedActions.size() > 0;
	}

	/**
	 * Returns the cell where queued moves will leave the object: the latest queued move, else the
	 * running move, else a new act holding the current position.
	 */
	public QVAct lastMovePosition() {
			
		QVAct act = null;
		if ( _reservedActions != null ) {
			for (int i = _reservedActions.size() - 1; i >= 0; i--) {
				if ( _reservedActions.get(i) != null && _reservedActions.get(i).isMoveAction ) {
					act = _reservedActions.get(i);
					break;
				}
			}
		}
		
		if (act == null && _runningAction != null && _runningAction.isMoveAction ) {
			act = _runningAction;
		}
		
		if (act == null) {
			act = new QVAct();
			act.col = this.col;
			act.row = this.row;
		}
		return act;

	}

	public QVAct AddMoveAction(String sCode, int iCol, int iRow) {
		return this.AddMoveAction(sCode, iCol, iRow, 0.1, 1, -1);
	}
	
	public QVAct AddMoveAction(String sCode, int iCol, int iRow, double nMoveSpeed, int iFirstFrame, int iEndFrame) {
		// A null code falls back to the move code; loop max 0 keeps the clip repeating until
		// arrival ends the act.
		QVAct act = this.AddAction( ( ( sCode == null ) ? _actionCodeMove : sCode ), -1, 0, iFirstFrame, iEndFrame);
		act.SetMove(iCol, iRow, true, nMoveSpeed);
		return act;
	}
	
	/**
	 * The act is queued exactly as given, with no nondirection lookup.
	 */
	public QVAct AddActionExternal(QVAct act) {
		_reservedActions.add(act);
		return act;
	}
	
	public QVAct AddAction(String sCode, int iDirection, int iLoopMax, int iFirstFrame, int iEndFrame) {
		
		// 캐릭터의 기본 방향성을 설정한다.
		boolean bIsNondirectionAct = findCode(_actionNondirectionCodeList , sCode);
		
		QVAct act = new QVAct();
		act.SetAni(sCode, bIsNondirectionAct, iDirection, iLoopMax, iFirstFrame, iEndFrame);

		_reservedActions.add(act);
		return act;
	}

	/**
	 * The running act is cleared before the event fires, so listeners may enqueue acts;
	 * EVENT_ACTION_END_ALL fires only if, after the dispatch, nothing is running or queued.
	 */
	public void ProcEndRunningAction() {
		_lastAction = _runningAction;
		_runningAction = null;
		dispatchEventWithObject(QVObject.EVENT_ACTION_END, _lastAction);
		
		if (_runningAction == null && _reservedActions.size() <= 0) {
			_isRunningDefaultAction = true;
			dispatchEvent(QVObject.EVENT_ACTION_END_ALL);
		}

	}

	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
	}

	/**
	 * Must precede any AddAction or ExcuteNextAction call, because this creates the queue; all
	 * code lists start empty.
	 */
	public void EnableQVAct() {
		
		_actionCodeStand = "";
		_actionCodeMove = "";
		_actionCodeList = new String[0];
		_actionCodeOverList = new String[0];
		_actionCodeUnderList = new String[0];
		_actionNondirectionCodeList = new String[0];
		_reservedActions = new ArrayList<QVAct>();
	}

	protected void OnChangeRunningMovieDirection() {

		// Only acts without their own direction follow a facing change. The current frame count is
		// kept; when a swf exists, the act restarts only if a matching clip was found.
		if ( _runningAction != null && _runningAction.direction <= 0 ) {
			
			// 비방향성 동작이 아닐때만 방향처리 변경을 구현한다.
			if ( !_runningAction.isNondirection ) {
				int iChangeFrame = _countActionFrame;
				if ( _swf == null || RefreshSwfFrame() != -1 ) this.ExcuteSettedAction(iChangeFrame);	
			}
			
		}
		
	}
	
	public int sizeCols() {
		// Facing down or right swaps the footprint, so a 3x1 object facing down occupies 1 column
		// by 3 rows.
		return (_direction == DIRECT_DOWN || _direction == DIRECT_RIGHT) ? _sizeRows : _sizeCols;
	}

	public int sizeRows() {
		return (_direction == DIRECT_DOWN || _direction == DIRECT_RIGHT) ? _sizeCols : _sizeRows;
	}

	public void setQVSize(int ic, int ir) {
		_sizeCols = ic;
		_sizeRows = ir;
	}

	public double col() {
		return col;
	}

	public double row() {
		return row;
	}

	public void SetPosition(double iC, double iR) {
		col = iC;
		row = iR;
	}

	public int GetDirection() {
		return _direction;
	}
	public void SetDirection( int direction ) {
		boolean isDirectionChange = ( _direction != direction );
		_direction = direction;

		if ( isDirectionChange ) OnChangeRunningMovieDirection();

		if ( _isUseMirrorForHorizon && _swf != null) {
			_swf.scaleX = ( ( _direction == DIRECT_RIGHT || _direction == DIRECT_DOWN ) ? -1 : 1 );
		}

	}
	
	public void CreateAreaButton() {
		// 선택에 대한 버튼 이벤트이다. (중요)
		if ( _objectSprite != null ) {
			_objectSprite.touchEnabled = false;
			// Default width is TERM_X_HALF times (cols + rows) and height is (larger size + 1)
			// times TERM_Y_HALF, both using the unrotated sizes. Example: 2x1 gives 3 half-widths
			// by 3 half-heights. The negative offsets below centre the button.
			if ( this._areaWidth == 0 ) _areaWidth = QVDefine.TERM_X_HALF * _sizeCols + QVDefine.TERM_X_HALF * _sizeRows;
			if ( this._areaHeight == 0 ) {
				int iObjectAreaH = (_sizeCols > _sizeRows ? _sizeCols : _sizeRows) + 1;
				_areaHeight = iObjectAreaH * QVDefine.TERM_Y_HALF;
			}
			DisplayObject dp = DisplayObject.New();
			dp.width = _areaWidth;
			dp.height = _areaHeight;
			this.areaButton.SetObjectSingle(dp, 1);
			this.areaButton.x = (_areaWidth/2) * -1;
			this.areaButton.y = (_areaHeight/2) * -1;
		}	
	}

	public void SetBlockToMap(int[][] map) {

		try {

			// Marks the rotated footprint starting at the truncated position; any exception leaves
			// the map as marked so far.
			int iStartC = (int) this.col();
			int iStartR = (int) this.row();

			int iSizeC = this.sizeCols();
			int iSizeR = this.sizeRows();

			// 점유 표시를 처리한다.
			for (int ic = 0; ic < iSizeC; ic++) {
				for (int ir = 0; ir < iSizeR; ir++) {

					int iTargetC = iStartC + ic;
					int iTargetR = iStartR + ir;
					// The map is indexed [row][col]. Cells outside the map are skipped.
					if (iTargetR >= 0 && iTargetR < map.length && iTargetC >= 0 && iTargetC < map[iTargetR].length)
						map[iTargetR][iTargetC] = 1;

				}
			}

		} catch (Exception e) {

		}

	}

	@Override
	public void Dispose() {
		// Drops references after the base dispose; ExcuteNextAction then stops on _isDisposed.
		super.Dispose();
		_swf = null;
		
		_objectSprite = null;
		
		areaButton = null;
		actionDefault = null;
		_actionCodeList = null;
		_actionCodeOverList = null;
		_actionCodeUnderList = null;
		_actionNondirectionCodeList = null;
		_reservedActions = null;
		_lastAction = null;
		_runningAction = null;
		_reservedActions = null;
	}
	
	

}
