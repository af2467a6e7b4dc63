/*
 * Keeps an ordered list of child display objects and passes drawing, per-frame updates, input,
 * texture reloads and disposal down to them, forming a tree. Index 0 is painted first and so sits
 * at the back. Input handlers walk from the last index down, so the front-most child is offered
 * events first. A child joins through addChild or addChildAt, which first detach it from any
 * former parent, then set parent and call OnAdd. The list is created in init and set to null by
 * Dispose, and a null list is treated as no children.
 */
package Gix.android.flash;

import Gix.Net.Web.WebLoaderResult;
import Gix.android.game.AAccmeterHandler;
import Gix.android.game.ATouchHandler;
import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;

import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Sprite extends DisplayObject{
	/**
	 * When true, visible(b) pushes the resulting visibility down to every direct child.
	 */
	public boolean isSyncVisibleToChilds = false;
	
	public static DisplayObject New(){
		return New_2();
	}
	
	/**
	 * The constructor leaves _childs null and init creates the list, so a Sprite built without
	 * init silently ignores addChild.
	 */
	public static Sprite New_2(){
		Sprite rlt = new Sprite();
		rlt.init();
		
		return rlt;
	}
	
	protected Sprite(){	;}
	
	@Override
	protected void init() {
		super.init();
		
		this._childs = new ArrayList<DisplayObject>();
	}

	/**
	 * Null after Dispose; the checks on it make a disposed Sprite behave as if it had no children.
	 */
	protected List<DisplayObject> _childs;
	
	public int numChildren(){
		return (_childs == null) ? 0 : _childs.size();
	}
	
	/**
	 * Re-adding a current child goes through removeChild (firing OnRemove) and appends it again,
	 * so it moves to the front and gets OnAdd a second time.
	 */
	public void addChild(DisplayObject dp){
		if(_childs == null){
			return;
		}
		if(dp == null){
			return;
		}
		if(dp.parent != null){
			dp.parent.removeChild(dp);
		}
		// Prevents a duplicate entry when dp is listed here while its parent field names another
		// object.
		if(_childs.indexOf(dp) < 0){
			_childs.add(dp);
		}
		dp.parent = this;
		dp.OnAdd();
	}
	
	/**
	 * idx counts positions after dp has been taken out of this list; a value outside 0..size makes
	 * ArrayList.add throw after dp has already left its old parent.
	 */
	public void addChildAt(DisplayObject dp , int idx){
		if(_childs == null){
			return;
		}
		if(dp == null){
			return;
		}
		if(dp.parent != null){
			dp.parent.removeChild(dp);
		}
		int idxExist = _childs.indexOf(dp);
		// Only reached when dp is listed here while its parent field names another object, since
		// removeChild above handles the usual case.
		if(idxExist >= 0){
			_childs.remove(idxExist);
		}
		
		_childs.add(idx, dp);
		dp.parent = this;
		dp.OnAdd();
	}
	
	public void removeChild(DisplayObject dp){
		if(_childs == null){
			return;
		}		
		if(dp == null){
			return;
		}
		
		// parent is cleared and OnRemove fired only when dp was actually in the list, so removing
		// a non-child does nothing.
		if(_childs.remove(dp)){
			dp.parent = null;
			dp.OnRemove();
		}
	}
	
	/**
	 * Swaps two children by identity; if either one is not a child, nothing changes.
	 */
	public void swapChildren(DisplayObject dp1 , DisplayObject dp2){
		if(_childs == null){
			return;
		}	
		if(dp1 == null || dp2 == null){
			return;
		}		

		int idx1 = -1 , idx2 = -1;
		DisplayObject dpCheck;
		
		int iLen = _childs.size();
		for(int i = iLen - 1 ; i >= 0; i--){
			dpCheck = _childs.get(i);
			// Because of the else-if, passing the same object twice sets only idx1, leaving idx2
			// at -1 so no swap happens.
			if(dpCheck == dp1){
				idx1 = i;
			} else if(dpCheck == dp2){
				idx2 = i;
			}
		}
		
		if(idx1 >= 0 && idx2 >= 0){
			_childs.set(idx1 , dp2);
			_childs.set(idx2 , dp1);
		}
	}
	
	/**
	 * Both gets run before either set, so a bad index throws before the list is touched and the
	 * swallowed exception leaves the order unchanged.
	 */
	public void swapChildrenAt(int idx1 , int idx2){
		try{
			DisplayObject dp1 = _childs.get(idx1);
			DisplayObject dp2 = _childs.get(idx2);
			
			_childs.set(idx1, dp2);
			_childs.set(idx2, dp1);
		}catch(Exception e){	}
	}
	
	/**
	 * Children receive the value super.visible returned, not b itself, so they follow the state
	 * the parent actually ended in.
	 */
	public boolean visible(boolean b){
		boolean visible = super.visible(b);
		if(isSyncVisibleToChilds == false){
			return visible;
		}
		if(_childs == null){
			return visible;
		}
		
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = iLen - 1; i >= 0; i--){
			dp = _childs.get(i);
			if(dp != null){
				dp.visible(visible);
			}
		}
		
		return visible;
	}
	
	/**
	 * Width and height span the union of the children's bounds, truncated to int; the bounds start
	 * from 0, so the box always includes the origin: children spanning x 10..50 give left 0, right
	 * 50, width 50.
	 */
	public void RefreshSize(){
		if(_childs == null){
			return;
		}
		float iLeft = left();
		float iRight = right();
		float iTop = top();
		float iBottom = bottom();
		
		this.width = (int)(iRight - iLeft);
		this.height = (int)(iBottom - iTop);
	}
	
	/**
	 * Minimum of the children's left edges, never above 0 because the search starts at 0; top
	 * works the same way, while right and bottom take a maximum that never drops below 0.
	 */
	public float left(){
		if(_childs == null){
			return 0;
		}

		float iValue;
		float rlt = 0;
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = iLen - 1 ; i >= 0; i--){
			dp = _childs.get(i);
			if(dp != null){
				iValue = dp.left();
				if(iValue < rlt){
					rlt = iValue;
				}
			}
		}
		
		return rlt;
	}
	
	public float top(){
		if(_childs == null){
			return 0;
		}

		float iValue;
		float rlt = 0;
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = iLen - 1 ; i >= 0; i--){
			dp = _childs.get(i);
			if(dp != null){
				iValue = dp.top();
				if(iValue < rlt){
					rlt = iValue;
				}
			}
		}
		
		return rlt;
	}
	
	public float right(){
		if(_childs == null){
			return 0;
		}

		float iValue;
		float rlt = 0;
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = iLen - 1 ; i >= 0; i--){
			dp = _childs.get(i);
			if(dp != null){
				iValue = dp.right();
				if(iValue > rlt){
					rlt = iValue;
				}
			}
		}
		
		return rlt;
	}
	
	public float bottom(){
		if(_childs == null){
			return 0;
		}

		float iValue;
		float rlt = 0;
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = iLen - 1 ; i >= 0; i--){
			dp = _childs.get(i);
			if(dp != null){
				iValue = dp.bottom();
				if(iValue > rlt){
					rlt = iValue;
				}
			}
		}
		
		return rlt;
	}
	
	/**
	 * Out-of-range indices return null instead of throwing.
	 */
	public DisplayObject getChildAt(int idx){
		if(_childs == null){
			return null;
		}
		if(idx < 0 || idx >= _childs.size()){
			return null;
		}
		
		return _childs.get(idx);
	}
	
	/**
	 * Searches from the highest index down, so when names repeat the front-most match wins;
	 * children without a name are skipped.
	 */
	public DisplayObject getChildByName(String s_name){
		if(_childs == null){
			return null;
		}
		if(s_name == null){
			return null;
		}
		
		DisplayObject dp;
		
		int iLen = _childs.size();
		for(int i = iLen - 1; i >= 0; i--){
			dp = _childs.get(i);
			if(dp == null){
				continue;
			}
			if(dp.name == null){
				continue;
			}
			
			if(dp.name.equals(s_name)){
				return dp;
			}
		}
		
		return null;
	}
	
	/**
	 * Compares by identity and returns -1 when dpCheck is not a direct child.
	 */
	public int getChildIndex(DisplayObject dpCheck){
		if(_childs == null){
			return -1;
		}
		
		DisplayObject dp;
		
		int iLen = _childs.size();
		for(int i = iLen - 1; i >= 0; i--){
			dp = _childs.get(i);
			if(dp == null){
				continue;
			}
			
			if(dp == dpCheck){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * idx is checked against the size before dp is removed, so the largest accepted value is the
	 * last index after removal: with three children, idx 2 moves dp to the end. Non-children are
	 * ignored, and parent, OnAdd and OnRemove are not touched.
	 */
	public void setChildIndex(DisplayObject dp , int idx){
		if(dp == null){
			return;
		}
		if(_childs == null){
			return;
		}
		if(idx < 0 || idx >= _childs.size()){
			return;
		}
		if(_childs.remove(dp) == true){
			_childs.add(idx, dp);
		}
	}
	
	public void setChildIndexToFront(DisplayObject dp){
		if(dp == null){
			return;
		}
		if(_childs == null){
			return;
		}
		
		// With no children this passes -1, which setChildIndex rejects.
		setChildIndex(dp, numChildren() -1);
	}
	
	public void setChildIndexToBack(DisplayObject dp){
		if(dp == null){
			return;
		}
		if(_childs == null){
			return;
		}		

		setChildIndex(dp, 0);
	}
	
	/**
	 * Paints in list order, so a child with a higher index is painted over the ones before it.
	 */
	@Override
	protected void Draw(Canvas canvas){
		if(getDrawVisible() == false){
			return;
		}
		if(_childs == null){
			return;
		}
		
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = 0 ; i < iLen; i++){
			dp = _childs.get(i);
			if(dp != null){
				dp.Draw(canvas);
			}
		}
	}
	
	/**
	 * Clips to this sprite's mask and draws the children in order. After each child that has its
	 * own mask, the clip is set back, because drawing that child set its own scissor. The reset
	 * uses this sprite's mask when it has one, otherwise the four values from GetMaskFromTree,
	 * fetched at most once per call.
	 */
	protected void DrawGL(SpriteBatcher batcher){
		if(batcher == null){
			return;
		}
		
		// A hidden or fully transparent sprite skips its whole subtree, using the values cached by
		// RefreshDrawCache.
		if(_cache_visible == false || _cache_alpha <= 0){
			return;
		}
		int[] arr_mask_from_tree = null;
		boolean b_check_mask_from_tree = false;
		if(mask != null){
			batcher.SetScissor((int)mask._cache_drawX, (int)mask._cache_drawY, (int)mask._cache_drawW, (int)mask._cache_drawH);
		}
		
		if(_childs != null){
			DisplayObject dp;
			int iLen = _childs.size();
			for(int i = 0 ; i < iLen; i++){
				// Rechecked on each pass because drawing a child may shrink or null the list.
				if(_childs == null ||  i >= _childs.size()){
					break;
				}
				dp = _childs.get(i);
				if(dp != null){
					dp.DrawGL(batcher);
					if(dp.mask != null){
						if(this.mask != null){ //부모쪽 마스크가 잇을경우 부모쪽 마스크 사용.
							batcher.SetScissor((int)mask._cache_drawX, (int)mask._cache_drawY, (int)mask._cache_drawW, (int)mask._cache_drawH);
						} else{
							if(b_check_mask_from_tree == false){
								arr_mask_from_tree = GetMaskFromTree();
								b_check_mask_from_tree = true;
							}
							if(arr_mask_from_tree != null){
								batcher.SetScissor(arr_mask_from_tree[0], arr_mask_from_tree[1], arr_mask_from_tree[2], arr_mask_from_tree[3]);
							}
						}
						
						
					}
				}
			}
		}
		
		// After the subtree is drawn, the clip goes back to the ancestors' mask, or is cleared
		// when GetMaskFromTree gives none, so later siblings are not clipped to this mask.
		if(mask != null){
			if(b_check_mask_from_tree == false){
				arr_mask_from_tree = GetMaskFromTree();
			}
			if(arr_mask_from_tree != null){ //부모쪽 마스크로 다시 계산
				batcher.SetScissor(arr_mask_from_tree[0], arr_mask_from_tree[1], arr_mask_from_tree[2], arr_mask_from_tree[3]);
			}
			else{
				batcher.ClearScissor();
			}
		} 
	}
	
	/**
	 * The front-most child gets the key first; the first true return consumes it, and this
	 * sprite's own handler is skipped.
	 */
	public boolean OnKeyBack(){
		if(_childs != null){
			DisplayObject dp;
			int iLen = _childs.size();
			for(int i = iLen - 1 ; i >= 0; i--){
				dp = _childs.get(i);
				if(dp != null){
					boolean rlt = dp.OnKeyBack();
					if(rlt == true){
						return true;
					}
				}
			}
		}
		
		return super.OnKeyBack();
	}
	
	/**
	 * Only forwards to children; super is not called here.
	 */
	public void OnAppPause(){
		if(_childs == null){
			return;
		}
		DisplayObject dp;
		int iLen = _childs.size();
		for(int i = iLen - 1 ; i >= 0; i--){
			dp = _childs.get(i);
			if(dp != null){
				dp.OnAppPause();
			}
		}
		

	}
	
	/**
	 * Each child is wrapped in a try so one failure is logged and its siblings are still
	 * processed; this sprite's own work runs after the children. ReloadTexture below follows the
	 * same pattern.
	 */
	public void PrepareReloadTexture(){
		if(_childs != null ){
			DisplayObject dp;
			int iLen = _childs.size();
			for(int i = iLen - 1;i >= 0 ; i--){
				dp = _childs.get(i);
				if(dp != null ){
					try{
						dp.PrepareReloadTexture();
					}catch(Exception e){
						Log.e("ReloadTexture", e.toString());
					}
				}
			}
		}	
		
		super.PrepareReloadTexture();
	}

	
	public void ReloadTexture(){
		if(_childs != null ){
			DisplayObject dp;
			int iLen = _childs.size();
			for(int i = iLen - 1;i >= 0 ; i--){
				dp = _childs.get(i);
				if(dp != null ){
					try{
						dp.ReloadTexture();
					}catch(Exception e){
						Log.e("ReloadTexture", e.toString());
					}
				}
			}
		}	
		
		super.ReloadTexture();
	}
	
	/**
	 * Depth-first; returns true as soon as any descendant uses txt, and checks this sprite itself
	 * last.
	 */
	public boolean CheckTextureReference(Texture txt){
		if(_childs != null){ //자식들부터 검사
			DisplayObject dp;
			int iLen = _childs.size();
			for(int i = iLen - 1;i >= 0; i--){
				dp = _childs.get(i);
				if(dp != null){
					boolean b = dp.CheckTextureReference(txt);
					if(b == true){
						return true;
					}
				}
			}
		}
		return super.CheckTextureReference(txt); // 자신의 텍스쳐각 검사.
	}
	
	//여기서 있는 항목을 삭제하면 안됨. 즉 사용자 선에서 리스트에 잇는 객체삭제는 금지!
	//                                   삭제 매서드로 사용시에는 다른애들도 동일하게 삭제시켜주어야 함.
	// Dispose() 함수 주의!!!
	public void OnEnterFrame(){
		// Walks from the end and skips indices past the current size, so children removed by an
		// earlier callback in the same frame cannot cause an out-of-range get; disposed children
		// are skipped and this sprite's own handler runs last.
		if(_childs == null){
			return;
		}
		
		DisplayObject dp;
		int iLen;
		
		iLen = _childs.size();
		for(int i = iLen - 1; i >= 0 ; i--){
			if(i >= _childs.size()){
				continue;
			}
			dp = _childs.get(i);
			if(dp != null){
				if(dp.isDisposed() == false){
					dp.OnEnterFrame();
				}
			}
		}
		
		super.OnEnterFrame();
	}
	
	public void OnWebLoaderResult(WebLoaderResult wlr){
		if(_childs == null){
			return;
		}
		DisplayObject dp;
		
		// 순회 도중 리스트가 바뀌어도 되도록 복사본 사용
		Object[] objs = _childs.toArray();
		int iLen = objs.length;
		
		for(int i = 0 ; i < iLen ; i++){
			dp = (DisplayObject)objs[i];
			if(dp != null){
				dp.OnWebLoaderResult(wlr);
			}
		}
		
		super.OnWebLoaderResult(wlr);
	}
	
	/**
	 * Children receive touches front to back, but only while visible and touchEnabled. Any handler
	 * may set _IS_STOP_DISPATCH_TOUCH, which is checked before each child and ends dispatch,
	 * including this sprite's own handler.
	 */
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents){
		if(_IS_STOP_DISPATCH_TOUCH == true){
			return;
		}
		if(_childs != null){
			DisplayObject dp;
			int iLen;
			
			iLen = _childs.size();
			for(int i = iLen -1 ; i >= 0; i--){
				if(_IS_STOP_DISPATCH_TOUCH == true){
					return;
				}
				if(_childs == null){
					break;
				}
				if(i >= _childs.size()){
					continue;
				}
				dp = _childs.get(i);
				if(dp != null){
					if(dp.visible == true && dp.touchEnabled == true){
						dp.OnScreenTouch(tEvents);
					}
				}
			}
			
			// Runs only when the list exists, so a disposed sprite does not handle touches itself.
			super.OnScreenTouch(tEvents);
		}
	}

	/**
	 * Same walk as touch dispatch, gated by accEnabled, with no flag to stop it early.
	 */
	public void OnAccEvent(ArrayList<AAccmeterHandler.AccEvent> tEvents){
		if(_childs != null){
			DisplayObject dp;
			int iLen;
		
			iLen = _childs.size();
			for(int i = iLen -1 ; i >= 0 && _childs != null; i--){
				if(i >= _childs.size()){
					continue;
				}
				dp = _childs.get(i);
				if(dp != null){
					if(dp.visible == true && dp.accEnabled == true){
						dp.OnAccEvent(tEvents);
					}
				}
			}
			
			super.OnAccEvent(tEvents);
		}	
	}
	
	/**
	 * This sprite's cache is refreshed before its children's.
	 */
	protected void RefreshDrawCache(){
		super.RefreshDrawCache();
		
		RefreshDrawCacheChilds();
	}
	
	protected void RefreshDrawCacheChilds(){
		if(_childs == null){
			return;
		}
		DisplayObject dp;		
		int iLen = _childs.size();
		for(int i = iLen -1 ; i >= 0; i--){
			dp = _childs.get(i);
			dp.RefreshDrawCache();
		}
	}
	
	////////////////////////////////////////// dispose 
	@Override
	public void Dispose(){		
		// Children are pulled straight out of the list from the end, so OnRemove is not called and
		// their parent field is not reset here; only children flagged isAutoDisposeWithParent are
		// disposed. The size is read again after each child because its Dispose may change or null
		// this list.
		if(_childs != null){
			int iLen = this._childs.size();
			while(iLen > 0){
				DisplayObject dp = _childs.remove(iLen - 1);
				if(dp != null){
					if(dp.isAutoDisposeWithParent == true){
						dp.Dispose();
					}
					if(_childs == null){
						iLen = 0;
					} else{
						iLen = _childs.size();
					}
				}
			}	
		}
		
		// Left null so later calls on this sprite treat it as having no children.
		_childs = null;
		
		super.Dispose();
	}

}
