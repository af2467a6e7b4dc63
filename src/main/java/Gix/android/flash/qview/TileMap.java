/*
 * Implements an isometric tile map as a sprite with background, object and UI layers, a
 * walkability grid and depth sorting of its QVObject children. GetPointX and GetPointY turn a
 * fractional column and row into local pixels relative to _map_top_x and _map_top_y, and
 * ToQVPosition maps a global point back to a cell. SetBlockSize must run before ResetBlock,
 * SetBlock or any lookup, since it allocates the grid. The grid backs the A* search through
 * GetIsWalkable, which AddMovePointsToQViewObject uses to queue move actions. ArrangeByPosition
 * reorders children so objects behind get lower child indices.
 */
package Gix.android.flash.qview;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.geom.matrixastar.IMatrixAstar;
import Gix.android.geom.matrixastar.MatrixAStarPathFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TileMap extends Sprite  implements IMatrixAstar
{
	protected QVObject _focusTargetQVObject;
	protected Sprite _sp_bg;
	protected Sprite _sp_obj;
	protected Sprite _sp_ui;
	
	/**
	 * Local pixel origin of the grid; both point conversions add it and ToQVPosition subtracts it.
	 */
	protected int _map_top_x;
	protected int _map_top_y;
	protected int _map_size_r;
	protected int _map_size_c;
	/**
	 * Indexed [row][col]; 0 is free and 1 is blocked. Null until SetBlockSize runs and after
	 * Dispose.
	 */
	protected int[][] _map_walk;
	
	

	@Override
	protected void init() {
		super.init();
		EnableEventManager();
		// Layers are created and added in the order background, objects, UI; AddQVObject and
		// RemoveQVObject touch only the object layer.
		_sp_bg = Sprite.New_2();addChild(_sp_bg);
		_sp_obj = Sprite.New_2();addChild(_sp_obj);
		_sp_ui = Sprite.New_2();addChild(_sp_ui);
	}
	
	protected void AddQVObject(QVObject obj)
	{
		if(obj != null){
			_sp_obj.addChild(obj);
		}
	}
	
	protected void RemoveQVObject(QVObject obj)
	{
		if(obj != null){
			_sp_obj.removeChild(obj);
		}
	}
	
	
	protected void SetLocete(QVObject qvo)
	{
		SetLocete(qvo, qvo.col, qvo.row);
	}
	
	
	protected void SetLocete(DisplayObject dp, double ic, double ir)
	{
		dp.x = GetPointX(ic, ir);		
		dp.y = GetPointY(ic, ir);
	}
	
	public int[] ToQVPosition(int ix,int iy)	
	{
		float[] arr_local = GlobalToLocal(ix, iy);
		int iLocalX = (int)arr_local[0];
		int iLocalY = (int)arr_local[1];
        // Example: an offset of 3*TERM_X_HALF across and 5*TERM_Y_HALF down gives col (3+5)/2 = 4
        // and row (5-3)/2 = 1.
        int iMapX = iLocalX - _map_top_x;
        int iMapY = iLocalY - _map_top_y;
        // Inverse of GetPointX/GetPointY. Integer division truncates cell positions toward zero.
        int iCol = (iMapX / QVDefine.TERM_X_HALF + iMapY / QVDefine.TERM_Y_HALF) / 2;
        int iRow = (iMapY / QVDefine.TERM_Y_HALF - iMapX / QVDefine.TERM_X_HALF) / 2;
        return new int[]{iCol,iRow};
	}
	
	/**
	 * x grows with column and shrinks with row by half a tile width each; col 2, row 1 gives
	 * _map_top_x + 2*TERM_X_HALF, one half-width from 2-1 plus the fixed half-width shift.
	 */
	public int GetPointX(double ic, double ir)
	{
		return (int)(_map_top_x + QVDefine.TERM_X_HALF * ic - QVDefine.TERM_X_HALF * ir + QVDefine.TERM_X_HALF );
	}
	
	
	/**
	 * y grows with both column and row; col 2, row 1 gives _map_top_y + 3*TERM_Y_HALF +
	 * TERM_Y_HALF/2.
	 */
	public int GetPointY(double ic, double ir)
	{
		return (int)(_map_top_y + QVDefine.TERM_Y_HALF * ir + QVDefine.TERM_Y_HALF * ic + QVDefine.TERM_Y_HALF/2);
	}
	
	
	public void SetBlockSize(int ic, int ir)
	{
		_map_size_c = ic; _map_size_r = ir;
		// A fresh array, so every cell starts at 0 and earlier blocks are discarded.
		_map_walk = new int[ir][ic];
	}
	
	public void ResetBlock()
	{
		for(int ic=0; ic<_map_size_c; ic++){
			for(int ir=0; ir<_map_size_r; ir++){
				_map_walk[ir][ic] = 0;
			}
		}
	}
	
	protected void SetBlock(QVObject qv)
	{
		try{
			// Fractional positions truncate toward zero. Any exception, such as a grid not yet
			// allocated, ends the marking silently and keeps cells already set.
			int iStartC = (int)qv.col();
			int iStartR = (int)qv.row();
			int iSizeC = qv.sizeCols();
			int iSizeR = qv.sizeRows();
			// Footprint cells that fall outside the grid are skipped, and every in-grid cell is
			// blocked.
			for(int ic=0; ic<iSizeC; ic++){
				for(int ir=0; ir<iSizeR; ir++){
					int iR = iStartR + ir, iC = iStartC + ic;
					if(iR >= 0 && iR < _map_size_r && iC >= 0 && iC < _map_size_c) _map_walk[iR][iC] = 1;
				}
			}
		}catch(Exception ex){}
	}
	
	@Override
	public boolean GetIsWalkable(int ix, int iy, int iz)
	{ 
		// The third coordinate is ignored; x is the column and y the row.
		return !isBlocked(ix,iy); 
	}
	
	public boolean isBlocked(int iC, int iR)
	{
		// Cells outside the grid count as blocked, so GetIsWalkable never reports an off-grid cell
		// as walkable.
		if(iC < 0 || iC >= _map_size_c || iR < 0 || iR >= _map_size_r || _map_walk[iR][iC] == 1) return true;
		return false;
	}
	
	
	/**
	 * The row size comes before the column size here. Returns true if any cell of the rectangle is
	 * blocked or off-grid; a zero or negative size checks nothing and returns false.
	 */
	public boolean isBlocked(int iStartC, int iStartR, int iSizeR, int iSizeC)
	{
		for(int ic=0; ic<iSizeC; ic++){
			for(int ir=0; ir<iSizeR; ir++){
				if(isBlocked(ic + iStartC, ir + iStartR)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans the four sides starting at iDirect and wrapping, e.g. iDirect 3 tries 3, 4, 1, 2, and
	 * returns the first walkable cell. Each side runs from the footprint's first cell up to its
	 * size inclusive, so it also covers a corner cell.
	 */
	protected int[] FindBlankPositionInEdge(int iqvo_col, int iqvo_row, int iqvo_sizeCols, int iqvo_sizeRows, int iDirect)
	{
		int iFind;
		for(iFind=0; iFind< 4; iFind++){
			int iCurrentDirect = iDirect+iFind;
			// Only one wrap is applied: 5 to 8 map to 1 to 4, and values below 1 match no case and
			// are skipped for that pass.
			if(iCurrentDirect > 4 ) iCurrentDirect -= 4;
			switch(iCurrentDirect){
				case 1:
					{
						int ic = iqvo_col+iqvo_sizeCols;
						for(int ir = iqvo_row; ir <= iqvo_row+iqvo_sizeRows; ir ++){ 
					    	if(GetIsWalkable(ic,ir,0) ){
					    		return new int[]{ic,ir};
					    	}
						}
					}
					break;
				case 2:
				    for(int ic = iqvo_col; ic <= iqvo_col+iqvo_sizeCols; ic ++){
				    	int ir = iqvo_row+iqvo_sizeRows;
				    	if( GetIsWalkable(ic,ir,0)){
				    		return new int[]{ic,ir};
				    	}
					}
					break;
				case 3:
					for(int ic = iqvo_col; ic <= iqvo_col+iqvo_sizeCols; ic ++){
				    	int ir = iqvo_row-1;
				    	if( GetIsWalkable(ic,ir,0) ){
				    		return new int[]{ic,ir};
				    	}
			    	}
					break;
				case 4:
					{
						int ic = iqvo_col-1;
						for(int ir = iqvo_row; ir <= iqvo_row+iqvo_sizeRows; ir ++){ 
					    	if( GetIsWalkable(ic,ir,0)){
					    		return new int[]{ic,ir};
					    	}
						}
					}
					break;
					
			}
		}
		
		//no walkable edge cell found: fall back to the first cell of the requested edge
		switch(iDirect){
			case 1: return new int[]{iqvo_col+iqvo_sizeCols, iqvo_row};
			case 2: return new int[]{iqvo_col, iqvo_row+iqvo_sizeRows};
			case 3: return new int[]{iqvo_col, iqvo_row-1};
			case 4: return new int[]{iqvo_col-1, iqvo_row};
			// Any iDirect other than 1 to 4 falls back to the footprint's own origin cell.
			default:return new int[]{iqvo_col, iqvo_row};
		}
		
	}
		
	protected int[] FindBlankPositionInEdge(QVObject qvo, int iDirect)
	{
	    // A null object yields {0, 0}.
	    if(qvo==null) return new int[2];
	    int iqvo_col = (int)qvo.col();
	    int iqvo_row = (int)qvo.row();
	    int iqvo_sizeCols = qvo.sizeCols();
	    int iqvo_sizeRows = qvo.sizeRows();
	    return  FindBlankPositionInEdge(iqvo_col, iqvo_row, iqvo_sizeCols, iqvo_sizeRows, iDirect);
	}
	
	
	/**
	 * Plans from the target's last queued move position, not its current one, so successive calls
	 * chain. Returns only the actions added by this call; it is empty if target is null, or if no
	 * usable path exists and forced moves are off.
	 */
	protected ArrayList<QVAct> AddMovePointsToQViewObject(QVObject target, String sCode, double nMoveSpeed, int iTargetMoveCol, int iTargetMoveRow, boolean bAllowForcedMove)
	{
		ArrayList<QVAct> rlt = new ArrayList<QVAct>();
		if(target == null) return rlt;
		QVAct lastPositionAct = target.lastMovePosition();
		ArrayList<MatrixAStarPathFinder.ANode> arrPath = MatrixAStarPathFinder.GetPath2D(this, (int)lastPositionAct.col, (int)lastPositionAct.row, iTargetMoveCol, iTargetMoveRow, 1000);
		if(arrPath!=null && arrPath.size()>1){
			int iLastCol = arrPath.get(arrPath.size()-1).x;
			int iLastRow = arrPath.get(arrPath.size()-1).y;
			// With forcing allowed, a path ending short of the target in both column and row is
			// replaced by one direct move to the target; a path ending on the target's column or
			// row is followed as is.
			if(bAllowForcedMove==true && iLastCol != iTargetMoveCol && iLastRow != iTargetMoveRow){
				QVAct act = target.AddMoveAction(sCode, iTargetMoveCol, iTargetMoveRow);
				act.moveSpeed = nMoveSpeed;
				rlt.add(act);
			}else {
				QVAct act = null;
				// Every node, from index 0, becomes a move action in path order.
				for(int i=0; i<arrPath.size(); i++){
					act = target.AddMoveAction(sCode, arrPath.get(i).x, arrPath.get(i).y);
					act.moveSpeed = nMoveSpeed;
					rlt.add(act);
				}
			}
		}else{
			// A missing or single-node path yields a direct move only when forcing is allowed.
			if(bAllowForcedMove==true){
				QVAct act = target.AddMoveAction(sCode, iTargetMoveCol, iTargetMoveRow);
				act.moveSpeed = nMoveSpeed;
				rlt.add(act);
			}
		}
		return rlt;
	}
	
	
	
	private ArrayList<QVObject> _childsQV = new ArrayList<QVObject>();
	private CompareQviewObject _qvCompare = new CompareQviewObject();
	
	/**
	 * Sorts the QVObject children of sp by qviewObjectID and records which objects each must draw
	 * in front of. It then assigns child indices by a depth-first walk, placing each object's
	 * dependencies before it unless already visited.
	 */
	public void ArrangeByPosition(Sprite sp)
	{
		// After Dispose the list is null and the call does nothing.
		if(_childsQV == null) return;
		dicPlaced.clear();
		dicListOfDependency.clear();
		_childsQV.clear();
		int iLenChild = sp.numChildren();
		int i;
		for(i=0; i<iLenChild; i++){
			DisplayObject dpForQVCheck = sp.getChildAt(i);
			if(dpForQVCheck instanceof QVObject){
				_childsQV.add((QVObject)dpForQVCheck);
			}
		}
		Collections.sort(_childsQV, _qvCompare);		
		iLenChild = _childsQV.size();
		//build dicListOfDependency
		for(i=0; i<iLenChild; i++){
			ArrayList<QVObject> behind = new ArrayList<QVObject>();
			QVObject objA = _childsQV.get(i);
			double colA = objA.col();
			double rowA = objA.row();
			//objects with a size of 0 are treated as size one
			int iSizeC = objA.sizeCols();
			int iSizeR = objA.sizeRows();
			if(iSizeC < 1){ iSizeC = 1; }
			if(iSizeR < 1){ iSizeR = 1; }
			double rightA = colA + iSizeC;
			double frontA = rowA + iSizeR;
			for(int i2=0; i2<iLenChild; i2++)
			{
				if(i != i2)
				{
					QVObject objB = _childsQV.get(i2);
					double colB = objB.col();
					double rowB = objB.row();
					// Objects on the same cell are ordered by viewIndex, the lower one behind.
					if(colA == colB && rowA == rowB)
					{
						if(objB.viewIndex < objA.viewIndex){
							behind.add(objB);
						}
					}else{
						// Otherwise B goes behind A when B's origin lies before A's far column and
						// far row. Example: A at (0,0) size 1 and B at (1,1). For B, A's 0 < 2 on
						// both axes, so A is behind B; for A, B's 1 < 1 fails.
						if(colB < rightA && rowB < frontA){ behind.add(objB); }
					}
				}
			}
			dicListOfDependency.put(objA, behind); 
		}
		//reindex
		int uDepth = 0;
		for(i=0; i<iLenChild; i++)
		{
			QVObject obj = _childsQV.get(i); 
			if(dicPlaced.get(obj) == null || dicPlaced.get(obj) == false)
			{uDepth = PlaceChild(sp, uDepth, obj);}
		}
		
		// Cleared after use so the maps hold no references between calls.
		dicPlaced.clear();
		dicListOfDependency.clear();
		_childsQV.clear();
	}
	
	private HashMap<QVObject, Boolean> dicPlaced = new HashMap<QVObject, Boolean>();
	private HashMap<QVObject, ArrayList<QVObject>> dicListOfDependency = new HashMap<QVObject, ArrayList<QVObject>>();	
	/**
	 * Marking obj placed before recursing stops mutual dependencies from looping; the cycle member
	 * reached second is positioned without waiting for the first. Returns the next free index.
	 */
	private int PlaceChild(Sprite sp, int uDepth, QVObject obj)
	{
		dicPlaced.put(obj, true);
		ArrayList<QVObject> arrDep = dicListOfDependency.get(obj);
		int iLen = arrDep.size();
		for(int i=0; i<iLen; i++)
		{
			QVObject inner = arrDep.get(i);
			if(inner != null && (dicPlaced.get(inner) == null || dicPlaced.get(inner) == false))
			{ uDepth = PlaceChild(sp, uDepth, inner); }
		}

		if(uDepth != sp.getChildIndex(obj))
		{ sp.setChildIndex(obj, uDepth);}
		return uDepth + 1;
	}
	

	@Override
	public void Dispose() {
		super.Dispose();
		
		_focusTargetQVObject = null;
		_map_walk = null;
		_childsQV = null;
		_qvCompare = null;
		dicListOfDependency = null;
		dicPlaced = null;
	}
	
	private class CompareQviewObject implements Comparator<QVObject> {
	    @Override
	    public int compare(QVObject lhs, QVObject rhs) {
	    	
	    	// Orders ascending by qviewObjectID; it never returns 0, so equal IDs compare as less.
	    	return lhs.qviewObjectID > rhs.qviewObjectID ? 1 : -1;
	    }
	}
}
